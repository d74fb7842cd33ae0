package com.landalia.activity;
import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Sensor;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.utils.WindowBrightUtil;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.LockPopWindow;
import com.landalia.widget.MonitorTitleView;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.RelativeP2PView;
import com.landalia.widget.RememberPontPopWindow;
import com.landalia.widget.SpeakVoiceState;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.control.MonitorPanImConView;
import com.landalia.widget.control.MonitorPanView;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Live-view screen that switches layouts between portrait and landscape. It also handles intercom,
 * panorama display controls, light, zoom and gyro toggles, and door-lock opening for one contact.
 */
public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnTouchListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, CameraSteeringWheelView.DirectionCallBack, UpdatePwdManger.OnUpdatePwdDialogListener {
    private int screenOrientation;
    ImageView iv_p_speak;
    ImageView iv_l_speak;
    ImageView iv_auto_cruise;
    ImageView iv_hangup;
    RelativeP2PView layout_p2p;
    BoundSelectView video_format;
    ImageView iv_full_screen;
    MonitorTitleView titleView;
    RelativeLayout rl_control;
    LinearLayout l_control;
    LinearLayout p_control;
    CameraSteeringWheelView landScapeWheelView;
    RelativeLayout steeringWheelViewBg;
    CheckBox cbSwitchGesture;
    SpeakVoiceState speakVoiceState;
    RelativeLayout layout_title;
    NormalDialog dialog;
    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;
    private Contact contact;
    private Context context;
    private MenuItemView redLightItem;
    private MenuItemView cameraZoomItem;
    private boolean bSensorTracker = false;
    private MonitorPanImConView PanDisplayControl;
    private MonitorPanView PanFunction;
    private boolean isSupportPrepoint = false;
    private RememberPontPopWindow prepointPop;
    private LockPopWindow lockPop;
    int lockState = -1;
    private int lockIndex = -1;
    private List<Sensor> sensors = new ArrayList<>();

    /**
     * Applies every view change for the current screenOrientation. The layout params are edited in
     * place and only take effect through the setLayoutParams calls at the end.
     */
    private void changeUIByOrientation() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_control.getLayoutParams();
        RelativeLayout.LayoutParams format_params = (RelativeLayout.LayoutParams) video_format.getLayoutParams();
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowBrightUtil.resetWindowLight(this, true);
            setHalfScreen(true);
            //为竖屏的时候
            layout_title.setVisibility(View.VISIBLE);
            p_control.setVisibility(View.VISIBLE);
            iv_full_screen.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            rl_control.setVisibility(View.VISIBLE);
            l_control.setVisibility(View.GONE);
            iv_hangup.setVisibility(View.GONE);
            steeringWheelViewBg.setVisibility(View.VISIBLE);
            landScapeWheelView.setVisibility(View.GONE);
            cbSwitchGesture.setButtonDrawable(R.drawable.check_box_portrait_3d_gesture_switch);
            pView.halfScreen();
            titleView.screenType(1);
            // Portrait uses a 46dp control bar and a 16dp format margin. Landscape uses 55dp and
            // 22.5dp.
            params.height = Utils.dip2px(context, 46);
            format_params.leftMargin = Utils.dip2px(context, 16);
            changePanFunctionControl(false);
            rl_control.setVisibility(View.VISIBLE);
            // In portrait the format selector is hidden for panorama devices.
            if (!contact.isPanorama()) {
                video_format.setVisibility(View.VISIBLE);
            } else {
                video_format.setVisibility(View.GONE);
            }
        } else {
            WindowBrightUtil.resetWindowLight(this, false);
            setHalfScreen(false);
            hideGestureGuide();
            //为横屏的时候
            layout_title.setVisibility(View.GONE);
            p_control.setVisibility(View.GONE);
            iv_full_screen.setVisibility(View.GONE);
            l_control.setVisibility(View.VISIBLE);
            iv_hangup.setVisibility(View.VISIBLE);
            steeringWheelViewBg.setVisibility(View.GONE);
            landScapeWheelView.setVisibility(View.VISIBLE);
            titleView.screenType(0);
            cbSwitchGesture.setButtonDrawable(R.drawable.check_box_land_scape_3d_gesture_switch);
            screenScale();
            setPositionName();

            params.height = Utils.dip2px(context, 55);
            format_params.leftMargin = Utils.dip2px(context, 22.5f);
            // In landscape, panorama devices swap the normal control bar for the panorama function
            // bar. Portrait always hides the function bar.
            if (contact.isPanorama()) {
                rl_control.setVisibility(View.GONE);
                changePanFunctionControl(true);
            } else {
                rl_control.setVisibility(View.VISIBLE);
                if (isSupportPrepoint) {
                }
            }
        }
        // Without these calls the edited height and margin are not laid out.
        rl_control.setLayoutParams(params);
        video_format.setLayoutParams(format_params);
        startTimer();
    }

    /**
     * setIsLand(true) always goes with half screen and isFullScreen false, and setIsLand(false)
     * with full screen. When P2PView.type is 1 the choice follows P2PView.scale alone: 0 means
     * half screen. Otherwise contactType 2 means half screen.
     */
    private void screenScale() {
        if (P2PView.type == 1) {
            if (P2PView.scale == 0) {
                setIsLand(true);
                isFullScreen = false;
                pView.halfScreen();
            } else {
                setIsLand(false);
                isFullScreen = true;
                pView.fullScreen();
            }
        } else if (contact.contactType == 2) {
            setIsLand(true);
            isFullScreen = false;
            pView.halfScreen();
        } else {
            setIsLand(false);
            isFullScreen = true;
            pView.fullScreen();
        }
    }

    /**
     * Without the record-audio permission the method returns before any speak state or icon
     * changes. The hint dialog only appears when a hint text comes back.
     */
    private void speak() {
        setMute(false);
        if (!PermissionUtils.hasAudioPermission()) {
            String hintStr = PermissionUtils.getHintStr(this, false, Manifest.permission.RECORD_AUDIO);
            if (!TextUtils.isEmpty(hintStr)) {
                PermissionUtils.showHintDialog(this, hintStr);
            }
            return;
        }
        // The event ids here must match the ones passed to onEventEnd in noSpeak so that start and
        // end pair up.
        MobileStatUtils.onEventStart(context, "intercom", "Intercom horizontal screen");
        iv_p_speak.setImageResource(R.drawable.portrait_speak_p);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio_p);
        isSpeak = true;
        // The voice-state view is created once, with the orientation at that moment, and is then
        // only shown or hidden.
        if (speakVoiceState == null) {
            speakVoiceState = new SpeakVoiceState(context, screenOrientation);
            layout_p2p.addView(speakVoiceState);
        } else {
            speakVoiceState.setVisibility(View.VISIBLE);
        }
        if (video_format != null) {
            video_format.hide();
        }
        if (PanDisplayControl != null) {
            PanDisplayControl.hindControl();
        }
    }

    /**
     * Restores the mute and the idle icons. The voice-state view is hidden, not removed.
     */
    private void noSpeak() {
        MobileStatUtils.onEventEnd(context, "intercom", "Intercom horizontal screen");
        iv_p_speak.setImageResource(R.drawable.portrait_speak);
        iv_l_speak.setImageResource(R.drawable.ic_send_audio);
        setMute(true);
        isSpeak = false;
        if (speakVoiceState != null) {
            speakVoiceState.setVisibility(View.GONE);
        }
    }

    private void initDisplay() {
        if (contact != null && contact.isPanorama()) {
            // A control left by an earlier call is found by its tag and removed first, so repeated
            // calls do not stack duplicates. The new control starts dismissed.
            View view = layout_p2p.findViewWithTag("PanDisplayControl");
            if (view != null) {
                layout_p2p.removeView(view);
            }
            PanDisplayControl = new MonitorPanImConView(context, contact);
            PanDisplayControl.setTag("PanDisplayControl");
            PanDisplayControl.setOnMonitorPanClickListner(ItemPanDisplay);
            layout_p2p.addView(PanDisplayControl);
            PanDisplayControl.dissMiss();
            // The auto-cruise button appears only for 180° panorama devices.
            if (contact.is180Panorama()) {
                iv_auto_cruise.setVisibility(View.VISIBLE);
            } else {
                iv_auto_cruise.setVisibility(View.GONE);
            }
        } else {
            Log.e("initDisplay", "mContact==null or mContact is not Panorama");
        }
    }

    private void showDisplay() {
        if (contact != null && contact.isPanorama() && PanDisplayControl != null) {
            PanDisplayControl.show();
        }
    }

    private void DismissDisplay() {
        if (contact != null && contact.isPanorama() && PanDisplayControl != null) {
            if (layout_p2p != null) {
                // The field keeps its reference after removal, so showDisplay can still call show
                // on a detached view.
                PanDisplayControl.dissMiss();
                layout_p2p.removeView(PanDisplayControl);
            }
        }
    }

    private void frushFishEyeShape() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The 800 ms delay defers the shape reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                changeFishEyeShape();
            }
        }, 800);
    }

    private void changeFishEyeShape() {
        if (contact != null && contact.is180Panorama()) {
            // The select mode is stored before the shape type is read with the same mode: 0 for
            // 180° devices and 3 for 360° devices.
            Utils.setSelectMode(contact, 0);
            //重置鱼眼选择
            pView.setShapeType(Utils.getShapeType(contact, 0));
        } else if (contact != null && contact.is360Panorama()) {
            Utils.setSelectMode(contact, 3);
            pView.setShapeType(Utils.getShapeType(contact, 3));
        }
    }

    public void changePanFunctionControl(boolean show) {
        if (contact != null && contact.isPanorama()) {
            // The function bar is created and linked to pView only once. Its record icon reflects
            // isRecording only at creation time.
            if (PanFunction == null) {
                PanFunction = new MonitorPanView(context, contact.subType);

                PanFunction.setTag("PanFunction");
                PanFunction.setOnMonitorPanClickListner(ItemPanClick);
                if (isRecording) {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recoding, R.drawable.playback_recoding_p});
                } else {
                    PanFunction.setItemImage(0, new int[]{R.drawable.playback_recod, R.drawable.playback_recod_p});
                }
                View[] views = {PanFunction};
                pView.setLinkedView(views);
                layout_p2p.addView(PanFunction);
            }
            // showVisible(1) is passed only when show is true for a panorama device. Every other
            // path passes 2.
            if (show) {
                if (pView != null) {
                    pView.showVisible(1);
                }
            } else {
                if (pView != null) {
                    pView.showVisible(2);
                }
            }
        } else {
            if (pView != null) {
                pView.showVisible(2);
            }

            if (PanDisplayControl != null) {
                PanDisplayControl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 切换陀螺仪
     */
    private void changeGyro() {
        // The flag flips even when _OnGesture throws, because the exception is only printed. Item
        // 4's icon follows the flag.
        if (!bSensorTracker) {
            bSensorTracker = true;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 1, 0f, 0f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo_on, R.drawable.monitor_l_pantuo_on_p});

        } else {
            bSensorTracker = false;
            try {
                MediaPlayer.getInstance()._OnGesture(5, 0, 0f, 0f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (PanFunction != null)
                PanFunction.setItemImage(4, new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p});
        }
    }

    private void changeAuto(boolean b) {
        if (b) {
            // Cruise is switched on with (1, 2) and off with (0, -1).
            P2PHandler.getInstance().setAutoCruise(1, 2);
        } else {
            P2PHandler.getInstance().setAutoCruise(0, -1);
        }
    }

    private void controlType(MenuItemView view) {
        switch (view.getFunType()) {
            case 0:
                if (!isMonitoring) {
                    T.showShort(context, R.string.prepoint_cannottosee);
                } else {
                    showRememberPontPopWindow();
                }
                break;
            case 1:
                // The preset-point popup is closed first so the two popups never overlap.
                if (prepointPop != null && prepointPop.isShowing()) {
                    prepointPop.disMiss();
                }
                showSwitchPop(sensors);
                break;
            case 2:
                openDoor();
                break;
            case 3:
                if (view.isOpen()) {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                } else {
                    P2PHandler.getInstance().vsetLampStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                }
                break;
            case 4:
                // The tag must already hold an Integer, or this cast throws. It is flipped before
                // the command, and the command sends the new value: tag 1 becomes 0 and sends 0,
                // any other tag becomes 1 and sends 1.
                if ((int) view.getTag() == 1) {
                    view.setTag(0);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                } else {
                    view.setTag(1);
                    showWhiteLight();
                    P2PHandler.getInstance().setWhiteLight(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                }
                break;
            case 7:
                // Red light and zoom commands are only sent while monitoring and once their menu
                // item exists; otherwise the tap does nothing.
                if (isMonitoring && redLightItem != null) {
                    if (view.isOpen()) {
                        // This mapping runs the other way from case 3: an open item sends 0 and a
                        // closed one sends 1.
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
                    } else {
                        P2PHandler.getInstance().setRedLightStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                    }
                }
                break;
            case 8:
                if (isMonitoring && cameraZoomItem != null) {
                    if (view.isOpen()) {
                        // An open item sends 1 and a closed one sends 2; 0 is never sent from
                        // here.
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
                    } else {
                        P2PHandler.getInstance().setDoubleCameraZoomStatus(contact.getRealContactID(), contact.getPassword(), 2, contact.getDeviceIp());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setDoubleCameraZoomState(boolean isChange) {
        if (cameraZoomItem != null) {
            // isChange true flips the item. False writes back its current state, leaving the value
            // unchanged.
            if (isChange) {
                if (cameraZoomItem.isOpen()) {
                    cameraZoomItem.setOpen(false);
                } else {
                    cameraZoomItem.setOpen(true);
                }
            } else {
                if (cameraZoomItem.isOpen()) {
                    cameraZoomItem.setOpen(true);
                } else {
                    cameraZoomItem.setOpen(false);
                }
            }
        }
    }
    private void setRedLightState(boolean isChange) {
        if (redLightItem != null) {
            // isChange true flips the item. False writes back its current state, leaving the value
            // unchanged.
            if (isChange) {
                if (redLightItem.isOpen()) {
                    redLightItem.setOpen(false);
                } else {
                    redLightItem.setOpen(true);
                }
            } else {
                if (redLightItem.isOpen()) {
                    redLightItem.setOpen(true);
                } else {
                    redLightItem.setOpen(false);
                }
            }
        }
    }

    /**
     * 一键开锁
     */
    private void openDoor() {
        // The initial lockState of -1 takes the wired path like 0. Any value other than -1, 0 or 1
        // does nothing.
        if (lockState == 0 || lockState == -1) {
            wiredLock();
        } else if (lockState == 1) {
            wirelessLock();
        }
    }

    /**
     * 无线锁
     */
    private void wirelessLock() {
        // A new popup is built on every call, with its height fixed at 112dp.
        lockPop = new LockPopWindow(context, null, Utils.dip2px(context, 112), lockState, contact.contactId);
        lockPop.setOnLockListener(new LockPopWindow.OnLockListener() {
            @Override
            public void dealLockClick(ImageView imgLock, int index) {
                lockIndex = index;
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
                String data = SharedPreferencesManager.getInstance().getData(context, "lock" + contact.contactId, "" + lockIndex);
                // Label number for a lock with no saved name: index 0 shows as 1, while 1 and 2
                // show as themselves, so indexes 0 and 1 both read as lock 1.
                int i = lockIndex < 1 ? lockIndex + 1 : lockIndex;
                if (!TextUtils.isEmpty(data)) {
                    dialog.setTitle(getString(R.string.is_open_lock) + data);
                } else {
                    dialog.setTitle(getString(R.string.is_open_lock) + getString(R.string.lock) + i);
                }
                dialog.setTextNo(getString(R.string.cancel));
                dialog.setTextYes(getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // lockIndex is the field, read when Yes is tapped, so it holds the most
                        // recently tapped lock. Only indexes 1 and 2 send a command; any other
                        // index just closes the dialog.
                        switch (lockIndex) {
                            case 1:
                                P2PHandler.getInstance().setGPIO(getIpDeviceId(), contact.getPassword(), 0, 2, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                            case 2:
                                P2PHandler.getInstance().setGPIO(getIpDeviceId(), contact.getPassword(), 0, 1, new int[]{-15, 1000, -15}, contact.getDeviceIp());
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void dealLongLockClick(final TextView txt, final int index) {
                final InputPasswordDialog inputLockDialog = new InputPasswordDialog(context);
                inputLockDialog.setType(0);
                inputLockDialog.show();
                inputLockDialog.settingDialog(getString(R.string.custom_lock_name), "",
                        getString(R.string.hint_input_lock_name), 100, context.getString(R.string.confirm),
                        context.getString(R.string.cancel),
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                inputLockDialog.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
                    @Override
                    public void onCancelClick() {
                        inputLockDialog.dismiss();
                    }

                    @Override
                    public void onOkClick(String pwd1, String pwd2) {
                        // pwd2 carries the lock name. It must be non-empty and at most 10
                        // characters before it is shown and saved.
                        if (TextUtils.isEmpty(pwd2)) {
                            T.showShort(context, R.string.not_empty);
                            return;
                        }
                        if (pwd2.length() > 10) {
                            T.showShort(context, getString(R.string.hint_input_error));
                            return;
                        }
                        txt.setText(pwd2);
                        // This is the same key and field that dealLockClick reads, so the saved
                        // name replaces the numbered label in the confirm title.
                        SharedPreferencesManager.getInstance().putData(context, "lock" + contact.contactId, "" + index, pwd2);
                        T.showShort(context, R.string.set_wifi_success);
                        inputLockDialog.dismiss();
                    }
                });
            }
        });

        lockPop.showAtLocation(pView, Gravity.BOTTOM, 0, 0);
    }

    private void wiredLock() {
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(context);
        dialog.setTitle(R.string.confirm_open_door);
        dialog.setTextYes(context.getResources().getString(R.string.confirm));
        dialog.setTextNo(context.getResources().getString(R.string.cancel));
        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, both the custom command and the GPIO call are sent, in this order.
                P2PHandler.getInstance().sendCustomCmd(contact.getRealContactID(), contact.getPassword(), "IPC1anerfa:unlock", contact.getDeviceIp());
                P2PHandler.getInstance().setGPIO1_0(contact.getRealContactID(), contact.getPassword(), contact.getDeviceIp());
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
