/*
 * Drives an in-app update. showUpdateDialog offers the new version, startDownload fetches the APK
 * on a background thread through UpdateManager, and handler turns its messages into notification
 * updates. The download-finished message calls getInstallPermission, which on API 26+ may send the
 * user to the system unknown-sources settings screen. The activity's result must then be passed to
 * onSettingPermissionResult before installApk launches the installer. One shared instance keeps
 * the last Activity passed to any entry point, and the handler and the settings launch use that
 * Activity.
 */
package com.landalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.landalia.global.MyApp;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.UpdataDialog;
import com.libhttp.entity.AppUpdateResult;
import com.p2p.core.update.UpdateManager;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.io.File;

public class AppUpdateUtil {
    /**
     * Request code for the unknown-sources settings screen; the Activity's result for this code is
     * expected to reach onSettingPermissionResult.
     */
    public final static int REQUEST_INSTALL_PERMISION_ID = 20;
    /**
     * Overwritten by each public entry point, so later handler callbacks use whichever Activity
     * was set last.
     */
    private Activity context;
    UpdataDialog updataDialog;
    public static AppUpdateUtil utils;

    /**
     * Creates the shared instance on first call; later calls return the same object along with its
     * stored Activity and dialog.
     */
    public static AppUpdateUtil getInstance() {
        if (utils == null) {
            utils = new AppUpdateUtil();
        }
        return utils;
    }

    public void showUpdateDialog(Activity context, final AppUpdateResult appUpdateResult) {
        this.context = context;
        // A dialog from an earlier call that is still showing makes this a no-op, so repeated
        // triggers show only one prompt.
        if(updataDialog!=null && updataDialog.isShowing()){
            return;
        }
        String version = MyUtils.getVersionString(appUpdateResult.getVersionNO());
        if(updataDialog!=null && updataDialog.isShowing()) {
            return;
        }
        updataDialog = UpdataDialog.getInstence(this.context);
        updataDialog.setVersionInfo(appUpdateResult.getVerionMsg());
        updataDialog.setNewVersion(version);
        updataDialog.setUpdateTitle(this.context.getResources().getString(R.string.new_app_version));
        updataDialog.setUpdate_type(1);
        updataDialog.setOnUpdateDialogListner(new UpdataDialog.onUpdateDialogListner() {
            @Override
            public void onUpdateSuccess(UpdataDialog dialog,int flag) {

            }
            @Override
            public void onCancel(UpdataDialog dialog) {

            }
            @Override
            public void onUpdateNow(UpdataDialog dialog) {
                // Only "update now" acts; the other callbacks take no action here.
                startDownload(AppUpdateUtil.this.context, appUpdateResult);
            }

            @Override
            public void onIGotIt(UpdataDialog dialog) {

            }
            @Override
            public void onNextTime(UpdataDialog dialog) {

            }
        });
        updataDialog.showDetail();
    }


    /**
     * 安装更新的准备
     */
    public void getInstallPermission(final Activity context) {
        this.context = context;
        //兼容8.0系统，先判断是否有安装权限
        if (android.os.Build.VERSION.SDK_INT >= 26 && !this.context.getPackageManager().canRequestPackageInstalls()) {
            final ConfirmOrCancelDialog normalDialog = new ConfirmOrCancelDialog(this.context);
            normalDialog.setTitle(context.getString(R.string.need_install_permission));
            normalDialog.setTextYes(this.context.getResources().getString(R.string.confirm));
            normalDialog.setTextNo(this.context.getResources().getString(R.string.cancel));
            normalDialog.setOnYesClickListener(new View.OnClickListener() {
                @RequiresApi(api = android.os.Build.VERSION_CODES.O)
                @Override
                public void onClick(View view) {
                    if (normalDialog != null && normalDialog.isShowing()) {
                        normalDialog.dismiss();
                    }
                    // Leaves for the settings screen; installing resumes only when
                    // onSettingPermissionResult is called with the activity result.
                    startInstallPermissionSettingActivity();
                }
            });
            normalDialog.setOnNoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining ends the flow here without installing.
                    if (normalDialog != null && normalDialog.isShowing()) {
                        normalDialog.dismiss();
                    }
                }
            });
            normalDialog.show();
        } else {
            installApk(this.context);

        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The "package:" URI opens the settings page for this app itself.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        context.startActivityForResult(intent, REQUEST_INSTALL_PERMISION_ID);
    }

    public void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This path must match the directory "roboview/apk" and file name "roboview.apk" passed to
        // downloadApk in startDownload; if one changes alone, the exists check below returns
        // without installing.
        File file = (new File(Environment.getExternalStorageDirectory()+ "/roboview/apk"+ "/"+ "roboview"+".apk"));
        if (!file.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上

            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".externalFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public void onSettingPermissionResult(Activity baseActivity) {
        // On API 26+ the install runs only if the user granted the permission in settings;
        // returning without granting does nothing.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            boolean hascc = PermissionUtils.hasInstallPermission(baseActivity);
            if (hascc) {
                //获得授权，继续安装
                installApk(baseActivity);
            }
        } else {
            installApk(baseActivity);
        }
    }


    public void startDownload(final Activity context, final AppUpdateResult appUpdateResult) {
        this.context = context;
        // A download already in progress makes this call return, so a second tap does not start a
        // parallel download.
        boolean is_downing = UpdateManager.getInstance().getIsDowning();
        if(is_downing){
            return;
        }
        // Shows the notification at 0 before the thread starts; 17 is the same code handler uses
        // for progress messages.
        MyApp.app.showDownNotification(17,0);
        T.showShort(context, R.string.start_down);
        // downloadApk runs off the calling thread and reports back through handler.
        new Thread() {
            @Override
            public void run() {
                UpdateManager.getInstance().downloadApk(MyApp.app, handler, "roboview/apk", "roboview"+".apk",appUpdateResult.getURL());
            }
        }.start();
    }

    /**
     * Created without an explicit Looper, so messages are handled on the Looper of the thread that
     * constructed the instance.
     */
    Handler handler = new Handler() {
        // Time of the last progress notification; it starts at 0, so the first progress message
        // always updates.
        long last_time;
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            switch (msg.what) {
                case 17: {//download apk
                    long cur_time = System.currentTimeMillis();
                    // Throttles updates to at most one per second: with the last update at t, a
                    // message at t+1500 ms passes and resets the mark, and one at t+2200 ms is
                    // only 700 ms later and is dropped.
                    if(cur_time -last_time >1000){
                        MyApp.app.showDownNotification(17,progress);
                        last_time = System.currentTimeMillis();
                    }
                }
                break;
                case 18: {//down load finish
                    MyApp.app.hideDownNotification();
                    // Uses the Activity stored by startDownload; the install flow starts as soon
                    // as the download reports completion.
                    getInstallPermission(context);
                }
                break;
                case 19: {
                    // Code 19 shows the notification in state 19 with the reported progress and a
                    // short error toast.
                    MyApp.app.showDownNotification(19,progress);
                    T.showShort(context, R.string.operator_error);
                }
                break;
            }
        }
    };



}
