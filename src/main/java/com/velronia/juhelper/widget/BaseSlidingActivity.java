/*
 * Home screen base with a sliding side menu showing the user's round avatar and a login/logout
 * button. Avatar changes run from a chooser dialog through onActivityResult (gallery copy or
 * camera file, then crop) to a background upload whose result returns on the main thread through
 * mHandler. It also starts EditActivity for text edits, keeping one pending OnCommitListener until
 * the result arrives, and sends setTitle text to the custom action bar title.
 */
package com.velronia.juhelper.widget;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.EditActivity;
import com.velronia.juhelper.javabean.PostResult;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.LocalImageHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;

import java.io.File;

/**
 * 带侧滑菜单的Activity基类，侧滑菜单中包含用户头像及登录/注销按钮
 */
public class BaseSlidingActivity extends SlidingFragmentActivity implements LocalImageHelper.Shootable, Downloader.LoadingListener{
	
	private RelativeLayout mUserHeadContainer;
	private TextView btnLoginLogout;
	private ImageView mUserHead;
	private File mPhotoFromCamera;
	private EditActivity.OnCommitListener mCommitListener;
	private AppGlobalContext mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// set the Behind View
		setBehindContentView(R.layout.main_menu);
		// The menu layout must be set first so the avatar container and the menu buttons can be
		// found.
		mUserHeadContainer = (RelativeLayout) findViewById(R.id.container_user_head);
		
		// customize the SlidingMenu
		mContext = (AppGlobalContext) getApplicationContext();
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		//自定义ActionBar视图
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_home_activity);
		findViewById(R.id.btn_show_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		
		// mContext is assigned above, and updateLoginButton and updateUserHeadView below rely on
		// it and on these views.
		btnLoginLogout = (TextView) findViewById(R.id.btn_login_logout);
		mUserHead = (ImageView) findViewById(R.id.img_user_head);
		
		//更新登录按钮
		this.updateLoginButton();
		this.updateUserHeadView();
		
		UIHelper.setupUI(getSupportActionBar().getCustomView(), this);
	}
	
	/**
	 * 登录或者注销
	 * 
	 * @param view
	 */
	public void loginOrLogout(View view){
		if(mContext.isLogin()){
			mContext.logout();
			UIHelper.showToastText("已成功退出登录！");
		}else{
			UIHelper.startUserLogin(this);
		}
	}
	
	/**
	 * 更新登录按钮的文本
	 */
	protected void updateLoginButton(){
		if(mContext.isLogin()){
			btnLoginLogout.setText("退出账号");
		}else{
			btnLoginLogout.setText("登录");
		}
	}
	
	/**
	 * 更新用户头像视图
	 */
	public void updateUserHeadView(){
		// Converts 70dp to pixels for the current screen density.
		int width = UIHelper.dip2px(this, 70);
		int height = UIHelper.dip2px(this, 70);
		Bitmap userHead = mContext.getLoginUserHead(width, height);
		// If no head is stored, the default icon is shown and a download starts; onLoadingComplete
		// stores the image and calls this method again.
		if(userHead != null){
			mUserHead.setImageBitmap(LocalImageHelper.toRoundBitmap(userHead));
		}else{
			//加载原生的默认头像
			mUserHead.setImageDrawable(getResources().getDrawable(R.drawable.icon_default_head));
			//加载网络上的用户头像
			Downloader.loadBitmap(mContext.getUserHeadUrl(), this);
		}
	}
	
	@Override
	public void onLoadingStart() {}

	@Override
	public void onLoadingComplete(Bitmap image){
		// A null download leaves the default icon; a new image is stored, then this method runs
		// again to show it round.
		if(image != null){
			mContext.setUserHead(image);
			this.updateUserHeadView();
		}
	}
	
	/**
	 * 上传用户头像
	 * 
	 * @param view
	 */
	public void uploadPhoto(View view){
		if(mContext.isLogin()){
			// Both request codes go to the dialog, whose gallery or camera flow comes back through
			// onActivityResult.
			AlertDialog dialog = LocalImageHelper.getPhotoChooseDialog(this, REQUEST_GET_PHOTO, REQUEST_TAKE_PHOTO);
			dialog.show();
		}else{
			UIHelper.startUserLogin(this);
		}
	}
	
	@Override
	public File onStartShoot() {
		// Kept in a field because the REQUEST_TAKE_PHOTO branch crops this file instead of reading
		// the result intent.
		mPhotoFromCamera = FileHelper.createFileWithUniqueName(CacheHelper.getTempFilePath(), ".jpg");
		return mPhotoFromCamera;
	}
	
	/**
	 * 开启一个线程上传用户头像
	 * 
	 * @param photoPath 用户头像文件路径
	 */
	private void startUploadPhoto(final String photoPath){
		// The progress bar stays until the handler receives UPLOAD_USER_HEAD.
		UIHelper.showProgressBar(mUserHeadContainer);
		
		final File photo = new File(photoPath);
		new Thread(){
			@Override
			public void run(){
				// Runs off the main thread; the result and file path travel in a Bundle so the
				// handler can update views on the main thread.
				PostResult result = ApiConnector.uploadUserHead(BaseSlidingActivity.this, photo);

				Bundle data = new Bundle();
				data.putSerializable("upload_result", result);
				data.putString("upload_file_path", photoPath);
				MessageHelper.sendMessage(mHandler, UPLOAD_USER_HEAD, data);
			}
		}.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GET_PHOTO:
				try {
					// The picked image is copied to a fresh temp file, and an empty copy is
					// treated as a missing source.
					File file = FileHelper.createFileWithUniqueName(CacheHelper.getTempFilePath(), ".jpg");
					FileHelper.copyStreamFromUri(this, file, data.getData());
					if(file.length()==0){
						UIHelper.showToastText("图片解析错误！可能源文件已删除");
					}else{
						LocalImageHelper.cutOutHeadPhoto(this, file.getAbsolutePath(), CLIP_HEAD_PHOTO);
					}
				} catch (Exception e) {
					UIHelper.showToastText("图片解析错误！");
				}
				
				break;
				
			case REQUEST_TAKE_PHOTO:
				// Crops the file prepared in onStartShoot.
				LocalImageHelper.cutOutHeadPhoto(this, mPhotoFromCamera.getAbsolutePath(), CLIP_HEAD_PHOTO);
				break;
				
			case CLIP_HEAD_PHOTO:
				if(data != null){
					String path = data.getStringExtra("image-path");
					// The cropped image is shown at once as a round preview, before the upload
					// confirms it.
					Bitmap head = LocalImageHelper.toRoundBitmap(BitmapFactory.decodeFile(path));
					mUserHead.setImageBitmap(head);
					startUploadPhoto(path);
				}
				break;
				
			case REQUEST_EDIT_TEXT:
				if(mCommitListener != null){
					mCommitListener.onCommmit(data);
				}
				//设置为Null，这样即使第一次回调不是REQUEST_EDIT操作产生的，但是第二次的REQUEST_EDIT操作界面的回调依然能够执行
				mCommitListener = null;
				break;
				
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}else{
			switch (requestCode) {
			case REQUEST_EDIT_TEXT:
				// On cancel, the pending edit listener is dropped so a later startEditActivity
				// call is not blocked.
				mCommitListener = null;
			default:
				break;
			}
		}   
	}
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_USER_HEAD:
				Bundle data = msg.getData();
				PostResult result = (PostResult) data.getSerializable("upload_result");
				if(result != null){
					if(result.isOK()){
						UIHelper.showToastText("上传成功！");
						String path = data.getString("upload_file_path");
						mContext.setUserHead(path);
					}else{
						Toast.makeText(BaseSlidingActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				// Reloads from storage whatever the outcome, so after a failed upload the preview
				// is replaced by the stored head.
				updateUserHeadView();
				UIHelper.hideProgressBar(mUserHeadContainer);
				break;
				
			default:
				break;
			}
		}
	};
	
	//从相册选取图片
	private static final int REQUEST_GET_PHOTO = 0;
	//拍照
	private static final int REQUEST_TAKE_PHOTO = 1;
	//裁剪头像
	private static final int CLIP_HEAD_PHOTO = 2;
	//编辑文本
	private static final int REQUEST_EDIT_TEXT = 3;
	//头像上传完成的消息
	private static final int UPLOAD_USER_HEAD = 6;

	/**
	 * 启动编辑界面，此函数不会阻塞，只是调用startActivityForResult方法并且改变过渡动画，
	 * 编辑完成后通过listener回调
	 * 
	 * @param listener 回调接口
	 * @param title 设置编辑器的标题
	 * @param editContent 编辑的默认显示文本
	 */
	public void startEditActivity(EditActivity.OnCommitListener listener,String title,String editContent){
		// Only one edit can be pending; a call while another listener waits, or with a null
		// listener, does nothing.
		if(mCommitListener==null&&listener!=null){
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("content", editContent);
			mCommitListener = listener;
			startActivityForResult(intent, REQUEST_EDIT_TEXT);
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Same "anim_disabled" opt-out as BaseActivity.
		if(!"anim_disabled".equals(intent.getAction()))
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	/**
	 * Writes into the custom action bar title, so fragments calling getActivity().setTitle update
	 * this view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.main_title)).setText(title);
	}
}
