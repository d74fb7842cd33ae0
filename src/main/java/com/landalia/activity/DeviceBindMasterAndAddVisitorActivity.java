/*
 * Finishes adding a device in one of two modes: an owner names a device it has bound, or a visitor
 * fetches a shared device by invite code and then names it. onCreate reads the launch extras and
 * builds the matching layout. For visitors it starts the invite request, and it asks the device
 * for its version. The version reply reaches mReceiver, which queries service support and fills
 * buyVasPermission and uploadImageCloudStatus. Confirming a name or pressing back saves through
 * modifyDevice, then checkShowNextStep uses those two fields, firstBind and isServerNotify to pick
 * the purchase screen, the free event dialog or plain broadcasts. The contact field is shared by
 * every path and is replaced by a new Contact once a shared device is fetched.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.ProgressListner;
import com.raltara.liblog.LogUtils;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.CheckRandomPwdUtil;
import com.landalia.utils.DateUtils;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.DeviceName;
import com.landalia.widget.FreeEventDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.ShareCancelDialog;
import com.libhttp.entity.GetSharedDeviceInfoResult;
import com.libhttp.entity.SupportVasResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.subscribers.SubscriberListener;
import com.rendador.BaseMessgeList;
import com.rendador.ShareMessage;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.util.List;

/**
 * Handles its own back and add button clicks; the fields below are set from intent extras in
 * onCreate and decide which branch each later step takes.
 */
public class DeviceBindMasterAndAddVisitorActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DeviceBindMasterAndAdd";
    private Context context;


    /**
     * Wait time for the message-center loading dialog, 10 * 1000 = 10 000 ms; when it runs out,
     * msgCenterDeviceOffline sends the user to MainActivity.
     */
    private static final int WAIT_FRESH_DEVICE_TIME_OUT = 10 * 1000;
    private EditText et_name;
    private Button bt_add;
    private ImageView back_btn;
    private TextView tx_device_id;
    private TextView tx_title;
    private TextView tx_prompt;
    private Contact contact;
    /**
     * True by default when the extra is absent, selecting the owner naming layout; false selects
     * the visitor flow that fetches a shared device.
     */
    boolean isMaster;
    /**
     * When this is 2 the invite code and share result come from shareMessage; any other value
     * reads the invite code from shareEntity.
     */
    int shareAddType;
    /**
     * Only the value 1 makes checkShowNextStep show the free event dialog instead of going
     * straight to the purchase screen.
     */
    private int firstBind;
    /**
     * Tracks whether mReceiver is registered, so onStop unregisters only once and onRestart
     * registers only when needed.
     */
    boolean isRegister = false;
    ShareUrlEntity shareEntity;
    private boolean isNeedActivation;
    private boolean isManualNetwork;
    /**
     * When true, isSupportVas returns false whatever the other checks say.
     */
    private boolean isServerNotify;
    ConfigProgressRing view_progress;
    ShareMessage shareMessage;
    ImageView iv_success;
    /**
     * Set only after the server returns code "0" for the invite; together with isMaster it lets
     * back navigation continue to checkShowNextStep.
     */
    boolean isGetShareDevice = false;
    /**
     * When true, the add button goes to handlerMsgCenterAdd and back navigation is consumed
     * without moving on.
     */
    boolean isMsgCenter = false;
    NormalDialog waitDialog;
    DeviceName deviceName;
    ConfirmDialog invalidDialg;
    private ShareCancelDialog shareCancelDialog;
    private ConfirmDialog addMoreDeviceDialog;
    private ConfirmDialog confirmDialog;
    private NormalDialog dialog;
    /**
     * 购买 视频云与事件图片服务权限  2开启
     */
    private String buyVasPermission="";
    /**
     * 图片上传权限  2开启
     */
    private String uploadImageCloudStatus="";
    private LinearLayout ll_visitor;
    private LinearLayout ll_master;

    @Override
    public int getActivityInfo_2() {
        return 130;
    }

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_master);

        context = this;
        // Extras are read before initUI because initUI branches on isMaster and shareAddType and
        // reads contact and shareEntity.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        isMaster = getIntent().getBooleanExtra("isMaster", true);
        shareEntity = (ShareUrlEntity) getIntent().getSerializableExtra("shareEntity");
        shareAddType = getIntent().getIntExtra("ShareAddType", 0);
        shareMessage = (ShareMessage) getIntent().getSerializableExtra("shareMessage");
        isNeedActivation = getIntent().getBooleanExtra("isNeedActivation", false);
        isManualNetwork = getIntent().getBooleanExtra("isManualNetwork", false);
        isMsgCenter = getIntent().getBooleanExtra("isMsgCenter", false);
        firstBind = getIntent().getIntExtra("firstBind", 0);
        isServerNotify = getIntent().getBooleanExtra("isServerNotify", false);

        initUI();

        // Visitors start the invite request at once; the add button stays disabled until the
        // progress ring finishes with result 1.
        if (!isMaster) {
            if (shareAddType == 2) {
                // With shareAddType 2, shareMessage must be present; otherwise shareEntity must
                // be, since its invite code is read here.
                getSharedDevice(shareMessage.getInviteCode());
            } else {
                getSharedDevice(shareEntity.getInviteCode());
            }
            bt_add.setEnabled(false);
        } else {

            if (contact != null) {
                // Owners mark the device online (1) up front, so handlerMsgCenterAdd opens the
                // monitor screen directly and modifyDevice copies this state to the stored copy.
                contact.onLineState = 1;
            }
        }
        // The receiver is registered before the version request below, so the RET_GET_DEVICE_INFO
        // reply is caught.
        regFilter();
        Log.e(TAG, "getDeviceVersion" + (contact==null));
        if (contact != null) {
            // Clears this device's show_bind_dialog flag, keyed by its real contact ID; a
            // successful free package claim in showFreeEventDialog sets it back to true.
            SharedPreferencesManager.getInstance().putBooleanData(this,"show_bind_dialog".concat(contact.getRealContactID()),false);
            // The reply arrives as RET_GET_DEVICE_INFO in mReceiver, which then queries
            // value-added service support for this device and version.
            P2PHandler.getInstance().getDeviceVersion(contact.contactId, contact.contactPassword, contact.getDeviceIp());
        }

    }

    /**
     * Binds the views and sets up either the owner layout or the visitor layout with its progress
     * ring.
     */
    private void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_add = findViewById(R.id.bt_add);
        et_name = findViewById(R.id.et_name);
        tx_device_id = findViewById(R.id.tx_device_id);
        tx_title = findViewById(R.id.tx_title);
        tx_prompt = findViewById(R.id.tx_prompt);
        view_progress = findViewById(R.id.view_progress);
        iv_success = findViewById(R.id.iv_success);
        deviceName = findViewById(R.id.deviceName);
        ll_visitor = findViewById(R.id.ll_visitor);
        ll_master = findViewById(R.id.ll_master);
        deviceName.setItemOnclick(itemOnclick);

        back_btn.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        if (contact != null) {
            FList.getInstance().isContact(contact.contactId);
            tx_device_id.setText(getResources().getText(R.string.device_id) + ":" + contact.contactId);
        }

        if (isMaster) {
            tx_title.setText(getResources().getString(R.string.third_step_take_a_name));
            et_name.setHint(getResources().getString(R.string.please_input_device_name));
            ll_master.setVisibility(View.VISIBLE);
            ll_visitor.setVisibility(View.GONE);
        } else {
            // For message-based shares the ID line is hidden until getSharedDeviceInfoSuccess
            // fills it with the server's device ID and shows it.
            if (shareAddType == 2) {
                tx_device_id.setVisibility(View.GONE);
            } else {
                tx_device_id.setVisibility(View.VISIBLE);
                tx_device_id.setText(getResources().getText(R.string.device_id) + ":" + shareEntity.getDeviceId());
            }
            tx_title.setText(getResources().getString(R.string.connect_share_devide));
            ll_master.setVisibility(View.GONE);
            ll_visitor.setVisibility(View.VISIBLE);
            view_progress.setVisibility(View.VISIBLE);
            iv_success.setVisibility(View.GONE);
            et_name.setEnabled(false);
            tx_prompt.setVisibility(View.GONE);
            et_name.setHint(getResources().getString(R.string.input_device_name));

            view_progress.setProgressListner(new ProgressListner<ConfigProgressRing>() {

                @Override
                public void onStart(ConfigProgressRing progress) {
                    // The ring runs for 30000 ms (30 s); getSharedDeviceInfoSuccess ends it early
                    // by setting progress 100 with result 1.
                    progress.setDuratime(30000L);
                    progress.setTextType(1);
                    super.onStart(progress);

                }

                @Override
                public void onFinish(ConfigProgressRing progress, int result) {
                    progress.clearAnimation();
                    // Result 1 is the success value passed by getSharedDeviceInfoSuccess: it swaps
                    // the ring for the success image, prefills the name with the contact name and
                    // puts the cursor at its end.
                    if (result == 1) {
                        progress.setVisibility(View.GONE);
                        iv_success.setVisibility(View.VISIBLE);
                        tx_prompt.setVisibility(View.VISIBLE);
                        if (contact != null) {
                            et_name.setText(contact.contactName);
                            et_name.setSelection(contact.contactName.length());
                        }
                        bt_add.setEnabled(true);
                        et_name.setEnabled(true);
                        et_name.setEnabled(true);
                    } else {
                        // Any other result closes the screen; a message is shown first only if the
                        // ring had already reached 100.
                        if (progress.getProgress() == 100) {
                            T.showShort(context, R.string.other_was_checking);
                        }

                        DeviceBindMasterAndAddVisitorActivity.this.finish();
                    }

                }
            });

        }
    }

    /**
     * Sends two broadcasts, ADD_CONTACT_SUCCESS and refresh.contants, each limited by setPackage
     * to this app and each carrying the contact when it is non-null; called from modifyDevice
     * after the name is saved.
     */
    public void sendSuccessBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.dranovio.ieye.ADD_CONTACT_SUCCESS");
        intent.setPackage(context.getPackageName());
        if (contact != null) {
            intent.putExtra("contact", contact);
        }
        context.sendBroadcast(intent);

        Intent i = new Intent();
        i.setAction("com.dranovio.ieye.refresh.contants");
        i.setPackage(context.getPackageName());
        if (contact != null) {
            i.putExtra("contact", contact);
        }
        context.sendBroadcast(i);
    }


    /**
     * Device replies that arrive while the screen is stopped are not received, because the
     * receiver is removed here and only added back in onRestart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isRegister) {
            unregisterReceiver(mReceiver);
            isRegister = false;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!isRegister) {
            regFilter();
        }
    }

    /**
     * Listens for the friend state, device info acknowledgement and device info reply actions that
     * mReceiver handles.
     */
    public void regFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.dranovio.ieye.GET_FRIENDS_STATE");
        myIntentFilter.addAction("com.dranovio.ieye.ACK_RET_GET_DEVICE_INFO");
        myIntentFilter.addAction("com.dranovio.ieye.RET_GET_DEVICE_INFO");
        // 注册广播
        registerReceiver(mReceiver, myIntentFilter);
        isRegister = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Visitors still waiting for the share fetch get no response from the back button.
                if (isMaster || isGetShareDevice) {
                    if (!isMsgCenter) {
                        checkShowNextStep();
                    }
                }
                break;
            case R.id.bt_add:
                // The name is trimmed, so an empty or whitespace-only entry is rejected with a
                // prompt and nothing is saved.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    T.showShort(context, R.string.input_contact_name);
                    return;
                }

                if (contact != null) {
                    contact.contactName = name;
                }
                // Saving runs before navigation so the stored contact and the broadcasts already
                // carry the new name.
                modifyDevice(name);
                if (isMsgCenter) {
                    handlerMsgCenterAdd();
                } else {
                    checkShowNextStep();
                }
                break;
        }
    }

    /**
     * If the contact is online (onLineState 1) this opens the monitor screen built by IntentUtils
     * with connectType 0 and finishes. Otherwise it shows a loading dialog, created once and
     * reused, which ends either when GET_FRIENDS_STATE arrives while it shows (mReceiver then
     * calls onMsgCenterDeviceStateResult) or when the 10 s timeout calls msgCenterDeviceOffline.
     * Does nothing when contact is null.
     */
    private void handlerMsgCenterAdd() {
        if (contact != null) {
            if (1 == contact.onLineState) {
                Intent intent = new Intent();
                IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
                intent.putExtra("contact", contact);
                intent.putExtra("connectType", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                if (waitDialog == null) {
                    waitDialog = new NormalDialog(this);
                    waitDialog.setTimeOut(WAIT_FRESH_DEVICE_TIME_OUT);
                    waitDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                        @Override
                        public void onTimeOut() {
                            msgCenterDeviceOffline();
                        }
                    });
                    // Returning true for the back key consumes it, so the dialog cannot be
                    // dismissed that way; other keys pass through.
                    waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return keyCode == KeyEvent.KEYCODE_BACK;
                        }
                    });
                    waitDialog.setCanceledOnTouchOutside(false);
                }

                // A repeated tap while the dialog is up returns here instead of opening another
                // loading dialog.
                if (waitDialog.isShowing()) {
                    return;
                } else {
                    waitDialog.showLoadingDialog2();
                }

            }
        }

    }

    /**
     * Called from mReceiver with the stored copy's online state; an online device gets the same
     * monitor launch as handlerMsgCenterAdd, an offline one falls back to MainActivity.
     */
    private void onMsgCenterDeviceStateResult(boolean isOnline) {

        if (contact == null) {
            return;
        }
        if (isOnline) {
            contact.onLineState = 1;
            Intent intent = new Intent();
            IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
            intent.putExtra("contact", contact);
            intent.putExtra("connectType", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            msgCenterDeviceOffline();
        }

    }

    /**
     * Used both for an offline reply and for the wait dialog timeout; either way this screen
     * closes after MainActivity is started.
     */
    private void msgCenterDeviceOffline() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Sends the invite code with the current time in whole seconds; the same string becomes the
     * new contact's modify time in getSharedDeviceInfoSuccess. For example 12 345 678 ms gives
     * "12345".
     */
    private void getSharedDevice(final String inviteCode) {
        final String modifyTime = String.valueOf(System.currentTimeMillis() / 1000);
        HttpSend.getInstance().getSharedDeviceInfo(inviteCode, modifyTime,
                new SubscriberListener<GetSharedDeviceInfoResult>() {
                    @Override
                    public void onNext(GetSharedDeviceInfoResult getSharedDeviceInfoResult) {
                        /*更新信息*/
                        if (shareAddType == 2) {
                            // The server's error code is stored as the share result on the
                            // matching saved message; if no message has that ID the update is
                            // skipped.
                            ShareMessage message = BaseMessgeList.getInstance().getShareMessageByMesID(shareMessage.getMesgId());
                            if (message != null) {
                                message.setShareResult(getSharedDeviceInfoResult.getError_code());
                                BaseMessgeList.getInstance().update(message);
                            }
                        }
                        // Checked before the code switch: when Utils.isTostCmd holds, the server's
                        // text is shown and the screen closes whatever the error code is.
                        if (Utils.isTostCmd(getSharedDeviceInfoResult)) {
                            T.showLong(context, Utils.GetToastCMDString(getSharedDeviceInfoResult));
                            finish();
                            return;
                        }
                        // "0" builds the contact; the listed codes lead to a session-error
                        // broadcast, the invalid dialog, the already-master message, the add-more
                        // dialog or the cancelled dialog; any other code shows the share failure
                        // with its code and closes.
                        switch (getSharedDeviceInfoResult.getError_code()) {
                            case "0"://获取分享成功
                                MobileStatUtils.onEvent(context, "share_success", "share success");
                                getSharedDeviceInfoSuccess(getSharedDeviceInfoResult, modifyTime);
                                // Set after the contact is built, so back navigation and
                                // checkShowNextStep now work on the shared device.
                                isGetShareDevice = true;
                                break;
                            case "10902012":
                                // This branch leaves the screen open; the broadcast goes out
                                // through MyApp.app with no package set.
                                Intent intent = new Intent();
                                intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent);
                                break;
                            case "10905008":
                                showInvalidDialog();
                                break;
                            case "10905009":
                                T.showLong(context, R.string.already_master);
                                finish();
                                break;
                            case "10905014":
                            case "10905015":
                                showReadyAddMoreDeviceDialog();
                                break;
                            case "10905017":
                                showCancelledByMasterDialog();
                                break;
                            default:
                                T.showLong(context, Utils.getErrorWithCode(R.string.wechat_share_fail, getSharedDeviceInfoResult.getError_code()));
                                finish();
                                break;
                        }
                    }

                    @Override
                    public void onError(String code, Throwable throwable) {
                        // The first failure retries once with the same invite code and clears
                        // isFirstAddShare; a second failure shows the error code and closes.
                        if (isFirstAddShare) {
                            getSharedDevice(inviteCode);
                            isFirstAddShare = false;
                        } else {
                            T.showShort(context, Utils.getErrorWithCode(R.string.wechat_share_fail, code));
                            finish();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Returns early if the dialog is already showing, so repeated results do not stack dialogs;
     * its only button closes the screen.
     */
    private void showCancelledByMasterDialog() {

        if (shareCancelDialog != null && shareCancelDialog.isShowing()) {
            return;
        }

        shareCancelDialog = new ShareCancelDialog(context);
        shareCancelDialog.setTitle(getResources().getString(R.string.share_cancel_tip));
        shareCancelDialog.setGravity(Gravity.TOP);
        // Not cancelable, so the confirm button, which finishes, is the only way out.
        shareCancelDialog.setCancelable(false);
        shareCancelDialog.setTxButton(getResources().getString(R.string.i_get_it));
        shareCancelDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareCancelDialog.show();
    }

    /**
     * Shown for codes 10905014 and 10905015; returns early while already showing, and its button
     * closes the screen.
     */
    private void showReadyAddMoreDeviceDialog() {

        if (addMoreDeviceDialog != null && addMoreDeviceDialog.isShowing()) {
            return;
        }

        addMoreDeviceDialog = new ConfirmDialog(context);
        addMoreDeviceDialog.setTitle(getResources().getString(R.string.add_more_device));
        addMoreDeviceDialog.setGravity(Gravity.TOP);
        addMoreDeviceDialog.setTxButton(getResources().getString(R.string.i_get_it));
        addMoreDeviceDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addMoreDeviceDialog.show();
    }

    /**
     * Works on the stored copy found by FList and returns without saving if contact is null or no
     * stored copy exists. The copy gets the name, the in-screen online state and the current time
     * in seconds, is updated in FList and passed to NetDeviceOptioner, and the success broadcasts
     * follow.
     */
    private void modifyDevice(String name) {

        if (contact == null) {
            return;
        }

        Contact contact1 = FList.getInstance().isContact(contact.contactId);
        if (contact1 == null)
            return;
        contact1.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
        contact1.contactName = name;
        // For owners this is the 1 set in onCreate, so the stored copy is marked online.
        contact1.onLineState = contact.onLineState;
        FList.getInstance().update(contact1);
        NetDeviceOptioner.getInstance().modifyDevice(contact1);

        sendSuccessBroadcast();
        // With manual networking MainActivity is opened and the field keeps the in-screen object;
        // otherwise the field is replaced by the stored copy, which later steps then pass on.
        if (isManualNetwork) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        } else {
            contact = contact1;
        }
    }

    /**
     * Allows exactly one automatic retry of the invite request in getSharedDevice's error handler.
     */
    boolean isFirstAddShare = true;

    /**
     * Needs a non-null result, a non-empty guest key and a non-empty NpcCommon.mThreeNum; if any
     * is missing it only logs and returns, and the progress ring is not set to 100 here.
     */
    private void getSharedDeviceInfoSuccess(GetSharedDeviceInfoResult result, String modifyTime) {

        if (result == null) {
            Log.e("leleTest", "getSharedDeviceInfoSuccess GetSharedDeviceInfoResult is null");
            return;
        }

        if (TextUtils.isEmpty(result.getGuestKey())) {
            Log.e("leleTest", "getSharedDeviceInfoSuccess GuestKey is null");
            return;
        }

        if (TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            Log.e("leleTest", "getSharedDeviceInfoSuccess NpcCommon.mThreeNum is null");
            return;
        }

        tx_device_id.setText(getResources().getText(R.string.device_id) + ":" + result.getDeviceID());
        tx_device_id.setVisibility(View.VISIBLE);

        // The plain password comes from the guest key and the current user's mThreeNum via
        // CheckRandomPwdUtil; userPassword keeps it and contactPassword holds what EntryPassword
        // returns for it.
        String decrypPW = CheckRandomPwdUtil.checkDecodePwd(NpcCommon.mThreeNum, result.getGuestKey(), 128);
        contact = new Contact();
        contact.contactId = result.getDeviceID();
        contact.userPassword = decrypPW;
        contact.contactPassword = P2PHandler.getInstance().EntryPassword(decrypPW);
        // The permission must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise, and nothing here catches it.
        contact.setPermission(Integer.parseInt(result.getPermission()));
        contact.activeUser = NpcCommon.mThreeNum;
        // Falls back to the current time in seconds when the caller passed an empty modify time.
        if (TextUtils.isEmpty(modifyTime)) {
            modifyTime = String.valueOf(System.currentTimeMillis() / 1000);
        }
        contact.setModifyTime(modifyTime);

        // A device already stored keeps its local name and is updated; a new one takes the
        // server's remark name and is inserted.
        Contact contact1 = FList.getInstance().isContact(contact.contactId);
        if (contact1 != null) {
            contact.contactName = contact1.contactName;
            FList.getInstance().update(contact);
        } else {
            contact.contactName = result.getDeviceRemarkName();
            FList.getInstance().insert(contact);
        }

        String[] contactIds = {contact.contactId};
        // Requests the online status for this single device; the reply arrives as
        // GET_FRIENDS_STATE, which mReceiver uses in the message-center flow.
        P2PHandler.getInstance().getFriendStatus(contactIds, 2);
        // Progress 100 with result 1 is what the ring listener treats as success, enabling naming
        // and the add button.
        view_progress.setProgress(100, 1);
    }

    /**
     * The title depends on shareAddType: value 2 uses the share-again text, anything else the
     * invalid-link text. It returns early while already showing and its button closes the screen.
     */
    private void showInvalidDialog() {
        if (invalidDialg != null && invalidDialg.isShowing()) {
            return;
        }
        invalidDialg = new ConfirmDialog(context);

        if (shareAddType == 2) {
            invalidDialg.setTitle(getResources().getString(R.string.share_again));
        } else {
            invalidDialg.setTitle(getResources().getString(R.string.share_link_invalid));
        }

        invalidDialg.setGravity(Gravity.TOP);
        invalidDialg.setTxButton(getResources().getString(R.string.i_get_it));
        invalidDialg.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        invalidDialg.show();
    }

    /**
     * A back key press is always consumed on ACTION_DOWN, so the system never closes the screen;
     * it moves on only under the same condition as the back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {


            if ((isMaster || isGetShareDevice)) {
                if (!isMsgCenter) {
                    checkShowNextStep();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Broadcasts CHECK_MY_DEVICE with the current contact; used by checkShowNextStep when no
     * value-added service applies.
     */
    private void checkDevice() {
        Intent intent = new Intent();
        intent.setAction("com.dranovio.ieye.CHECK_MY_DEVICE");
        intent.setPackage(getPackageName());
        intent.putExtra("contact", contact);
        sendBroadcast(intent);
    }

    /**
     * Sends the cloud storage activation broadcast only when the isNeedActivation extra was true,
     * limited by setPackage to this app.
     */
    private void activation() {
        if (isNeedActivation) {
            Intent intent = new Intent();
            intent.setAction("com.dranovio.ieye.SHOW_CLOUD_STORAGE_ACTIVATION_POPUP");
            intent.setPackage(context.getPackageName());
            if (contact != null) {
                intent.putExtra("contact", contact);
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Fills the name field with the chosen preset, cursor at its end, and logs a stat event for
     * types 0 to 5; any other type only fills the text.
     */
    DeviceName.ItemOnclick itemOnclick = new DeviceName.ItemOnclick() {
        @Override
        public void onclick(String address, int type) {
            et_name.setText(address);
            et_name.setSelection(address.length());
            switch (type) {
                case 0:
                    MobileStatUtils.onEvent(context, "device_name_living_room", "Living room");
                    break;
                case 1:
                    MobileStatUtils.onEvent(context, "device_name_doorbell", "Doorbell");

                    break;
                case 2:
                    MobileStatUtils.onEvent(context, "device_name_bedroom", "Bedroom");

                    break;
                case 3:
                    MobileStatUtils.onEvent(context, "device_name_corridor", "Corridor");

                    break;
                case 4:
                    MobileStatUtils.onEvent(context, "device_name_shop", "Shop");

                    break;
                case 5:
                    MobileStatUtils.onEvent(context, "device_name_warehouse", "Warehouse");
                    break;
            }
        }
    };

    /**
     * Handles the three actions registered in regFilter; it runs only while registered between
     * onCreate or onRestart and onStop.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "intent action = " + intent.getAction());
            if (intent.getAction().equals("com.dranovio.ieye.ACK_RET_GET_DEVICE_INFO")) {

                // When a contact is set, acknowledgements for other device IDs are ignored; the
                // listed result codes are only logged and nothing else changes.
                String contactID = intent.getStringExtra("deviceId");
                int cmdID = intent.getIntExtra("result", 0);
                if (DeviceBindMasterAndAddVisitorActivity.this.contact != null) {
                    if (!contactID.equals(DeviceBindMasterAndAddVisitorActivity.this.contact.contactId))
                        return;
                }

                if (cmdID == 9999) {
                    Log.d(TAG, "ack ret get device info pwd error");
                } else if (cmdID == 9998) {
                    Log.d(TAG, "ack ret get device info net error");
                } else if (cmdID == 9996) {
                    Log.d(TAG, "ack ret get device info insufficient permissions");
                } else if (cmdID == 9995) {
                    Log.d(TAG, "device offline");
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.GET_FRIENDS_STATE")) {
                // Acts only in the message-center flow while the wait dialog is showing; the
                // online state is read from the stored copy in FList, not from the intent.
                if (isMsgCenter) {
                    if (waitDialog != null && waitDialog.isShowing() && contact != null) {
                        Contact contact1 = FList.getInstance().isContact(contact.contactId);
                        if (contact1 == null) {
                            return;
                        }

                        boolean isOnLine = (1 == contact1.onLineState);
                        onMsgCenterDeviceStateResult(isOnLine);
                    }
                }
            } else if (intent.getAction().equals("com.dranovio.ieye.RET_GET_DEVICE_INFO")) {
                // Builds a one-entry JSON array using the device ID as both ID and name, e.g. ID
                // "123" and version "45" give
                // [{"deviceId":"123","deviceName":"123","versionCode":"45"}].
                if (DeviceBindMasterAndAddVisitorActivity.this.contact == null) return;
                String curVersion = intent.getStringExtra("cur_version");
                Log.e(TAG, "getDeviceInfo = " + curVersion);
                String deviceId = DeviceBindMasterAndAddVisitorActivity.this.contact.contactId;
                String json = "[{\"deviceId\":\"" + deviceId + "\","
                        + "\"deviceName\":\"" + deviceId + "\","
                        + "\"versionCode\":\"" + curVersion + "\"}]";
                HttpSend.getInstance().getSupportVas(new SubscriberListener<SupportVasResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onNext(SupportVasResult supportVasResult) {
                        Log.e(TAG, "supportVasResult = " + supportVasResult.toString());
                        List<SupportVasResult.DataBean> dataBeans = supportVasResult.getData();
                        if (dataBeans == null || dataBeans.size() <= 0) {
                            return;
                        }
                        // Only the first entry whose ID matches this screen's contact is used; the
                        // loop stops there.
                        for (int i = 0; i < dataBeans.size(); i++) {
                            SupportVasResult.DataBean dataBean = dataBeans.get(i);
                            String deviceId = dataBean.getDeviceId();
                            String status = dataBean.getStatus();
                            String eventStatus = dataBean.getEventStatus();
                            if (DeviceBindMasterAndAddVisitorActivity.this.contact != null
                                    && DeviceBindMasterAndAddVisitorActivity.this.contact.contactId.equals(deviceId)) {
                                Contact contact = FList.getInstance().isContact(deviceId);
                                if (contact != null) {
                                    // Non-numeric values are caught and skip the stored copy's
                                    // update, but the raw strings are still kept in the two fields
                                    // below.
                                    try {
                                        contact.setSupportVas(Integer.parseInt(status));
                                        contact.setCloudEventStatus(Integer.parseInt(eventStatus));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                buyVasPermission = status;
                                uploadImageCloudStatus = eventStatus;
                                Log.e(TAG, "buyVasPermission:" + buyVasPermission + ",uploadImageCloudStatus:" + uploadImageCloudStatus);
                                // Any upload status other than "2" clears this device's
                                // first_bind_status flag.
                                if (!"2".equals(uploadImageCloudStatus)) {
                                    SharedPreferencesManager.getInstance().putBooleanData(
                                            DeviceBindMasterAndAddVisitorActivity.this,
                                            "first_bind_status".concat(
                                                    DeviceBindMasterAndAddVisitorActivity.this.contact.getRealContactID()), false);
                                }
                                break;
                            }
                        }

                    }

                    @Override
                    public void onError(String code, Throwable throwable) {

                    }
                }, json);
            }
        }
    };

    /**
     * Since && binds tighter than ||, a 4G-capable contact or isServerNotify returns false first.
     * Otherwise it is true only when contact is set, MyUtils.isVi is false,
     * VasGetInfoUtils.isSupportVas holds, addType and contactType both differ from 2 and
     * buyVasPermission is "2". Before the support reply arrives buyVasPermission is still "", so
     * it returns false.
     */
    private boolean isSupportVas() {
        if (contact != null && contact.isSupport4G() || isServerNotify) {
            return false;
        }
        if (contact != null && !MyUtils.isVi(context)) {
            if (VasGetInfoUtils.isSupportVas() &&
                    contact.getAddType() != 2 &&
                    contact.contactType != 2 && buyVasPermission.equals("2")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a non-null contact, since contactId is read before anything else. It records the add
     * time in milliseconds and clears the close_upload_image_cloud flag for this device, then
     * picks the next screen from isSupportVas, uploadImageCloudStatus and firstBind.
     */
    private void checkShowNextStep() {
        SharedPreferencesManager.getInstance().putStringData(context, "add_device_time".concat(contact.contactId), "" + System.currentTimeMillis());
        SharedPreferencesManager.getInstance().putBooleanData(context,"close_upload_image_cloud".concat(contact.contactId),false);
        LogUtils.d(TAG, "checkShowNextStep");
        if (isSupportVas()) {
            LogUtils.d(TAG, "支持云存储");

            // Upload status "2" with firstBind 1 keeps the screen open for the free event dialog;
            // every other supported case goes straight to the purchase screen.
            if ("2".equals(uploadImageCloudStatus)) {
                LogUtils.d(TAG, "支持云事件上传");
                if (firstBind == 1) {
                    LogUtils.d(TAG, "第一次绑定");
                    //首次绑定
                    showFreeEventDialog();
                } else {
                    LogUtils.d(TAG, "不是第一次绑定");
                    toOpenVas();
                    finish();
                }
            } else {
                LogUtils.d(TAG, "不支持云事件上传");
                toOpenVas();
                finish();
            }
        } else {
            LogUtils.d(TAG, "不支持云存储");
            // With no service support, the check and activation broadcasts are sent before the
            // screen closes.
            checkDevice();
            activation();
            finish();
        }
    }

    /**
     * Opens the post-add purchase screen with the current contact and closes this one.
     */
    private void toOpenVas() {
        Intent intent = new Intent(DeviceBindMasterAndAddVisitorActivity.this, AddSuccessBuyVasActivity.class);
        intent.putExtra("contact", contact);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a new non-cancelable dialog on each call. Close logs and finishes; the privacy link
     * opens a web page and keeps the screen; accepting turns on image upload on the device and
     * then claims the free event package.
     */
    private void showFreeEventDialog() {
        Log.e(TAG, "showFreeEventDialog");
        FreeEventDialog freeEventDialog = new FreeEventDialog(this);
        freeEventDialog.setCancelable(false);
        freeEventDialog.setCanceledOnTouchOutside(false);
        freeEventDialog.SetOnFreeEventClickListener(new FreeEventDialog.OnFreeEventClickListener() {
            @Override
            public void onClose() {
                MobileStatUtils.onEvent(context, "close_free_events_cloud", "CLOSE_FREE_EVENTS_CLOUD");
                MobileStatUtils.onEvent(context, "close_free_event_cloud", "close uploadImageCloud");
                finish();
            }

            @Override
            public void onPrivateClick() {
                MobileStatUtils.onEvent(context, "cloud_record_private_policy_open", "PRIVATE_POLICY_OPENED");

                Intent intent = new Intent(DeviceBindMasterAndAddVisitorActivity.this, PublicWebViewActivity.class);
                intent.putExtra("url", Utils.getPrivacyPolicyUrl());
                startActivity(intent);
            }

            @Override
            public void onGetClick() {
                MobileStatUtils.onEvent(context, "get_free_events_cloud_video", "agree uploadImageCloud");
                MobileStatUtils.onEvent(context, "agree_free_event_cloud", "agree uploadImageCloud");
                /**开启图片上传*/
                P2PHandler.getInstance().setUploadImageCloud(contact.getRealContactID(), contact.contactPassword, 1, contact.getDeviceIp());
                if (contact != null) {

                    // Claims the free package for this device with the DateUtils offset, type 2
                    // and the app's package name; onStart shows a loading dialog that is created
                    // once and reused.
                    HttpSend.getInstance().receiveFreeEventPackage(
                            contact.contactId,
                            DateUtils.getOffset(),
                            2,
                            getPackageName(), new SubscriberListener<VasBaseResult>() {
                                @Override
                                public void onStart() {
                                    if (dialog == null) {
                                        dialog = new NormalDialog(DeviceBindMasterAndAddVisitorActivity.this);
                                    }
                                    if (!dialog.isShowing()) {
                                        dialog.showLoadingDialog2();
                                    }
                                }

                                @Override
                                public void onNext(VasBaseResult o) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    switch (o.getError_code()) {
                                        // Code "0" sets show_bind_dialog to true for this device,
                                        // undoing the clear in onCreate, and shows the success
                                        // dialog; any other code, like onError, dismisses the
                                        // loading dialog and closes the screen.
                                        case "0":
                                            SharedPreferencesManager.getInstance().putBooleanData(
                                                    DeviceBindMasterAndAddVisitorActivity.this,
                                                    "show_bind_dialog".concat(contact.getRealContactID()),
                                                    true);
                                            showGetSuccessDialog();
                                            break;
                                        default:
                                            finish();
                                            break;
                                    }
                                }

                                @Override
                                public void onError(String code, Throwable throwable) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    finish();
                                }
                            });
                }
            }
        });
        if (!freeEventDialog.isShowing()) {
            freeEventDialog.show();
        }
    }


    /**
     * Returns early if already showing; the title joins the two success strings with "!" and the
     * only button dismisses the dialog and closes the screen.
     */
    public void showGetSuccessDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(getResources().getString(R.string.get_success) + "!" + getResources().getString(R.string.get_success_tip));
        confirmDialog.setGravity(Gravity.CENTER);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setTxButton(getResources().getString(R.string.i_get_it));
        confirmDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                finish();
            }
        });
        confirmDialog.show();
    }
}
