/*
 * Plain holder pairing a description string with a Drawable image, set and read through simple
 * accessors with no checks.
 */
package com.velronia.juhelper.javabean;

import android.graphics.drawable.Drawable;

public class SpaceItem {

	private String des ;
	private Drawable image ;
	
	public void setImage(Drawable ima){
		this.image = ima ;
	}
	
	public void setDes(String s){
		this.des = s ;
	}
	
	public Drawable getImage(){
		return this.image;
	}
	
	public String getDes(){
		return this.des;
	}
}
