/*
 * Builds a phone book from JSON. After the generic status parse succeeds, every "phonebook"
 * element becomes an Address with a name, long number and short number, appended in array order.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressInfo extends BaseBean {
	public static class Address {
		public String myname;
		public String longnum;
		public String shortnum;
	}
	private List<Address> addressInfo = new ArrayList<Address>();

	public List<Address> getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(List<Address> addressInfo) {
		this.addressInfo = addressInfo;
	}

	public static AddressInfo parseJSON(String json) {
		AddressInfo addressInfo = null;
		try {
			addressInfo = parseJSON(AddressInfo.class, json);
			if (addressInfo.isOK()) {
				JSONArray jsonArray = new JSONObject(json).getJSONArray("phonebook");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsobj = jsonArray.getJSONObject(i);
					Address mAddress = new Address();
					mAddress.myname = jsobj.getString("myname");
					// The long number comes from the "telnum" key.
					mAddress.longnum = jsobj.getString("telnum");
					mAddress.shortnum = jsobj.getString("shortnum");
					addressInfo.getAddressInfo().add(mAddress);
				}
			}
		} catch (Exception e) {
		}
		// On any exception, including a missing key, the entries added so far are kept and this
		// bean is returned.
		return addressInfo;
	}
}
