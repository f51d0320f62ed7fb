package com.velronia.juhelper.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播辅助类
 *
 */
public class BroadcastHelper {

    /**
     * 登录状态改变的ACTION
     */
    public static final String ACTION_LOGIN_STATE_CHG = "login_state_changed";

    /**
     * 登录状态
     */
    public static final int STATE_LOGIN = 0;

    /**
     * 登出状态
     */
    public static final int STATE_LOGOUT = 1;

    /**
     * 用户信息已改变
     */
    public static final String ACTION_USER_INFO_CHG = "user_info_changed";

    /**
     * Implementers must be a support Fragment or a Context, because registration casts to one of
     * the two.
     */
    public interface LoginStateListener {
        public void onLoginStateChanged(int state);
    }

    /**
     * 发送登录的广播
     */
    public static void sendLoginBroadcast(Context context) {
        Intent intent = new Intent(ACTION_LOGIN_STATE_CHG);
        // The key "state" must match the one read in getState.
        intent.putExtra("state", STATE_LOGIN);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送登出的广播
     */
    public static void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent(ACTION_LOGIN_STATE_CHG);
        intent.putExtra("state", STATE_LOGOUT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送用户信息发生改变的广播
     */
    public static void sendUserInfoChgBroadcast(Context context) {
        Intent intent = new Intent(ACTION_USER_INFO_CHG);
        context.sendBroadcast(intent);
    }

    /**
     * 获取Intent中的登录状态
     */
    public static int getState(Intent intent) {
        // Only login-state intents carry extras. The user-info broadcast has none, so calling this
        // on it fails.
        return intent.getExtras().getInt("state");
    }

    /**
     * 给Activity或者Fragment添加登录状态监听
     *
     * @return 该监听
     */
    public static BroadcastReceiver addLoginStateListener(final LoginStateListener listener) {
        BroadcastReceiver logInOutRcvr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_LOGIN_STATE_CHG)) {
                    // Any other state value is ignored.
                    switch (getState(intent)) {
                        case STATE_LOGIN:
                            listener.onLoginStateChanged(STATE_LOGIN);
                            break;
                        case STATE_LOGOUT:
                            listener.onLoginStateChanged(STATE_LOGOUT);
                            break;
                    }
                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN_STATE_CHG);
        // The login state goes through the app's LocalBroadcastManager, so only the app's own
        // broadcasts reach the receiver. A Fragment must be attached, because its Activity is
        // what registers the receiver. Any other listener type fails the Context cast.
        if (listener instanceof Fragment) {
            LocalBroadcastManager.getInstance(((Fragment) listener).getActivity())
                    .registerReceiver(logInOutRcvr, filter);
        } else {
            LocalBroadcastManager.getInstance((Context) listener).registerReceiver(logInOutRcvr, filter);
        }
        // Keep this receiver to pass to removeLoginStateListener later.
        return logInOutRcvr;
    }

    /**
     * 给Activity或者Fragment移除登录状态监听
     */
    public static void removeLoginStateListener(Context context, BroadcastReceiver receiver) {
        // Any Context of the app reaches the same LocalBroadcastManager. A receiver that is not
        // registered is ignored.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
