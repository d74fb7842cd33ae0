package com.landalia.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.landalia.MonitorActivity;
import com.landalia.PanoramaActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.ShowPasswordErrorUtil;
import com.landalia.utils.TextViewUtils;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.CountTimeDialog;
import com.landalia.widget.GuideRelayout;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.PasswordErrorDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.Base3DGestureActivity;
import com.dranovio.ieye.R;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
        CameraSteeringWheelView.DirectionCallBack, UpdatePwdManger.OnUpdatePwdDialogListener {

    ImageView iv_set;

    TextView tx_open_offline_notify, tx_offline_time;
    LinearLayout ll_offline;

    private MenuItemView lampItem;

    MonitorLoadErrorView loadErrorView;

    ConfirmDialog deleteDialog;//master端设备被删除
    PasswordErrorDialog passwordErrorDialog;

    ConfirmDialog resetDialog;
    private InputPasswordDialog inputPwdDialog;
    ConfirmDialog unUseDialog;//分享设备已取消共享
    RelativeP2PView layout_p2p;
    boolean isShowControl = true;//监控控制图标是否显示
    private Contact contact;
    private Context context;


    private boolean isToPanorma = false; //记录是否已经启动了全景activity

    private ViewGroup parent;

    private int screenOrientation;


    float ratio; //显示窗口宽度和高度的比例

    /**
     * 隐藏view 界面停留5秒
     */
    MyTimerTask timerTask;
    private TimerTask task;//15分钟无任何触摸息屏
    private boolean isTimeOut;//息屏报警dialog需要显示
    private Timer touchTimer;

    private CountTimeDialog normalDialog;


    /**
     * 更改密码回调
     */
    UpdatePwdManger updatePwdManger;


    /**
     * 从H5返回数据回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with result codes 1 to 3 is passed on to updatePwdManger. Other
        // results are ignored.
        if (2 == requestCode) {
            if (1 == resultCode || 2 == resultCode
                    || 3 == resultCode) {
                updatePwdManger.comeBackFromH5Web(resultCode);
            }
        }
    }

    /**
     * 启动倒计时
     */
    private void startTimer() {
        // Only one hide countdown is kept pending. Each call cancels the previous task and
        // restarts the full 5 seconds.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new MyTimerTask();
        timer.schedule(timerTask, 5 * 1000);
    }

    Timer timer = new Timer();

    // 子线程中更新UI显示
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            ((ChangeFocusZoomActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // Controls are only auto-hidden in landscape and only while they are showing.
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (isShowControl) {
                            changeControl();
                        }
                    }
                }
            });

        }
    }

    ConfirmDialog confirmDialog;

    public void showSingleHangupDialog() {
        // The dialog is not rebuilt while one is already showing. The same rule applies to the
        // other dialogs below.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(getResources().getString(R.string.device_wait_network));
        // Both confirming and dismissing the dialog lead to reject(), so every way of closing it
        // ends the session.
        confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reject();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                reject();
            }
        });
        confirmDialog.show();
    }

    /**
     * 获取显示窗口的宽度和高度的比例
     *
     * @param screenSize
     */
    public void getRatio(int[] screenSize) {
        // ratio is width divided by height. For example, 16/9f is about 1.778 and 4/3f is about
        // 1.333. Panorama devices always use 1.
        if (contact.isPanorama()) {//全景设备
            ratio = 1;
        } else {
            // screenSize[0] holds the orientation. In portrait, screenSize[1] == 0 selects 4:3,
            // and any other value selects 16:9.
            if (screenSize[0] == Configuration.ORIENTATION_PORTRAIT) {//竖屏时按画面比例取4:3或16:9
                if (screenSize[1] == 0) {
                    ratio = 4 / 3f;
                } else {
                    ratio = 16 / 9f;
                }
            } else if (contact.contactType == 2) {//横屏时该类型设备为4:3，其余为16:9
                ratio = 4 / 3f;
            } else {
                ratio = 16 / 9f;
            }
        }
    }


    //根据状态设置灯泡
    private void setLampState(boolean isOpen) {
        if (lampItem != null) {
            if (isOpen) {
                if (lampItem.isOpen()) {
                    lampItem.setOpen(false);
                } else {
                    lampItem.setOpen(true);
                }
            } else {
                if (lampItem.isOpen()) {
                    lampItem.setOpen(true);
                } else {
                    lampItem.setOpen(false);
                }
            }
        }
    }


    @Override
    protected int onPreFinshByLoginAnother() {
        // The session is ended before the base class handles a login from another place.
        reject();
        return super.onPreFinshByLoginAnother();
    }

    private void setSettingIsHide(boolean isLanscape) {
        // Shared devices never show the settings icon, whatever the orientation.
        if (contact.getAddType() == 2) {//分享用户
            iv_set.setVisibility(View.GONE);
            return;
        }
        if (isLanscape) {//横屏
            iv_set.setVisibility(View.GONE);
        } else {//竖屏
            iv_set.setVisibility(View.VISIBLE);
        }
    }

    private int guideClickCount = 0;
    TextView guideTipTV;
    ImageView guideImageIV;

    /**
     * 跳转全景
     *
     * @param c
     */
    private void toMoniterPanoma(Contact c) {
        if (c != null) {
            // The new activity is started before reject() tears this one down. isToPanorma records
            // which activity took over.
            Intent it = new Intent(this, PanoramaActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, c, it);//添加数据
            it.putExtra("contact", c);
            it.putExtra("requestRecord", true);
            it.putExtra("connectType", 0);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(it);
            isToPanorma = true;
            reject();
        }
    }

    /***
     * 启动MoniterActivity
     */
    private void toMoniterActivity(Contact c) {
        if (c != null) {
            Intent it = new Intent(this, MonitorActivity.class);
            IntentUtils.getInstance().changeMoniterIntent(context, c, it);//添加数据
            it.putExtra("contact", c);
            it.putExtra("requestRecord", true);
            it.putExtra("connectType", 0);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(it);
            isToPanorma = false;
            reject();
        }
    }

    /**
     * @param type 0:全屏模式时显示引导图；
     *             其他为竖屏模式时显示引导图；
     */
    private void showGuideLayout(int type) {

        if (!contact.isSupportShakeHead()) {//设备不支持陀螺仪
            return;
        }

        if (!isShowGuide()) {
            return;
        }

        // The guide is attached directly to the window content, so it covers the whole activity.
        parent = (ViewGroup) findViewById(android.R.id.content);

        GuideRelayout guide = (GuideRelayout) parent.findViewWithTag("guide");
        if (guide == null) {
            guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.view_guide_three_d_gesture_monitor, null);
        }

        // Only type 0 shows anything. For other values the view may be inflated, but it is never
        // added.
        if (type == 0) {
            if (!guide.isShown()) {
                guideClickCount = 0;
                guideTipTV = (TextView) guide.findViewById(R.id.tx_tips);
                guideTipTV.setTypeface(TextViewUtils.setTypeFont(guideTipTV, "happy.ttf"));
                guideTipTV.setText(R.string.three_d_gesture_focus_guide_tips);
                guideImageIV = (ImageView) guide.findViewById(R.id.iv_raw);

                guide.setTag("guide");
                parent.addView(guide);
                // The first-use flag is cleared as soon as the guide is shown, not when it is
                // finished, so leaving part way still counts as shown.
                setShowGuide();
                guide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first click shows the zoom-in tip, the second shows the zoom-out
                        // tip, and the third removes the guide.
                        guideClickCount++;
                        if (1 == guideClickCount) {
                            guideTipTV.setText(R.string.three_d_gesture_picture_zoom_in_guide_tips);
                            guideImageIV.setImageResource(R.drawable.zoom_direction_control_guide_move_to_bottomright);
                        } else if (2 == guideClickCount) {
                            guideTipTV.setText(R.string.three_d_gesture_picture_zoom_out_guide_tips);
                            guideImageIV.setImageResource(R.drawable.zoom_direction_control_guide_move_to_topleft);
                        } else {
                            v.setVisibility(View.GONE);
                            parent.removeView(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否显示新手引导
     *
     * @return
     */
    private boolean isShowGuide() {
        return SharedPreferencesManager.getInstance().getIsFirstUseGestureMoniter(context);
    }

    /**
     * 标记已经显示过新手引导
     */
    private void setShowGuide() {
        SharedPreferencesManager.getInstance().putIsFirstUseGestureMoniter(context, false);
    }

    private int getGuideTopMargin(int width) {
        int titleHeight = (int) context.getResources().getDimension(R.dimen.title_height);
        int W = MyApp.SCREENHIGHT - titleHeight;
        int top = titleHeight + (W * 4 / 5 - Utils.dip2px(context, 192)) / 2;
        return top;
    }

    GuideRelayout guide;

    private void showGestureGuide() {

        if (!contact.isSupportShakeHead()) {//设备不支持陀螺仪
            return;
        }

        // This guide appears at most once. It needs a device that supports shake-head, portrait
        // orientation, and a stored flag that is still unset. The flag is written as soon as the
        // view is added.
        if (SharedPreferencesManager.getInstance().getBooleanData(context, "is_show_monitor_getsture_guide")) {//是否已经显示了  手势引导提示
            return;
        }

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏 也不显示
            return;
        }

        parent = (ViewGroup) findViewById(android.R.id.content);

        // The tag lets an existing guide be found again, so a repeated call does not add a second
        // copy.
        guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");
        if (guide == null) {
            guide = (GuideRelayout) LayoutInflater.from(this).inflate(R.layout.monitor_gesture_guide, null);
            ImageView iv_close = (ImageView) guide.findViewById(R.id.iv_close);
            TextView tx_flip = (TextView) guide.findViewById(R.id.tx_flip);
            TextView tx_flip_h = (TextView) guide.findViewById(R.id.tx_flip_h);
            TextView tx_flip_v = (TextView) guide.findViewById(R.id.tx_flip_v);
            Button bt_set = (Button) guide.findViewById(R.id.bt_set);

            String msg = getResources().getString(R.string.setting_gesture).trim();
            // The string must contain a pair of double quotes. The orange span runs from the
            // opening quote through the closing one, inclusive. For example, in `Tap "Gesture"
            // now`, start is 4 and end is 12, so the span covers 4 to 13.
            int indexOfStart = msg.indexOf("\"");
            int indexOfEnd = msg.indexOf("\"", indexOfStart + 1);

            SpannableString msp = new SpannableString(msg);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gesture_orange)), indexOfStart, indexOfEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tx_flip.setText(msp);

            if (Utils.isZhOrEn()) {
                Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/happy.ttf");
                tx_flip.setTypeface(fontType);
                tx_flip_h.setTypeface(fontType);
                tx_flip_v.setTypeface(fontType);
                bt_set.setTypeface(fontType);
            }


            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guide.setVisibility(View.GONE);
                    parent.removeView(guide);
                }
            });
            bt_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The guide is removed before opening the settings page, so it is gone when
                    // the user comes back.
                    guide.setVisibility(View.GONE);
                    parent.removeView(guide);
                    //跳转手势参数设置页面
                    Intent intent = new Intent();
                    intent.setClass(context, SettingSystemActivity.class);
                    intent.putExtra("contact", contact);
                    intent.putExtra("connectType", connectType);
                    intent.putExtra("isMonitor", true);
                    startActivity(intent);
                }
            });
            guide.setTag("gesture_guide");
            parent.addView(guide);

            SharedPreferencesManager.getInstance().putBooleanData(context, "is_show_monitor_getsture_guide", true);
        }


    }

    /**
     * 隐藏手势引导页
     */
    private void hideGestureGuide() {
        parent = (ViewGroup) findViewById(android.R.id.content);
        guide = (GuideRelayout) parent.findViewWithTag("gesture_guide");

        if (guide != null) {
            guide.setVisibility(View.GONE);
            parent.removeView(guide);
        }
    }


    private void requestAudioPermission() {
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            //申请录音权限
            PermissionUtils.getPermissionCombined(this, 1,
                    permissionCombinedResult, Manifest.permission.RECORD_AUDIO);
        } else {
            //已经拥有录音权限
            speak();
        }
    }

    /***
     * 视频通知离线
     */
    private void showOfflineView(String time) {
        ll_offline.setVisibility(View.VISIBLE);
        // The load-error view is removed so it does not sit on top of the offline notice.
        layout_p2p.removeView(loadErrorView);
        tx_open_offline_notify.setVisibility(View.GONE);
        tx_offline_time.setText(time);
    }

    public void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        deleteDialog = new ConfirmDialog(context);
        deleteDialog.setTitle(context.getResources().getString(R.string.delete_by_owner));
        deleteDialog.setGravity(Gravity.CENTER);
        deleteDialog.setTxButton(context.getResources().getString(R.string.i_get_it));
        deleteDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                // Acknowledging a deleted device closes this screen. The reset and share-cancelled
                // dialogs below do the same.
                finish();
            }
        });
        deleteDialog.show();
    }


    public void showPasswordErrorDialog() {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(this);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        } else {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(this);
            }
            if (!passwordErrorDialog.isShowing()) {
                // If a contact is present, how the error is shown is left to
                // ShowPasswordErrorUtil. Without one, the plain password-error dialog is shown.
                ShowPasswordErrorUtil.showPasswordError(this, contact, passwordErrorDialog);
            }
        }
    }

    /**
     * The dialog chosen depends on addType: 1 gives the reset notice, 2 gives the share-cancelled
     * notice, and anything else gives the password-error dialog.
     */
    public void showPasswordError(Context c, Contact contact) {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(c);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }

        } else {
            if (contact.getAddType() == 1) {//如果是副账号
                showResetDialog();
            } else if (contact.getAddType() == 2) {//如果是分享设备
                showUnUseDialog();
            } else {
                if (passwordErrorDialog == null) {
                    passwordErrorDialog = new PasswordErrorDialog(c);
                }
                if (!passwordErrorDialog.isShowing()) {
                    passwordErrorDialog.show();
                }
            }
        }
    }


    public void showResetDialog() {
        if (resetDialog != null && resetDialog.isShowing()) {
            return;
        }
        resetDialog = new ConfirmDialog(this);
        resetDialog.setTitle(getResources().getString(R.string.insufficient_permissions) + "!\n" + getResources().getString(R.string.master_reset_device));
        resetDialog.setGravity(Gravity.CENTER);
        resetDialog.setTxButton(getResources().getString(R.string.i_get_it));
        resetDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetDialog != null) {
                    resetDialog.dismiss();
                }
                finish();
            }
        });
        resetDialog.show();
    }

    /**
     * contact must not be null, because its contactId is read.
     */
    public void showPasswordInput(Contact contact) {
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            return;
        }
        inputPwdDialog = new InputPasswordDialog(this);
        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
        inputPwdDialog.setContactId(contact.contactId);
        inputPwdDialog.show();
    }

    public void showUnUseDialog() {
        if (unUseDialog != null && unUseDialog.isShowing()) {
            return;
        }
        unUseDialog = new ConfirmDialog(this);
        unUseDialog.setTitle(getResources().getString(R.string.share_device_invalid));
        unUseDialog.setGravity(Gravity.CENTER);
        unUseDialog.setTxButton(getResources().getString(R.string.i_get_it));
        unUseDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unUseDialog != null) {
                    unUseDialog.dismiss();
                }
                finish();
            }
        });
        unUseDialog.show();
    }

    /**
     * 互相调用，同时只显示一个dialog
     */
    private void callAnotherDismissDialog() {
        if (unUseDialog != null && unUseDialog.isShowing()) {
            unUseDialog.dismiss();
        }
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            inputPwdDialog.dismiss();
        }
        if (passwordErrorDialog != null && passwordErrorDialog.isShowing()) {
            passwordErrorDialog.dismiss();
        }
    }


    int connectType;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d("ChangeFocusZoomActivity", "action = " + ev.getAction());
        // Only ACTION_DOWN and ACTION_UP reset the idle count. A long drag is timed from its
        // ACTION_DOWN. The event is always passed on to super, so the views still receive every
        // touch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://触摸手机屏幕
                //累计15分钟没有操作手机则退出，每次触摸重新计时
                currentTime = 0;
                break;
            case MotionEvent.ACTION_UP://在触摸点松开
                //累计15分钟没有操作手机则退出，每次触摸重新计时

                currentTime = 0;
                break;
            case MotionEvent.ACTION_MOVE://一次按下并没有松开的过程中  a.位置没有改变 b位置改变
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private class MyTask extends TimerTask {

        @Override
        public void run() {
            // The counter is changed on the UI thread, the same thread where dispatchTouchEvent
            // and the dialog's continue button reset it, so those updates cannot interleave.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentTime++;
                    // currentTime counts seconds because MyTask runs once a second: past 900 (15
                    // minutes) the session ends, and from 890 up to 900 the warning dialog is
                    // offered.
                    if (currentTime > (60 * 15)) {//900
                        isTimeOut = true;
                        // On timeout, pView is reset, the warning dialog is dropped and the touch
                        // timer is stopped, which also puts currentTime back to 0.
                        reject(false);
                        if (pView != null) {
                            pView.reSet();
                        }
                        if (normalDialog != null) {
                            normalDialog.dismiss();
                            normalDialog = null;
                        }
                        stopTouchTimer();
                    } else if (currentTime >= (60 * 15) - 10) {//提前10秒提示，只在页面可用时显示dialog
                        // This branch runs every second during the last 10 seconds.
                        // showWatchLongTimeDialog only builds the dialog once and only shows it if
                        // it is hidden, so the dialogs do not stack up.
                        if (CheckActivityUseableUtil.isUseable(ChangeFocusZoomActivity.this)) {
                            showWatchLongTimeDialog();
                        }
                    }
                }
            });
        }
    }

    private void initTimer() {
        task = new MyTask();
        touchTimer = new Timer();
    }

    /**
     * java.util.Timer rejects a task that was already scheduled or a timer that was cancelled.
     * Building a fresh pair first means a restart after stopTouchTimer still works.
     */
    private void startTouchTimer() {
        initTimer();//保证每次的timer都是最新的
        try {
            touchTimer.schedule(task, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();

            initTimer();//保证每次的timer都是最新的
            touchTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * A cancelled Timer cannot be reused, so both references are cleared and startTouchTimer must
     * create new ones.
     */
    private void stopTouchTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (touchTimer != null) {
            touchTimer.cancel();
            touchTimer = null;
        }
        currentTime = 0;
    }

    private int currentTime = 0;


    /**
     * 长时间观看提示
     */
    private void showWatchLongTimeDialog() {
        // The dialog is created once and kept until a button or the timeout clears it. Exit ends
        // the session, while continue restarts the 15-minute count.
        if (normalDialog == null) {
            normalDialog = new CountTimeDialog(this, String.format(getResources().getString(R.string.watch_long_time), "10"), getResources().getString(R.string.exit), getResources().getString(R.string.unregisted_continue));
            normalDialog.setOnButtonOkListener(new CountTimeDialog.OnButtonOkListener() {
                @Override
                public void onClick() {
                    normalDialog.dismiss();
                    normalDialog = null;
                    reject();
                }
            });
            normalDialog.setOnButtonCancelListener(new CountTimeDialog.OnButtonCancelListener() {
                @Override
                public void onClick() {
                    normalDialog.dismiss();
                    normalDialog = null;
                    currentTime = 0;
                }
            });
        }
        if (!normalDialog.isShowing()) {
            normalDialog.showDialog();
        }

    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {

    }


    @Override
    public int getActivityInfo_2() {
        return 35;
    }

    @Override
    protected void onExit() {

    }

    private void showOrHideSetByAddType() {

    }
}
