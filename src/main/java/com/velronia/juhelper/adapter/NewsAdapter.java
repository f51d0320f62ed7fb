/*
 * Fills the static adapters array with SimpleAdapter objects for the personal-space menu. Each one
 * wraps a list holding one map whose keys are bound, in order, to view ids in its layout. Integer
 * values are drawable resource ids, which SimpleAdapter loads into image views, and strings fill
 * text views. Because the array is static, every caller shares it, and each call to getAda
 * replaces slots 0 to 4 with new adapters.
 */
package com.velronia.juhelper.adapter;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.velronia.juhelper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds fixed single-row adapters for the personal-space menu and stores them in the static array
 * adapters.
 */
public class NewsAdapter {
	
	/**
	 * Eight slots, but getAda fills only 0 to 4; slots 5 to 7 stay null. Read adapters only after getAda
	 * has run.
	 */
	public static ListAdapter[] adapters = new ListAdapter[8];
	/**
	 * Uses v only for its Context. Every adapter it builds keeps that Context.
	 */
	public static void getAda(View v){
		List<Map<String, Object>> list0 = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list1 = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list2 = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list3 = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list4 = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list5 = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list6 = new ArrayList<Map<String,Object>>();
		List<Map<String, Object>> list7 = new ArrayList<Map<String,Object>>();
		
		
		// Camera upload entry: the picture key goes to space_account_view and the name goes to
		// space_account_text.
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("picture", R.drawable.ima_camera);
		map0.put("name", "拍照上传");
		list0.add(map0);
		adapters[0] = new SimpleAdapter(v.getContext(),list0,R.layout.item_space_up, new String[]{"picture","name"}, new int[]{R.id.space_account_view,R.id.space_account_text});
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("picture", R.drawable.ima_phone);
		map1.put("name", "本地上传");
		list1.add(map1);
		adapters[1] = new SimpleAdapter(v.getContext(),list1,R.layout.item_space_up, new String[]{"picture","name"}, new int[]{R.id.space_account_view,R.id.space_account_text});
		
		// Nickname entry with three keys: name, num and picture are bound to nick_text1,
		// nick_text2 and nick_ima in that order.
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "修改昵称");
		map2.put("num", "201155755322");
		map2.put("picture", R.drawable.ima_phone);
		list2.add(map2);
		adapters[2] = new SimpleAdapter(v.getContext(),list2,R.layout.item_space_nickname, new String[]{"name","num","picture"}, new int[]{R.id.item_nick_text1,R.id.item_nick_text2,R.id.item_nick_ima});
		
		// Posts entry: name1 is the title and name2 the subtitle of item_space_post.
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name1", "我的帖子");
		map3.put("name2", "我发布的，我的回复");
		map3.put("picture", R.drawable.ima_phone);
		list3.add(map3);
		adapters[3] = new SimpleAdapter(v.getContext(),list3,R.layout.item_space_post, new String[]{"name1","name2","picture"}, new int[]{R.id.item_post_text1,R.id.item_post_text2,R.id.item_post_ima});
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "分享到微博、QQ、人人");
		map4.put("picture", R.drawable.ima_phone);
		list4.add(map4);
		adapters[4] = new SimpleAdapter(v.getContext(),list4,R.layout.item_space_post, new String[]{"name","picture"}, new int[]{R.id.item_share_text,R.id.item_share_ima});
	}
}
