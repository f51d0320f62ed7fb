/*
 * Holds the detail of one market listing parsed from a flat JSON object, together with its
 * pictures. parseWorkInfoUrl copies the text fields, splits the "image" value on commas and calls
 * Downloader.loadBitmap once for each URL in turn. haveimg becomes true only when every download
 * returns a bitmap.
 */
package com.velronia.juhelper.javabean;

import android.graphics.Bitmap;

import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShopInfo extends BaseBean{

	public String title;//标题
	public String money;//薪资
	public String workdecrive;//工作描述
	public String linkman;//联系人
	public String phone;//联系电话
	public String pubtime;//发布时间
	public String qq;//qq
	public String type;// 商品信息
	public String imgsUrl;// 照片
	public int id;

	public Bitmap imgs[];
	
	public boolean haveimg = false;
	
	/**
	 * The code starts as CODE_SUCCESS, so a null input returns an empty bean that still reports
	 * success.
	 */
	LiveShopInfo(){
		errorCode = CODE_SUCCESS;
	}
	
	public static LiveShopInfo parseWorkInfoUrl(String picJSON) {
		LiveShopInfo liveShopInfo = new LiveShopInfo();
		LogHelper.logE("json************", picJSON);
		if (picJSON != null) {
			try {
				JSONObject jsonObject = new JSONObject(picJSON);
				if(jsonObject.getInt("result") == PublicData.postResultCodeOK){
					
					// The OK code is set before the fields are read, so a JSONException from a
					// later getString leaves the OK code with the parse error message.
					liveShopInfo.setErrorCode(PublicData.postResultCodeOK);

					liveShopInfo.title = jsonObject.getString("title");
					liveShopInfo.money = jsonObject.getString("money");
					liveShopInfo.workdecrive = jsonObject.getString("content");
					liveShopInfo.linkman = jsonObject.getString("publisher");
					liveShopInfo.phone = jsonObject.getString("phone");
					liveShopInfo.pubtime = jsonObject.getString("pubtime");
					liveShopInfo.qq = jsonObject.getString("qq");
					liveShopInfo.type = jsonObject.getString("type");
					liveShopInfo.imgsUrl = jsonObject.getString("image");
					// The literal string "null" and the empty string both mean that there are no
					// pictures.
					if(liveShopInfo.imgsUrl!=null&&!liveShopInfo.imgsUrl.equals("null")
							&&!liveShopInfo.imgsUrl.equals("")){
						// For example, "a.jpg,b.jpg" gives two URLs; if the second download
						// returns null, imgs is reset to null and haveimg stays false.
						String urls[] = liveShopInfo.imgsUrl.split(",");
						liveShopInfo.imgs = new Bitmap[urls.length];
						for(int i=0;i<urls.length;i++){
							liveShopInfo.imgs[i] = Downloader.loadBitmap(urls[i]);
							if(liveShopInfo.imgs[i]==null){
								liveShopInfo.imgs = null;
								break;
							}
						}
						if(liveShopInfo.imgs!=null){
							liveShopInfo.haveimg= true;
						}
					}
				}else{
					liveShopInfo.setErrorCode(jsonObject.getInt("result"));
					liveShopInfo.setErrorMessage(jsonObject.getString("Error"));
				}
			} catch (JSONException e) {
				liveShopInfo.setErrorMessage("json解析异常");
				LogHelper.logE("LiveWorkInfo", "json解析异常");
			}
		}

		return  liveShopInfo;
	}
	
}
