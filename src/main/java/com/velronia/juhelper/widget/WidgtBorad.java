/*
 * Broadcast receiver whose onReceive is empty, so every delivered intent is ignored.
 */
package com.velronia.juhelper.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WidgtBorad extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
