/*
 * Gathers static UI helpers for the app: a pass over a view tree that hides the keyboard on touch,
 * screen metrics and dp/px conversion, dialog and toast requests, and a long set of launchers.
 * Each launcher builds an explicit Intent, attaches extras under fixed string keys and starts the
 * target screen. Toast, progress-dialog and progress-bar requests are not carried out here. Each
 * is packed into a Message and sent to AppGlobalContext's global handler, which acts on it when it
 * processes that message. Launchers keep no state, so each call is independent, and the
 * case-sensitive extra keys they write must match what the receiving activity reads.
 */
package com.velronia.juhelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.AppGuide;
import com.velronia.juhelper.AppHomeActivity;
import com.velronia.juhelper.activity.AboutOurTeam;
import com.velronia.juhelper.activity.ActivityCreditInfo;
import com.velronia.juhelper.activity.ActivityGouDian;
import com.velronia.juhelper.activity.ActivityInfo;
import com.velronia.juhelper.activity.ActivityLiveFindLost;
import com.velronia.juhelper.activity.ActivityLiveShop;
import com.velronia.juhelper.activity.ActivityLiveWork;
import com.velronia.juhelper.activity.ActivityLiveWorked;
import com.velronia.juhelper.activity.ActivityLiveWorkedInfo;
import com.velronia.juhelper.activity.ActivityNewsInfo;
import com.velronia.juhelper.activity.ActivitySignUpForm;
import com.velronia.juhelper.activity.ActivitySignUpInfo;
import com.velronia.juhelper.activity.ActivityWorkOnline;
import com.velronia.juhelper.activity.AddFunction;
import com.velronia.juhelper.activity.AddressEditInfo;
import com.velronia.juhelper.activity.CheckCET;
import com.velronia.juhelper.activity.ClassAndGrade;
import com.velronia.juhelper.activity.FindLostInfo;
import com.velronia.juhelper.activity.GetCetScore;
import com.velronia.juhelper.activity.GoodBye1;
import com.velronia.juhelper.activity.GoodBye2;
import com.velronia.juhelper.activity.GoodBye3;
import com.velronia.juhelper.activity.GoodBye4;
import com.velronia.juhelper.activity.GoodBye5;
import com.velronia.juhelper.activity.GoodBye6;
import com.velronia.juhelper.activity.GoodByeJUInfo;
import com.velronia.juhelper.activity.ListItemInfo;
import com.velronia.juhelper.activity.LiveInfoPub;
import com.velronia.juhelper.activity.LoveList;
import com.velronia.juhelper.activity.MassInfo;
import com.velronia.juhelper.activity.MassInfos;
import com.velronia.juhelper.activity.NewTerm1;
import com.velronia.juhelper.activity.NewTerm2;
import com.velronia.juhelper.activity.NewTerm3;
import com.velronia.juhelper.activity.NewTerm4;
import com.velronia.juhelper.activity.NewTerm5;
import com.velronia.juhelper.activity.NewTerm6;
import com.velronia.juhelper.activity.NewTerm7;
import com.velronia.juhelper.activity.NewTerm8;
import com.velronia.juhelper.activity.NewTermInfo1;
import com.velronia.juhelper.activity.NewTermInfo2;
import com.velronia.juhelper.activity.NewTermInfo3;
import com.velronia.juhelper.activity.NewTermInfo4;
import com.velronia.juhelper.activity.NewTermInfo5;
import com.velronia.juhelper.activity.NewTermInfo6;
import com.velronia.juhelper.activity.NewTermInfo7;
import com.velronia.juhelper.activity.NewTermInfo8;
import com.velronia.juhelper.activity.ReleaseListMessage;
import com.velronia.juhelper.activity.Safe;
import com.velronia.juhelper.activity.SafeInfo;
import com.velronia.juhelper.activity.ShopFidnInfo;
import com.velronia.juhelper.activity.StudyMockExam;
import com.velronia.juhelper.activity.StudyMockExamMenu;
import com.velronia.juhelper.activity.StudyQueryBooks;
import com.velronia.juhelper.activity.StudyQueryExamArrangement;
import com.velronia.juhelper.activity.StudyQueryExamScore;
import com.velronia.juhelper.activity.StudyQuerySchedule;
import com.velronia.juhelper.activity.StudySearchBooks;
import com.velronia.juhelper.activity.UsefulPhone;
import com.velronia.juhelper.activity.UserLogin;
import com.velronia.juhelper.activity.WorkInfo;
import com.velronia.juhelper.activity.fragment.FragmentPrivateLetter;
import com.velronia.juhelper.javabean.ContextWrapper;
import com.velronia.juhelper.javabean.PublicData;

public class UIHelper {
	/**
	 * 获得activity容器View
	 * 
	 * @param ac
	 * @return
	 */
	public static View getContentView(final Activity ac) {
		// Gets the frame that holds the setContentView layout, whose first child is that layout's
		// root; getChildAt returns null when no content has been set yet.
		ViewGroup content = (ViewGroup) ac.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		return content.getChildAt(0);

	}

	/**
	 * Walks the tree depth-first, so every view except EditText, ViewGroups included, hides the
	 * keyboard when touched. Views added after this call get no listener, so call it again after
	 * inflating new content. Any OnTouchListener already set on a visited view is replaced.
	 */
	public static void setupUI(View view, final Activity context) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (view != null) {
			// EditText is skipped so that touching a text field does not close the keyboard it has
			// just opened.
			if (!(view instanceof EditText)) {
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideSoftKeyboard(context);
						// Returning false leaves the touch unconsumed, so clicks, scrolling and
						// focus changes still happen after the keyboard is hidden.
						return false;
					}
				});
			}
			// If a layout container, iterate over children and seed recursion.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

					View innerView = ((ViewGroup) view).getChildAt(i);
					setupUI(innerView, context);
				}
			}
		}
	}

	public static void setupUI(final Activity context) {
		// Starts the recursive pass at the activity's content root, so call it after
		// setContentView.
		setupUI(getContentView(context), context);
	}

	public static void hideSoftKeyboard(Activity activity) {

		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the NullPointerException this
			// causes is caught below, so with nothing focused the call does nothing.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception exception) {
		}
	}

	/**
	 * 获取屏幕宽
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		return getScreenSize().widthPixels;
	}

	/**
	 * 获取屏幕高
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		return getScreenSize().heightPixels;
	}

	/**
	 * 获取屏幕尺寸
	 * 
	 * @return
	 */
	public static DisplayMetrics getScreenSize() {
		// Uses the application-wide context from AppGlobalContext rather than an activity, so no
		// activity is needed, but that global context must already be set.
		WindowManager wm = (WindowManager) AppGlobalContext.getGlobalContext().getSystemService(
				Context.WINDOW_SERVICE);

		DisplayMetrics metric = new DisplayMetrics();
		// A new DisplayMetrics is filled on each call, so callers get a fresh object they can
		// keep.
		wm.getDefaultDisplay().getMetrics(metric);
		return metric;
	}

	/**
	 * 跳转新手指导页
	 */
	public static void startAppGuide(Context cxt) {
		Intent intent = new Intent(cxt, AppGuide.class);
		cxt.startActivity(intent);
	}

	/**
	 * 分享应用组件调用器
	 */
	public static void startShareComponent(Context context, String msgContent) {
		// Supplies the fixed default chooser title shown here.
		startShareComponent(context, msgContent, "分享到...");
	}

	public static void startShareComponent(Context context, String msgContent, CharSequence title) {

		// An implicit ACTION_SEND with text/plain lets any app that accepts shared text handle it,
		// and createChooser shows the picker with the given title each time instead of opening a
		// remembered default app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, msgContent);
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 跳转应用主Activity
	 * 
	 * @param context
	 */
	public static void startHomeActivity(Context context) {
		Intent intent = new Intent(context, AppHomeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转用户登录页面
	 */
	public static void startUserLogin(Context context) {
		Intent intent = new Intent(context, UserLogin.class);
		context.startActivity(intent);
	}

	/**
	 * Set as the action on explicit intents, where the target class still decides which activity
	 * opens; the action only acts as a marker the started activity can read through
	 * getIntent().getAction().
	 */
	public static final String ACTION_ANIM_DISABLED = "anim_disabled";

	/**
	 * 跳转关于我们界面
	 * 
	 * @param context
	 */
	public static void startAboutOurTeam(Context context) {
		Intent intent = new Intent(context, AboutOurTeam.class);
		intent.setAction(ACTION_ANIM_DISABLED);
		context.startActivity(intent);
	}

	/**
	 * 切换到私信页面并发送消息广播
	 */
	public static void startMySpaceMessage(Activity act) {
		((com.velronia.juhelper.AppHomeActivity) act).showFragment(FragmentPrivateLetter.class);
		// act must be an AppHomeActivity, or the cast above throws ClassCastException before
		// anything is sent. The broadcast goes out only after showFragment returns, and receivers
		// match it by this exact action string.
		Intent intent = new Intent();
		intent.setAction("con.velronia.juhelper.activity.fragment.message");
		act.sendBroadcast(intent);
	}

	/**
	 * 跳转添加功能页面
	 * 
	 * @param context
	 */
	public static void startAddFunction(Context context, int[] number) {
		Intent intent = new Intent(context, AddFunction.class);
		// The whole int array goes under the key "number", so the receiving screen must read it
		// back with getIntArrayExtra.
		intent.putExtra("number", number);
		context.startActivity(intent);
	}

	/**
	 * @param context
	 */
	public static void startLiveWorkInfo(Context context, int id, int tag) {
		// The detail launchers for work, shop and find-lost entries share one shape: "id" picks
		// the record and "tag" goes alongside, both as int extras, so receivers must read them
		// with getIntExtra.
		Intent intent = new Intent(context, com.velronia.juhelper.activity.WorkInfo.class);
		intent.putExtra("id", id);
		intent.putExtra("tag", tag);
		context.startActivity(intent);
	}

	/**
	 * @param id
	 * @param tag
	 *            跳转到闲置转让详情
	 */
	public static void startLiveShopInfo(Context context, int id, int tag) {
		Intent intent = new Intent(context, com.velronia.juhelper.activity.ShopFidnInfo.class);
		intent.putExtra("id", id);
		intent.putExtra("tag", tag);
		context.startActivity(intent);
	}

	public static void startLiveFindLostInfo(Context context, int id, int tag) {
		Intent intent = new Intent(context, com.velronia.juhelper.activity.FindLostInfo.class);
		intent.putExtra("id", id);
		intent.putExtra("tag", tag);
		context.startActivity(intent);
	}

	public static void startLiveInfoPub(Context context, int tag) {
		// context must be an Activity, because the next step casts it to call
		// startActivityForResult; the outcome returns to that activity's onActivityResult with
		// request code PublicData.LIVE_PUB_REQUEST.
		Intent intent = new Intent(context, com.velronia.juhelper.activity.LiveInfoPub.class);
		intent.putExtra("tag", tag);
		((Activity) context).startActivityForResult(intent, PublicData.LIVE_PUB_REQUEST);
	}

	/**
	 * 跳转到实用电话界面
	 */
	public static void startUsefulPhone(Context context) {
		Intent intent = new Intent(context, UsefulPhone.class);
		context.startActivity(intent);
	}

	/**
	 * 文字提示工具 防止重复代码
	 * 
	 * @param text
	 * @param context
	 */
	public static void showAlertText(String text, Context context) {
		// Needs a context that can show a window, such as an Activity. The text goes in the title,
		// and the single button only dismisses the dialog without calling back to the caller.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(text);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 弹出Toast消息
	 * 
	 * @param msg
	 */
	public static void showToastText(String msg) {
		// Does not show a Toast directly: msg goes to MessageHelper with the toast message code,
		// and the global handler displays it when that message is handled.
		MessageHelper.sendMessage(AppGlobalContext.getGlobalMsgHandler(), MessageHelper.MSG_SHOW_TOAST_TEXT,
				msg);
	}

	/**
	 * 显示进度条对话框
	 */
	public static void showProgressDialog(Context context, String message, DialogInterface.OnCancelListener canceListener)
    {
        Message msg = new Message();
        Bundle data = new Bundle();

        // The context and the optional cancel listener travel together in one ContextWrapper on
        // obj, while the text travels in the Bundle under "message"; the handler must read each
        // from the place it is put here.
        msg.obj = new ContextWrapper(context, canceListener);
        msg.what = MessageHelper.MSG_SHOW_PROGRESS_DIALOG;
        data.putString("message", message);

        msg.setData(data);
        AppGlobalContext.getGlobalMsgHandler().sendMessage(msg);
    }

	public static void showProgressDialog(Context context, String message)
    {
        // Passes a null cancel listener.
        showProgressDialog(context, message, null);
    }

	/**
	 * 隐藏进度条
	 */
	public static void hideProgressDialog()
    {
        // Carries only the message code and no context, so the handler must find the dialog to
        // close from its own state.
        Message msg = new Message();
        msg.what = MessageHelper.MSG_HIDE_PROGRESS_DIALOG;
        AppGlobalContext.getGlobalMsgHandler().sendMessage(msg);
    }
	
	/**
     * 显示进度条
     */
    public static void showProgressBar(RelativeLayout container)
    {
        Message msg = new Message();
        msg.what = MessageHelper.MSG_SHOW_PROGRESS_BAR;
        // The container rides on obj so the handler knows which layout to work on; pass the same
        // container to hideProgressBar.
        msg.obj = container;
        AppGlobalContext.getGlobalMsgHandler().sendMessage(msg);
    }


    public static void hideProgressBar(RelativeLayout container)
    {
        Message msg = new Message();
        msg.what = MessageHelper.MSG_HIDE_PROGRESS_BAR;
        msg.obj = container;
        AppGlobalContext.getGlobalMsgHandler().sendMessage(msg);
    }

	/** 
     * dp 转 px.
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 11
            // dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17 px. For negative inputs the cast
            // truncates toward zero, so the rounding is not symmetric.
            return (int) (dpValue * scale + 0.5f);
    }
    /** 
     * px 转 dp.
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Reverses dip2px with the same rounding: 25 px at density 2.0 gives 12.5 + 0.5 =
            // 13.0, so 13 dp.
            return (int) (pxValue / scale + 0.5f);
    }

	public static void startSelectSchedule(Context context) {
		Intent intent = new Intent(context, StudyQuerySchedule.class);
		context.startActivity(intent);
	}

	public static void startMockExamMenu(Context context) {
		Intent intent = new Intent(context, StudyMockExamMenu.class);
		context.startActivity(intent);
	}

	public static void startMockExam(Context context, int opttype) {
		Intent intent = new Intent(context, StudyMockExam.class);
		// opttype travels under "type_mock_exam", so StudyMockExam must read that exact key.
		intent.putExtra("type_mock_exam", opttype);
		context.startActivity(intent);
	}

	public static void startSelectBooks(Context context) {
		Intent intent = new Intent(context, StudyQueryBooks.class);
		context.startActivity(intent);
	}

	public static void startSearchBooks(Context context) {
		Intent intent = new Intent(context, StudySearchBooks.class);
		// Marked with ACTION_ANIM_DISABLED, like startAboutOurTeam.
		intent.setAction(ACTION_ANIM_DISABLED);
		context.startActivity(intent);
	}

	public static void startExamArrangement(Context context) {
		Intent intent = new Intent(context, StudyQueryExamArrangement.class);
		context.startActivity(intent);
	}

	public static void startSelectScore(Context context) {
		Intent intent = new Intent(context, StudyQueryExamScore.class);
		context.startActivity(intent);
	}

	public static void startReleaseMessage(Context context) {
		Intent intent = new Intent(context, ReleaseListMessage.class);
		context.startActivity(intent);
	}

	public static void startListItemInfo(Context context, int id) {
		Intent intent = new Intent(context, ListItemInfo.class);
		// id is an int extra here. Most detail launchers below use the same "id" key, but
		// startSignUpForm writes it as a String, so the reading side must use the matching getter.
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startAddressEditInfo(Context context) {
		Intent intent = new Intent(context, AddressEditInfo.class);
		// Not 0: in AppHomeActivity (FragmentAllianceRoom) 0 is BaseSlidingActivity's photo pick.
		((Activity) context).startActivityForResult(intent, 4);
	}

	public static void startMassInfo(Context context, int id) {
		Intent intent = new Intent(context, MassInfo.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	/**
	 * 打电话
	 * 
	 * @param number
	 */
	public static void startMeetCall(Context context, String number) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user, so no call permission is needed. The same number is also put under "tel", and
		// a null number becomes the text "tel:null".
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.putExtra("tel", number);
		context.startActivity(intent);
	}

	public static void startMassInfos(Context context) {
		Intent intent = new Intent(context, MassInfos.class);
		context.startActivity(intent);
	}

	public static void startLoveList(Context context) {
		Intent intent = new Intent(context, LoveList.class);
		context.startActivity(intent);
	}

	public static void startClassAndGrade(Context context) {
		Intent intent = new Intent(context, ClassAndGrade.class);
		context.startActivity(intent);
	}

	public static void startActivityInfo(Context context, int id) {
		Intent intent = new Intent(context, ActivityInfo.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startGoudian(Context context) {
		Intent intent = new Intent(context, ActivityGouDian.class);
		context.startActivity(intent);
	}

	public static void startCheckCET(Context context) {
		Intent intent = new Intent(context, CheckCET.class);
		context.startActivity(intent);

	}

	public static void startActivityLiveWork(Context context) {
		Intent intent = new Intent(context, ActivityLiveWork.class);
		context.startActivity(intent);
	}

	public static void startActivityLiveWorked(Context context) {
		Intent intent = new Intent(context, ActivityLiveWorked.class);
		context.startActivity(intent);
	}

	public static void startActivityLiveShop(Context context) {
		Intent intent = new Intent(context, ActivityLiveShop.class);
		context.startActivity(intent);
	}

	public static void startActivityLiveFindLost(Context context) {
		Intent intent = new Intent(context, ActivityLiveFindLost.class);
		context.startActivity(intent);
	}

	public static void startActivityLiveWorkedInfo(Context context, int id) {
		Intent intent = new Intent(context, ActivityLiveWorkedInfo.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm1(Context context, int i) {
		Intent intent = new Intent(context, NewTerm1.class);
		// The eight NewTerm launchers differ only in their target class, and each passes i as an
		// int under "type".
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm2(Context context, int i) {
		Intent intent = new Intent(context, NewTerm2.class);
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm3(Context context, int i) {
		Intent intent = new Intent(context, NewTerm3.class);
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm4(Context context, int i) {
		Intent intent = new Intent(context, NewTerm4.class);
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm5(Context context, int i) {
		Intent intent = new Intent(context, NewTerm5.class);
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm6(Context context, int i) {
		Intent intent = new Intent(context, NewTerm6.class);
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm7(Context context, int i) {
		Intent intent = new Intent(context, NewTerm7.class);
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTerm8(Context context, int i) {
		Intent intent = new Intent(context, NewTerm8.class);
		intent.putExtra("type", i);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo1(Context context, int id) {
		// Likewise, the eight NewTermInfo launchers differ only in their target class, and each
		// passes an int under "id".
		Intent intent = new Intent(context, NewTermInfo1.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo2(Context context, int id) {
		Intent intent = new Intent(context, NewTermInfo2.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo3(Context context, int id) {
		Intent intent = new Intent(context, NewTermInfo3.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo4(Context context, int id) {
		Intent intent = new Intent(context, NewTermInfo4.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo5(Context context, int id) {
		Intent intent = new Intent(context, NewTermInfo5.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo6(Context context, int id) {
		Intent intent = new Intent(context, NewTermInfo6.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo7(Context context, int id) {
		Intent intent = new Intent(context, NewTermInfo7.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityNewTermInfo8(Context context, int id) {
		Intent intent = new Intent(context, NewTermInfo8.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivitySafe(Context context) {
		Intent intent = new Intent(context, Safe.class);
		context.startActivity(intent);
	}

	public static void startActivitySafeInfo(Context context, int id) {
		Intent intent = new Intent(context, SafeInfo.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityWorkOnline(Context context, String workid, int CatId, int id) {
		Intent intent = new Intent(context, ActivityWorkOnline.class);
		// Keys here are lowercase ("workid", "catid", "id"); workid is a String, while the other
		// two are ints.
		intent.putExtra("workid", workid);
		intent.putExtra("catid", CatId);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void startActivityJobsInfo(Context context, String[] extra) {
	}

	public static void startSignUpInfo(Context context) {
		Intent intent = new Intent(context, ActivitySignUpInfo.class);
		context.startActivity(intent);
	}

	public static void startSignUpForm(Context context, String id, String detail) {
		Intent intent = new Intent(context, ActivitySignUpForm.class);
		// Unlike the int ids elsewhere, id is a String here, so the form must read it with
		// getStringExtra.
		intent.putExtra("id", id);
		intent.putExtra("detail", detail);
		context.startActivity(intent);
	}

	public static void startActivityNewsInfo(Context context, String[] Extra) {
		Intent intent = new Intent(context, ActivityNewsInfo.class);
		// The array is stored under "Extra" with a capital E, while startActivityGetCet uses
		// "extra"; keys are case-sensitive, so each receiver must use its own spelling.
		intent.putExtra("Extra", Extra);
		context.startActivity(intent);
	}

	public static void startActivityGetCet(Context context, String[] extras) {
		Intent intent = new Intent(context, GetCetScore.class);
		intent.putExtra("extra", extras);
		context.startActivity(intent);
	}

	public static void startActivityGoodBye(Context context) {
		Intent intent = new Intent(context, GoodByeJUInfo.class);
		context.startActivity(intent);
	}

	public static void startGoodByeInfo1(Context context) {
		// The six GoodBye launchers carry no extras, so the screen is chosen by its class alone.
		Intent intent = new Intent(context, GoodBye1.class);
		context.startActivity(intent);		
	}

	public static void startGoodByeInfo2(Context context) {
		Intent intent = new Intent(context, GoodBye2.class);
		context.startActivity(intent);	
	}

	public static void startGoodByeInfo3(Context context) {
		Intent intent = new Intent(context, GoodBye3.class);
		context.startActivity(intent);	
	}

	public static void startGoodByeInfo4(Context context) {
		Intent intent = new Intent(context, GoodBye4.class);
		context.startActivity(intent);	
	}

	public static void startGoodByeInfo5(Context context) {
		Intent intent = new Intent(context, GoodBye5.class);
		context.startActivity(intent);	
	}

	public static void startGoodByeInfo6(Context context) {
		Intent intent = new Intent(context, GoodBye6.class);
		context.startActivity(intent);	
	}

	public static void startActivityCreditInfo(Context context) {
		Intent intent = new Intent();
		// setClass builds the same explicit intent as the two-argument constructor used elsewhere.
		intent.setClass(context, ActivityCreditInfo.class);
		context.startActivity(intent);		
		
	}

}
