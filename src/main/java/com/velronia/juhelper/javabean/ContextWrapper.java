/*
 * Bundles a Context, an optional cancel listener and a free obj slot into one object so that they
 * can travel together, for example as a Message payload. The one-argument constructor leaves the
 * listener null, and obj is public and set after construction.
 */
package com.velronia.juhelper.javabean;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 在Message中传递Context及取消回调的包装类，obj可附带其他数据（如下载的图片）
 */
public class ContextWrapper {

	private Context context;
	private DialogInterface.OnCancelListener cancelListener;
	public Object obj;

	public ContextWrapper(Context context) {
		this(context, null);
	}

	public ContextWrapper(Context context, DialogInterface.OnCancelListener cancelListener) {
		this.context = context;
		this.cancelListener = cancelListener;
	}

	public Context getContext() {
		return context;
	}

	public DialogInterface.OnCancelListener getCancelListener() {
		return cancelListener;
	}
}
