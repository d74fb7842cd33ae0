/*
 * Home screen. onCreate sends users without an active account to LoginActivity. Otherwise it sets
 * the account number in NpcCommon, builds the entry list, adds KeyboardFrag on a fresh start and
 * starts the background checks. showEntries rebuilds every entry from FList, the stored messages
 * and the account. It runs again on restart and on each refresh broadcast while the screen is
 * started. The checks listen for friend states and the end of the LAN search, ask for the cameras'
 * states, and start the local search and an update-check thread. onDestroy removes those
 * receivers.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landalia.activity.unregist.UnregistedAccountActivity;
import com.landalia.activity.vas.cloudmsg.CloudMsgActivity;
import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.fragment.KeyboardFrag;
import com.landalia.global.AccountPersist;
import com.landalia.global.Constants;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.thread.UpdateCheckVersionThread;
import com.landalia.utils.AppUpdateUtil;
import com.landalia.utils.CloudServiceUtil;
import com.landalia.utils.DeviceFirmwareUpdateManager;
import com.landalia.utils.DeviceLocationUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ChooseUnregistedDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MyUtils;
import com.rendador.BaseMessage;
import com.rendador.BaseMessgeList;
import com.rendador.FeedBackMessage;
import com.rendador.ShareMessage;
import com.rendador.SystemMesgCenter;
import com.dranovio.ieye.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Home screen. Without an active account it hands over to LoginActivity. Otherwise it lists the
 * entries to every top-level screen above the home-page fragment.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code for the phone and email bind screens; onActivityResult reacts only to it.
     */
    private static final int REQUEST_BIND = 1;
    private Account account;
    private LinearLayout entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = AccountPersist.getInstance().getActiveAccountInfo(this);
        // A missing account and an empty account number both count as logged out. The return keeps
        // the rest of onCreate from running.
        if (account == null || TextUtils.isEmpty(account.three_number)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Other screens read the account number from NpcCommon, for example when creating contacts
        // and looking up alarm records.
        NpcCommon.mThreeNum = account.three_number;
        // fl_main_home hosts the home-page fragment.
        setContentView(R.layout.activity_main_home);
        entries = (LinearLayout) findViewById(R.id.ll_main_entries);
        showEntries();
        // On a recreate the fragment manager restores KeyboardFrag itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_home, new KeyboardFrag()).commitNow();
        }
        // Runs only on the logged-in path, so onDestroy can take a non-null firmwareManager to
        // mean these receivers were registered.
        startChecks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so refreshes arrive only while the screen
        // is visible. onRestart rebuilds the list to cover what was missed.
        IntentFilter filter = new IntentFilter("com.dranovio.ieye.refresh.contants");
        filter.addAction("com.dranovio.ieye.RET_REFRESH_SYSTEM_MESSAGE");
        ContextCompat.registerReceiver(this, refresh, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showEntries();
        // onViewShow and onViewHide mark the home fragment's visible time, in step with onRestart
        // and onStop.
        homePage().onViewShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(refresh);
        homePage().onViewHide();
    }

    private KeyboardFrag homePage() {
        return (KeyboardFrag) getSupportFragmentManager().findFragmentById(R.id.fl_main_home);
    }

    /** Cameras added, synced or deleted, or a new notice, while home is in front. */
    private final BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showEntries();
            // Both actions rebuild the entries; only a contact change also refreshes the home
            // fragment.
            if ("com.dranovio.ieye.refresh.contants".equals(intent.getAction())) {
                homePage().onViewShow();
            }
        }
    };

    /** Cameras and notices may have changed while another screen was in front. */
    private void showEntries() {
        // All entries are removed and rebuilt in a fixed order: add device, cameras, album, help,
        // cloud messages, notices, the two binds, create password, cancel account, log out.
        entries.removeAllViews();
        addEntry(getString(R.string.main_add_device), new Intent(this, ChooseAddDeviceWayActivity.class));
        for (Contact contact : FList.getInstance().list()) {
            // The live view follows what the camera reported by the time of the tap (its subtype, functions).
            addEntry(contact.contactName, v -> {
                Intent monitor = new Intent();
                IntentUtils.getInstance().changeMoniterIntent(this, contact, monitor);
                monitor.putExtra("contact", contact);
                monitor.putExtra("connectType", 0);
                startActivity(monitor);
            });
        }
        addEntry(getString(R.string.main_album), new Intent(this, AlbumActivity.class));
        // The help URL gets the app parameters MyUtils adds, with the app name passed in.
        addEntry(getString(R.string.help_feedback), new Intent(this, WebPageActivity.class)
                .putExtra("url", MyUtils.addURLParems(this, "http://help.example/help/app.html?", getString(com.vallavel.vol.R.string.app_name)))
                .putExtra("title", getString(R.string.help_feedback))
                .putExtra("WebPageType", Constants.WebPageType.HELP_FEEDBACK));
        addEntry(getString(R.string.main_cloud_msg), new Intent(this, CloudMsgActivity.class));
        // A new list reloads the stored notices, share invitations and feedback replies of the active account.
        for (BaseMessage message : new BaseMessgeList().getList()) {
            if (message instanceof SystemMesgCenter) {
                addEntry(getString(R.string.main_notice, message.getTitle()), new Intent(this, NotificationCenterActivity.class).putExtra("systemMesgCenter", message));
            } else if (message instanceof FeedBackMessage) {
                addEntry(getString(R.string.main_notice, message.getTitle()), new Intent(this, NotificationCenterActivity.class).putExtra("feedBackMessage", message));
            } else if (message instanceof ShareMessage && ((ShareMessage) message).isNeedShow()) {
                String camera = invitedCamera((ShareMessage) message);
                // Without a camera name in the extension, the shorter invitation text is used.
                addEntry(TextUtils.isEmpty(camera) ? getString(R.string.main_share_invitation, message.getTitle())
                        : getString(R.string.main_share_invitation_camera, message.getTitle(), camera), new Intent(this, DeviceBindMasterAndAddVisitorActivity.class)
                        .putExtra("isMaster", false).putExtra("ShareAddType", 2).putExtra("shareMessage", message).putExtra("isMsgCenter", true));
            }
        }
        // Type 1 is the phone bind and type 2 the email bind; both answer under REQUEST_BIND.
        addEntry(getString(R.string.user_phone_bind), v -> startActivityForResult(new Intent(this, RegisterActivity.class)
                .putExtra("countryCode", Utils.getCurrentCountryCodeInfo()).putExtra("type", 1), REQUEST_BIND));
        addEntry(getString(R.string.user_email_bind), v -> startActivityForResult(new Intent(this, RegisterActivity.class)
                .putExtra("countryCode", Utils.getCurrentCountryCodeInfo()).putExtra("type", 2), REQUEST_BIND));
        // Reserve 1: the account still needs a login password (kept by the bind and create-password screens).
        account = AccountPersist.getInstance().getActiveAccountInfo(this);
        // The reload just above means this entry follows the stored account after those screens
        // change it.
        if (account.reserve == 1) {
            addEntry(getString(R.string.main_create_pwd), new Intent(this, CreateLoginPwdActivity.class));
        }
        addEntry(getString(R.string.main_cancel_account), v -> {
            final ChooseUnregistedDialog dialog = new ChooseUnregistedDialog(this);
            dialog.setOnContinueListener((device, app, ads, other, text, reason) -> {
                dialog.dismiss();
                // ReasonType packs the four choices as bits: device 1, app 2, ads 4, other 8. For
                // example, device and ads give 5.
                startActivity(new Intent(this, UnregistedAccountActivity.class)
                        .putExtra("ReasonType", (device ? 1 : 0) | (app ? 2 : 0) | (ads ? 4 : 0) | (other ? 8 : 0))
                        .putExtra("ReasonDesc", reason).putExtra("LoginType", account.logintype));
            });
            dialog.show();
        });
        addEntry(getString(R.string.main_logout), v -> {
            // Storing an empty Account as active makes the next onCreate treat the user as logged
            // out.
            AccountPersist.getInstance().setActiveAccount(this, new Account());
            NpcCommon.mThreeNum = "";
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }

    /** The camera name that an invitation sent by account carries in its extension (URL-encoded JSON), or "". */
    private static String invitedCamera(ShareMessage message) {
        try {
            // The extension is URL-decoded and parsed as JSON. A missing key gives "" through
            // optString, and any decode or parse error also gives "".
            return new JSONObject(URLDecoder.decode(message.getExtension(), "UTF-8")).optString("deviceNickName");
        } catch (Exception e) {
            return "";
        }
    }

    private void addEntry(CharSequence text, final Intent intent) {
        // The intent is built once per rebuild and started as it is on each tap.
        addEntry(text, v -> startActivity(intent));
    }

    private void addEntry(CharSequence text, View.OnClickListener listener) {
        // Inflated against entries without attaching, so its layout params fit the container;
        // addView then attaches it.
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, entries, false);
        entry.setText(text);
        entry.setOnClickListener(listener);
        entries.addView(entry);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterActivity stores the bound account before it answers 5.
        if (requestCode == REQUEST_BIND && resultCode == RegisterActivity.WECHAT_BIND_RESULT_CODE) {
            // The field is reloaded so later taps, such as the cancel-account entry reading
            // logintype, use the bound account.
            account = AccountPersist.getInstance().getActiveAccountInfo(this);
            T.showShort(this, R.string.main_bound);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 1;
    }

    /** The cloud storage offer for a newly added camera: yes opens the value-added pages. */
    public void showVasActivationPopup(final Contact contact) {
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(this);
        dialog.setTitle(getString(R.string.cloud_storage_activation, contact.contactName));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the purchase pages open with "cloud_activation" passed
                // along. Only the yes button gets a listener here.
                dialog.dismiss();
                CloudServiceUtil.toBuyCloudService(MainActivity.this, contact, "cloud_activation");
            }
        });
        dialog.show();
    }

    // ---- firmware check, camera location, app update ----
    private DeviceFirmwareUpdateManager firmwareManager;

    /** The app update check: 17 none, 18 an update with its description. */
    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only 18 leads to the update request; 17 and any other value do nothing.
            if (msg.what == 18) {
                // The cloud's offer (version, description, address) in the app update dialog, whose "update now" downloads it.
                HttpSend.getInstance().appUpdate(new SubscriberListener<AppUpdateResult>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(AppUpdateResult result) {
                        // Only update flag 1 shows the dialog; errors are dropped without a
                        // message.
                        if (1 == result.getUpdateFlag()) {
                            AppUpdateUtil.getInstance().showUpdateDialog(MainActivity.this, result);
                        }
                    }

                    @Override
                    public void onError(String error, Throwable throwable) {
                    }
                });
            }
        }
    };

    /** The cameras' online states are in: their firmware is checked (once a day). */
    private final BroadcastReceiver friendsState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // startChecks creates firmwareManager before registering this receiver, so it is set
            // when a state broadcast arrives.
            firmwareManager.startCheck();
        }
    };

    /** The LAN search is over: the phone's position goes up for the cameras it found. */
    private final BroadcastReceiver localSearchEnd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceLocationUtil.getInstance().upLoadDeviceLocation();
        }
    };

    private void startChecks() {
        // The firmware manager reports to the same handler the update thread uses.
        firmwareManager = new DeviceFirmwareUpdateManager(this, updateHandler);
        firmwareManager.registerCheckBroadcast();
        ContextCompat.registerReceiver(this, friendsState, new IntentFilter("com.dranovio.ieye.GET_FRIENDS_STATE"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        List<String> ids = new ArrayList<>();
        for (Contact c : FList.getInstance().list()) {
            ids.add(c.contactId);
        }
        // The IDs of every camera in FList go into a single state request.
        P2PHandler.getInstance().getFriendStatus(ids.toArray(new String[0]), 2);
        // Registered before the search starts so its end broadcast is not missed.
        ContextCompat.registerReceiver(this, localSearchEnd, new IntentFilter(Constants.Action.LOCAL_DEVICE_SEARCH_END), ContextCompat.RECEIVER_NOT_EXPORTED);
        FList.getInstance().searchLocalDevice();
        new UpdateCheckVersionThread(updateHandler).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // firmwareManager is null when onCreate left for login, and in that case none of these
        // receivers were registered.
        if (firmwareManager != null) {
            firmwareManager.unregisterCheckBroadcast();
            unregisterReceiver(friendsState);
            unregisterReceiver(localSearchEnd);
        }
    }
}
