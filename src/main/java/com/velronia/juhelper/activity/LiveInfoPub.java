/*
 * Collects a post of either goods (tag 2) or a lost-and-found item (any other tag), checks the
 * typed fields, attaches up to four photos and uploads it off the UI thread. onCreate reads the
 * tag, binds the views, resets the photo slots and shows the matching panel. The save click
 * validates with checkTVcontent, fills hashMap and starts WorkThread. The thread calls
 * ApiConnector.pubLiveInfo and posts the returned error code to mHandler, which either finishes
 * with RESULT_OK or shows the server's error. The field index is shared by onClick,
 * onActivityResult and setStartState, so photo slots fill strictly left to right.
 */
package com.velronia.juhelper.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronia.juhelper.R;
import com.velronia.juhelper.activity.fragment.FragmentLives;
import com.velronia.juhelper.javabean.LiveFindLostPub;
import com.velronia.juhelper.javabean.PublicData;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.LocalImageHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.BaseActivity;

import java.io.File;
import java.util.HashMap;

public class LiveInfoPub extends BaseActivity implements View.OnClickListener,LocalImageHelper.Shootable,
	View.OnLongClickListener{
	
	EditText tv_title,tv_place,tv_time,tv_price,tv_content,tv_linkman,tv_phone,tv_qq;
	TextView tv_first,tv_second,tv_places,tv_times;
	ImageView iv_first,iv_second;
	ImageButton imgs[] = new ImageButton[4];
	LinearLayout ll_findlost,ll_shop;
	FrameLayout fl_find,fl_lost;
	private File mPhotoFromCamera;
	/**
	 * The code itself only tests tag == 2: that value selects the price panel and price
	 * validation, and every other value uses the place and time fields.
	 */
	int tag;//判断是类型0x01为失物，0x02为商品
	/**
	 * Sent as "type" in the request; it starts at 2, and the two tag frames in onClick switch it
	 * to 2 or 1.
	 */
	int type = 2;
	/**
	 * Ranges from 0 to 4; at 4 all slots are filled and no slot click matches it any more.
	 */
	int index= 0;//计算图片个数并记录放图片的位置
	/**
	 * Slots that were never filled stay null, and the whole array is handed to the upload.
	 */
	File imgFile[] = new File[4];//这的图片保存的是上传的四张图片
	Button save;//保存
	HashMap<String, Object> hashMap = new HashMap<String, Object>();
	LiveFindLostPub liveFindLostPub;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_findlost_pub);
		// The intent must carry extras, since getExtras() returns null without them; a missing
		// "tag" key reads as 0 and so gives the lost-and-found layout.
		tag = getIntent().getExtras().getInt("tag");
		// Views must be bound first, because the two state methods after this use them.
		findViewID();
		setStartState();
		setSelectState(tag);
		//保存按钮判断
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// checkTVcontent has already shown a toast for the first bad field when it returns
				// false, so nothing is sent.
				if(checkTVcontent()){
					UIHelper.showProgressDialog(LiveInfoPub.this, "发布中...");
					//在这需要判断如果是失物则不需要添加物品价格
					hashMap.put("title", tv_title.getText().toString());
					// Goods posts send a price, while all other posts send place and time instead.
					if(tag == 2){
						hashMap.put("money", tv_price.getText().toString());
						hashMap.put("content", tv_content.getText().toString());

					}
					else{
						hashMap.put("place", tv_place.getText().toString());
						hashMap.put("time", tv_time.getText().toString());
						hashMap.put("detail", tv_content.getText().toString());
					}
					//不论是哪里都需要添加
					hashMap.put("detail", tv_content.getText().toString());
					hashMap.put("publisher", tv_linkman.getText().toString());
					hashMap.put("phone", tv_phone.getText().toString());
					hashMap.put("qq", tv_qq.getText().toString());
					hashMap.put("type", type);
					// The network call runs off the UI thread, and its result returns only through
					// mHandler.
					new WorkThread().start();
				}
			}
		});
	}
	//判断数据是否都填了
	private boolean checkTVcontent(){
		// The nested checks stop at the first empty field. For example, with tag 2, title "Bike"
		// and an empty price, only the price toast appears and false is returned.
		boolean isOK = false;//假设都没有填，如果都填完了则相反
		if(tv_title.getText().toString().equals("")){
			UIHelper.showToastText("标题不能为空！");
		}
		else{
			if(tag == 2){
				if(tv_price.getText().toString().equals("")){
					UIHelper.showToastText("价格不能为空！");
				}
				else{
					if(tv_content.getText().toString().equals("")){
						UIHelper.showToastText("描述不能为空！");
					}
					else{
						isOK = true;
					}
				}
			}
			else{
				if(tv_place.getText().toString().equals("")){
					UIHelper.showToastText("地点不能为空！");
				}
				else{
					if(tv_time.getText().toString().equals("")){
						UIHelper.showToastText("时间不能为空！");
					}
					else{
						if(tv_content.getText().toString().equals("")){
							UIHelper.showToastText("描述不能为空！");
						}
						else{
							isOK = true;
						}
					}
				}
			}
			//下面的不管是哪种状态都需要判断
			if(isOK){
				isOK = false;//每个都需要单独的判断
				if(tv_content.getText().toString().equals("")){
					UIHelper.showToastText("描述不能为空！");
				}
				else{
					if(tv_linkman.getText().toString().equals("")){
						UIHelper.showToastText("联系人不能为空！");
					}
					else{
						// At least one of phone and QQ is required, and any one that is given
						// needs 6 or more characters: phone "12345" fails, while phone "123456"
						// with an empty QQ passes.
						String s1 = tv_phone.getText().toString();
						String s2 = tv_qq.getText().toString();
						if(s1.equals("") && s2.equals("")){
							UIHelper.showToastText("联系电话和QQ必须填一个！");
						}
						else{
							if(!s1.equals("") && s1.length() < 6){
								UIHelper.showToastText("联系电话必须大于5位数！");
							}
							else{
								if(!s2.equals("") && s2.length() < 6){
									UIHelper.showToastText("QQ必须大于5位数！");
								}
								else{
									isOK = true;
								}
							}
						}
					}
				}
			}
		}
		return isOK;
	}
	private void findViewID(){
		tv_title = (EditText) findViewById(R.id.livepub_et_title);
		tv_place = (EditText) findViewById(R.id.livepub_et_place);
		tv_time = (EditText) findViewById(R.id.livepub_et_time);
		tv_content = (EditText) findViewById(R.id.livepub_et_content);
		tv_linkman = (EditText) findViewById(R.id.livepub_et_linkman);
		tv_phone = (EditText) findViewById(R.id.livepub_et_phone);
		tv_qq = (EditText) findViewById(R.id.livepub_et_qq);
		tv_price = (EditText) findViewById(R.id.livepub_et_price);
		tv_first = (TextView) findViewById(R.id.livepub_tv_first);
		tv_second = (TextView) findViewById(R.id.livepub_tv_second);
		tv_places = (TextView) findViewById(R.id.livepub_tv_place);
		tv_times = (TextView) findViewById(R.id.livepub_tv_time);
		ll_findlost = (LinearLayout) findViewById(R.id.livepub_ll_findlostinfo);
		ll_shop = (LinearLayout) findViewById(R.id.livepub_ll_price);
		imgs[0] = (ImageButton) findViewById(R.id.livepub_iv_item1);
		imgs[1] = (ImageButton) findViewById(R.id.livepub_iv_item2);
		imgs[2] = (ImageButton) findViewById(R.id.livepub_iv_item3);
		imgs[3] = (ImageButton) findViewById(R.id.livepub_iv_item4);
		fl_find = (FrameLayout) findViewById(R.id.livepub_tag_first);
		fl_lost = (FrameLayout) findViewById(R.id.livepub_tag_second);
		iv_first =(ImageView) findViewById(R.id.livepub_iv_fir);
		iv_second = (ImageView) findViewById(R.id.livepub_iv_sec);
		// The save button is the operation button supplied by BaseActivity, not a view from this
		// layout.
		save = super.getOperationButton();
		for(int i = 0;i<4;i++){
			imgs[i].setOnClickListener(this);
		}
		fl_find.setOnClickListener(this);
		fl_lost.setOnClickListener(this);
	}
	//第一次进来的时候的状态
	private void setStartState(){
		// Slot 0 shows the add image and the rest show the default one; resetting index and
		// imgFile drops any photos already chosen.
		save.setVisibility(LinearLayout.VISIBLE);
		save.setText("保存");
		imgs[0].setBackgroundResource(R.drawable.img_live_addpic);
		imgs[1].setBackgroundResource(R.drawable.img_live_defalutpic);
		imgs[2].setBackgroundResource(R.drawable.img_live_defalutpic);
		imgs[3].setBackgroundResource(R.drawable.img_live_defalutpic);
		index =0;
		imgFile = new File[4];
	}
	//下面的两个状态是根据传入的tag决定的，
	//也就是说这块仅仅只是选择框的显示状态
	private void setShopState(){
		iv_first.setVisibility(LinearLayout.VISIBLE);
		iv_second.setVisibility(LinearLayout.GONE);
		ll_shop.setVisibility(LinearLayout.VISIBLE);
		ll_findlost.setVisibility(LinearLayout.GONE);
		iv_first.setBackgroundResource(R.drawable.img_live_selltag);
		iv_second.setBackgroundResource(R.drawable.img_live_buytag);
		tv_first.setText("求购");
		tv_second.setText("出售");
	}
	//这是在失物发布时的状态
	private void setFindLostState(){
		iv_first.setVisibility(LinearLayout.VISIBLE);
		iv_second.setVisibility(LinearLayout.GONE);
		ll_shop.setVisibility(LinearLayout.GONE);
		ll_findlost.setVisibility(LinearLayout.VISIBLE);
	}
	//根据tag选择初始显示状态
	private void setSelectState(int tag){
		if(tag == 2)
			setShopState();
		else
			//这是在失物发布时的状态
			setFindLostState();
	}
	public void onClick(View v) {
		int i = v.getId();
		switch(i){
		//求购
		case R.id.livepub_tag_first:
			// Changing the tag goes through setStartState, so photos picked earlier are discarded.
			setStartState();
			iv_first.setVisibility(LinearLayout.VISIBLE);
			iv_second.setVisibility(LinearLayout.GONE);
			tv_places.setText("拾到地点");
			tv_times.setText("拾到时间");
			type = 2;
			break;
			//出售
		case R.id.livepub_tag_second:
			setStartState();
			iv_first.setVisibility(LinearLayout.GONE);
			iv_second.setVisibility(LinearLayout.VISIBLE);
			tv_places.setText("丢失地点");
			tv_times.setText("丢失时间");
			type = 1;
			break;
		// Only the slot whose number equals index opens the chooser, so tapping a filled slot or a
		// later one does nothing.
		case R.id.livepub_iv_item1:
			//判断图片是第几张了
			if(index ==0)
			uploadPhoto();
			break;
		case R.id.livepub_iv_item2:
			//判断图片是第几张了
			if(index ==1)
			uploadPhoto();
			break;
		case R.id.livepub_iv_item3:
			//判断图片是第几张了
			if(index ==2)
			uploadPhoto();
			break;
		case R.id.livepub_iv_item4:
			//判断图片是第几张了
			if(index ==3)
			uploadPhoto();
			break;
		default:break;
		}
		
	}
	
	
	@Override
	protected String setupTitle(){
		return "发布信息";
	}

	public void uploadPhoto(){
		AlertDialog dialog = LocalImageHelper.getPhotoChooseDialog(this, 0, 1);
		dialog.show();
	}
	/**
	 * 处理Handler消息
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The Handler is created with the activity on the main thread, so this runs there; the
			// worker has assigned liveFindLostPub before it sends the message.
			if(msg.what == PublicData.postResultCodeOK)
			{
				UIHelper.showToastText("已提交至审核区，请等待...");
				// A static flag on FragmentLives is set here in addition to the RESULT_OK result.
				FragmentLives.isPubOK = true;
				LiveInfoPub.this.setResult(RESULT_OK);
				LiveInfoPub.this.finish();
			}else{
				UIHelper.showToastText(liveFindLostPub.getErrorMessage());
			}
			UIHelper.hideProgressDialog();
		}
	};
	public File onStartShoot(){
		// The file is kept in mPhotoFromCamera because onActivityResult reads it back for request
		// code 1.
		mPhotoFromCamera = FileHelper.createFileWithUniqueName(CacheHelper.getTempFilePath(), ".jpg");
		return mPhotoFromCamera;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is handled, so a cancelled pick leaves the slots and index as they were.
		switch(resultCode){
			case RESULT_OK:
				switch(requestCode){
				//本地图片
				case 0:
					try {
						// The picked content is copied into the app's own temp file, and a
						// zero-length copy means nothing could be read.
						File tempFile = FileHelper.createFileWithUniqueName(CacheHelper.getTempFilePath(), ".jpg");
						FileHelper.copyStreamFromUri(this, tempFile, data.getData());
						
						if(tempFile.length() == 0)
							Toast.makeText(this, "图片解析错误！可能源文件已删除", Toast.LENGTH_SHORT).show();
						else{
							// When index is below 3, the next slot is turned into the add button.
							// The index <= 3 guard keeps writes inside the four-element arrays.
							// For example, with index 1, slot 2 shows the add image, slot 1 gets
							// the thumbnail and index becomes 2.
							if(index < 3)
								imgs[index+1].setBackgroundResource(R.drawable.img_live_addpic);
							if(index <=3){
								Drawable d = new BitmapDrawable(LocalImageHelper.getThumbnail(tempFile.getAbsolutePath(),50, 100));
								imgs[index].setBackgroundDrawable(d);
								imgFile[index] = tempFile;
								index++;
							}
						}
					} catch (Exception e) {
						// Any failure while copying or making the thumbnail lands here, and index
						// is not advanced.
						Toast.makeText(this, "图片解析错误！", Toast.LENGTH_SHORT).show();
					}
					break;
				//拍照
				case 1:
					// The camera path uses the same slot steps as the local pick, but it takes the
					// file chosen earlier in onStartShoot.
					if(index < 3)
						imgs[index+1].setBackgroundResource(R.drawable.img_live_addpic);
					if(index <=3){
						Drawable d = new BitmapDrawable(LocalImageHelper.getThumbnail(mPhotoFromCamera.getAbsolutePath(),50, 100));
						imgs[index].setBackgroundDrawable(d);
						imgFile[index] = mPhotoFromCamera;
						index++;
					}
					break;
				}
		}
	}
	class WorkThread extends Thread{
		public void run(){
			//这里调用的上传并返回
			if(tag == 2)
				liveFindLostPub = ApiConnector.pubLiveInfo(LiveInfoPub.this, hashMap, imgFile,tag);
			else
				liveFindLostPub = ApiConnector.pubLiveInfo(LiveInfoPub.this, hashMap, imgFile,tag);
			
			// The error code becomes the message's what value, which handleMessage compares with
			// PublicData.postResultCodeOK.
			MessageHelper.sendMessage(mHandler, liveFindLostPub.getErrorCode());
		}
	}
	//这方法只是为了实现接口而无实际作用
	public boolean onLongClick(View v) {
			
		// Returning false tells Android that the long click was not consumed.
		return false;
	}
}
