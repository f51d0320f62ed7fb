/*
 * Plain holder for one list entry's title, author, date and id, plus two drawables. Each field has
 * one setter and one getter, and the class does nothing beyond storing values.
 */
package com.velronia.juhelper.javabean;

import android.graphics.drawable.Drawable;

public class LiveItem 
{
	private String title;
	private String author;
	private String date;
	private Drawable bgDrawable;
	private int id;
	
	private Drawable imageDrawable;
	
	public LiveItem()
	{
		
	}
	public void setid(int d)
	{
		id=d;
	}
	public int getid(){
		return id;
	}
	public void setimageDrawable(Drawable d)
	{
		imageDrawable =d;
	}
	public void setTitle(String s)
	{
		title = s;
	}
	
	public void setAuthor(String s)
	{
		author = s;
	}
	
	public void setDate(String s)
	{
		date = s;
	}
	public void setBgDrawable(Drawable d)
	{
		bgDrawable = d;
	}
	public Drawable getimageDrawable()
	{
		return imageDrawable;
	}
	public String getTitle()
	{
		return title;
	}
	/**
	 * The author getter is named getAthor, and callers must use that name.
	 */
	public String getAthor()
	{
		return author;
	}
	public String getDate()
	{
		return date;
	}
	public Drawable getBgDrawable()
	{
		return bgDrawable;
	}
}
