package com.velronia.juhelper.network;

/** 
 * 服务器地址辅助类
 */
public class ApiUrl {
	
	/**
	 * 服务器地址
	 */
	public static final String HOME = "http://server.example/ver5/api/";	//服务器地址

	/**
	 * 服务器端请求Url
	 */
	public static final String USER_LOGIN = "login.php",	//用户登陆
			UPLOAD_HEAD = "headupload.php",					//用户上传头像
			IZXU_OVERVIEW = "getprofile.php",				//iZXU概览页面信息
			GET_NEWS_CONTENT = "getindexnews.php",			//综合新闻
			GET_NEWS_WHAT = "indexnews.php",				//学校综合新闻
			GET_MESSAGE = "getnews.php",					//获取新闻
			COMMIT_APP_SUGGESTION = "postview.php",			//提交意见建议
			GET_APP_SUG_UNHANDLED = "viewindex.php",		//获取未处理的意见建议
			GET_APP_SUG_HANDLED = "viewindex2.php",			//获取已处理的意见建议
			JUDGE_APP_SUGGESTION = "viewagree.php",			//点赞意见建议
			GET_APP_UPDATE_INFO = "update.php",				//获取APP更新信息
			HOME_FUN_ADD = "appfavadd.php",					//加入配置
			HOME_FUN_DEL = "appfavdel.php",					//删除配置
			USER_FUNCTION = "appfavget.php",				//主页用户的自定义配置
			GET_NOTIFICATION_SINGLE = "singalpush.php",		//获取单推的消息
			GET_NOTIFICATION_GROUP = "grouppush.php",		//获取群推的消息
			RETRIEVE_PUSH = "afterlaunch.php", 				//启动后获取推送
			GET_ACTIVITY = "http://10.37.59.254/admin/index.php/Login/getactive.php",	//获取最新的校园活动
			STRING_WORD_FOR_EVERYDAY = "downmylostfound.php",		//获得每日一句
			POS_ACTIVITY_INDEX = "activeindex.php",			//（新）获取校园活动
			HOME_LOOP_PICTURE = "indeximg.php",				// 轮播图
			POST_LIST_ITEM = "postlist.php",				//布告栏发布
			POS_LIST_COM = "listcom.php",					//发布点赞
			LETTER_PROPOSAL = "http://portal.example/admin/index.php/Login/gradcon",	//提案信
			GET_SAFE = "safe.php",
			Get_PRAISE_STEP = "listcom.php",				//获取点赞
			GET_EXAM_QUESIONS = "exam.php",					//下载考试试卷
			Get_LIST_INDEX="listindex.php",					//获取布告栏首页信息
			Get_LIST_DETAILS="getlist.php";					//获取布告栏具体信息

	//个人中心
	public static final String CREDIT_INFO = "stuinfo.php", //学分预览
			GET_MY_PROFILE = "getstuinfo.php", 				//获取个人基本信息
			Get_ADDRESS_INFO = "getphonebook.php",			//获取校园通讯录
			SEND_ADDRESS_INFO = "joinphonebook.php",		//发送登记联系方式
			GET_MY_STORE = "favget.php",					//获取我的收藏
			POS_FAV_ADD = "favadd.php",						//加入收藏
			DEL_STORE_ITEM = "favdel.php",					//删除收藏
			GET_MY_BOOK = "mybook.php",						//获取当前借书
			GET_EXAM_SCORE = "mygrade.php",					//获取智考成绩
			SEARCH_BOOKS = "getbook.php",					//查询图书
			DOWN_MY_CHANGE = "downmyexchange.php",			//我的虚拟物品下载
			DOWN_MY_LOST_FOUND = "downmylostfound.php",	//我的招领启示
			GET_MY_SCHEDULE = "getclasschart.php",			//获取教务处与班表
			GET_EXAM_ARRANGEMENT = "myexam.php",			//获取考试信息
			GET_CLASS_NEWS = "getclassnews.php",			//获取班级通知
			POS_CLASS_NEWS = "postclassnews.php",			//发布班级通知
			GET_NEW_TERM = "newterm.php",					//获取新学期时间
			ADDRESS_CHECK_CET = "getcetgrade.php",			//查询四六级成绩
			GRADUATE_DEGREE = "getgradinfo.php",			//生成电子论文证明
			ALTER_PHONE = "newphonebook.php",				//修改手机
			ACCOUNT_BIND = "jwcpwd.php",					//综合账号绑定
			ALTER_NICK_NAME = "changenickname.php",			//修改昵称
			ALTER_PWD = "changepwd.php";					//修改密码


	//活动预约
	public static final String SIGNUP_DETAIL = "getmylec.php",		//获取我的预约信息
			SIGNUP_CHECK = "getlecifapply.php",				//获取预约审核
			SIGNUP_DETAIL_CANCEL = "delmylec.php",			//撤销预约
			SIGNUP_UPLOAD = "dolecapply.php",				//提交预约
			SIGNUP_INFO = "getalllecture.php";				//获得预约信息

	//应急网络
	public static final String NEWS_XSCLIST = "getallxgbnews.php",					//学生处新闻列表
			NEWS_XSCDETAIL = "http://server.example/admin/index.php/Login/getxgbnew",	//学生处新闻列表具体信息
			NEWS_JWCLIST = "getalljwcnews.php",						//教务处新闻列表
			NEWS_JWCDETAIL = "http://server.example/admin/index.php/Login/getjwcnew";	//教务处新闻列表具体信息

	//在校直播
	public static final String LIVE_FIND_LIST = "lostfoundindex.php",	//获取招领启示列表
			LIVE_FIND_INFO = "getlostfound.php",					//获取招领启示信息（最近一个）
			LIVE_JOBS_LIST = "job.php",								//获取兼职列表
			LIVE_WORK_LIST = "parttimeindex.php",					//获取兼职列表
			LIVE_SHOP_INFO = "getexchange.php",						//虚拟购物天堂信息
			LIVE_SHOP_LIST = "exchangeindex.php",					//虚拟购物天堂列表
			LIVE_WORK_INFO = "getparttime.php",						//获取兼职招聘信息
			LIVE_WORKED_LIST = "jobindex.php",						//获取叮叮兼职列表
			LIVE_WORKED_INFO = "getjob.php",						//获取兼职叮叮职信息
			LIVE_FINDLOST_PUB = "postlostfound.php",				//发布招领启示
			LIVE_SHOP_PUB = "postexchange.php",						//提交信息
			MY_LOST_FOUND = "mylostfound.php",						//获取自己的招领启示
			MY_LOST_FOUND_DEL = "delmylostfound.php",				//删除用户名下的数据
			MY_EXCHANGE = "myexchange.php",							//获取自己的虚拟交易
			MY_EXCHANGE_DEL = "delmyexchange.php",					//删除自己的虚拟交易
			My_LIST = "mylist.php",									//获取布告栏发布的信息
			My_LIST_DEL = "delmylist.php";							//删除用户名下的布告栏的某一条信息

	/**
	 * 兼职招聘模块
	 */
	public static final String PARTTIMEJOB_LIST = "getallparttime.php"		//兼职招聘动态页面
			,PARTTIMEJOB_ISLOGIN = "getparttimelogin.php"				//兼职招聘列表
			,PARTTIMEJOB_DETAIL = "getoneparttime.php"					//兼职招聘具体招聘信息
			,PARTTIMEJOB_SEARCH = "searchparttime.php"					//兼职招聘模糊查寻
			,FINDWORKPUB = "getparttimeapply.php"						//申请招聘信息
			,LIVE_WORK_SEARCH = "searchparttime.php"					//兼职招聘模糊查寻
			,LIVE_WORKED_SEARCH = "searchjob.php"						//找工作模糊查寻
			,LIVE_NEW_WORKED_SEARCH = "searchnewparttime.php"			//新兼职招聘模糊查寻
			,LIVE_FINDLOST_SEARCH = "searchlostfound.php"				//招领启示模糊查寻
			,LIVE_SHOP_SEARCH = "searchexchange.php";					//虚拟购物天堂搜寻




	/**
	 * 启动动画
	 */
	public static final String IMG_PATH_START_PICTURE="startpic.php";
}
