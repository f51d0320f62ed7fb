/*
 * Splash screen that fades in the cached start picture, or the app_start layout if there is none,
 * over ANIM_DURATION milliseconds. When the animation ends it opens the guide or the home screen
 * and finishes. A tap cancels the animation; cancelling a running animation reports its end, so
 * the wait is skipped. With a network connection, background threads fetch the home loop pictures,
 * handed to FragmentHomePage through the handler, along with the daily sentence and the start
 * picture. The static helpers check for and load four cached home loop pictures.
 */
package com.velronia.juhelper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velronia.juhelper.activity.fragment.FragmentHomePage;
import com.velronia.juhelper.javabean.HomeLoopPic;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.HttpRequest;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.LocalImageHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;

import java.io.File;

/**
 * 启动程序，显示LOGO和欢迎界面。如果有新版本，显示新版本提示引导页。
 *	
 */
public class AppStart extends Activity {
	/**
	 * Fade length in milliseconds, so the splash lasts about four seconds unless tapped.
	 */
	public static final int ANIM_DURATION = 4000;
	AppGlobalContext globalContext;
	/**
	 * Created on the UI thread, so results posted from GetPicThread are handled there; only
	 * message 1 is acted on.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==1){
				FragmentHomePage.imgBitmapArray=((HomeLoopPic)(msg.obj)).getBitmapArray();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The downloads (pictures, daily sentence) run only with a network connection. A start
		// picture cached earlier is still shown without one.
		if(HttpRequest.isNetworkConnected(this)){
			new GetPicThread(AppStart.this).start();
			loadStartPicture();
		}
		
		// 显示LOGO、欢迎界面
		View showView=getLayoutInflater().inflate(R.layout.app_start, null);
		// A start picture already on disk takes priority over the default layout.
		View reallyview=getStartImagView();
		if(reallyview!=null){
			showView=reallyview;
		}
		setContentView(showView);
		// Fades from 30% to full opacity.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(ANIM_DURATION);
		showView.startAnimation(animation);

		// 启动结束后显示主界面
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The guide is chosen when the stored version code is lower than the current one;
				// see AppGuide.shouldGuide.
				if (AppGuide.shouldGuide()) {
					//显示新版本提示引导页
					UIHelper.startAppGuide(AppStart.this);
				} else {
					// 显示APP主界面
					UIHelper.startHomeActivity(AppStart.this);
				}
				finish();
			}
		});
		
		showView.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				animation.cancel();	
			}			
		});
		
	}

	class SleepTime extends Thread{
		int time;
		public SleepTime(int t){
			time =t;
		}
		@Override
		public void run(){
			Message msg = new Message();
			msg.what=21;
			handler.sendMessage(msg);
		}
	}
	
	class GetPicThread extends Thread{
		
		Context context;
		public GetPicThread(Context c){
			context=c;
		}
		@Override
		public void run() {
			try {
				// Any exception, such as a failed fetch, is dropped silently and also skips the
				// daily sentence request below.
				HomeLoopPic homeLoopPic = ApiConnector.GetHomePic(AppStart.this);
				MessageHelper.sendMessage(handler,homeLoopPic.getErrorCode(),homeLoopPic);
				ApiConnector.getWordEverday(AppStart.this);
			} catch (Exception e) {}
		}	
	} 
	
	private void loadStartPicture() {
		new Thread(){
			@Override
			public void run(){
				ApiConnector.getStartPicture(AppStart.this);
			};
		}.start();
	}
	public static boolean getLocalPic(){
		// Checks HOMELOOPPICTURE0.jpg to HOMELOOPPICTURE3.jpg. File.length() is 0 for a missing
		// file, so a missing or empty file gives false.
		for(int i=0;i<4;i++){
			File file = new File (CacheHelper.getPath()+"HOMELOOPPICTURE"+i+".jpg");
			if(file.length()==0){
				return false;
			}
		}
		return true;
	}
	public static boolean setLocalPic(){
		// Each picture is loaded as a 480x250 thumbnail. The array reaches FragmentHomePage only
		// if all four load.
		Bitmap bm[]=new Bitmap[4];
		for(int i=0;i<4;i++){
			bm[i]=LocalImageHelper.getThumbnail(CacheHelper.getPath()+"HOMELOOPPICTURE"+i+".jpg",480,250);
			if(bm[i]==null){
				return false;
			}
		}
		FragmentHomePage.imgBitmapArray=bm;
		return true;
	}

	private View getStartImagView() {
		// A fixed file name in the start-picture directory; its absence makes getStartImagView
		// return null.
		String path = PublicData.PATH_STRAT_PICTURE+ "img_start_picture"+".jpg";
		File mFile = new File(path);
		if(mFile.exists()){
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.gravity=Gravity.CENTER;
			ImageView view = new ImageView(AppStart.this);
			view.setLayoutParams(llp);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Decoding at screen size keeps a large picture from being loaded at full resolution.
			Bitmap bitmap = decodeSampledBitmapFromFile(path, UIHelper.getScreenWidth(),UIHelper.getScreenHeight());
			view.setImageBitmap(bitmap);
			return view;
		}
		return null;
	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Sampling uses the shorter side. A 4000x3000 image with a 1080x1920 target gives
		// round(3000/1920) = 2. A 2000x1000 image gives 1, because only width exceeds the target
		// and round(1000/1920) = 1. The decoder rounds the sample size down to a power of two.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

		}
		return inSampleSize;
	}

	public Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight without allocating pixels. An unreadable
		// file leaves the sizes unset, so no sampling is chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}
}
