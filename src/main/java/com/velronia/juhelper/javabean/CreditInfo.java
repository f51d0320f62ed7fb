/*
 * Parses a credit response whose "url" goes into a class-wide static field, so every instance and
 * caller sees the last URL parsed. errorCode becomes CODE_SUCCESS only when "result" is 0;
 * otherwise it is left unchanged.
 */
package com.velronia.juhelper.javabean;

import android.util.Log;

import com.velronia.juhelper.widget.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditInfo extends BaseBean{
    private static String url;

    public static CreditInfo parseJson(String jsonString){
        CreditInfo mCreditInfo=new CreditInfo();
        if (jsonString!=null){
            if (jsonString.startsWith("\ufeff")){
                jsonString=jsonString.substring(jsonString.indexOf("{"),jsonString.lastIndexOf("}")+1);
            }
            try {
                JSONObject jsonObject=new JSONObject(jsonString);
                if (jsonObject.getInt("result")==0){
                    url = jsonObject.getString("url");
                    mCreditInfo.errorCode = CODE_SUCCESS;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("maple","JSON解析异常");
            }
        }
        return mCreditInfo;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        CreditInfo.url = url;
    }
}
