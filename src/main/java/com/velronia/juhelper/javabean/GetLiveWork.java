/*
 * Holds list data as parallel arrays, where index i of id, title, pubtime, money and type
 * describes the same entry. parseJSON fills the first four from the "parttime" array. The static
 * parseWorkUrl reads any named array into a separate LiveOfWork bean; for lost-and-found data it
 * puts "place" in the money slot, and for lost-and-found or exchange lists it adds type.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.util.LogHelper;
import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveWork extends BaseBean {
	
		/**
		 * The arrays stay null until a parse or setter assigns them.
		 */
		private int[] id;
		private String[] title;
		private String[] pubtime;
		private String[] money;
		private int[] type;
	
		public static GetLiveWork parseJSON(String json){
			LogHelper.logE(json);
			
			GetLiveWork mGetLiveWork=parseJSON(GetLiveWork.class, json);
			if(mGetLiveWork.isOK()){
				try {
					JSONArray jsonArray = new JSONObject(json).getJSONArray("parttime");
					// All four arrays are sized to the list length up front, so entry i lands at
					// the same index in each.
					int[] nid = new int[jsonArray.length()];
					String[] ntitle = new String[jsonArray.length()];
					String[] npubtime = new String[jsonArray.length()];
					String[] nmoney = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsobj = jsonArray.getJSONObject(i);
						nid[i] = jsobj.getInt("id");
						ntitle[i] = jsobj.getString("title");
						npubtime[i] = jsobj.getString("pubtime");
						nmoney[i] = jsobj.getString("money");
					}
					// The arrays are assigned only after every element has parsed; a JSONException
					// midway leaves the previous arrays in place.
					mGetLiveWork.setId(nid);
					mGetLiveWork.setTitle(ntitle);
					mGetLiveWork.setPubtime(npubtime);
					mGetLiveWork.setMoney(nmoney);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return mGetLiveWork;

		}

		public void setId(int[] id) {
			this.id = id;
		}

		public void setTitle(String[] title) {
			this.title = title;
		}

		public void setPubtime(String[] pubtime) {
			this.pubtime = pubtime;
		}

		public void setMoney(String[] money) {
			this.money = money;
		}

		public int[] getId() {
			return id;
		}

		public String[] getTitle() {
			return title;
		}

		public String[] getPubtime() {
			return pubtime;
		}

		public String[] getMoney() {
			return money;
		}

		public void setType(int[] type) {
			this.type = type;
		}

		public int[] getType() {
			return type;
		}

		public static LiveOfWork parseWorkUrl(String picJSON, String tag) {
				LiveOfWork liveOfWork=new LiveOfWork();	
				LogHelper.logE(picJSON);
				if (picJSON!=null) {
					try {
						JSONObject jsonObject = new JSONObject(picJSON);
						// A result other than PublicData.postResultCodeOK copies the server's code
						// and its "Error" message into the bean, and no list is read.
						if (jsonObject.getInt("result") != PublicData.postResultCodeOK) {
							liveOfWork.setErrorCode(jsonObject.getInt("result"));
							liveOfWork.setErrorMessage(jsonObject.getString("Error"));
						}else {
							// getJSONArray throws for a missing key rather than returning null, so
							// that case ends in the catch, and the bean comes back without an
							// error code set here.
							if (jsonObject.getJSONArray(tag)!=null) {
								JSONArray jsonArray = jsonObject.getJSONArray(tag);
								int[] nid = new int[jsonArray.length()];
								String[] ntitle = new String[jsonArray.length()];
								String[] npubtime = new String[jsonArray.length()];
								String[] nmoney = new String[jsonArray.length()];
								int[] ntype=new int[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsobj = jsonArray.getJSONObject(i);
									nid[i] = jsobj.getInt("id");
									ntitle[i] = jsobj.getString("title");
									npubtime[i] = jsobj.getString("pubtime");
										// For "lostfound", the money slot holds "place": an
										// element with "place":"gate" and "type":1 gives
										// money[i]="gate" and type[i]=1.
										if (tag.equals("lostfound")) {
										nmoney[i] = jsobj.getString("place");
									} else {
										nmoney[i] = jsobj.getString("money");
									}
									if (tag.equals("lostfound")||tag.equals("exchange")) {
										ntype[i] = jsobj.getInt("type");
									}
								}
								liveOfWork.setId(nid);
								liveOfWork.setTitle(ntitle);
								liveOfWork.setPubtime(npubtime);
								liveOfWork.setMoney(nmoney);
								// Other tags leave the LiveOfWork's type untouched.
								if (tag.equals("lostfound")||tag.equals("exchange"))
									liveOfWork.setType(ntype);
								// Success is recorded only here, after all elements have parsed.
								liveOfWork.setErrorCode(PublicData.postResultCodeOK);
								return liveOfWork;
							}
						}
					} catch (JSONException e) {}
				}
				return liveOfWork;
		}
	
}
