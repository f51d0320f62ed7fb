/*
 * Checks a remote service for a newer app version, offers it in a dialog, downloads the package
 * with a progress dialog and then opens the system installer. start runs a worker thread that
 * fetches the update info and posts it to mHandler, which on the creating thread shows the offer
 * or a "latest version" alert. Downloader reports back through doUpdateProgress and polls
 * hasCanceled, which is tied to whether the progress dialog is still visible. Two keys in the
 * default shared preferences let background reminders be muted, and shouldAutoCheck turns them
 * back on after seven days. Instances come from from(context), which sets the context and progress
 * dialog the other methods need.
 */
package com.velronia.juhelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.velronia.juhelper.javabean.AppUpdate;
import com.velronia.juhelper.network.ApiConnector;
import com.velronia.juhelper.network.Downloader;
import com.velronia.juhelper.util.CacheHelper;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.util.MessageHelper;
import com.velronia.juhelper.util.UIHelper;
import com.velronia.juhelper.widget.ProgressDialogHorizontal;

import java.io.File;

/**
 * 管理应用的更新，依赖于相应的更新接口和Downloader 下载安装包
 */
public class AppUpdateManager implements Downloader.DownloadProgressListener {

    /**
     * Boolean preference key; a missing value reads as true, so reminders are on by default.
     */
    public static final String KEY_AUTO_CHECK = "autoCheck";
    /**
     * Stores the wall-clock millis at which reminders were muted; getDisabledDayCount counts whole
     * days from it.
     */
    public static final String KEY_DISABLED_ELAPSE = "autoCheckDisableElapse";

    private Context mContext;
    private ProgressDialog mPbDialog;
    /**
     * Kept so that repeated start calls do not launch a second fetch while one is still running.
     */
    private Thread mThreadGetInfo;
    /**
     * Overwritten by every start call and read later when the result arrives, so the most recent
     * caller's mode decides the dialog's buttons.
     */
    private boolean doInBackground = false;

    /**
     * Fields are set here rather than in a constructor, so an instance made any other way has a
     * null context and dialog.
     */
    public static AppUpdateManager from(Context context) {
        AppUpdateManager manager = new AppUpdateManager();
        manager.mContext = context;
        manager.mPbDialog = new ProgressDialogHorizontal(context, "正在下载");
        return manager;
    }

    /**
     * 前台进行版本检查
     */
    public void start() {
        start(false);
    }

    /**
     * 版本检查启动
     * 
     * @param background 是否在后台检查（后台检查时不提示已是最新版本，并允许暂不提醒）
     */
    public void start(boolean background) {
        doInBackground = background;
        if (!doInBackground) {
            UIHelper.showToastText("正在获取版本信息...");
        }
        // If a fetch is still alive, no new thread starts, but doInBackground has already been
        // updated for the pending result.
        if (mThreadGetInfo == null || !mThreadGetInfo.isAlive()) {
            mThreadGetInfo = new GetUpdateInfoThread();
            mThreadGetInfo.start();
        }
    }

    private void handleUpdateInfo(AppUpdate update) {
        // A background check with nothing new stays silent; only a foreground check reports that
        // the app is current.
        if (update.shouldUpdate()) {
            createUpdateInfoDialog(update).show();
        } else if (!doInBackground) {
            UIHelper.showAlertText("当前已是最新版本！", mContext);
        }
    }

    private AlertDialog createUpdateInfoDialog(final AppUpdate info) {
        // Showing any offer re-enables reminders, clearing an earlier mute; the stored mute time
        // is left as it was.
        setAutoCheckEnabled(true);
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);
        dlgBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 启动下载
                mPbDialog.setProgress(0);
                mPbDialog.show();
                // For example, version name "2.1" gives the cache path plus
                // "JUHelper_2.1.apk.tmp"; the suffix is stripped once the download completes.
                String filePath = CacheHelper.getUpdateCachePath() + "JUHelper_"
                        + info.getVerName() + ".apk.tmp";
                Downloader.download(new File(filePath), info.getApkUrl(), AppUpdateManager.this);
                dialog.dismiss();
            }
        });
        if (doInBackground) {
            // Only offers raised by background checks get the mute button.
            dlgBuilder.setNegativeButton("暂不提醒", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Muting also records the current time, which starts the seven-day count used
                    // by shouldAutoCheck.
                    setAutoCheckEnabled(false);
                    dialog.dismiss();
                }
            });
        }
        dlgBuilder.setNeutralButton("下次再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlgBuilder.setTitle(info.getVerName());
        String msg = String.format("更新内容：\n%s \n\n 安装包大小：%s", info.getVerInfo(), info.getApkSize());
        dlgBuilder.setMessage(msg);
        return dlgBuilder.create();
    }

    /**
     * 是否允许进行自动更新提醒
     */
    public static boolean shouldAutoCheck() {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppGlobalContext
                .getGlobalContext());
        boolean bAuto = pre.getBoolean(KEY_AUTO_CHECK, true);
        if (!bAuto) {
            // For example, muted eight days ago gives 8 ≥ 7, so this returns true, although the
            // stored flag itself stays false.
            if (getDisabledDayCount(pre) >= 7) {
                bAuto = true;
            }
        }
        return bAuto;
    }

    public static long getDisabledDayCount(SharedPreferences pre) {
        // Integer division truncates, so 6.9 days counts as 6; a missing timestamp reads as 0,
        // giving days since the epoch.
        return (System.currentTimeMillis() - pre.getLong(KEY_DISABLED_ELAPSE, 0)) / 1000 / 3600
                / 24;
    }

    public static void setAutoCheckEnabled(boolean bEnable) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(AppGlobalContext
                .getGlobalContext());
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(KEY_AUTO_CHECK, bEnable);
        if (!bEnable) {
            editor.putLong(KEY_DISABLED_ELAPSE, System.currentTimeMillis());
        }
        editor.commit();
    }

    @Override
    public void doUpdateProgress(String tmpFilePath, int downloadedSize, int totalSize) {
        // The long multiply keeps large sizes from overflowing int; for example 15,000,000 of
        // 30,000,000 bytes gives 50.
        mPbDialog.setProgress((int) (downloadedSize * 100L / totalSize));
        // Completion is detected only when the downloaded count exactly equals the total.
        if (downloadedSize == totalSize) {
            mPbDialog.dismiss();
            // 下载结束，开始安装 重新设置文件名，删除后缀
            File apkFile = FileHelper.renameFile(tmpFilePath, tmpFilePath.replace(".tmp", ""));
            installApk(apkFile);
        }
    }

    @Override
    public boolean hasCanceled() {
        // Once the dialog is canceled, we also cancelled the download.
        return !mPbDialog.isShowing();
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent();
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * Runs on the thread whose Looper mHandler was bound to when the manager was created.
     */
    private class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING_INFO_END:
                    // A null result is dropped, so a failed fetch shows nothing, even in
                    // foreground mode.
                    if (msg.obj != null) {
                        handleUpdateInfo((AppUpdate) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private class GetUpdateInfoThread extends Thread {
        @Override
        public void run() {
            // The network call runs here, off the UI thread; its result, possibly null, is handed
            // to mHandler.
            AppUpdate update = ApiConnector.getAppUpdateInfo(mContext);
            MessageHelper.sendMessage(mHandler, LOADING_INFO_END, update);
        }
    }

    /**
     * Created during construction, so it binds to the Looper of the thread that called from.
     */
    private Handler mHandler = new UpdateHandler();

    /*
     * ---------------------------------- Constant Area ----------------------------------
     */

    public static final int LOADING_INFO_END = 0;
}
