/*
 * Runs the startup screen. On creation it sends a notice request, reports the locale, pulls
 * push-alarm data from the launching intent and checks whether the phone is on a device's
 * access-point Wi-Fi. It then routes to MainActivity, or to LoginActivity after one second.
 * goMainStep drives the path through checkAds, goToNext, nextStep and goNextPage, and the
 * lifecycle callbacks re-enter it through the canJump, mForceGoMain and isShowNavigationFinish
 * flags. Push URLs and the access-point flag are kept in fields so goNextPage can forward them as
 * extras. getAdvertiseInfo refreshes cached ad-platform ids in SharedPreferences from a server
 * reply.
 */
package com.landalia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavel.elog.ELog;
import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.ApUtils;
import com.landalia.utils.DateUtils;
import com.landalia.utils.LanguageUtils;
import com.landalia.utils.Utils;
import com.landalia.utils.WeakHandler;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.PrivatePolicyDialog;
import com.libhttp.entity.AppNoticeResult;
import com.libhttp.entity.GetAdvertiseInfoResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.valtano.push.comm.PushUtils;
import com.belnodex.libraries.onboarding.obj.Page;
import com.belnodex.libraries.onboarding.ui.models.TopUserBenefitsModel;
import com.dranovio.ieye.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends BaseActivity implements WeakHandler.IHandler {
    public static final String TAG = "LogoActivity";
    /**
     * Extra key under which goNextPage passes isNeedRequestAdPermission to MainActivity.
     */
    public static final String AD_IS_NEED_REQUEST_PERMISSION = "is_need_request_ad_permission";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_TITLE = "n_title";
    private static final int MSG_GO_MAIN = 1;
    private static final int AD_TIME_OUT = 3000;
    /**
     * Weak-reference handler whose messages arrive in handleMsg. onResume clears all its callbacks
     * and messages before forcing the next step, so a pending MSG_GO_MAIN cannot route a second
     * time.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    /**
     * 是否连接在机器的路由器
     **/
    private static boolean isConnectApWifi = false;
    /**
     * Main-thread handler for two messages. NEXT_STEP, queued one second ahead by goNextPage,
     * opens LoginActivity and finishes. CSJ_COUNT_TIME drives a once-per-second countdown shown in
     * skipView.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEXT_STEP:
                    Intent intents = new Intent(LogoActivity.this, LoginActivity.class);
                    startActivity(intents);
                    finish();
                    break;
                case CSJ_COUNT_TIME:
                    // The pre-decrement means each tick already shows one less. Starting from 3,
                    // the view reads 2, 1, 0, and at 0 nextStep(11) routes instead of queuing
                    // another tick.
                    skipView.setText(String.format(skiptxt, --csj_show_time));
                    if (csj_show_time == 0) {
                        nextStep(11);
                    } else {
                        sendEmptyMessageDelayed(CSJ_COUNT_TIME, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Two-call gate read by goToNext: while it is false, the first call only sets it and returns,
     * and a later call routes. onPause clears it and onResume sets it again.
     */
    public boolean canJump = false;
    // 是否注册过广播（体验新版本的广播）
    private boolean isRegFilter = false;
    private RelativeLayout bottomLayout;
    /**
     * Read by handleMsg: while it is still false, a MSG_GO_MAIN routes onward through
     * nextStep(12).
     */
    private boolean mHasLoaded;
    private int lastAdsTime = 0;
    private boolean mForceGoMain;//是否强制进入下一步
    private ViewGroup container;
    private TextView skipView;
    private String skiptxt;
    private String txAppInfoId;
    private String csjAppId;
    private String csjSplashADSPositionId;
    private String adsPositionId;
    private Context context;
    private Activity mActivity;
    private PrivatePolicyDialog privatePolicyDialog;
    private boolean showPrivatePolicy;
    /**
     * Countdown message id and a three-second value; csj_show_time holds the seconds left and each
     * CSJ_COUNT_TIME tick lowers it by one.
     */
    private static final int CSJ_COUNT_TIME = 18 ;
    private static final int CSJ_SHOW_ADS_TIME = 3 ;
    private int csj_show_time ;
    /**
     * Receives the "start_experience" broadcast. Only regFilter registers it, so it is live only
     * in an instance that passed the task-root check in goMainStep.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("start_experience")) {
                Log.e(TAG, "已展示新版本体验");
                // Marks the guide finished so onResume stops forcing nextStep(2), then opens
                // MainActivity directly with the access-point flag, without the host comparison in
                // goNextPage.
                isShowNavigationFinish = true;
                Intent intents = new Intent(LogoActivity.this, MainActivity.class);
                intents.putExtra("isConnectApWifi", isConnectApWifi);
                startActivity(intents);
                finish();
            }
        }
    };
    private static final int NEXT_STEP = 17;
    private boolean isNeedRequestAdPermission = false;
    /**
     * showNewVersionGuide sets this false and the receiver sets it back to true; while it is
     * false, a resume that follows a pause calls nextStep(2).
     */
    private boolean isShowNavigationFinish = true;
    /**
     * Becomes true at the first onPause, so the guide check in onResume can never fire on the
     * initial resume.
     */
    private boolean isOnResumeSwitch = false;
    private int minSplashTimeWhenNoAD = 1000;
    private long fetchSplashADTime = 0;
    boolean isAlarm = false;
    /**
     * Push target URLs filled by getJpushAlarmMessage from showOption "1" and "2". goNextPage
     * forwards them as "jpush_url" and "url"; they are emptied when broadcast to a running
     * MainActivity instead.
     */
    private String thirdPushDialogUrl = "";
    private String thirdPushUrl = "";

    /**
     * 启动页的最大展示时间
     */
    public static final int MAX_DISPLAY_ADS_TIME = 6000;

    /**
     * 请求广告接口间隔时间
     */
    public static final int FETCH_WEB_ADS_INTERFACE_INTERVAL = 1000 * 60 * 60 * 24;
    private boolean hasLoadedAds = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes the window's own background so only the layout's background is drawn behind the
        // splash.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        // Both fields point at this instance; the network listeners and statistics calls use them
        // as their context.
        context = this;
        mActivity = this;
        setContentView(R.layout.activity_logo);
        goMainStep();
    }

    /**
     * When canJump is false, as after onPause, the first call only arms the gate. checkAds sets
     * canJump to true beforehand, so at startup this goes straight to nextStep(1).
     */
    private void goToNext() {
        if (!canJump) {
            canJump = true;
            return;
        }
        nextStep(1);
    }

    /**
     * Returns false on both paths and only records which reason applies: notification entry when
     * push parsing has set isAlarm, otherwise no need to show ads. As a result checkAds always
     * takes its else branch.
     */
    private boolean isNeedLoadAds() {
        if (isAlarm) {
            Map<String, String> map = new HashMap<>();
            map.put("不请求", "通知栏进入");
            MobileStatUtils.onEvent(context, "商业广告统计", map);
            MobileStatUtils.onEvent(this, "tj_alarm_not_show_ads", "isalarm not show ads");
            Log.i(TAG, "isAlarm");
            return false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("不请求", "无须显示广告");
        MobileStatUtils.onEvent(context, "商业广告统计", map);
        Log.i(TAG, "flag no need show ad");
        return false;
    }

    /**
     * Fetches the ad configuration and caches it. Writes happen only when the reply's error_code
     * is "0"; any other code leaves every stored value as it was.
     */
    private void getAdvertiseInfo() {
        Log.i(TAG, "getAdvetiseInfo");
        HttpSend.getInstance().getAdvertiseInfo(new SubscriberListener<GetAdvertiseInfoResult>() {

            @Override
            public void onNext(GetAdvertiseInfoResult getAdvertiseInfoResult) {
                try {
                    // Locks the anonymous listener instance, so overlapping onNext calls on this
                    // listener cannot interleave while keys are cleared and rewritten.
                    synchronized (this) {
                        Log.i(TAG, "onNext = " + getAdvertiseInfoResult.toString());
                        if ("0".equals(getAdvertiseInfoResult.getError_code())) {
                            // The success timestamp is written before any parsing, so it stays
                            // recorded even if the code below throws.
                            long currentTimeMillis = System.currentTimeMillis();
                            // 记录最近一次更新接口成功的时间戳
                            SharedPreferencesManager.getInstance().putLastFetchWebAdsInterfaceTime(MyApp.app, currentTimeMillis);

                            // show is read here but applied only at the end. All twenty id keys
                            // are then blanked before the lists are read, so a platform missing
                            // from this reply ends with an empty id rather than the one cached by
                            // an earlier fetch.
                            int show = getAdvertiseInfoResult.getShow();
                            //存储腾讯，穿山甲，广告ID和广告id

                            SharedPreferencesManager.getInstance().putADSAPPInfoId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putADSPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putCSJAppId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putCSJSplashADSPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putGoogleBannerADSAPPID(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putGoogleBannerADSPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putTXBannerADSAppId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putTXBannerADSPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putCSJBannerADSAppId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putCSJBannerADSPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putTXNativeAppId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putNativeTXBannerADSPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putMineBannerTXAppId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putMineBannerTXPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putMineBannerCSJAppId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putMineBannerCSJPositionId(LogoActivity.this.mActivity, "");
                            SharedPreferencesManager.getInstance().putMineRenderBannerTXAppId(LogoActivity.this.mActivity,"");
                            SharedPreferencesManager.getInstance().putMineRenderBannerTXPositionId(LogoActivity.this.mActivity,"");
                            SharedPreferencesManager.getInstance().putMineBannerGoogleAppId(LogoActivity.this.mActivity,"");
                            SharedPreferencesManager.getInstance().putMineBannerGooglePositionId(LogoActivity.this.mActivity,"");
                            Log.i(TAG, "getAdvertiseInfo showFlag = " + show);
                            // A null adsence skips all five lists, but the show flag below is
                            // still stored.
                            GetAdvertiseInfoResult.AdsenceBean ads = getAdvertiseInfoResult.getAdsence();
                            if (ads != null) {
                                //第一个柱
                                List<GetAdvertiseInfoResult.AdsenceBean._$1Bean> $1 = ads.get_$1();
                                // Each list maps an entry's platform string to a pair of keys. If
                                // two entries share a platform, the later one wins because every
                                // write overwrites. Unlisted platforms, and GOOGLE in this list,
                                // write nothing.
                                if ($1 != null && $1.size() > 0) {
                                    for (int i = 0; i < $1.size(); i++) {
                                        GetAdvertiseInfoResult.AdsenceBean._$1Bean _$1Bean = $1.get(i);
                                        if (_$1Bean != null) {
                                            // A null platform string makes the switch throw
                                            // NullPointerException, which the catch below reports
                                            // as a decode error.
                                            switch (_$1Bean.getPlatform()) {
                                                case "TENCENT"://腾讯
                                                    String txThirdAppId = _$1Bean.getThirdAppId();
                                                    String txBannerPositionId = _$1Bean.getPositionId();
                                                    Log.e(TAG, "txThirdAppId = " + txThirdAppId + ", positionId = " + txBannerPositionId);
                                                    SharedPreferencesManager.getInstance().putADSAPPInfoId(LogoActivity.this.mActivity, txThirdAppId);
                                                    SharedPreferencesManager.getInstance().putADSPositionId(LogoActivity.this.mActivity, txBannerPositionId);
                                                    break;
                                                case "TIKTOK"://穿山甲
                                                    String thirdAppId = _$1Bean.getThirdAppId();
                                                    String positionId = _$1Bean.getPositionId();
                                                    SharedPreferencesManager.getInstance().putCSJAppId(LogoActivity.this.mActivity, thirdAppId);
                                                    SharedPreferencesManager.getInstance().putCSJSplashADSPositionId(LogoActivity.this.mActivity, positionId);
                                                    break;
                                                case "GOOGLE"://谷歌
                                                    break;
                                            }
                                        }
                                    }
                                }
                                //第二个柱
                                List<GetAdvertiseInfoResult.AdsenceBean._$2Bean> $2 = ads.get_$2();
                                if ($2 != null && $2.size() > 0) {
                                    for (int i = 0; i < $2.size(); i++) {
                                        GetAdvertiseInfoResult.AdsenceBean._$2Bean pos2 = $2.get(i);
                                        // Elements of this list and of list three are used without
                                        // a null check. A null element throws, and the catch
                                        // reports the decode-error event with the keys still
                                        // blank.
                                        switch (pos2.getPlatform()) {
                                            case "TIKTOK":
                                                String csjPosID = pos2.getPositionId();
                                                String topOnAppId = pos2.getThirdAppId();
                                                SharedPreferencesManager.getInstance().putCSJBannerADSAppId(LogoActivity.this.mActivity, topOnAppId);
                                                SharedPreferencesManager.getInstance().putCSJBannerADSPositionId(LogoActivity.this.mActivity, csjPosID);
                                                break;
                                            case "TENCENT":
                                                // txChaPingAppID holds the entry's position id and
                                                // is stored as the TENCENT banner position;
                                                // getThirdAppId supplies the app id. Likewise in the
                                                // TIKTOK case above, topOnAppId is the third-party
                                                // app id.
                                                String txChaPingAppID = pos2.getPositionId();
                                                String txBannerAppId = pos2.getThirdAppId();
                                                SharedPreferencesManager.getInstance().putTXBannerADSAppId(LogoActivity.this.mActivity, txBannerAppId);
                                                SharedPreferencesManager.getInstance().putTXBannerADSPositionId(LogoActivity.this.mActivity, txChaPingAppID);
                                                break;
                                            case "GOOGLE":
                                                String googlePositionId = pos2.getPositionId();
                                                String googleAppID = pos2.getThirdAppId();
                                                SharedPreferencesManager.getInstance().putGoogleBannerADSAPPID(LogoActivity.this.mActivity, googleAppID);
                                                SharedPreferencesManager.getInstance().putGoogleBannerADSPositionId(LogoActivity.this.mActivity, googlePositionId);
                                                break;
                                        }
                                    }
                                }
                                //第三个柱
                                List<GetAdvertiseInfoResult.AdsenceBean._$3Bean> $3 = ads.get_$3();
                                if ($3 != null && $3.size() > 0) {
                                    for (int i = 0; i < $3.size(); i++) {
                                        GetAdvertiseInfoResult.AdsenceBean._$3Bean bannerSwitch = $3.get(i);
                                        // Only TENCENT entries write anything in list three;
                                        // TIKTOK and GOOGLE are accepted and ignored.
                                        switch (bannerSwitch.getPlatform()) {
                                            case "TENCENT":
                                                String nativePositionId = bannerSwitch.getPositionId();
                                                String nativeAppId = bannerSwitch.getThirdAppId();
                                                Log.e(TAG, "nativeAppId = " + nativeAppId + ", nativePositionId" + nativePositionId);
                                                SharedPreferencesManager.getInstance().putTXNativeAppId(LogoActivity.this.mActivity, nativeAppId);
                                                SharedPreferencesManager.getInstance().putNativeTXBannerADSPositionId(LogoActivity.this.mActivity, nativePositionId);
                                                break;
                                            case "TIKTOK":
                                                break;
                                            case "GOOGLE":
                                                break;
                                        }
                                    }
                                }
                                //第四个柱
                                List<GetAdvertiseInfoResult.AdsenceBean._$4Bean> $4 = ads.get_$4();
                                if ($4 != null && $4.size() > 0) {
                                    for (int i = 0; i < $4.size(); i++) {
                                        GetAdvertiseInfoResult.AdsenceBean._$4Bean _$1Bean = $4.get(i);
                                        if (_$1Bean != null) {
                                            switch (_$1Bean.getPlatform()) {
                                                case "TENCENT"://腾讯
                                                    String txThirdAppId = _$1Bean.getThirdAppId();
                                                    String txBannerPositionId = _$1Bean.getPositionId();
                                                    Log.e(TAG, "txThirdAppId = " + txThirdAppId + ", positionId = " + txBannerPositionId);
                                                    SharedPreferencesManager.getInstance().putMineBannerTXAppId(LogoActivity.this.mActivity, txThirdAppId);
                                                    SharedPreferencesManager.getInstance().putMineBannerTXPositionId(LogoActivity.this.mActivity, txBannerPositionId);
                                                    break;
                                                case "TIKTOK"://穿山甲
                                                    String mineBannerThirdAppId = _$1Bean.getThirdAppId();
                                                    String mineBannerPositionId = _$1Bean.getPositionId();
                                                    SharedPreferencesManager.getInstance().putMineBannerCSJAppId(LogoActivity.this.mActivity, mineBannerThirdAppId);
                                                    SharedPreferencesManager.getInstance().putMineBannerCSJPositionId(LogoActivity.this.mActivity, mineBannerPositionId);
                                                    break;
                                                case "GOOGLE"://谷歌
                                                    String mineBannerThirdAppId1 = _$1Bean.getThirdAppId();
                                                    String mineBannerPositionId1 = _$1Bean.getPositionId();
                                                    Log.e(TAG, "我的banner Google thirdAppId=" + mineBannerThirdAppId1 + ",positionId=" + mineBannerPositionId1);
                                                    SharedPreferencesManager.getInstance().putMineBannerGoogleAppId(LogoActivity.this.mActivity, mineBannerThirdAppId1);
                                                    SharedPreferencesManager.getInstance().putMineBannerGooglePositionId(LogoActivity.this.mActivity, mineBannerPositionId1);
                                                    break;
                                            }
                                        }
                                    }
                                }
                                //第五个柱
                                List<GetAdvertiseInfoResult.AdsenceBean._$5Bean> $5 = ads.get_$5();
                                if ($5 != null && $5.size() > 0) {
                                    for (int i = 0; i < $5.size(); i++) {
                                        GetAdvertiseInfoResult.AdsenceBean._$5Bean _$1Bean = $5.get(i);
                                        if (_$1Bean != null) {
                                            switch (_$1Bean.getPlatform()) {
                                                case "TENCENT"://腾讯自渲染
                                                    String txThirdAppId = _$1Bean.getThirdAppId();
                                                    String txBannerPositionId = _$1Bean.getPositionId();
                                                    Log.e(TAG, "自渲染 txThirdAppId = " + txThirdAppId + ", positionId = " + txBannerPositionId);
                                                    SharedPreferencesManager.getInstance().putMineRenderBannerTXAppId(LogoActivity.this.mActivity, txThirdAppId);
                                                    SharedPreferencesManager.getInstance().putMineRenderBannerTXPositionId(LogoActivity.this.mActivity, txBannerPositionId);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Only show == 1 enables ads; any other value stores false. Example:
                            // show 2 gives isOpen false and the HIDE event.
                            boolean isOpen = show == 1;
                            SharedPreferencesManager.getInstance().putIsNeedLoadAdsFlag(MyApp.app, isOpen);
                            if (isOpen) {
                                MobileStatUtils.onEvent(MyApp.app, "tj_load_net_ads_show", "TJ_LOAD_NET_ADS_SHOW");
                            } else {
                                MobileStatUtils.onEvent(MyApp.app, "tj_load_net_ads_HIDE", "TJ_LOAD_NET_ADS_HIDE");
                            }
                            Log.e(TAG, "isOpen = " +isOpen);
                        }
                    }
                } catch (Exception e) {
                    MobileStatUtils.onEvent(MyApp.app, "tj_load_net_ads_decode_error", "TJ_LOAD_NET_ADS_DECODE_ERROR");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorInfo, Throwable e) {
                MobileStatUtils.onEvent(MyApp.app, "tj_load_net_ads_error", "TJ_LOAD_NET_ADS_ERROR");
            }

            @Override
            public void onStart() {

            }

        });
    }

    /**
     * Resets the static flag and sets it again only when ApUtils.isApWifi recognises the current
     * Wi-Fi name. Because the flag is static it carries into a later instance; goNextPage and the
     * receiver forward it to MainActivity.
     */
    public void getIsConnectApWifi() {
        isConnectApWifi = false;
        String name = WifiUtils.getInstance().getConnectWifiName();
        //-----连接模拟热点
        if (name.length() <= 0) {
            return;
        }
        // A name starting with a double quote loses its first and last characters: "AP" wrapped in
        // quotes becomes AP.
        if (name.charAt(0) == '"') {
            name = name.substring(1, name.length() - 1);
        }
        if (ApUtils.isApWifi(name)) {
            DataManager.findApDeviceByApName(context, name);
            ApUtils.wifiNameSubToContactID(name);
            // Reuses the stored active account or creates one, then overwrites its identity fields
            // with fixed values and saves it. It is read back afterwards so NpcCommon.mThreeNum
            // matches what was persisted.
            Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
            if (account == null) {
                account = new Account();
            }
            account.three_number = "0517401";
            account.rCode1 = "0";
            account.rCode2 = "0";
            account.sessionId = "0";
            account.email = "";
            account.phone = "";
            account.nickName = "";
            account.wxnickname = "";
            AccountPersist.getInstance().setActiveAccount(MyApp.app, account);
            NpcCommon.mThreeNum = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app).three_number;
            isConnectApWifi = true;
        } else {
            isConnectApWifi = false;
        }
        //----连接模拟热点
    }

    /**
     * isRegFilter lets onDestroy unregister only when this ran. A non-root instance finishes
     * before reaching this point, and unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("start_experience");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    @Override
    protected boolean isSetStatusColor() {
        return false;
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
        isOnResumeSwitch = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            goToNext();
        }
        if (!isShowNavigationFinish && isOnResumeSwitch) {
            nextStep(2);
        }
        // Set after the checks, so a resume that follows a pause skips goToNext but leaves the
        // gate armed for the next call.
        canJump = true;
        if (mForceGoMain) {
            mHandler.removeCallbacksAndMessages(null);
            nextStep(3);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
        if (handler !=null){
            handler.removeMessages(CSJ_COUNT_TIME);
        }
    }

    @Override
    public void onBackPressed() {
        if (showPrivatePolicy) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (privatePolicyDialog != null && privatePolicyDialog.isShowing()) {
            privatePolicyDialog.dismiss();
        }
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    /**
     * 屏蔽掉点击主页键和回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both key codes are consumed without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks for push extras in this order: the data URI's string parsed as JSON, then the n_extras
     * field of the "JMessageExtra" JSON, then the raw "jpush_data" extra. A data URI that is not
     * JSON, such as the query URL read by getAlarmMesge, fails to parse and leaves the extras
     * empty.
     */
    private void getJpushAlarmMessage(Uri data) {
        String uriString = data != null ? data.toString() : null;
        ELog.hdl("getJpushAlarmMessage data:" + uriString);
        String n_extras = "";
        if (TextUtils.isEmpty(uriString)) {
            if (getIntent().getExtras() != null) {
                String data_web = getIntent().getStringExtra("JMessageExtra");
                if (TextUtils.isEmpty(data_web)) {
                    // getStringExtra gives null when the extra is absent; TextUtils.isEmpty treats
                    // null as empty, so the method returns below.
                    n_extras = getIntent().getStringExtra("jpush_data");
                } else {
                    try {
                        JSONObject object = new JSONObject(data_web);
                        n_extras = object.optString(KEY_EXTRAS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                JSONObject object = new JSONObject(uriString);
                n_extras = object.optString(KEY_EXTRAS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "getJpushAlarmMessage extras:" + n_extras);
        // Empty extras return here, before isAlarm is set. getAlarmMesge, which runs next, logs
        // the entry event.
        if (TextUtils.isEmpty(n_extras))
            return;
        Map<String, String> map = new HashMap<>();
        map.put("收到推送", "接收到极光推送通知");
        MobileStatUtils.onEvent(this, "极光推送统计", map);
        // isAlarm set here makes isNeedLoadAds report notification entry and makes getAlarmMesge
        // log the offline-alarm event.
        isAlarm = true;
        String deviceID = "";
        String type = "";
        String noticeType = "";
        try {
            JSONObject json = new JSONObject(n_extras);
            JSONObject content = null;
            // getJSONObject throws when "content" is missing. That skips to the catch with
            // noticeType still empty, so the URL fields are never read and the else branch below
            // runs.
            content = json.getJSONObject("content");
            noticeType = json.optString("pushInfoType");
            // Only "20" and "21" fill the device fields; any other type goes straight to the URL
            // fields.
            switch (noticeType) {
                case "20":
                    content.optString("alarmId");
                    String alarmTime = content.optString("alarmTime");
                    String imgurl = content.optString("imgurl");
                    String finalDeviceId = content.optString("deviceId");
                    type = content.optString("type");
                    // A type "0" alarm is handed to PushUtils 2 s later on the Timer's own thread,
                    // not the main thread. The return skips URL parsing and the broadcast.
                    if ("0".equals(type)) {
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                PushUtils.getInstance().alarm(finalDeviceId, "99", "0", "0", "0", alarmTime, "0", imgurl, "", "");
                            }
                        }, 2000);
                        return;
                    }
                    deviceID = finalDeviceId;
                    break;
                case "21":
                    deviceID = content.optString("deviceId");
                    type = content.optString("type");
                    break;
            }
            String url = content.optString("url");
            String showOption = content.optString("showOption");
            // "1"`可以以信鸽的方式打开 `2“代表弹窗 其它为普通方式打开
            if ("1".equals(showOption)) {
                thirdPushUrl = url;
            } else if ("2".equals(showOption)) {
                thirdPushDialogUrl = url;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type "21" broadcasts the notice type, device id and type 1.5 s later on a Timer thread,
        // which runs even after this activity finishes. The URLs stay in the fields for
        // goNextPage.
        if ("21".equals(noticeType)) {
            String finalType = type;
            String finalDeviceID = deviceID;
            String finalNoticeType = noticeType;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("action_jpush_data");
                    intent.putExtra("jpush_notice_type", finalNoticeType);
                    intent.putExtra("jpush_deviceId", finalDeviceID);
                    intent.putExtra("jpush_type", finalType);
                    MyApp.app.sendBroadcast(intent);
                }
            }, 1500);
        } else {
            // The URLs are broadcast at once only when MainActivity is in the foreground or more
            // than one activity exists. They are then emptied, so goNextPage forwards empty
            // strings; otherwise they stay set for goNextPage.
            boolean topActivity = (Utils.isForeground(LogoActivity.this, MainActivity.class.getName()) || Utils.getActivityNums(LogoActivity.this) > 1);
            if (topActivity) {
                Intent intent = new Intent();
                intent.setAction("action_jpush_data");

                intent.putExtra("jpush_web_url", thirdPushUrl);
                intent.putExtra("jpush_dialog_url", thirdPushDialogUrl);
                intent.putExtra("jpush_notice_type", noticeType);

                MyApp.app.sendBroadcast(intent);
                thirdPushUrl = "";
                thirdPushDialogUrl = "";
            }
        }
    }

    /**
     * Parses the data URI as a URL query, keeping unregistered parameters through a sanitizer that
     * allows every character except NUL. Every non-empty URI logs the receipt event, but only
     * pushInfoType "12" goes further. The closing event depends on isAlarm, which
     * getJpushAlarmMessage may already have set, so the two calls must run in that order.
     */
    private void getAlarmMesge(Uri data) {
        // 获取外部应用传过来的值
        if (data != null) {
            String uriString = data.toString();
            if (!android.text.TextUtils.isEmpty(uriString)) {
                try {
                    UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
                    sanitizer.setUnregisteredParameterValueSanitizer(UrlQuerySanitizer.getAllButNulLegal());
                    sanitizer.setAllowUnregisteredParamaters(true);
                    sanitizer.parseUrl(uriString);
                    String alarmType = sanitizer.getValue("pushInfoType");
                    Map<String, String> map = new HashMap<>();
                    map.put("收到推送", "接收到信鸽推送通知");
                    MobileStatUtils.onEvent(this, "信鸽推送统计", map);
                    if ("12".equals(alarmType)) {//报警通知
                        String alarmItem = sanitizer.getValue("gwItem");
                        String alarmOpt = sanitizer.getValue("gwOpt");
                        String deviceNumber = sanitizer.getValue("gwType");
                        String deviceType = sanitizer.getValue("gwDevType");
                        String deviceID = sanitizer.getValue("gwId");
                        String alarmGroup = sanitizer.getValue("gwGroup");
                        String alarmTime = sanitizer.getValue("gwAlarmTime");
                        String alarmUrl = sanitizer.getValue("gwCapNum");
                        String alarmDir = sanitizer.getValue("gwCapDir");
                        String gwSensorName = sanitizer.getValue("gwSensorName");
                        isAlarm = true;
                        String finalAlarmTime = alarmTime;
                        String finalAlarmGroup = alarmGroup;
                        String finalAlarmItem = alarmItem;
                        String finalAlarmOpt = alarmOpt;
                        String finalDeviceNumber = deviceNumber;
                        String finalAlarmUrl = alarmUrl;
                        String finalAlarmDir = alarmDir;
                        String finalDeviceType = deviceType;
                        // Passes ten values to PushUtils.alarm 2 s later on the Timer thread. The
                        // order is gwId, gwType, gwOpt, gwGroup, gwItem, gwAlarmTime, gwCapNum,
                        // gwCapDir, gwSensorName, gwDevType, and a parameter missing from the URI
                        // arrives as null.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                PushUtils.getInstance().alarm(deviceID, finalDeviceNumber, finalAlarmOpt, finalAlarmGroup, finalAlarmItem, finalAlarmTime, finalAlarmUrl, finalAlarmDir, gwSensorName, finalDeviceType);
                            }
                        }, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isAlarm) {
            MobileStatUtils.onEvent(context, "Offline_alarm_enter_logo", "Offline alarm enter logo");
        } else {
            MobileStatUtils.onEvent(context, "normal_start_enter_logo", "normal start enter logo");
        }
    }

    /**
     * Reports the configuration locale as one statistics event. Chinese is split by country into
     * CN, HK, TW or other_country, and each listed language logs its own code, except "en", which
     * logs under the id "us". Anything else is other_country; for example, language "pt" with
     * country "BR" logs "pt".
     */
    private void tjCountry() {
        Resources res = getResources();
        Locale htlj = res.getConfiguration().locale;

        String language = htlj.getLanguage();
        String country = htlj.getCountry();
        if (language.equalsIgnoreCase("zh")) {
            if (country.equals("CN")) {
                MobileStatUtils.onEvent(context, "zh_CN", "zh-CN");
            } else if (country.equals("HK")) {
                MobileStatUtils.onEvent(context, "zh_HK", "zh-HK");
            } else if (country.equals("TW")) {
                MobileStatUtils.onEvent(context, "zh_TW", "zh-TW");
            } else {
                MobileStatUtils.onEvent(context, "other_country", "other_country");
            }
        } else if (language.equalsIgnoreCase("cs")) {
            MobileStatUtils.onEvent(context, "cs", "cs");
        } else if (language.equalsIgnoreCase("de")) {
            MobileStatUtils.onEvent(context, "de", "de");
        } else if (language.equalsIgnoreCase("es")) {
            MobileStatUtils.onEvent(context, "es", "es");
        } else if (language.equalsIgnoreCase("fa")) {
            MobileStatUtils.onEvent(context, "fa", "fa");
        } else if (language.equalsIgnoreCase("fr")) {
            MobileStatUtils.onEvent(context, "fr", "fr");
        } else if (language.equalsIgnoreCase("in")) {
            MobileStatUtils.onEvent(context, "in", "in");
        } else if (language.equalsIgnoreCase("it")) {
            MobileStatUtils.onEvent(context, "it", "it");
        } else if (language.equalsIgnoreCase("ja")) {
            MobileStatUtils.onEvent(context, "ja", "ja");
        } else if (language.equalsIgnoreCase("ko")) {
            MobileStatUtils.onEvent(context, "ko", "ko");
        } else if (language.equalsIgnoreCase("ms")) {
            MobileStatUtils.onEvent(context, "ms", "ms");
        } else if (language.equalsIgnoreCase("nl")) {
            MobileStatUtils.onEvent(context, "nl", "nl");
        } else if (language.equalsIgnoreCase("pl")) {
            MobileStatUtils.onEvent(context, "pl", "pl");
        } else if (language.equalsIgnoreCase("pt")) {
            MobileStatUtils.onEvent(context, "pt", "pt");
        } else if (language.equalsIgnoreCase("ru")) {
            MobileStatUtils.onEvent(context, "ru", "ru");
        } else if (language.equalsIgnoreCase("sk")) {
            MobileStatUtils.onEvent(context, "sk", "sk");
        } else if (language.equalsIgnoreCase("th")) {
            MobileStatUtils.onEvent(context, "th", "th");
        } else if (language.equalsIgnoreCase("tr")) {
            MobileStatUtils.onEvent(context, "tr", "tr");
        } else if (language.equalsIgnoreCase("vi")) {
            MobileStatUtils.onEvent(context, "vi", "vi");
        } else if (language.equalsIgnoreCase("en")) {
            MobileStatUtils.onEvent(context, "us", "en");
        } else {
            MobileStatUtils.onEvent(context, "other_country", "other_country");
        }
    }

    /**
     * True on odd days of the year: day 33 gives 33 % 2 = 1, so true, and day 34 gives false.
     */
    private boolean currentDayIsSingle() {
        int dayOfYear = DateUtils.getDayOfYear();
        return dayOfYear % 2 != 0;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                if (!mHasLoaded) {
                    Map<String, String> map = new HashMap<>();
                    map.put("请求", "穿山甲：加载广告3s超时");
                    MobileStatUtils.onEvent(context, "商业广告统计", map);
                    nextStep(12);
                }
                break;
        }
    }

    /**
     * 检测是否有公告提示
     */
    private void checkHaveNotice() {
        // Sends whatever NpcCommon.mThreeNum holds at call time. goMainStep calls this before
        // getIsConnectApWifi, so an account set on the access-point path is not used for this
        // request.
        String account = NpcCommon.mThreeNum;
        HttpSend.getInstance().getAppNotice(account, new SubscriberListener<AppNoticeResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(AppNoticeResult appNoticeResult) {
                if (appNoticeResult != null) {
                    // Writes happen only for code 0 with a non-empty list, and only the first
                    // entry is read. noticeType 1 stores the content cast to String, 2 stores the
                    // URL and any other type an empty string; show_notice is set to true in every
                    // case.
                    if (appNoticeResult.getCode() == Integer.parseInt("0")) {
                        List<AppNoticeResult.DataBean> datas = appNoticeResult.getData();
                        if (datas != null && datas.size() > 0) {
                            AppNoticeResult.DataBean dataBean = datas.get(0);
                            if (dataBean != null) {
                                String content = "";
                                int noticeType = dataBean.getNoticeType();
                                if (noticeType == 1) {
                                    content = (String) dataBean.getContent();
                                } else if (noticeType == 2) {
                                    content = dataBean.getUrl();
                                }
                                SharedPreferencesManager.getInstance().putBooleanData(LogoActivity.this.context, "show_notice", true);
                                SharedPreferencesManager.getInstance().putIntData(LogoActivity.this.context, "noticeType", noticeType);
                                SharedPreferencesManager.getInstance().putStringData(LogoActivity.this.context, "content", content);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorInfo, Throwable e) {

            }

        });
    }

    /**
     * Loaded in goMainStep from SharedPreferences; policy type 3 uses it to choose between the
     * guide and goNextPage.
     */
    boolean isShowGuide;

    /**
     * 显示隐私政策弹窗
     */
    private void showPrivatePolicyDialog(final int type) {
        // showPrivatePolicy is set before showing, so onBackPressed can finish the activity while
        // the dialog is up. The dialog instance is reused across calls and receives a new listener
        // each time.
        Log.e(TAG, "showPrivatePolicyDialog type = " + type);
        showPrivatePolicy = true;

        if (privatePolicyDialog == null) {
            privatePolicyDialog = new PrivatePolicyDialog(this);
        }
        // Neither back nor an outside touch can cancel it, so only confirm or cancel can leave the
        // dialog.
        privatePolicyDialog.setCancelable(false);
        privatePolicyDialog.setCanceledOnTouchOutside(false);

        privatePolicyDialog.setPolicyAndCheckListener(new PrivatePolicyDialog.PolicyListener() {
            @Override
            public void onPolicyConfirm() {
                Log.e(TAG, "onPolicyConfirm type = " + type);
                showPrivatePolicy = false;
                // Confirm stores "policy_scheme" as true, then routes by type: 1 shows the guide
                // and 2 reruns checkAds. Type 3 shows the guide only when isShowGuide is false and
                // otherwise calls goNextPage; any other type calls goNextPage.
                SharedPreferencesManager.getInstance().putBooleanData(context, "policy_scheme", true);
                switch (type) {
                    case 1:
                        showNewVersionGuide();
                        break;

                    case 2:
                        checkAds();
                        break;

                    case 3:
                        if (!isShowGuide) {
                            showNewVersionGuide();
                        }else {
                            goNextPage();
                        }
                        break;
                    default:
                        goNextPage();
                        break;
                }
            }

            @Override
            public void onPolicyCancel() {
                // Declining closes the start screen without routing anywhere.
                LogoActivity.this.finish();
            }

            @Override
            public void onUserClick() {
                //用户协议
                Intent intent = new Intent(context, PublicWebViewActivity.class);
                intent.putExtra("url", Utils.getUserProtocolUrl());
                intent.putExtra("title", LogoActivity.this.getResources().getString(R.string.user_policy));
                startActivity(intent);
            }

            @Override
            public void onPrivateClick() {
                //隐私政策
                Intent intent = new Intent(context, PublicWebViewActivity.class);
                intent.putExtra("url", Utils.getPrivacyPolicyUrl());
                intent.putExtra("title", LogoActivity.this.getResources().getString(R.string.private_policy));
                startActivity(intent);
            }
        });

        // The isShowing check avoids a second show call on the reused dialog.
        if (!privatePolicyDialog.isShowing()) {
            privatePolicyDialog.show();
        }
    }

    /**
     * Startup sequence, called once from onCreate.
     */
    private void goMainStep() {
        checkHaveNotice();
        NpcCommon.isShowLocalDevice = true;
        tjCountry();

        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        skiptxt = getString(R.string.click_skip_advertise);

        // The same data URI goes to both push parsers; getJpushAlarmMessage must come first
        // because getAlarmMesge reads the isAlarm it may set.
        final Uri data = getIntent().getData();
        getJpushAlarmMessage(data);
        getAlarmMesge(data);
        getIsConnectApWifi();
        // This check comes after push parsing and the access-point probe, so a duplicate launch
        // still sends push broadcasts and schedules alarm timers before it finishes. It also comes
        // before regFilter, so the receiver is never registered in that case.
        if (!isTaskRoot()) {//避免打开重复的实例
            MobileStatUtils.onEvent(LogoActivity.this, "tj_task_root", "task root");
            finish();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("开屏入口", "进入Logo页");
        MobileStatUtils.onEvent(context, "商业广告统计", map);

        regFilter();

        int sdkVersion = Build.VERSION.SDK_INT;
        isShowGuide = SharedPreferencesManager.getInstance().getIsShowGuide(context);
        checkAds();
    }
    /**
     * Both branches set canJump before calling goToNext, so goToNext routes at once rather than
     * only arming its gate. Because isNeedLoadAds returns false, the second branch is the one
     * taken.
     */
    private void checkAds() {
        Log.e(TAG, "checkAds");
        if (isNeedLoadAds()) {
            if (TextUtils.isEmpty(csjAppId)) {
                // 本地没取到值时使用默认的穿山甲应用ID
                csjAppId = "CSJ_APP_ID_PLACEHOLDER";
            }
            if(TextUtils.isEmpty(txAppInfoId)){
                txAppInfoId = "TX_APP_ID_PLACEHOLDER";
            }
            Map<String, String> map = new HashMap<>();
            map.put("不请求", "非中文:" + LanguageUtils.getLanguage(context));
            MobileStatUtils.onEvent(context, "商业广告统计", map);
            MobileStatUtils.onEvent(MyApp.app, "tj_load_not_zh_not_need_show_ads", "not need show ads");
            Log.i(TAG, "is not ch not need show ads");
            canJump = true;
            goToNext();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("不请求", "不需要显示广告");
            MobileStatUtils.onEvent(context, "商业广告统计", map);
            MobileStatUtils.onEvent(MyApp.app, "tj_load_not_need_show_ads", "not need show ads");
            Log.i(TAG, "not need show ads");
            canJump = true;
            goToNext();
        }
    }


    /**
     * from only tags the log line with the caller: 1 is goToNext, 2 and 3 are onResume, 11 is the
     * end of the countdown and 12 the go-main timeout. The policy flag is read, but routing always
     * continues to goNextPage.
     */
    private void nextStep(int from) {
        Log.e(TAG, "跳转下一步类型：" + from);
        boolean flag = SharedPreferencesManager.getInstance().getBooleanData(context, "policy_scheme");
        goNextPage();
    }

    /**
     * Compares two strings from the "raltara_debug" store. For example, indexHost "b" with
     * lastIndexHost "a" queues NEXT_STEP, opening LoginActivity after 1 s. An empty indexHost, or
     * one equal to lastIndexHost, opens MainActivity at once with the access-point flag, the
     * ad-permission flag and both push URLs, then finishes.
     */
    private void goNextPage(){
        Log.e(TAG, "goNextPage");
        String lastIndexHost = SharedPreferencesManager.getInstance().getData(context, "raltara_debug", "lastIndexHost");
        String indexHost=SharedPreferencesManager.getInstance().getData(context,"raltara_debug","indexHost");
        if (!TextUtils.isEmpty(indexHost) && !indexHost.equals(lastIndexHost)) {
            MobileStatUtils.onEvent(context, "tj_to_login", "to login");
            Message msg = new Message();
            msg.what = NEXT_STEP;
            // Removing a pending NEXT_STEP first keeps at most one queued, so repeated calls
            // within the second open LoginActivity only once.
            handler.removeMessages(NEXT_STEP);
            handler.sendMessageDelayed(msg, 1000);
            Log.e(TAG,"send message next step");
        } else {
            MobileStatUtils.onEvent(context, "tj_to_main", "to main");
            Intent intentRaltara = new Intent(LogoActivity.this, MainActivity.class);
            intentRaltara.putExtra("isConnectApWifi", isConnectApWifi);
            intentRaltara.putExtra(AD_IS_NEED_REQUEST_PERMISSION, isNeedRequestAdPermission);
            intentRaltara.putExtra("url", thirdPushDialogUrl);
            intentRaltara.putExtra("jpush_url", thirdPushUrl);
            ELog.hdl("startActivity thirdUrl" + thirdPushUrl + ",thirdPushDialogUrl" + thirdPushDialogUrl);
            startActivity(intentRaltara);
            finish();
        }
    }

    /**
     * Launches a two-page onboarding flow over two background drawables and stores that the guide
     * was shown. It then marks navigation unfinished, so a resume after a pause forces nextStep(2)
     * until the receiver gets "start_experience" and resets the flag.
     */
    private void showNewVersionGuide() {
        Log.e(TAG, "展示新版本引导");
        int[] backgroundRes = new int[]{
                R.drawable.bg_vas_guide1
        };
        TopUserBenefitsModel model = null;
        model = new TopUserBenefitsModel(mActivity);
        model.setupSlides(new Page(".", ".",  0),
                new Page(".", ".", "", R.drawable.bg_vas_button, 0))
                .setBackgroundRes(new int[]{R.drawable.bg_vas_guide1, R.drawable.bg_vas_guide2}).launch();
        isShowNavigationFinish = false;
        SharedPreferencesManager.getInstance().putShowGuide(context, true);
        Map<String, String> map = new HashMap<>();
        map.put("不请求", "显示引导页");
        MobileStatUtils.onEvent(context, "商业广告统计", map);
    }
}
