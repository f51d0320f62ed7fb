/*
 * Static helpers that fetch from the network: a blocking bitmap fetch, a threaded form of it,
 * Universal Image Loader display into an ImageView with a one-time fade-in, and a threaded file
 * download. Both threaded methods report back by posting a Message carrying their listener to the
 * app's global message handler instead of calling the listener with the result.
 */
package com.velronia.juhelper.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velronia.juhelper.AppGlobalContext;
import com.velronia.juhelper.R;
import com.velronia.juhelper.javabean.ContextWrapper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides static method to help download resource from the server.
 */
public class Downloader {


	/**
	 * 根据图片链接下载图片
	 * @param s_url 图片链接
	 * @return 下载失败时为null
	 */
	public static Bitmap loadBitmap(String s_url){
		// Returns null when the URL is malformed, connecting or reading fails, or BitmapFactory
		// cannot decode the data.
		Bitmap bitmap=null;
		try{
			URL url=new URL(s_url);
			HttpURLConnection con=(HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.connect();
			InputStream inputStream=con.getInputStream();
			bitmap=BitmapFactory.decodeStream(inputStream);
		}catch(MalformedURLException e){

		}catch(IOException e){

		}

		return bitmap;
	}


	public static void loadBitmap(final String url,final LoadingListener listener){
		// A null or empty url does nothing, not even onLoadingStart, which otherwise runs on the
		// calling thread.
		if(url!=null&&url.length()!=0){
			listener.onLoadingStart();
			new Thread(){
				@Override
				public void run(){
					Bitmap bitmap=loadBitmap(url);
					// The listener must also be a Context or this cast fails on the worker thread;
					// the bitmap, null on failure, travels in the wrapper.
					ContextWrapper cw=new ContextWrapper((Context)listener);
					cw.obj=bitmap;
					Message msg=new Message();
					msg.obj=cw;
					msg.what=MessageHelper.MSG_IMG_LOAD_END;
					AppGlobalContext.getGlobalMsgHandler().sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * 下载图片
	 * @param url：图片的地址
	 * @param imageView：放置的控件
	 */
	public static void loadImage(String url,ImageView imageView){
		Downloader.loadImage(url, imageView, R.drawable.icon_default_head);	//默认放置默认图片
	}


	/**
	 * 下载图片
	 * @param url:图片的地址
	 * @param imageView：放置的控件
	 * @param resOnLoading: 加载时显示的图像
	 */
	public static void loadImage(String url,ImageView imageView,int resOnLoading){
		// With both caches on, a repeated url is served from memory or disk instead of the
		// network.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
		.showImageOnLoading(resOnLoading)	//加载时显示默认图片
		.cacheInMemory(true)				//内存缓存
		.cacheOnDisc(true)					//磁盘缓存
		.considerExifParams(true)			//考虑图片EXIF方向信息
		.build();

		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.displayImage(url, imageView,options,new AnimateFirstDisplayListener());
	}



	/**
	 * 下载文件，通过全局Handler通知下载进度
	 * @param file 临时文件的存储位置
	 * @param url  文件的下载位置
	 * @param listener  ---进度接口
	 */
	public static void download(final File file,final String url,final DownloadProgressListener listener){
		new Thread(){
			@Override
			public void run(){
				int resCode=0;
				FileOutputStream fos=null;
				HttpURLConnection con=null;
				try{
					if(!file.exists())
						file.createNewFile();
					fos=new FileOutputStream(file);
					con=(HttpURLConnection)new URL(url).openConnection();
					con.setDoInput(true);
					con.setRequestMethod("GET");
					con.connect();
					resCode=con.getResponseCode();
					InputStream is=con.getInputStream();
					// getContentLength is -1 when the server sends no length, and that value is
					// passed on as arg2.
					int totalSize=con.getContentLength();
					int downloadedSize=0,curReadSize;
					byte[] buffer=new byte[1024];
					// For example, a 2500-byte body read in full 1024-byte chunks posts progress
					// 1024, 2048 and 2500.
					while((curReadSize=is.read(buffer))>0){
						fos.write(buffer,0,curReadSize);
						downloadedSize+=curReadSize;
						Message msg=new Message();
						msg.what=MessageHelper.MSG_UPDATE_PROGRESS;
						msg.arg1=downloadedSize;
						msg.arg2=totalSize;
						msg.obj=listener;
						Bundle bundle = new Bundle();
						bundle.putString("temp_path", file.getAbsolutePath());
						msg.setData(bundle);
						// Cancel is checked after a chunk is written but before its message is
						// sent, so cancelling leaves a partly written file and drops that update.
						if(listener.hasCanceled()){
							break;
						}else
							AppGlobalContext.getGlobalMsgHandler().sendMessage(msg);
					}

					fos.close();
				}catch(Exception e){
					// resCode is still 0 when the failure comes before the server answers.
					UIHelper.showToastText("连接失败，请重试！错误代码："+resCode);
				}finally{
					try{
						if(fos!=null)
							fos.close();
					}catch(IOException e){
					}
					if(con!=null)
						con.disconnect();
				}
			}
		}.start();
	}


	public static interface DownloadProgressListener {
		public void doUpdateProgress(String path, int progress, int maxProgress);
		public boolean hasCanceled();
	}


	/**
	 * 下载控件接口
	 */
	public static interface LoadingListener {
		public void onLoadingStart();
		public void onLoadingComplete(Bitmap bitmap);
	}


	/**
	 * 图片加载监听
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		/**
		 * Shared by all loadImage calls for the life of the process, so a uri fades in over 500 ms
		 * only the first time it is shown, in any view.
		 */
		static final List<String> displayedImages=Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage){
			if(loadedImage!=null){
				ImageView imageView=(ImageView) view;
				boolean firstDisplay=!displayedImages.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
