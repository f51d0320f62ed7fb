/*
 * An immutable pair of a menu title and an icon resource id, which MenuListViewAdapter reads to
 * fill each row.
 */
package com.velronia.juhelper.javabean;

/**
 * 侧滑菜单列表的一项：标题和图标
 */
public class MenuItem {

	private String title;
	private int iconRes;

	public MenuItem(String title, int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}
}
