/*
 * Hosts a device's playback screen, which switches between a cloud playback fragment and a local
 * time-based playback fragment in one container. onCreate reads the contact and flags from the
 * launching intent, builds the header views and registers a broadcast receiver. It then opens the
 * tab saved for this contact, but forces cloud when the device is offline or direct cloud was
 * requested. After that, the radio tabs drive changeFragment, which hides one fragment, shows the
 * other and stores the choice for the next visit. The receiver closes the screen on request, or
 * warns when this device is reported deleted.
 */
package com.landalia;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.vallavel.elog.ELog;
import com.landalia.activity.BaseActivity;
import com.landalia.activity.PublicWebViewActivity;
import com.landalia.activity.vas.cloudplayback.PlayBackDownloadListActivity;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.fragment.playback.cloud.CloudPlayBackFragment;
import com.landalia.fragment.playback.local.LocalPlayBackTimeBaseFragment;
import com.landalia.global.PlaybackDownloadService;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.InputPasswordDialog;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

public class VasPlayBackListActivity extends BaseActivity {

    private boolean isOpenStorageService;
    private boolean isShowCloudPlayback;
    private Contact contact;
    private Context context;
    private RadioGroup radioGroup;
    private RadioButton cloudRb;
    private RadioButton localRb;
    private ImageView tvDownloadList;
    private RelativeLayout rlTitle;
    private CloudPlayBackFragment cloudPlayBackFragment;
    private LocalPlayBackTimeBaseFragment timeBaseFragment;
    private ImageView ivRedPoint;
    ConfirmDialog deleteDialog;
    private boolean isShowFilter = false;
    /**
     * Set by regFilter so that onDestroy unregisters the receiver only after a registration; an
     * early finish for a missing contact never registers it.
     */
    private boolean isRegFilter = false;
    /**
     * Tab to open first: 0 for cloud and 1 for local, the same values changeFragment stores per
     * contact.
     */
    private int scanPlaybackType = 0;
    /**
     * Read from the intent and passed only to the local fragment.
     */
    int connectType;
    private boolean directShowCloud;//是否直接打开云回放
    private ImageView help_and_feedback_iv;
    private RelativeLayout playback_tab_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // On API 23 and up the status bar is drawn white with the light-status-bar flag, so its
        // icons stay readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_vas_playback_list);
        PermissionUtils.requestExternalStorePermission(this);
        // Missing extras default to false, and connectType defaults to 0.
        isOpenStorageService = getIntent().getBooleanExtra("isOpenStorageService", false);
        isShowCloudPlayback = getIntent().getBooleanExtra("isShowCloudPlayback", false);
        directShowCloud = getIntent().getBooleanExtra("directShowCloud", false);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType", 0);
        // Everything below dereferences contact, including isShowCloud and both fragments, so a
        // missing contact ends the screen before any view, service or receiver is set up.
        if (contact == null) {
            finish();
            return;
        }
        ELog.hdl("isShowCloud = " + isShowCloudPlayback + "," + VasGetInfoUtils.isSupportVas() + "," + contact.getAddType());
        initView();
        // A contact of add type 2 whose stored password is the string "0" gets showUnUseDialog
        // before the fragments are attached.
        if (contact.getAddType() == 2 && "0".equals(contact.getPassword())) {
            showUnUseDialog();
        }
        // The download service is started only when the cloud tab is available at all.
        if (isShowCloud()) {
            this.startService(new Intent(this, PlaybackDownloadService.class));
        }

        // Registered only after the null-contact exit, which pairs it with the isRegFilter check
        // in onDestroy.
        regFilter();

        // The local fragment is always built because both branches below may attach it.
        if (timeBaseFragment == null) {
            timeBaseFragment = new LocalPlayBackTimeBaseFragment();
            timeBaseFragment.setContact(contact);
            timeBaseFragment.setConnectType(connectType);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (contact != null) {
            scanPlaybackType = SharedPreferencesManager.getInstance().getLastPlayBackType(this, contact.contactId);//0云 1本地
        }
        // The stored value only matters when isShowCloud is true; otherwise the else branch always
        // shows local. For example, an offline device with stored 1 opens on cloud when cloud is
        // available.
        if (contact.onLineState == 0 || directShowCloud) {//设备离线或指定直接打开云回放时 显示云
            scanPlaybackType = 0;
        }
        if (isShowCloud()) {
            if (cloudPlayBackFragment == null) {
                cloudPlayBackFragment = new CloudPlayBackFragment();
                // A started download lights the red point on the header icon; opening the download
                // list hides it again.
                cloudPlayBackFragment.setOnCloudPlaybackListener(new CloudPlayBackFragment.OnCloudPlaybackListener() {
                    @Override
                    public void onDownload() {
                        ivRedPoint.setVisibility(View.VISIBLE);
                    }
                });
                cloudPlayBackFragment.setContact(contact);
            }
            if (scanPlaybackType == 0) {
                // setChecked fires onCheckedChanged while firstIn is still true, so the listener
                // returns early and this transaction attaches only the chosen fragment. Clearing
                // firstIn afterwards lets later taps go through changeFragment, which adds the
                // other fragment on first use.
                cloudRb.setChecked(true);
                showDownloadListTextView(true);
                transaction.add(R.id.fl_container, cloudPlayBackFragment).show(cloudPlayBackFragment).commit();
                firstIn = false;
            } else {
                localRb.setChecked(true);
                showDownloadListTextView(false);
                transaction.add(R.id.fl_container, timeBaseFragment)
                        .show(timeBaseFragment).commit();
                firstIn = false;
            }

        } else {
            transaction.add(R.id.fl_container, timeBaseFragment)
                    .show(timeBaseFragment).commit();
            localRb.setChecked(true);
            showDownloadListTextView(false);
            firstIn = false;
        }

        // knowClick closes the screen, and the cancel and password-input callbacks do nothing.
        setClickListener(new pwdErrorClickListener() {
            @Override
            public void knowClick() {
                finish();
            }

            @Override
            public void cancleClick() {

            }

            @Override
            public void inputPwdClick(InputPasswordDialog inputPasswordDialog, final String userName, String user_pwd) {

            }
        });
    }

    /**
     * Cloud playback needs all five conditions. An add type of 2, a contact type of 2 or a 4G
     * device each hide the cloud tab, even when the intent asked for it.
     */
    private boolean isShowCloud() {
        return isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2 && contact.contactType != 2 && !contact.isSupport4G();
    }

    /**
     * One action closes the screen and the other reports a deleted visitor device; both are
     * handled in br.
     */
    public void regFilter() {
        isRegFilter = true;
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.dranovio.ieye.FINISH_PLAYBACKLIST");
        intent.addAction("com.dranovio.ieye.RET_DELETE_VISITOR");
        registerReceiver(br, intent);
    }

    /**
     * Behaves like the listener passed to setClickListener: knowClick finishes the activity and
     * the other callbacks are empty.
     */
    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {
        @Override
        public void knowClick() {
            finish();
        }

        @Override
        public void cancleClick() {

        }

        @Override
        public void inputPwdClick(InputPasswordDialog inputPasswordDialog, String userName, String userPwd) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate guard, so a screen without a contact never stays visible.
        if (contact == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request 14 the screen closes unless both read and write external storage permissions
        // are now held; request 20 is handed to AppUpdateUtil.
        if (14 == requestCode) {
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                finish();
            }
        } else if (20 == requestCode) {
            AppUpdateUtil.getInstance().onSettingPermissionResult(this);
        }
    }


    private void initView() {
        tvDownloadList = (ImageView) findViewById(R.id.tv_download_list);
        rlTitle = (RelativeLayout) findViewById(R.id.layout_title);
        help_and_feedback_iv = (ImageView) findViewById(R.id.help_and_feedback_iv);
        ivRedPoint = (ImageView) findViewById(R.id.iv_download_red_point);
        radioGroup = (RadioGroup) findViewById(R.id.playback_header_rg);
        cloudRb = (RadioButton) findViewById(R.id.cloud_rb);
        localRb = (RadioButton) findViewById(R.id.local_rb);
        playback_tab_rl = (RelativeLayout) findViewById(R.id.playback_tab_rl);

        tvDownloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag written by showDownloadListTextView sets the icon's role. With the help
                // tag the click is forwarded to the help button; otherwise cloud playback is
                // paused before the download list opens.
                if (tvDownloadList.getTag().equals(R.drawable.help_and_feedback)) {
                    help_and_feedback_iv.callOnClick();
                } else {
                    if (cloudPlayBackFragment != null) {
                        cloudPlayBackFragment.pausePlay();
                    }
                    startActivity(new Intent(VasPlayBackListActivity.this, PlayBackDownloadListActivity.class));
                    ivRedPoint.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        help_and_feedback_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VasPlayBackListActivity.this, PublicWebViewActivity.class);
                // The help page address gets extra parameters from MyUtils, built with the app
                // name string.
                intent.putExtra("url", MyUtils.addURLParems(VasPlayBackListActivity.this, "http://help.example/help/app.html?", getResources().getString(com.vallavel.vol.R.string.app_name)));
                intent.putExtra("title", getResources().getString(R.string.help_feedback));
                intent.putExtra("webPageType", 1);
                startActivity(intent);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores the programmatic check made in onCreate, where the fragment is attached
                // directly.
                if (firstIn) {
                    return;
                }
                ELog.hdl("onCheckChanged");
                // Any checked id other than local_rb is treated as the cloud tab.
                boolean isShowCloud = true;
                switch (checkedId) {
                    case R.id.local_rb:
                        isShowCloud = false;
                        break;
                }
                changeFragment(isShowCloud);
                showDownloadListTextView(isShowCloud);
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The header shows either the plain title or the cloud/local tabs, never both.
        if (isShowCloud()) {
            tv_title.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
            showDownloadListTextView(true);

        } else {
            tv_title.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        }
    }

    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check avoids finishing twice when the broadcast arrives during
            // shutdown.
            if (intent.getAction().equals("com.dranovio.ieye.FINISH_PLAYBACKLIST")) {
                if (!isFinishing())
                    finish();
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_DELETE_VISITOR")) {
                String deviceID = intent.getStringExtra("deviceID");
                if (!TextUtils.isEmpty(deviceID)) {
                    // Only a deletion of this screen's own device, matched on its real contact ID,
                    // raises the dialog; an empty ID is ignored.
                    if (deviceID.equals(contact.getRealContactID())) {
                        showDeleteDialog();
                    }
                }
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes on its down event and consumes it. Because of this, onBackPressed
        // is not reached through this path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stays true until onCreate has attached the first fragment; see the radio listener.
     */
    private boolean firstIn = true;

    /**
     * In cloud mode the header icon opens the download list and the help icon is made INVISIBLE,
     * so it still keeps its space. In local mode both are GONE, and the icon is retagged to help
     * so that its click handler forwards to the help button.
     */
    public void showDownloadListTextView(boolean isShowCloud) {
        if (isShowCloud) {
            tvDownloadList.setImageResource(R.drawable.playback_download_list);
            tvDownloadList.setTag(R.drawable.playback_download_list);
            tvDownloadList.setVisibility(View.VISIBLE);
            help_and_feedback_iv.setVisibility(View.INVISIBLE);
        } else {
            tvDownloadList.setImageResource(R.drawable.help_and_feedback);
            tvDownloadList.setTag(R.drawable.help_and_feedback);
            tvDownloadList.setVisibility(View.GONE);
            help_and_feedback_iv.setVisibility(View.GONE);
        }
    }


    /**
     * Cloud playback is paused before switching to local so that it does not keep playing while
     * hidden. Fragments not yet attached are added first, and then one is hidden and the other
     * shown in the same transaction. The choice is saved as 0 or 1 for this contact, which
     * onCreate reads on the next open.
     */
    public void changeFragment(boolean isShowCloud) {
        if (!isShowCloud) {
            if (cloudPlayBackFragment != null) {
                cloudPlayBackFragment.pausePlay();
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (cloudPlayBackFragment != null) {
            if (!cloudPlayBackFragment.isAdded()) {
                transaction.add(R.id.fl_container, cloudPlayBackFragment);
            }
        }
        if (timeBaseFragment != null) {
            if (!timeBaseFragment.isAdded()) {
                transaction.add(R.id.fl_container, timeBaseFragment);
            }
        }
        if (isShowCloud) {
            transaction.hide(timeBaseFragment).show(cloudPlayBackFragment);
            if (contact != null) {
                SharedPreferencesManager.getInstance().putLastPlayBackType(this, contact.contactId, 0);
            }
        } else {
            ELog.hdl("changeFragment");
            transaction.hide(cloudPlayBackFragment).show(timeBaseFragment);
            if (contact != null) {
                SharedPreferencesManager.getInstance().putLastPlayBackType(this, contact.contactId, 1);
            }
        }
        transaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the tab bar and reapplies the light status bar flag on API 21 and up;
        // portrait brings the tabs back.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playback_tab_rl.setVisibility(View.VISIBLE);
        } else {
            playback_tab_rl.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 21)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag keeps a second onDestroy pass from unregistering twice.
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    public void showDeleteDialog() {
        ELog.hdl("showDeleteDialog");
        // A second deletion broadcast does not stack another dialog over a visible one.
        if (deleteDialog != null && deleteDialog.isShowing())
            return;

        deleteDialog = new ConfirmDialog(context);
        deleteDialog.setTitle(context.getResources().getString(R.string.delete_by_owner));
        deleteDialog.setGravity(Gravity.CENTER);
        deleteDialog.setTxButton(context.getResources().getString(R.string.i_get_it));
        // The device is gone, so confirming dismisses the dialog and also closes the playback
        // screen.
        deleteDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteDialog != null)
                    deleteDialog.dismiss();
                finish();
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getActivityInfo_2() {
        return 32;
    }

    /**
     * Lets a fragment take over key handling for this activity.
     */
    public interface FragmentKeyEventListener {
        boolean onFragmentKeyEvent(KeyEvent event);
    }


    private FragmentKeyEventListener listener;


    public void setFragmentKeyEventListener(FragmentKeyEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a listener set, every key event goes only to it and the activity returns false. It
        // skips super, so onKeyDown, including the back handling, never runs, and the listener's
        // return value is ignored.
        if (listener != null) {
            listener.onFragmentKeyEvent(event);
            return false;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }
}
