/*
 * Static gateway between the app's screens and its server endpoints: most methods pack their
 * arguments into a HashMap of request fields, send it through HttpRequest as a GET or POST (some
 * with image files), and pass the response text to a bean class's static parser, returning the
 * parsed object. Some methods first call checkLoginState, which reads the login flag from
 * AppGlobalContext, shows a toast and makes the caller return null when login is needed but
 * missing. The schedule, exam, book and activity methods also read or write serialized copies
 * through CacheHelper under fixed keys. The class keeps no state of its own.
 */
package com.velronia.juhelper.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.activity.fragment.FragmentNewsInfo;
import com.velronia.juhelper.javabean.ARListIndex;
import com.velronia.juhelper.javabean.ARNoticeInfo;
import com.velronia.juhelper.javabean.AddressInfo;
import com.velronia.juhelper.javabean.AppSuggestionList;
import com.velronia.juhelper.javabean.AppUpdate;
import com.velronia.juhelper.javabean.CreditInfo;
import com.velronia.juhelper.javabean.DownMyChange;
import com.velronia.juhelper.javabean.DownMyLost;
import com.velronia.juhelper.javabean.FavourAdd;
import com.velronia.juhelper.javabean.GetActivityIndex;
import com.velronia.juhelper.javabean.GetCheckCET;
import com.velronia.juhelper.javabean.GetLiveWork;
import com.velronia.juhelper.javabean.GetLiveWorked;
import com.velronia.juhelper.javabean.GetNewTerm;
import com.velronia.juhelper.javabean.GetSafe;
import com.velronia.juhelper.javabean.GetWordEverday;
import com.velronia.juhelper.javabean.GraduateInfo;
import com.velronia.juhelper.javabean.HomeFunction;
import com.velronia.juhelper.javabean.HomeLoopPic;
import com.velronia.juhelper.javabean.ListDetailInfo;
import com.velronia.juhelper.javabean.ListFavourOrNo;
import com.velronia.juhelper.javabean.LiveFindLostInfo;
import com.velronia.juhelper.javabean.LiveFindLostPub;
import com.velronia.juhelper.javabean.LiveOfWork;
import com.velronia.juhelper.javabean.LiveShopInfo;
import com.velronia.juhelper.javabean.LiveWorkInfo;
import com.velronia.juhelper.javabean.MyPostJson;
import com.velronia.juhelper.javabean.NewsInfo;
import com.velronia.juhelper.javabean.NoticeRelease;
import com.velronia.juhelper.javabean.PartTimeJobDetailInfo;
import com.velronia.juhelper.javabean.PartTimeJobListInfo;
import com.velronia.juhelper.javabean.PostResult;
import com.velronia.juhelper.javabean.ReleaseList;
import com.velronia.juhelper.javabean.SendAdressInfo;
import com.velronia.juhelper.javabean.SignUpDetail;
import com.velronia.juhelper.javabean.SignUpInfo;
import com.velronia.juhelper.javabean.StartPicture;
import com.velronia.juhelper.javabean.StudyBookBorrowedList;
import com.velronia.juhelper.javabean.StudyBookSearchList;
import com.velronia.juhelper.javabean.StudyExamArrangeList;
import com.velronia.juhelper.javabean.StudyExamScoreList;
import com.velronia.juhelper.javabean.StudyMockExamQuestion;
import com.velronia.juhelper.javabean.StudyMyProfile;
import com.velronia.juhelper.javabean.StudySchedule;
import com.velronia.juhelper.javabean.User;
import com.velronia.juhelper.javabean.WorkFindPub;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.util.UIHelper;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields and only static methods, so it is used without an instance; every call performs
 * its network request on the calling thread.
 */
public class ApiConnector {

	/**
	 * 检查登录状态，如果需要登录，但还未登录，则给出提示。该函数的返回值表明当前操作是否可以继续进行
	 * 
	 * @param bNeedLogin
	 * @return 当前的操作是否可以继续
	 */
	public static boolean checkLoginState(boolean bNeedLogin) {
		// The flag is read fresh on every call, so a login or logout takes effect on the very next
		// request.
		boolean bIsLogin = AppGlobalContext.getGlobalContext().isLogin();
		// Only the case "login needed and not logged in" blocks; calling with false always returns
		// true, and the toast is the only feedback the user gets.
		if (bNeedLogin && !bIsLogin) {
			UIHelper.showToastText("本操作需要登录！");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 默认需要登录状态
	 */
	public static boolean checkLoginState() {
		// Shorthand used by the methods below that require a logged-in user; a false result makes
		// them return null instead of sending anything.
		return checkLoginState(true);
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 * @param user
	 * @param pwd
	 * @return
	 */
	public static User userLogin(final Context context, final String user,
			final String pwd) {

		// Double-brace initialization builds an anonymous HashMap subclass; the parameters are
		// declared final so the initializer block can capture them.
		final HashMap<String, Object> param = new HashMap<String, Object>() {
			{
				put("user", user);
				put("pwd", pwd);
			}
		};
		// Credentials go by POST to the login endpoint with no login check, since this call is how
		// the user becomes logged in; the parsed User is returned as is.
		return User.parseJSON(HttpRequest.httpPost(param,
				"login.php", context));
	}

	/**
	 * 获取应用程序升级信息
	 * 
	 * @param context
	 * @return
	 */
	public static AppUpdate getAppUpdateInfo(Context context) {
		// This endpoint's reply is parsed as XML, unlike the JSON replies handled by most other
		// methods here.
		return AppUpdate.parseXML(HttpRequest.httpGet(
				"update.php", context));
	}

	/**
	 * 获取平台建议列表
	 * 
	 * @param context
	 * @param mListType
	 *            列表类型，0-可限最新，1-可限最热
	 * @param pageIndex
	 *            页号，从0开始
	 * @param lastID
	 * @return
	 */
	public static AppSuggestionList getAppSuggestions(Context context,
			int mListType, int pageIndex, final int lastID) {
		String code;
		// Type 0 selects the first list endpoint and any other value the second; pageIndex is
		// never sent, only lastID goes to the server, as "id".
		if (mListType == 0) {
			code = "viewindex.php";
		} else {
			code = "viewindex2.php";
		}
		final HashMap<String, Object> param = new HashMap<String, Object>() {
			{
				put("id", lastID);
			}
		};
		return AppSuggestionList.parseJSON(HttpRequest.httpGet(param, code, context));
	}

	/**
	 * 提交一条建议
	 * 
	 * @param context
	 * @param content
	 *            建议内容
	 */
	public static PostResult commitAppSuggestion(Context context,
			final String content) {
		final HashMap<String, Object> param = new HashMap<String, Object>() {
			{
				put("content", content);
			}
		};
		return PostResult.parseJSON(HttpRequest.httpPost(param,
				"postview.php", context));
	}

	/**
	 * 赞同或反对某条建议
	 * 
	 * @param context
	 * @param mListId
	 *            建议的id
	 * @param bAgree
	 *            表示是否赞同该建议
	 * @return
	 */
	public static PostResult judgeAppSuggestion(Context context,
			final int mListId, final boolean bAgree) {
		final HashMap<String, Object> param = new HashMap<String, Object>() {
			{
				put("aid", mListId);
				// The boolean is encoded as 1 for agree and 0 for disagree.
				put("type", (bAgree) ? 1 : 0);
			}
		};
		// The check runs after the map is built but before any request; when not logged in the
		// method returns null, so callers must handle a null result.
		if (!checkLoginState())
			return null;
		return PostResult.parseJSON(HttpRequest.httpPost(param, "viewagree.php",
				context));
	}

	/*
	 * 主页轮播图
	 */
	public static HomeLoopPic GetHomePic(Context context) {
		// Passes an explicit null parameter map, so no fields are sent.
		return HomeLoopPic.parsePicUrl(HttpRequest.httpGet(
				null, "indeximg.php", context));
	}

	/*
	 * 主页删除功能
	 */
	public static HomeFunction HomeFunDel(Context context,
			HashMap<String, Object> hash) {
		// The caller builds the whole request map; it is forwarded unchanged to the delete
		// endpoint and parsed with the delete-specific parser.
		return HomeFunction.parseDelUrl(HttpRequest.httpPost(
				hash, "appfavdel.php", context));
	}
	/*
	 * 主页添加功能
	 */

	public static HomeFunction HomeAddDel(Context context,
			HashMap<String, Object> hash) {
		return HomeFunction.parseAddUrl(HttpRequest.httpPost(hash,
				"appfavadd.php", context));
	}

	/**
	 * 上传用户头像
	 */
	public static PostResult uploadUserHead(Context context, File mHeadPortrait) {
		// Sends no form fields, only the picture file as the upload.
		return PostResult.parseJSON(HttpRequest.httpPost(null,
				"headupload.php", context, mHeadPortrait));
	}

	/**
	 * 获取我的个人信息
	 * @param context
	 * @return
	 */
	public static StudyMyProfile getMyProfile(Context context) {
		// Not logged in yields null without a request; otherwise the POST carries no parameters
		// and the reply is parsed directly.
		return checkLoginState() ? StudyMyProfile
				.parseJSON(HttpRequest.httpPost("getstuinfo.php", context))
				: null;
	}

	/**
	 * 获取我的课表
	 * @param context
	 * @param bUpdate
	 * @return
	 */
	public static StudySchedule getMySchedule(Context context, boolean bUpdate) {
		// With bUpdate false a cached copy under "list_my_schedule" is returned when one exists;
		// if nothing is cached the method falls through to the network exactly as when bUpdate is
		// true.
		if (!bUpdate) {
			Object object = CacheHelper
					.readObject("list_my_schedule");
			if (object != null) {
				return (StudySchedule) object;
			}
		}
		// A missing login gives null here, which skips the cache write below and is returned to
		// the caller.
		StudySchedule schedule = checkLoginState() ? StudySchedule
				.parseJSON(HttpRequest.httpPost("getclasschart.php", context))
				: null;
		// Saving only when the result parsed and isOK() holds keeps a failed reply from replacing
		// a good cached schedule; the failed object is still returned.
		if (schedule != null && schedule.isOK()) {
			CacheHelper.saveObject(schedule,
					"list_my_schedule");
		}
		return schedule;
	}
	/**
	 * 获取考试安排列表
	 * @param context
	 * @param bUpdate
	 * @return
	 */
	public static StudyExamArrangeList getExamArrangeList(Context context,
			boolean bUpdate) {
		// Same cache-first flow as the schedule, keyed "list_exam_arrangement"; bUpdate true
		// forces a fresh request.
		if (!bUpdate) {
			Object object = CacheHelper
					.readObject("list_exam_arrangement");
			if (object != null) {
				return (StudyExamArrangeList) object;
			}
		}
		// Fetched by GET and parsed as XML; null when not logged in.
		StudyExamArrangeList infolist = checkLoginState() ? StudyExamArrangeList
				.parseXML(HttpRequest.httpGet("myexam.php",
						context)) : null;
		if (infolist != null && infolist.isOK()) {
			CacheHelper.saveObject(infolist,
					"list_exam_arrangement");
		}
		return infolist;
	}
	/**
	 * 获取成绩查询列表
	 * @param context
	 * @param bUpdate
	 * @return
	 */
	public static StudyExamScoreList getExamScoreList(Context context,
			boolean bUpdate) {
		// Same cache-first flow again, keyed "list_exam_score", with the reply also parsed as XML.
		if (!bUpdate) {
			Object object = CacheHelper
					.readObject("list_exam_score");
			if (object != null) {
				return (StudyExamScoreList) object;
			}
		}
		StudyExamScoreList scorelist = checkLoginState() ? StudyExamScoreList
				.parseXML(HttpRequest.httpGet("mygrade.php",
						context)) : null;
		if (scorelist != null && scorelist.isOK()) {
			CacheHelper.saveObject(scorelist,
					"list_exam_score");
		}
		return scorelist;
	}
	
	/**
	 * 模拟考试
	 * @param context
	 * @return
	 */
	public static StudyMockExamQuestion getExamQuestions(Context context,
			int mExamType) {
		// Mapping to the "class" field: 0 gives "jds", 1 gives "sx", 2 gives "mks", and any other
		// value, negatives included, keeps the default "mg".
		String code = "mg";
		if (mExamType == 0) {
			code = "jds";
		} else if (mExamType == 1) {
			code = "sx";
		} else if (mExamType == 2) {
			code = "mks";
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("class", code);
		return StudyMockExamQuestion.parseJSON(HttpRequest.httpGet(params,
				"exam.php", context));
	}

	
//	图书馆功能
	/**
	 * 获取已借图书列表
	 * @param context
	 * @param bUpdate
	 * @return
	 */
	public static StudyBookBorrowedList getMyBookBorrowed(Context context,
			boolean bUpdate, String FILE_NAME) {
		String info = HttpRequest.httpPost("mybook.php", context);
		StudyBookBorrowedList booklist = checkLoginState() ? StudyBookBorrowedList
				.parseJSON(info) : null;
		// This method never reads the cache; bUpdate only decides whether a successful list is
		// saved, and the key is whatever FILE_NAME the caller passes.
		if (booklist != null && booklist.isOK() && bUpdate) {
			CacheHelper.saveObject(booklist, FILE_NAME);
		}
		return booklist;
	}

	/**
	 * 图书搜索
	 * @param context
	 * @param keyword
	 * @return
	 */
	public static StudyBookSearchList searchBooks(Context context,
			String keyword) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("keyword", keyword);
		// Uses the HttpRequest overload without a Context and has no login check.
		return StudyBookSearchList.parseJSON(HttpRequest.httpGet(hashMap,
				"getbook.php"));
	}

	/**
	 * 校园生活的列表获取
	 * 
	 * @param page
	 *            页数
	 * @param type
	 *            0 :兼职 1 :招聘 2 : 跳蚤 3 :失物
	 * @return
	 */
	public static LiveOfWork getliveWorkList(Context context, int type,
			int page) {
		// The page number is sent as "id". Only type 0 (part-time index) and 1 (job index) send a
		// request; any other type, including 2 and 3, returns null without contacting the server.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", page);

		LiveOfWork liveOfWork = null;
		switch (type) {
		case 0:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "parttimeindex.php", context), "parttime");
			break;
		case 1:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "jobindex.php", context), "job");
			break;
		}
		return liveOfWork;
	}

	/**
	 * Search variant selected by type codes 10 and 11 rather than 0 and 1; both the page and the
	 * keyword are sent, and other codes return null.
	 */
	public static LiveOfWork getliveWorkList(Context context, int type,
			int page, String key) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", page);
		hashMap.put("keyword", key);

		LiveOfWork liveOfWork = null;
		switch (type) {
		case 10:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchparttime.php", context), "parttime");
			break;
		case 11:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchjob.php", context), "job");
			break;
		}
		return liveOfWork;
	}

	/**
	 * Hits the same two search endpoints as the overload above but is keyed by types 0 and 1;
	 * other values return null.
	 */
	public static LiveOfWork getlivesWorkList(Context context, int type,
			int page, String key) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", page);
		hashMap.put("keyword", key);

		LiveOfWork liveOfWork = null;
		switch (type) {
		case 0:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchparttime.php", context), "parttime");
			break;
		case 1:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchjob.php", context), "job");
			break;
		}
		return liveOfWork;

	}

	/**
	 * Type 2 reads the exchange index and 3 the lost-and-found index; jump is sent to the server
	 * as "type", so two different "type" values are in play. Other types return null.
	 */
	public static LiveOfWork getliveShopList(Context context, int type,
			int page, int jump) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", page);
		hashMap.put("type", jump);

		LiveOfWork liveOfWork = null;
		switch (type) {
		case 2:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "exchangeindex.php", context), "exchange");
			break;
		case 3:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "lostfoundindex.php", context), "lostfound");
			break;
		}
		return liveOfWork;

	}

	/**
	 * Search counterpart selected by codes 12 and 13, adding the keyword to the same page and jump
	 * fields.
	 */
	public static LiveOfWork getliveShopList(Context context, int type,
			int page, int jump, String key) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", page);
		hashMap.put("type", jump);
		hashMap.put("keyword", key);

		LiveOfWork liveOfWork = null;
		switch (type) {
		case 12:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchexchange.php", context), "exchange");
			break;
		case 13:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchlostfound.php", context),
					"lostfound");
			break;
		}
		return liveOfWork;

	}

	/**
	 * Same searches as the overload above but selected by types 2 and 3, matching
	 * getliveShopList's non-search codes.
	 */
	public static LiveOfWork getlivesShopList(Context context, int type,
			int page, int jump, String key) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", page);
		hashMap.put("type", jump);
		hashMap.put("keyword", key);

		LiveOfWork liveOfWork = null;
		switch (type) {
		case 2:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchexchange.php", context), "exchange");
			break;
		case 3:
			liveOfWork = LiveOfWork.parseWorkUrl(
					HttpRequest.httpGet(hashMap, "searchlostfound.php", context),
					"lostfound");
			break;
		}
		return liveOfWork;

	}

	// =============讲座报名============//
	/**
	 * 获取报告会列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<Object> getSignUpInfo(Context context) {
		// Sends no parameters; the parser returns a plain List<Object>, so callers cast each
		// element.
		return SignUpInfo.parseSignUpInfoUrl(HttpRequest.httpGet("getalllecture.php",
				context));
	}
	/**
	 * 获取已报名报告会列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<Object> getSignUpDetail(Context context) {
		return SignUpDetail.parseSignUpInfoUrl(HttpRequest.httpGet("getmylec.php",
				context));
	}

	/**
	 * 获取兼职信息
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static LiveWorkInfo getliveWorkInfo(Context context, int id) {
		// The detail methods below all take a single record id sent as "id" and differ only in
		// endpoint and parser.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);
		return LiveWorkInfo.parseWorkInfoUrl(HttpRequest.httpGet(hashMap,
				"getparttime.php", context));

	}

	/**
	 * 获取招聘信息
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static LiveWorkInfo getliveWorkedInfo(Context context, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);
		// Uses the same LiveWorkInfo parser as the part-time detail, only against a different
		// endpoint.
		return LiveWorkInfo.parseWorkInfoUrl(HttpRequest.httpGet(hashMap, "getjob.php",
				context));

	}

	/**
	 * 获取跳蚤信息
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static LiveShopInfo getliveShopInfo(Context context, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);
		return LiveShopInfo.parseWorkInfoUrl(HttpRequest.httpGet(hashMap,
				"getexchange.php", context));

	}

	/**
	 * 获取失物信息
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static LiveFindLostInfo getliveFindInfo(Context context, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);
		return LiveFindLostInfo.parseWorkInfoUrl(HttpRequest.httpGet(hashMap,
				"getlostfound.php", context));

	}

	/**
	 * 校园跳蚤的发布
	 * 
	 * @param context
	 * @param hashMap
	 * @param files
	 * @param type
	 *            1 失物招领 2： 跳蚤
	 * @return
	 */
	public static LiveFindLostPub pubLiveInfo(Context context,
			HashMap<String, Object> hashMap, File[] files, int type) {

		// The loop reads exactly indices 0 to 3, so files must have at least four slots; null
		// slots are skipped. Each image is decoded, compressed and written back to a new file,
		// keyed by the original file name, so two files with the same name leave only one upload
		// in the map.
		HashMap<String, File> hashMapFile = new HashMap<String, File>();
		for (int i = 0; i < 4; i++) {
			if (files[i] != null) {
				Bitmap b = FileHelper.fileToBitmap(files[i]);
				b = FileHelper.compressBmpFromBmp(b);
				hashMapFile.put(files[i].getName(), FileHelper.bitmapToFile(b));
			}
		}
		// Type 2 posts to the exchange endpoint; any other value, including the documented 1,
		// posts to the lost-and-found endpoint.
		return type == 2 ? LiveFindLostPub.pareseUrl(HttpRequest.httpPost(hashMap,
				"postexchange.php", context, hashMapFile)) : LiveFindLostPub
				.pareseUrl(HttpRequest.httpPost(hashMap, "postlostfound.php", context,
						hashMapFile));

	}

	/**
	 * ListIndex
	 * */
	public static ARListIndex getListIndexInfo(Context context, int id, int type) {
		// Both id and type are sent by POST and the reply is parsed into the index bean.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);
		hashMap.put("type", type);
		return ARListIndex
				.parseJSON(HttpRequest.httpPost(hashMap, "listindex.php", context));

	}

	/**
	 * SendAddress
	 * */
	public static SendAdressInfo upLoadingAddressInfo(Context context,
			String longNum, String shortNum) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The two phone numbers are sent as "telnum" and "shortnum" to the phone-book join
		// endpoint.
		hashMap.put("telnum", longNum);
		hashMap.put("shortnum", shortNum);

		return SendAdressInfo.parseJSON(HttpRequest.httpPost(hashMap,
				"joinphonebook.php", context));

	}

	/**
	 * ListDetailInfo
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static ListDetailInfo getListDetailInfo(Context context, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);
		return ListDetailInfo.parseJSON(HttpRequest.httpGet(hashMap, "getlist.php",
				context));
	}

	/**
	 * GetAddressInfo
	 * 
	 * @param context
	 * @return
	 */

	public static AddressInfo getAddressInfo(Context context) {

		// An empty map rather than null is sent, so the POST has no fields.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		return AddressInfo.parseJSON(HttpRequest.httpPost(hashMap, "getphonebook.php",
				context));
	}

	public static ARNoticeInfo getArNoticeInfo(Context context, long mills) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The millisecond value goes to the server as "pubtime".
		hashMap.put("pubtime", mills);
		return ARNoticeInfo.parseJSON(HttpRequest.httpPost(hashMap, "getclassnews.php",
				context));
	}

	/*
	 * 讲座申请表单的检查
	 */
	public static String getSignUpCheck(HashMap<String, Object> hash,
			Context context) {
		// Returns the raw reply text without parsing; the caller decides what the answer means.
		return HttpRequest.httpGet(hash, "getlecifapply.php",
				context);
	}

	/*
	 * 讲座表单报名
	 * 
	 * @param 装有lectureid和cornet的hashMap
	 * 
	 * @return String
	 */
	public static String getSignUpForm(HashMap<String, Object> hash) {
		// Uses the overload without a Context and also returns the unparsed reply.
		return HttpRequest.httpGet(hash, "dolecapply.php");
	}
	/*
	 * 删除讲座报名
	 */
	public static String getSignUpDetail(HashMap<String, Object> hash,
			Context context) {
		// Despite sharing its name with the list query above, this overload POSTs the caller's map
		// to the delete endpoint and returns the raw reply.
		return HttpRequest.httpPost(hash, "delmylec.php", context);
	}

	public static ReleaseList postReleaseList(Context context, String title,
			String reason, int type, File[] files) {
		// Title and reason are sent as "listtitle" and "content", alongside the numeric type.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("listtitle", title);
		hashMap.put("content", reason);
		hashMap.put("type", type);

		HashMap<String, File> hashMapFile = new HashMap<String, File>();
		// Same four-slot image handling as pubLiveInfo: files must have at least four elements,
		// nulls are skipped, images are recompressed and keyed by file name.
		for (int i = 0; i < 4; i++) {
			if (files[i] != null) {
				Bitmap b = FileHelper.fileToBitmap(files[i]);
				b = FileHelper.compressBmpFromBmp(b);
				hashMapFile.put(files[i].getName(), FileHelper.bitmapToFile(b));
			}
		}

		return ReleaseList.parseJSON(HttpRequest.httpPost(hashMap, "postlist.php", context,
				hashMapFile));
	}

	public static ListFavourOrNo postListFavourOrNo(Context context,
			int aimID, int type) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// The target id goes as "aimid" with the type as the only other field.
		hashMap.put("aimid", aimID);
		hashMap.put("type", type);

		return ListFavourOrNo.parseJSON(HttpRequest.httpPost(hashMap, "listcom.php",
				context));
	}

	public static FavourAdd postFavourAdd(Context context, int type,
			String list_type, int list_type_id) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// Note the field mapping: list_type is sent as "title" and list_type_id as "favid".
		hashMap.put("type", type);
		hashMap.put("title", list_type);
		hashMap.put("favid", list_type_id);

		return FavourAdd.parseJSON(HttpRequest.httpPost(hashMap, "favadd.php", context));

	}

	public static NoticeRelease postNoticeRelease(Context context, String str) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		hashMap.put("content", str);
		return NoticeRelease.parseJSON(HttpRequest.httpPost(hashMap,
				"postclassnews.php", context));
	}
	public static MyPostJson getMyPost(Context context, int id, int type) {
		// type indexes this array, so 0, 1 and 2 pick the list, exchange and lost-and-found
		// endpoints; any other value throws ArrayIndexOutOfBoundsException. The same type is
		// passed on to the parser.
		String[] strs = { "mylist.php", "myexchange.php", "mylostfound.php" };

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);

		return MyPostJson.parseJSON(
				HttpRequest.httpPost(hashMap, strs[type], context), type);

	}

	public static DownMyChange postMyChange(Context context, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);

		// Takes down one of the user's own exchange posts, identified by "id".
		return DownMyChange.parseJSON(HttpRequest.httpPost(hashMap,
				"downmyexchange.php", context));
	}

	public static DownMyLost postMyLost(Context context, int id) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);

		return DownMyLost.parseJSON(HttpRequest.httpPost(hashMap,
				"downmylostfound.php", context));

	}

	public static void getStartPicture(Context context) {
		// The parsed result is discarded and nothing is returned, so any effect lives inside
		// StartPicture.parseJSON.
		StartPicture.parseJSON(HttpRequest.httpGet("startpic.php", context));

	}

	public static void getWordEverday(Context context) {

		// As above, the parsed result is thrown away and the method returns nothing.
		GetWordEverday.parseJSON(HttpRequest.httpGet("downmylostfound.php",
				context));
	}

	/**
	 * 获取活动信息
	 * 
	 * @param context
	 * @param id
	 *            保存在缓存里最新的那个活动ID,方便从服务器上获取更新的活动
	 * @param bUpdate
	 *            更新活动,以便于将来的以后查看
	 * @return
	 */
	public static GetActivityIndex getActivityIndex(Context context,
			int id, boolean bUpdate) {
		// On update the old cached list is read, entries newer than id are fetched, and the old
		// entries are appended after them before saving; for example 5 cached and 2 new gives a
		// saved list of 7 with the 2 new ones first. A null parse leaves the cache untouched.
		if (bUpdate) {
			GetActivityIndex old = (GetActivityIndex) CacheHelper.readObject("list_my_activity");

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("id", id);
			
			GetActivityIndex _new = GetActivityIndex.parseJSON(HttpRequest.httpGet(
					hashMap, "activeindex.php", context));
			if (_new != null) {
				if (old != null) {
					_new.getActivityIndexs().addAll(old.getActivityIndexs());
				}
				CacheHelper.saveObject(_new,
						"list_my_activity");
			}
		}

		// Both paths end by re-reading the cache, so the result always comes from storage: with
		// bUpdate false no request is made, and with nothing cached the method returns null.
		Serializable object = CacheHelper
				.readObject("list_my_activity");
		GetActivityIndex activityIndexs = null;
		if (object != null) {
			activityIndexs = (GetActivityIndex) object;
		}
		return activityIndexs;
	}

	/**
	 * 获取四六级查询信息
	 * 
	 * @param context
	 * @param hash
	 * @return
	 */
	public static GetCheckCET getCheckCET(Context context,
			HashMap<String, Object> hash) {
		// The caller supplies the full request map; it is POSTed and the reply parsed into the CET
		// result bean.
		return GetCheckCET.parseJSON(HttpRequest.httpPost(hash,
				"getcetgrade.php", context));
	}

	public static GetLiveWork getLiveWorkLists(Context context,
			HashMap<String, Object> hash, boolean flag) {

		// The map must hold an Integer under "id"; a missing key fails on unboxing before any
		// request, and the value is only logged here.
		int id = (Integer) hash.get("id");
		LogHelper.logE(id + "===");
		// flag true uses the part-time search endpoint, false the part-time index.
		return flag ? GetLiveWork.parseJSON(HttpRequest.httpGet(hash,
				"searchparttime.php", context)) : GetLiveWork
				.parseJSON(HttpRequest.httpGet(hash, "parttimeindex.php",
						context));
	}

	/**
	 * 获取新招聘列表
	 * 
	 * @param context
	 * @param hash
	 * @return
	 */
	public static GetLiveWorked getliveWorkedLists(Context context,
			HashMap<String, Object> hash) {
		// Both list methods here forward the caller's map unchanged and share the GetLiveWorked
		// parser.
		return GetLiveWorked.parseJSON(HttpRequest.httpGet(hash,
				"searchnewparttime.php", context));
	}

	/**
	 * 获取新招聘详细信息
	 * 
	 * @param context
	 * @param hash
	 * @return
	 */
	public static GetLiveWorked getliveJOBLists(Context context,
			HashMap<String, Object> hash) {
		return GetLiveWorked.parseJSON(HttpRequest.httpGet(hash, "job.php",
				context));
	}

	/**
	 * 获取新学期时间
	 * 
	 * @param context
	 * @param type
	 * @return
	 */
	public static GetNewTerm getNewTerm(Context context, int type) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The numeric type is the only field sent for the term query.
		hashMap.put("type", type);

		return GetNewTerm.parseJSON(HttpRequest.httpGet(hashMap, "newterm.php",
				context));
	}

	/**
	 * 获取美丽校园
	 * 
	 * @param context
	 * @return
	 */
	public static GetSafe getSafe(Context context) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// Sends an empty map, so the GET carries no fields.
		return GetSafe.parseJSON(HttpRequest.httpGet(hashMap, "safe.php", context));

	}

	

	/**
	 * 获取所有的兼职工作列表
	 * 
	 * @param context
	 * @param key
	 * @param isSearch
	 * @param id
	 * @return
	 */
	public static PartTimeJobListInfo getPartTimeJobListInfo(Context context,
			String key, boolean isSearch, int id) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("id", id);

		// Both send the last row's id (0 for the first page); only a search sends "key".
		if (isSearch) {
			hash.put("key", key);
			return PartTimeJobListInfo.parseJSONInfo(HttpRequest.httpGet(hash,
					"searchnewparttime.php"));
		} else {
			// Neither branch passes a Context, so these use the HttpRequest overload without one.
			return PartTimeJobListInfo.parseJSONInfo(HttpRequest.httpGet(hash,
					"getallparttime.php"));
		}
	}

	/**
	 * 获取招聘信息
	 * 
	 * @param context
	 * @param jobid
	 * @return
	 */
	public static PartTimeJobDetailInfo getPartTimeJobDetailInfo(
			Context context, int jobid) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		// The id is sent as "jobid", unlike the other detail methods, which use "id", and goes by
		// POST.
		hash.put("jobid", jobid);
		return PartTimeJobDetailInfo.parseJSONInfo(HttpRequest.httpPost(hash,
				"getoneparttime.php", context));
	}

	/**
	 * 发布兼职
	 * 
	 * @param context
	 * @param hashMap
	 * @return
	 */
	public static WorkFindPub pubWorkInfo(Context context,
			HashMap<String, Object> hashMap) {

		// The caller's map is posted unchanged as the part-time application.
		return WorkFindPub.pareseUrl(HttpRequest.httpPost(hashMap,
				"getparttimeapply.php", context));

	}

	public static NewsInfo getNewsInfo(int newsFlag, int page) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		// The page is sent as "page" and no Context is available, so the overload without one is
		// used.
		hash.put("page", page);
		String apiName = null;
		// Only JWCFLAG and XSCFLAG pick an endpoint; any other flag leaves apiName null. The flag is
		// also passed to the parser.
		if (newsFlag == FragmentNewsInfo.JWCFLAG) {
			apiName = "getalljwcnews.php";
		} else if (newsFlag == FragmentNewsInfo.XSCFLAG) {
			apiName = "getallxgbnews.php";
		}
		return NewsInfo.parseNewsInfoJSON(
				HttpRequest.httpGet(hash, apiName), newsFlag);
	}

	public static GraduateInfo getGraduateInfo(int mFlag) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		// mFlag is sent as "type" to a fixed endpoint; the reply goes straight to the graduate
		// parser.
		hash.put("type", mFlag);
		String apiName = "getgradinfo.php";
		return GraduateInfo.parseGraduateInfoJSON(HttpRequest.httpGet(hash, apiName));
	}
	//===================== 我的教务处 ===================//

	public static CreditInfo getCreditInfo(Context context) {
		// Explicit null parameters and no login check; the reply is parsed by
		// CreditInfo.parseJson.
		return CreditInfo.parseJson(HttpRequest.httpGet(null,
				"stuinfo.php", context));
	}
}
