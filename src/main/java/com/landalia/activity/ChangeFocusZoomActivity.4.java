package com.landalia.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltara.view.gwellviewlibrary.BaseSelectItem;
import com.raltara.view.gwellviewlibrary.BoundSelectView;
import com.landalia.P2PConnect;
import com.landalia.SettingListener;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.NpcCommon;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.UpdatePwdManger;
import com.landalia.utils.Utils;
import com.landalia.widget.DevOfflinePromptDialog;
import com.landalia.widget.MonitorLoadErrorView;
import com.landalia.widget.PromptDialog2;
import com.landalia.widget.UpdatePwdDialog;
import com.landalia.widget.control.CameraSteeringWheelView;
import com.landalia.widget.menulist.MenuItemView;
import com.p2p.core.Base3DGestureActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MobileStatUtils;
import java.util.ArrayList;

public class ChangeFocusZoomActivity extends Base3DGestureActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener
                                                                              , CameraSteeringWheelView.DirectionCallBack, UpdatePwdManger.OnUpdatePwdDialogListener
{
    private Contact contact;
    CameraSteeringWheelView landScapeWheelView;
    
    ImageView iv_set;
    ImageView iv_auto_cruise, iv_l_voice, iv_p_voice, iv_l_screenshot, iv_p_screenshot;
    ImageView iv_l_speak, iv_p_speak;
    
    ImageView iv_p_video, iv_l_video;

    BoundSelectView video_format;
    ImageView iv_full_screen, iv_defence_state,iv_hangup;

    ImageView back_btn;
    TextView tx_help;

    MonitorLoadErrorView loadErrorView;
    RelativeLayout steeringWheelViewBg;
    MenuItemView whitelight;
    UpdatePwdManger updatePwdManger;
    private boolean needUpdatePwd;
    
	private boolean isRegFilter = false;

    private Context context;

    
    int connectType;
    boolean isReject = false;


    boolean isRecording = false;
    boolean isMonitoring = false;
    boolean isSpeak = false;

    /**
     * -1 means the defence state has not been received from the device yet.
     */
    private int defenceState = -1;
    boolean isDefencePermission = true;
    int currentPosition = 0;
    boolean isRequestRecord = false;
    private boolean isRtspType = false;
    boolean isFirstShowRtspUpdate = true;

    private PromptDialog2 closeRtspDialog;

    private boolean isFirstAdded = false;

    ArrayList<BaseSelectItem> video_modes = new ArrayList<>();
    int videoMode;

    private int getRotationStatus(Context context)
    {
        // Stays 0 when the setting is missing. A value of 1 means the system auto-rotate is on.
        int autoRotation = 0;
        try
        {
            autoRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }

        return autoRotation;

    }
    
   
    private void initVideoFormat()
    {
        // With no contact there is no clarity to read, and the list is left unchanged.
        if(contact == null){
            return;
        }
        // videoMode must be read before getPositionByVideoMode, which depends on it.
        videoMode = SharedPreferencesManager.getInstance().getCurrentDeviceClarity(context, contact.contactType, contact.contactId);
        // Cleared first so repeated calls do not append duplicate entries.
        video_modes.clear();

        if (contact.contactType == 2) {
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_sd), 5));
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_ld), 6));
            video_format.setBoundButton(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).getStr());
        } else {
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_hd), 7));
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_sd), 5));
            video_modes.add(new BaseSelectItem(getResources().getString(com.dranovio.ieye.R.string.video_mode_ld), 6));
            video_format.setBoundButton(videoFormatClickListener, video_modes, video_modes.get(getPositionByVideoMode()).getStr());
        }
    }

    /**
     * Maps the stored clarity to an index in video_modes. For contactType 2 the list is [SD(5),
     * LD(6)], so mode 0 gives 1 (LD) and any other mode gives 0 (SD). For other types the list is
     * [HD(7), SD(5), LD(6)], so 0 gives 2, 1 gives 0, and anything else gives 1.
     */
    private int getPositionByVideoMode() {
        if (contact.contactType == 2) {
            return videoMode == 0 ? 1 : 0;
        } else {
            if (videoMode == 0) {
                return 2;
            } else if (videoMode == 1) {
                return 0;
            }
            return 1;
        }
    }

    private void callDevice() {
        // Clears the reject flag and records the monitored id before the call is placed.
        isReject = false;
        //记住要监控的设备
        SettingListener.setMonitorID(contact.contactId);
        P2PConnect.setCurrent_state(1);
        String mess = NpcCommon.mThreeNum + ":" + context.getResources().getString(com.dranovio.ieye.R.string.p2p_call_push_mesg);
        if (connectType == 1) {
            // isRtspType must be set before getIpDeviceId is used. In this branch the call passes
            // "0" as the password and "1"/"1" in place of the IP contact id and mark.
            isRtspType = true;
            P2PHandler.getInstance().call(NpcCommon.mThreeNum, "0", true, 1, "1", "1", mess, videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos , Utils.ipToIntValue(contact.ipadressAddress));
        } else {
            isRtspType = false;
            P2PHandler.getInstance().call(NpcCommon.mThreeNum, contact.getPassword(), true, 1, contact.getIpContactId(), contact.getIpMark(), mess,videoMode, contact.contactId, contact.subType, contact.videow, contact.videoh, contact.fishPos ,Utils.ipToIntValue(contact.ipadressAddress));
        }
    }

    //根据存储的默认视频格式获取P2PView显示的视频模式
    public int getVideoModebySavePosition(int videoFormatPosition) {
        if (contact.contactType == 2) {
            return videoFormatPosition == 2 ? 0 : 1;
        } else {
            if (videoFormatPosition == 0) {
                return 1;
            } else if (videoFormatPosition == 1) {
                return 2;
            }
        }
        return 0;
    }


    private String getIpDeviceId() {
        // Gives a valid answer only after callDevice has set isRtspType.
        if (isRtspType) {
            return contact.getIpContactId();
        }
        return contact.getRealContactID();
    }


    private void getDeviceState()
    {

        // 获取制式和视频触发模式
        P2PHandler.getInstance().getNpcSettings(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        // 获取调焦和变倍
        P2PHandler.getInstance().getFocusZoom(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        //判断可操作摄像机的权限
        P2PHandler.getInstance().checkPassword(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        // 获取设备的防区状态
        P2PHandler.getInstance().getDefenceStates(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
        // 获取设备所有传感器的信息
        getAllSensorData();
    }

    private void initp2pView()
    {
        initP2PView(contact.contactType,1);
        
            pView.setOritation(1);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            initScaleView(this, display.getWidth(), display.getHeight());


        // Monitoring starts muted. Audio is played only after openAudio.
        setMute(true);

    }
    
    private void openAudio() {
        //打开音频采集
        P2PHandler.getInstance().openAudioAndStartPlaying(1);
    }
    
    
    private void regFilter()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.P2P_ACCEPT");
        intentFilter.addAction("com.dranovio.ieye.P2P_READY");
        intentFilter.addAction("com.dranovio.ieye.P2P_REJECT");
        intentFilter.addAction("com.dranovio.ieye.RET_P2PDISPLAY");

        intentFilter.addAction("com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_REMOTE_DEFENCE");
        intentFilter.addAction("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_LAMPSTATE");
        intentFilter.addAction("com.dranovio.ieye.RET_TF_VIDEO_STATE");

        intentFilter.addAction("com.dranovio.ieye.GET_PREPOINT_SURPPORTE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_PRESET_POS");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_ALLARMIMAGE");
        // 灯光
        intentFilter.addAction("com.dranovio.ieye.GET_LAMP_STATUS");
        intentFilter.addAction("com.dranovio.ieye.SET_LAMP_STATUS");
        intentFilter.addAction("com.dranovio.ieye.ACK_SET_LAMP_STATUS");
        
        intentFilter.addAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
        
        intentFilter.addAction("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION");

        intentFilter.addAction("com.dranovio.ieye.DELETE_BINDALARM_ID");

        intentFilter.addAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_LOCK_STATE");
        intentFilter.addAction("com.dranovio.ieye.RET_SET_GPIO");

        intentFilter.addAction("com.dranovio.ieye.RET_SET_WHITELIGHT");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_REDLIGHT_STATE");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_GPIO");
        intentFilter.addAction("com.dranovio.ieye.ACK_OPEN_DOOR");
        intentFilter.addAction("com.dranovio.ieye.RET_GET_RTSP_TYPE");
        intentFilter.addAction("com.dranovio.ieye.RET_DELETE_VISITOR");
        intentFilter.addAction("com.dranovio.ieye.RET_PERMISSION_MODIFY");

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.dranovio.ieye.EXIT_MONITOR");
        //变倍
        intentFilter.addAction("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM");
        intentFilter.addAction("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM");
        
        // 注册广播
        registerReceiver(br, intentFilter);
        // The password broadcast is registered only when an update is pending.
        if(needUpdatePwd) {
            updatePwdManger.registerPwdBroadcast();
        }
        // Records the registration, because unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        isRegFilter = true;
    }
    
    private boolean hasShakeHeadPermission() {
        // Always false when function 8 is supported. Otherwise it is true unless the contact was
        // added with type 2, permission management is on, and permission 3 is missing.
        return !contact.isSupportFunction(8) && (contact.getAddType() != 2 || !contact.isStartPermissionManage() || contact.hasPermission(3));
    }
    
    /**
     * rtsp dialog
     */

    UpdatePwdDialog rtspDialog;

    private void setCloseRtsp(){
        P2PHandler.getInstance().setRTSPStatus(contact.getRealContactID(), contact.contactPassword, 0, contact.getDeviceIp());
    }
    private void showUpdateRtspDialog() {
        // A pending login-password update takes priority. The RTSP prompt shows at most once per
        // activity instance and never on top of itself.
        if (needUpdatePwd) {// 需要升级登录密码，就不去判断rtsp了
            return;
        }
        if (!isFirstShowRtspUpdate) {
            return;
        }
        if (rtspDialog != null && rtspDialog.isShowing()) {
            return;
        }
        // Drops the running call before the dialog opens. The close button calls again, and the
        // left button leaves for the RTSP password screen.
        P2PHandler.getInstance().reject();
        rtspDialog = new UpdatePwdDialog(context, UpdatePwdDialog.DialogType.UPDATE_RTSP_PWD);
        rtspDialog.setContentMsg(getResources().getString(com.dranovio.ieye.R.string.rtsp_update));
        rtspDialog.setDescription(getResources().getString(com.dranovio.ieye.R.string.rtsp_update_description));

        rtspDialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ModifyRTSPPasswordActivity.class);
                it.putExtra("contact", contact);
                it.putExtra("rtspState", 1);
                it.putExtra("isMonitor", true);
                startActivity(it);
                reject(false);
            }
        });

        // isFirstAdded tells the success dialog's dismiss listener to reconnect after the RTSP
        // status request has been sent.
        rtspDialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstAdded = true;
                P2PHandler.getInstance().setRTSPStatus(contact.getRealContactID(), contact.contactPassword, 0, contact.getDeviceIp());
                showLoadingDialog();
            }
        });

        rtspDialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDevice();                
    			loadErrorView.setLoading();
            	loadErrorView.setVisibility(View.VISIBLE);
            }
        });
        rtspDialog.show();
        isFirstShowRtspUpdate = false;

    }
    
    private void showCloseRtspSuccessDialog() {
            if (closeRtspDialog != null && closeRtspDialog.isShowing())
                return;
            String title = getResources().getString(com.dranovio.ieye.R.string.gpio_success);
            String content = getResources().getString(com.dranovio.ieye.R.string.re_open_rtsp_set);
            closeRtspDialog = new PromptDialog2(context,title,content);

        closeRtspDialog.setContentGravity(Gravity.CENTER);

            closeRtspDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reconnects only once after the RTSP change, then clears the flag so later
                    // dismissals do not place another call.
                    if (isFirstAdded == true){
                        callDevice();
                        loadErrorView.setLoading();
                        loadErrorView.setVisibility(View.VISIBLE);
                        isFirstAdded = false;
                    }

                }
            });
       closeRtspDialog.show();

    }

    private void showWhiteLight(){
        // The tag must already hold an Integer, because the cast unboxes it. Tag 0 puts the off
        // image first.
        if ((int)whitelight.getTag()==0){
            whitelight.buildDefualtType(com.dranovio.ieye.R.drawable.white_light_off_hand, com.dranovio.ieye.R.drawable.white_light_on_hand);
        }else {
            whitelight.buildDefualtType(com.dranovio.ieye.R.drawable.white_light_on_hand,com.dranovio.ieye.R.drawable.white_light_off_hand);
        }
    }



    private void delayStartRecord() {
        // The Handler binds to the calling thread's Looper, so this must run on the main thread.
        // isRequestRecord is cleared only once the recording has actually started, 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMonitorRecoding(contact);
                isRequestRecord = false;
            }
        }, 500);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case com.dranovio.ieye.R.id.back_btn:
                boolean isSpecialR = Utils.isSpecificBrand("vivo", "vivo X9s L");
                // On this one model, a recording in progress is stopped first and the call is
                // rejected 200 ms later. Everywhere else it is rejected at once.
                if (isRecording && isSpecialR) {
                    stopMonitorReocding();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reject();
                        }
                    }, 200);
                } else {
                    reject();
                }
                break;
            case com.dranovio.ieye.R.id.iv_l_screenshot:
            case com.dranovio.ieye.R.id.iv_p_screenshot:
                // Request code 3 here and 2 for video use the same callback, so the code is what
                // tells the two requests apart.
                PermissionUtils.getPermissionCombined(this, 3, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case com.dranovio.ieye.R.id.iv_set:
                // The loading dialog stays up until the password check answers through the
                // ACK_RET_CHECK_PASSWORD broadcast registered in regFilter.
                P2PHandler.getInstance().checkPassword(contact.getRealContactID(),contact.getPassword(),contact.getDeviceIp());
                showLoadingDialog();
                break;
            case com.dranovio.ieye.R.id.iv_l_speak:
            case com.dranovio.ieye.R.id.iv_p_speak:
                if (isSpeak) {
                    noSpeak();
                } else {
                    speak();
                }
                break;

            case com.dranovio.ieye.R.id.iv_l_voice:
            case com.dranovio.ieye.R.id.iv_p_voice:
                setVoiceState();
                break;
            case com.dranovio.ieye.R.id.iv_l_video:
            case com.dranovio.ieye.R.id.iv_p_video:
                PermissionUtils.getPermissionCombined(this, 2, permissionCombinedResult, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case com.dranovio.ieye.R.id.iv_full_screen:
                // Full screen is ignored until video is playing, and while talk is active.
                if (!isMonitoring|| isSpeak) {
                    return;
                }
                steeringWheelViewBg.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                landScapeWheelView.setVisibility(View.VISIBLE);
                break;


            case com.dranovio.ieye.R.id.tx_help:
                DevOfflinePromptDialog promptDialog = new DevOfflinePromptDialog(context);
                promptDialog.setDevOffLineListener(new DevOfflinePromptDialog.DevOffLineListener() {
                    @Override
                    public void onReConnectClick() {
                        promptDialog.dismiss();
                        Intent intent =new Intent(context, NetworkModeActivity.class);
                        context.startActivity(intent);
                        // Closes the monitor after opening the network mode screen, so back does
                        // not return to a dead stream.
                        finish();
                    }
                });
                promptDialog.show();
                break;

            case com.dranovio.ieye.R.id.zoom_add:
                // Zoom steps by one from currentPosition. Rapid repeat taps are dropped so steps
                // are not sent twice.
                if (Utils.isFastDoubleClick())
                    return;
                setFocusZoom(currentPosition + 1);
                break;
            case com.dranovio.ieye.R.id.zoom_reduce:
                if (Utils.isFastDoubleClick())
                    return;
                setFocusZoom(currentPosition - 1);
                break;

            case com.dranovio.ieye.R.id.iv_defence_state:
                MobileStatUtils.onEvent(context, "defend_landscapeMonitor", "Defence operation in the horizontal screen monitor");
                setDefence();
                break;
            case com.dranovio.ieye.R.id.iv_auto_cruise:
                changeAuto(true);
                break;
                
            case com.dranovio.ieye.R.id.iv_hangup:
                // 设置为竖屏
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                reject();
                break;
        }
    }

    private void changeDefenceState()
    {
        // Only state 1 shows the deployed icon, so unknown (-1) and 0 both show disarmed.
        if (defenceState == 1)
        {
            iv_defence_state.setImageResource(com.dranovio.ieye.R.drawable.deployment);
        } else
        {
            iv_defence_state.setImageResource(com.dranovio.ieye.R.drawable.disarm);
        }
    }

    // 布撤防
    private void setDefence()
    {
        if (!isDefencePermission)
        {
            T.showShort(context, com.dranovio.ieye.R.string.insufficient_permissions);
            return;
        }
        if (defenceState == 1)
        {
        	P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 0, contact.getDeviceIp());
        }
		else if (defenceState == 0)
		{
			P2PHandler.getInstance().setRemoteDefence(contact.getRealContactID(), contact.getPassword(), 1, contact.getDeviceIp());
		}
    }


    /**
     * 开始或停止录像
     */
    private void videoRecord()
    {

        // Ignored before video is playing and on rapid repeat taps, so start and stop cannot race.
        if (!isMonitoring)
            return;
        if (Utils.isFastDoubleClick())
            return;
        if (isRecording)
        {
            stopMonitorReocding();
        } else
        {
            startMonitorRecoding(contact);
        }
    }
    
 
}
