/*
 * Lists devices found in AP mode and walks the user through handing the home Wi-Fi credentials to
 * the chosen device. onCreate reads the device password and WifiInformation from the intent,
 * builds the list, registers a broadcast receiver, and starts a timer that repeatedly asks FList
 * to search; results come back as AP_SEARCH_END broadcasts that refresh the adapter and switch
 * between the list and a lone refresh icon. Tapping an item asks the server to lock the device to
 * this account; on success the activity derives a visitor password, joins the device's hotspot,
 * sends the credentials over UDP and hands off to WaitApConnectWifiActivity. A 20-second loading
 * dialog acts as the shared "connection in progress" marker: the receiver and the server callback
 * continue only while it is showing, and its timeout either finishes the hand-off or opens
 * UnableConnectWifiActivity.
 */
package com.landalia.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.ApModeListAdapter;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ApDeviceNetwork;
import com.landalia.entity.WifiInformation;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.ApUtils;
import com.landalia.utils.CheckRandomPwdUtil;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.LocationPermissionSettingDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptDialog2;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;
import com.dranovio.ieye.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrSmartDefenceHeader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ApModeListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ApModeListActivity";
    private ImageView back_btn;
    private RecyclerView list_ap;
    private ApModeListAdapter adapter;
    private PtrSmartDefenceHeader mPtrClassicHeader;
    PtrFrameLayout mPtrFrame;
    Animation animation;
    private ImageView iv_refresh;
    TextView tv_no_device;
    private LinearLayout ll_ap;
    private Context context;
    /**
     * Device password from the "devicePwd" extra; it goes into both the UDP payload and every
     * ApDeviceNetwork built here.
     */
    String devicePwd;
    /**
     * Hotspot name and device id of the last tapped item; the receiver, the dialog timeout and the
     * send step all read these, so they must be set before any of them runs.
     */
    public String apWifiName;
    public String apDeviceId;
    /**
     * Home network credentials from the "WifiInformation" extra; the send and hand-off steps
     * dereference it, so the activity expects it to be present.
     */
    private WifiInformation wifiInformation;
    /**
     * While this dialog is showing, a connection attempt is under way; several callbacks check
     * isShowing() before acting.
     */
    NormalDialog loadingdialog;
    /**
     * Tracks registration so onDestroy unregisters the receiver at most once.
     */
    boolean isRegFilter = false;
    LocationPermissionSettingDialog settingDialog;
    PromptDialog2 promptDialog;
    String visitorPwd;
    /**
     * Plain visitor password passed on inside ApDeviceNetwork; visitorPwd holds the matching
     * encoded form, and both are filled by randomCreatePwd.
     */
    String visitorUserPwd;
    ConfirmDialog bounddialog,connectDialog;
    /**
     * Reset on every tap and set only after the server accepted the lock; the dialog timeout uses
     * it to tell a refused lock apart from a failed hotspot join.
     */
    boolean isLockDeviceSuccess = false;

    BroadcastReceiver br = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.dranovio.ieye.AP_SEARCH_END")){
                // Stops the spinner only when devices were found; with an empty list it keeps
                // playing to its end, whose listener then re-checks location access.
                int apDeviceSize = FList.getInstance().getAp868DeviceListSize();
                if(apDeviceSize>0 && animation!=null){
                    animation.cancel();
                    iv_refresh.clearAnimation();
                }
                adapter.notifyDataSetChanged();
                showRefresh(apDeviceSize);
                // Closes the pull-to-refresh header that onRefreshBegin left open while the search
                // ran.
                mPtrFrame.refreshComplete();
            }else if(intent.getAction().equals("com.dranovio.ieye.ADD_CONTACT_SUCCESS")){
                finish();
            }else if(intent.getAction().equals("com.dranovio.ieye.EXIT_ADD_DEVICE")){
                finish();
            }else if(intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_FAILED")){
                finish();
            }else if(intent.getAction().equals("com.dranovio.ieye.NET_WORK_TYPE_CHANGE")){
                // Fires after connectWifi switches networks on its own. Only when a connection
                // attempt is still running (dialog showing) and the phone is now on the device
                // hotspot are the credentials sent and the wait screen opened.
                if (NpcCommon.mNetWorkType == NpcCommon.NETWORK_TYPE.NETWORK_WIFI){
                    Log.e(TAG, "networ wifi");
                    if (loadingdialog!=null && loadingdialog.isShowing()){
                        if (WifiUtils.getInstance().isConnectWifi(apWifiName)){
                            sendApWifiMsg();
                            enterWaitApConnectWifi();
                        }
                    }
                }
            }else if(intent.getAction().equals("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS")){
                finish();
            }
        }
    };

    @Override
    public int getActivityInfo_2() {
        return 125;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_mode_list);
        context = this;
        // Both extras are read once here and reused for every device tapped during this activity's
        // life.
        devicePwd = getIntent().getStringExtra("devicePwd");
        wifiInformation = (WifiInformation) getIntent().getSerializableExtra("WifiInformation");
        initUI();
        regfilter();
        // First search runs 2000 ms after creation, then every 10000 ms on the timer's own thread,
        // until onDestroy cancels it.
        timer.schedule(timerTask,2000,10*1000);
    }

    /**
     * Each action except AP_SEARCH_END and NET_WORK_TYPE_CHANGE makes the receiver finish this
     * screen.
     */
    private void regfilter() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.dranovio.ieye.AP_SEARCH_END");
        mFilter.addAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
        mFilter.addAction("com.dranovio.ieye.EXIT_ADD_DEVICE");
        mFilter.addAction("com.dranovio.ieye.RADAR_SET_WIFI_FAILED");
        mFilter.addAction("com.dranovio.ieye.NET_WORK_TYPE_CHANGE");
        mFilter.addAction("com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS");
        registerReceiver(br,mFilter);
        isRegFilter = true;
    }

    public void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        list_ap = (RecyclerView) findViewById(R.id.list_ap);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        tv_no_device = (TextView) findViewById(R.id.tv_no_device);
        ll_ap = (LinearLayout) findViewById(R.id.ll_ap);
        // Re-wraps the existing label in <u> tags so it shows underlined like a link.
        tv_no_device.setText(Html.fromHtml("<u>"+tv_no_device.getText().toString()+"</u>"));

        back_btn.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        tv_no_device.setOnClickListener(this);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.mPtrFrame);
        mPtrClassicHeader = new PtrSmartDefenceHeader(context);
        // header
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setPtrHandler(ptrHandler);

        adapter = new ApModeListAdapter(context);
        adapter.setOnItemClickListenr(listener);
        list_ap.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list_ap.setAdapter(adapter);

        // A list already held by FList is shown at once without a new search. An empty list
        // triggers a search only when location permission is held, since Wi-Fi scanning needs it;
        // otherwise the permission request comes first.
        int apDeviceSize = FList.getInstance().getAp868DeviceListSize();
        showRefresh(apDeviceSize);
        if (apDeviceSize<=0){
            if (!PermissionUtils.hasPermissions(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)){
                showOpenLocationPermissionDialog();
            }else {
                startSearch();
                FList.getInstance().searchApDevice();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn){
            finish();
        }else if (v.getId() == R.id.iv_refresh){
            // A manual refresh restarts both the search and the spinner; the spinner also keeps
            // the icon unclickable until it ends.
            FList.getInstance().searchApDevice();
            startSearch();
        }else if(v.getId() == R.id.tv_no_device){
            showNoAddDeviceDialog();
        }
    }

    /**
     * The guard keeps repeated taps from stacking copies of the same dialog.
     */
    private void showNoAddDeviceDialog() {
        if(promptDialog!=null && promptDialog.isShowing()){
            return;
        }
        String title = getResources().getString(R.string.no_ap_device);
        String str1 = getResources().getString(R.string.no_ap_device_dialog_content_reason1);
        String str2 = getResources().getString(R.string.no_ap_device_dialog_content_reason2);
        // The two reasons are joined with a blank line between them into one message body.
        String reasonStr = str1 + "\n\n" + str2;
        promptDialog = new PromptDialog2(context,title,reasonStr);
        promptDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancelling the timer stops background searches, and cancelling the dialog's timer keeps its
     * timeout from opening screens after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        if (timer!=null){
            timer.cancel();
        }
        if (timerTask!=null){
            timerTask.cancel();
        }
        if (loadingdialog!=null){
            loadingdialog.cancelTimer();
        }
    }

    /**
     * Without permission, requests both location permissions; a single refusal gets a toast, a
     * permanent one a hint dialog. With permission, the settings dialog appears only when the
     * Wi-Fi scan list is empty. This also runs at the end of every spinner animation, so each
     * search that leaves the scan list empty can bring it up.
     */
    public void showOpenLocationPermissionDialog() {
        if (!PermissionUtils.hasPermissions(this,Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)){
            PermissionUtils.getPermissionCombined(this, new PermissionUtils.OnPermissionCombinedResult() {
                @Override
                public void onResult(int code, PermissionUtils.PermissionResultType resultList) {
                    switch (resultList){
                        case REFUSE_ONCE:
                            String reason = PermissionUtils.getHintStr(ApModeListActivity.this, true,Manifest.permission.ACCESS_FINE_LOCATION);
                            if(!TextUtils.isEmpty(reason)){
                                T.show(ApModeListActivity.this,reason,2000);
                            }
                            break;
                        case REFUSE_FOREVER:
                            String reason2 = PermissionUtils.getHintStr(ApModeListActivity.this, false,Manifest.permission.ACCESS_FINE_LOCATION);
                            if(!TextUtils.isEmpty(reason2)){
                                PermissionUtils.showHintDialog(ApModeListActivity.this, reason2);
                            }
                            break;
                    }

                }
            },Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION);
        }else{
            List<ScanResult> lists = WifiUtils.getInstance().getLists();
            if (lists != null && lists.size()>0){
                return;
            }
            /**如果没有扫描到ap设备，优先跳系统设置,提示用户开启Gps,*/
            if(settingDialog==null){
                settingDialog=new LocationPermissionSettingDialog(this);
                settingDialog.setOnSettingClickListener(new LocationPermissionSettingDialog.OnSettingClick() {
                    @Override
                    public void onGotoSettingClick(View view) {
                        PermissionUtils.goToAppSetting(ApModeListActivity.this);
                        settingDialog.dismiss();
                    }

                    @Override
                    public void onOpenGpsClick(View view) {
                        PermissionUtils.goToOpenGps(ApModeListActivity.this);
                        settingDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(View view) {
                        settingDialog.dismiss();
                    }
                });
            }
            if(!settingDialog.isShowing()){
                settingDialog.show();
            }
        }
    }

    /**
     * Pulls are allowed only when the list is scrolled to the top; a refresh just starts a search,
     * and the header is closed later by the AP_SEARCH_END broadcast.
     */
    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            FList.getInstance().searchApDevice();
        }

        @Override
        public void onUIReresh(PtrFrameLayout frame) {

        }

        @Override
        public void onPositionChange(int state) {

        }

        @Override
        public void onRefreshComplete(PtrFrameLayout frame) {

        }
    };

    /**
     * The empty state leaves only the refresh icon visible and detaches the pull handler, so no
     * pull gesture can start a refresh; the list state reverses all five changes.
     */
    private void showRefresh(int apDeviceSize) {
        if (apDeviceSize<=0){
            mPtrFrame.setVisibility(View.GONE);
            list_ap.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.VISIBLE);
            mPtrFrame.setPtrHandler(null);
            ll_ap.setVisibility(View.GONE);
        }else{
            mPtrFrame.setVisibility(View.VISIBLE);
            list_ap.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.GONE);
            mPtrFrame.setPtrHandler(ptrHandler);
            ll_ap.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new animation is built on each call: 800 ms with a repeat count of 1 plays twice, about
     * 1.6 s, and the icon cannot be clicked until it ends.
     */
    public void startSearch(){
        animation = AnimationUtils.loadAnimation(context,
                R.anim.progress_refresh);  //获得动画切换信息
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(800);
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_refresh.setClickable(true);
                showOpenLocationPermissionDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        iv_refresh.startAnimation(animation);
        iv_refresh.setClickable(false);
    }

    /**
     * When the phone has no network, or is already on a device hotspot, the server cannot be
     * reached for the lock, so the user is asked to connect to Wi-Fi first. Otherwise the lock
     * request is sent and the loading dialog shown; the reply callback only continues while that
     * dialog is still up.
     */
    private ApModeListAdapter.onApItemClickListener listener = new ApModeListAdapter.onApItemClickListener() {
        @Override
        public void onItemClick(String wifiName, String deviceId) {
            apWifiName = wifiName;
            apDeviceId = deviceId;
            isLockDeviceSuccess = false;
            String connectName = WifiUtils.getInstance().getConnectWifiName();
            if(WifiUtils.getInstance().isConnectNetwork() == false || ApUtils.isApWifi(connectName)){
                showConnectWifiDialog();
            }else{
                lockDeviceBindMaster(deviceId);
                showApLoading();
            }
        }
    };

    /**
     * connectType is only logged. If the phone is already on the hotspot, the credentials go out
     * at once. Otherwise a connection is requested with an empty password, and its completion is
     * picked up by the NET_WORK_TYPE_CHANGE receiver or the dialog timeout. A thrown exception
     * goes straight to the failure screen.
     */
    private void connectApWifiAndsend(int connectType) {
        Log.e(TAG, "connectApWifiAndsend：" +connectType);
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)){
            sendApWifiMsg();
            enterWaitApConnectWifi();
        }else{
            try {
                WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
            }catch (Exception e){
                e.printStackTrace();
                unableConnectApWifi();
            }
        }
    }

    /**
     * Reached from the receiver, the server callback and the dialog timeout. It dismisses the
     * dialog and cancels its timer so the timeout does not fire again, then passes the full
     * network bundle on and closes this screen.
     */
    private synchronized void enterWaitApConnectWifi() {
        if(loadingdialog!=null && loadingdialog.isShowing()){
            loadingdialog.dismiss();
            loadingdialog.cancelTimer();
        }
        Intent intent = new Intent(context,WaitApConnectWifiActivity.class);
        ApDeviceNetwork network = new ApDeviceNetwork(apDeviceId, apWifiName, wifiInformation.getWifiName(), wifiInformation.getWifiPwd()
                ,wifiInformation.getEncryptType(),devicePwd,visitorUserPwd);
        intent.putExtra("apDeviceNetwork",network);
        intent.putExtra("connectType",1);
        startActivity(intent);
        finish();
    }

    /**
     * Kicks off periodic searches; the receiver's AP_SEARCH_END branch is where their results
     * reach the UI.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            FList.getInstance().searchApDevice();
        }
    };

    /**
     * The payload is built from the device id, the home credentials and the device password. The
     * listener on port 8899 is started before the send, so a reply on that port can be caught.
     * Failures are only logged, and callers go on to the wait screen anyway.
     */
    public synchronized void  sendApWifiMsg(){
        byte[] sendWifiByte = MyUtils.getApSendWifi(context,apDeviceId, wifiInformation.getWifiName(), wifiInformation.getWifiPwd(),
                wifiInformation.getEncryptType(),devicePwd);
        try {
            UDPApHander.getInstance(context).startListner(8899);
            UDPApHander.getInstance(context).send(sendWifiByte, 8899,apDeviceId);
            Log.e("ApModeActivity", "startListen"+ apDeviceId+"wifiName = " + wifiInformation.getWifiName()
                    + ", encryptType = " + wifiInformation.getEncryptType());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ApModeActivity", "e = " + e.getCause() + ", e" + e.getMessage());
        }
    }

    /**
     * One dialog per attempt. After 20000 ms: if the phone is on the hotspot, the send and
     * hand-off are done here; if the lock was never accepted, a toast shows; otherwise the lock
     * worked but the hotspot was never joined, so the failure screen opens.
     */
    public void showApLoading() {
        if (loadingdialog!=null && loadingdialog.isShowing()){
            return;
        }
        loadingdialog = new NormalDialog(context);
        loadingdialog.showLoadingDialog();
        loadingdialog.setTimeOut(20000);
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                if (WifiUtils.getInstance().isConnectWifi(apWifiName)){
                    sendApWifiMsg();
                    enterWaitApConnectWifi();
                }else if(isLockDeviceSuccess == false){
                    T.showShort(context,R.string.other_was_checking);
                }else{
                    unableConnectApWifi();
                }
            }
        });
    }

    /**
     * Carries the same extras as the wait screen but does not finish this activity, so going back
     * returns to the list.
     */
    private void unableConnectApWifi(){
        Intent intent = new Intent(context,UnableConnectWifiActivity.class);
        ApDeviceNetwork network = new ApDeviceNetwork(apDeviceId, apWifiName, wifiInformation.getWifiName(), wifiInformation.getWifiPwd()
                ,wifiInformation.getEncryptType(),devicePwd,visitorUserPwd);
        intent.putExtra("apDeviceNetwork",network);
        intent.putExtra("connectType",1);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Server error strings are first mapped to local cases: "0" is success, the next two both
     * broadcast SESSION_ID_ERROR, and the last two show the already-bound dialog or the
     * device-locked toast. Any other code, or an unlisted string (-1), dismisses the dialog and
     * shows the raw code.
     */
    private void lockDeviceBindMaster(final String deviceId) {
        HttpSend.getInstance().lockDeviceBindMaster(deviceId, new SubscriberListener<LockDeviceBindMasterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LockDeviceBindMasterResult result) {
                // Replies flagged by Utils.isTostCmd only show their message and stop here,
                // without changing the dialog.
                if (Utils.isTostCmd(result)) {
                    T.showLong(context, Utils.GetToastCMDString(result));
                    return;
                }
                int errorCode = -1;
                switch (result.getError_code()) {
                    case "0":
                        errorCode = 0;
                        break;
                    case "10901020":
                        errorCode = 1;
                        break;
                    case "10902012":
                        errorCode = 2;
                        break;
                    case "10905001":
                        errorCode = 3;
                        break;
                    case "10905004":
                        errorCode = 4;
                        break;
                }
                switch (errorCode) {
                    case 0:
                        // A config value of exactly "1" stores true for this device; null or any
                        // other value stores false.
                        String isOpenSafeVertification=result.getConfig();//1表示推送报警时要验证密码,0 或不设置表示否
                        if(isOpenSafeVertification!=null && isOpenSafeVertification.equals("1")){
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context,deviceId,true);
                        }else{
                            SharedPreferencesManager.getInstance().putIsSendPwdToServer(context,deviceId,false);
                        }
                        // If the dialog is no longer showing, the attempt counts as abandoned and
                        // nothing more happens. randomCreatePwd runs first so visitorUserPwd is
                        // set before connectApWifiAndsend can build an ApDeviceNetwork.
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            String guestKey = result.getGuestKey();
                            randomCreatePwd(guestKey);
                            connectApWifiAndsend(1);
                            isLockDeviceSuccess = true;
                        }
                        break;
                    case 1:
                    case 2:
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case 3:
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        showAlreadyBoudDialog();
                        break;
                    case 4:
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        T.showShort(context, R.string.device_lock);
                        break;
                    default:
                        if (loadingdialog != null && loadingdialog.isShowing()) {
                            loadingdialog.dismiss();
                        }
                        T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.configuration_fail, msg));
            }
        });
    }

    /**
     * Both fields come from one source. Without a guest key, createRandomPassword(1) supplies the
     * plain value at [0] and the encoded value at [1]. With a key, it is decoded using
     * NpcCommon.mThreeNum; a non-empty result other than "0" becomes the plain password and is
     * encoded through P2PHandler. An empty or "0" result falls back to a random pair.
     */
    private void randomCreatePwd(String guestKey) {
        if (TextUtils.isEmpty(guestKey)) {
            String[] str = CheckRandomPwdUtil.createRandomPassword(1);
            visitorUserPwd = str[0];
            visitorPwd = str[1];
        } else {
            String pwd = CheckRandomPwdUtil.checkDecodePwd(NpcCommon.mThreeNum, guestKey);
            if (!TextUtils.isEmpty(pwd) && !pwd.equals("0")) {
                visitorUserPwd = pwd;
                visitorPwd = P2PHandler.getInstance().EntryPassword(visitorUserPwd);
            } else {
                String[] str = CheckRandomPwdUtil.createRandomPassword(1);
                visitorUserPwd = str[0];
                visitorPwd = str[1];
            }
        }
    }

    /**
     * Informational only: the confirm listener does nothing, and the isShowing guard prevents a
     * second copy.
     */
    private void showAlreadyBoudDialog() {
        if (bounddialog!=null && bounddialog.isShowing()){
            return;
        }
        bounddialog = new ConfirmDialog(context);
        bounddialog.setTitle(getResources().getString(R.string.has_bound));
        bounddialog.setGravity(Gravity.TOP);
        bounddialog.setTxButton(getResources().getString(R.string.i_get_it));
        bounddialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        bounddialog.show();
    }

    /**
     * Only tells the user to join a Wi-Fi network; the tap must be repeated once connected,
     * because nothing resumes the attempt.
     */
    private void showConnectWifiDialog() {
        if (connectDialog!=null && connectDialog.isShowing()){
            return;
        }
        connectDialog = new ConfirmDialog(context);
        connectDialog.setTitle(getResources().getString(R.string.please_connect_wifi));
        connectDialog.setGravity(Gravity.TOP);
        connectDialog.setTxButton(getResources().getString(R.string.i_get_it));
        connectDialog.show();
    }
}
