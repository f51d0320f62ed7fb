/*
 * Pairs a drawable with a text string for one entry; both stay null until their setters are
 * called.
 */
package com.velronia.juhelper.javabean;

import android.graphics.drawable.Drawable;

public class MainShortInfoItem {

	Drawable drawable;
	String str;
	
	public void setStr(String str){
		this.str = str;
	}
	
	public void setDrawable(Drawable d){
		this.drawable = d;
	}
	
	public String getStr(){
		return this.str;
	}
	
	public Drawable getDrawable(){
		return this.drawable;
	}
	
}
