/*
 * Lets a device owner share a camera contact with another user in one of two ways: by looking up
 * an account by phone number or email and sending a direct share, or by requesting an invite code
 * for face-to-face or social-tool sharing. The contact and guest list arrive as fragment
 * arguments. When the contact has permission management on and a nonzero add type, a blocking
 * dialog first lets the owner switch individual visitor permissions, which are kept in the shared
 * list. A successful lookup stores its result and shows the share panel; confirming then sends the
 * stored user ID with the permission string from analyzeData, and the network callbacks switch
 * between the search, share and success panels.
 */
package com.landalia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landalia.activity.FaceToFaceShareActivity;
import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.SocialToolShareActivity;
import com.landalia.data.Contact;
import com.landalia.entity.PermissionItem;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.ImputDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.VisitorPermissionDialog;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.entity.GetVisitorInformationResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.permission.VisitorPermission;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the arguments holding a serialized Contact under "contact" and on being hosted by
 * ShareAndVisitorListActivity; onCreateView casts both without checks.
 */
@Deprecated
public class ShareFrag extends BaseFragment implements View.OnClickListener {
    private TextView tx_share_account, tx_remarkName, tx_share_success, tx_search;
    private EditText et_account, et_msg;
    private Button bt_search, bt_share;
    private LinearLayout ll_share, ll_search, ll_share_success;
    private RelativeLayout rl_face_to_face, rl_social_tools;
    private ImageView iv_modify_nickname;


    private IWXAPI api;
    private Contact contact;
    /**
     * Read from the arguments but not consulted by any method of this class.
     */
    private GetGuestListResult getGuestListResult;
    /**
     * Host activity cast once in onCreateView and used for every dialog and toast; all later
     * callbacks assume it is still the same activity.
     */
    private ShareAndVisitorListActivity activity;

    /**
     * Reused across lookups and direct shares; the response handlers treat "not showing" as a
     * signal to drop the response.
     */
    NormalDialog loadingdialog;
    ConfirmOrCancelDialog shareDialg;
    ImputDialog modifyDialog;
    VisitorPermissionDialog permissionDialog;
    /**
     * Set only by a successful lookup (error code "0"); the confirm dialog sends a share only when
     * this holds a non-empty user ID, so the typed account text is never sent directly.
     */
    GetVisitorInformationResult visitorInformationResult;
    /**
     * Permission items shared by generateData, the permission dialog's save callback and
     * analyzeData; the dialog may replace the whole list object.
     */
    List<PermissionItem> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null and hold "contact"; a missing contact fails later in
        // initUI when showConfigurePermission reads it.
        contact = (Contact) getArguments().getSerializable("contact");
        getGuestListResult = (GetGuestListResult) getArguments().getSerializable("GetGuestListResult");
        // A host of any other activity type throws ClassCastException here.
        activity = (ShareAndVisitorListActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        api = WXAPIFactory.createWXAPI(activity, "WECHAT_APP_ID_PLACEHOLDER");
        initUI(view);
        return view;
    }

    /**
     * Binds views, sets the initial state where only the search section is visible, and ends by
     * opening the permission dialog when the contact needs one.
     */
    private void initUI(View view) {
        tx_share_account = (TextView) view.findViewById(R.id.tx_share_account);


        et_account = (EditText) view.findViewById(R.id.et_account);
        bt_search = (Button) view.findViewById(R.id.bt_search);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        tx_search = (TextView) view.findViewById(R.id.tx_search);
        rl_face_to_face = (RelativeLayout) view.findViewById(R.id.rl_face_to_face);
        rl_social_tools = (RelativeLayout) view.findViewById(R.id.rl_social_tools);
        ll_share_success = (LinearLayout) view.findViewById(R.id.ll_share_success);


        tx_remarkName = (TextView) view.findViewById(R.id.tx_remarkName);
        iv_modify_nickname = (ImageView) view.findViewById(R.id.iv_modify_nickname);
        bt_share = (Button) view.findViewById(R.id.bt_share);
        et_msg = (EditText) view.findViewById(R.id.et_msg);
        tx_share_success = (TextView) view.findViewById(R.id.tx_share_success);

        bt_search.setOnClickListener(this);
        rl_face_to_face.setOnClickListener(this);
        rl_social_tools.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        iv_modify_nickname.setOnClickListener(this);
        tx_search.setOnClickListener(this);

        // The app name comes from com.vallavel.vol resources and fills the share_account format string.
        tx_share_account.setText(String.format(getResources().getString(R.string.share_account), getResources().getString(com.vallavel.vol.R.string.app_name)));

        // The share panel, the back-to-search link and the success panel stay hidden until a
        // lookup or share succeeds.
        ll_share.setVisibility(View.GONE);
        tx_search.setVisibility(View.GONE);
        ll_share_success.setVisibility(View.GONE);
        // Starts unclickable because the account field is empty; the watcher below turns it on
        // once there is non-blank text.
        bt_search.setClickable(false);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Once the fragment is detached, getResources() would throw, so text changes
                    // are ignored; the catch covers a detach that happens mid-update.
                    if (!isAdded()) {
                        return;
                    }
                    // Whitespace-only input counts as empty, so "   " keeps the button in the
                    // outlined, unclickable style.
                    if (TextUtils.isEmpty(et_account.getText().toString().trim())) {
                        bt_search.setBackgroundResource(R.drawable.shap_ring_blue);
                        bt_search.setTextColor(getResources().getColor(R.color.blue8));
                        bt_search.setClickable(false);
                    } else {
                        bt_search.setBackgroundResource(R.drawable.shap_round_gradient_blue);
                        bt_search.setTextColor(getResources().getColor(R.color.white));
                        bt_search.setClickable(true);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        // Called after the listeners are set, so the contact argument must already be loaded.
        showConfigurePermission();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                //搜索好友
                String account = et_account.getText().toString().trim();
                // A second check because the button can still be pressed after the text changes.
                if (TextUtils.isEmpty(account)) {
                    //请输入区号+手机号或邮箱
                    T.showShort(activity, R.string.input_phone_or_email);
                    return;
                }

                // All-digit input must be a mobile number without a leading zero: "0123456" is
                // rejected by the first test, while other digit strings depend on
                // Utils.isMobileNO.
                if (Utils.isNumeric(account)) {
                    if (account.charAt(0) == '0' || !Utils.isMobileNO(account)) {
                        //手机号或邮箱格式错误
                        T.showShort(activity, R.string.phone_or_email_format_error);
                        return;
                    }
                } else {
                    // Non-numeric input passes only as an email or as a number with a country
                    // code; anything else is rejected.
                    if (Utils.isEmail(account) || Utils.isMobileNOAddCountryCode(account)) {

                    } else {
                        //手机号或邮箱格式错误
                        T.showShort(activity, R.string.phone_or_email_format_error);
                        return;
                    }
                }

                // The loading dialog must be showing before the request, or getVisitorInformation
                // drops the response.
                showLoadingDialog();
                getVisitorInformation(contact.getRealContactID(), account);
                break;

            // Returns from the share panel to the search panel; the earlier lookup result stays
            // stored.
            case R.id.tx_search:
                ll_share.setVisibility(View.GONE);
                tx_search.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                break;

            case R.id.rl_face_to_face:
                // Type 1 equals FACE_TO_FACE_SHARE and type 2 equals SOCIAL_TOOL_SHARE; the
                // permission string is worked out at click time from the current list.
                getInviteCode(1, analyzeData(), "1");
                break;

            case R.id.rl_social_tools:
                getInviteCode(2, analyzeData(), "1");
                break;

            case R.id.bt_share:
                String remarkName = tx_remarkName.getText().toString().trim();
                String msg = et_msg.getText().toString().trim();

                // The remark name comes from the label filled by the lookup or by the nickname
                // dialog, not from a free text field.
                if (TextUtils.isEmpty(remarkName)) {
                    //请输入备注名
                    T.showShort(activity, R.string.input_remark_name);
                    return;
                }

                // A blank message falls back to the share_title string, so the confirm dialog
                // always receives a non-empty message.
                if (TextUtils.isEmpty(msg)) {
                    msg = getResources().getString(R.string.share_title);
                }

                showConfirmShareDialog(remarkName, msg);
                break;

            case R.id.iv_modify_nickname:
                showModifyNickNameDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Creates the NormalDialog once and reuses it; the time-out listener is set again on every
     * call.
     */
    private void showLoadingDialog() {
        if (loadingdialog == null) {
            loadingdialog = new NormalDialog(activity);
        }
        loadingdialog.showLoadingDialog();
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(activity, R.string.other_was_checking);
            }
        });
    }

    /**
     * Opens the permission dialog only when the contact has permission management on and a nonzero
     * add type, which are the same conditions that make analyzeData build a value from the list.
     */
    private void showConfigurePermission() {
        if (!contact.isStartPermissionManage() || contact.getAddType() == 0) {
            return;
        }
        // The list is rebuilt before the showing check, so it is reset to its defaults even when a
        // dialog is already open.
        generateData();
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        // The dialog receives the current list; saving hands back a list that replaces the field.
        permissionDialog = new VisitorPermissionDialog(activity, list);
        permissionDialog.setDialogTitle(getString(R.string.configure_permisson_on_visitor));
        permissionDialog.setRightBTText(getString(R.string.confirm));
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setListener(new VisitorPermissionDialog.onButtonClick() {
            @Override
            public void saveClick(View view, List<PermissionItem> peopleList) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                // After this, analyzeData reads the switch states the user chose.
                list = peopleList;
                //保存权限对应的码
                T.show(activity, getString(R.string.gpio_success),2000);
            }

            @Override
            public void cancleClick() {
                // Cancelling does more than close the dialog: it finishes the host activity, so
                // sharing cannot go on without a permission setup.
                permissionDialog.dismiss();
                activity.finish();
            }
        });
        // Consumes the first back-key event (repeat count 0), so back does not close the dialog
        // and only its buttons can.
        permissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        permissionDialog.show();
    }

    /**
     * Compared with the viewType passed to getInviteCode; onClick passes the literals 1 and 2.
     */
    private final int FACE_TO_FACE_SHARE = 1;
    private final int SOCIAL_TOOL_SHARE = 2;

    /**
     * Rebuilds the default permission items for indexes 3 to 8: indexes below 6 start switched on
     * and the rest start off. For example, a contact without head shaking that is not an HXST
     * device, not smart-home and not type 5 ends up with items 4 (on), 5 (on), 6 (off) and 8
     * (off).
     */
    private void generateData() {
        list.clear();
        for (int i = 3; i <= 8; i++) {
            int state = 0;
            if (6 > i) {
                state = 1;
            }
            String permissionName = getPermissionName(i);

            PermissionItem item = new PermissionItem(i, state, permissionName);
            // Index 3 is offered only to contacts that support head shaking or are HXST devices.
            if (i == 3) {
                if (contact.isSupportShakeHead() || Utils.isHXSTDevice(contact)) {
                    list.add(item);
                }
            } else if (i == 6) {
                if (contact.isSmartHomeContatct()) {
                    continue;
                }
                list.add(item);
            } else if (i == 7) {
                if (contact.contactType == 5) {
                    list.add(item);
                }
            } else {
                list.add(item);
            }
        }
    }

    /**
     * Returns the permission value as a decimal string, or "61" when permission management does
     * not apply.
     */
    private String analyzeData() {
        if (!contact.isStartPermissionManage() || contact.getAddType() == 0) {
            return "61";
        }
        // Starts from a base value of 5 and sets each listed item's switch state at its own index,
        // so items left out by generateData keep whatever the base value gives them.
        VisitorPermission mPermission = new VisitorPermission(5L);
        for (int i = 0; i < list.size(); i++) {
            PermissionItem item = list.get(i);
            mPermission.setItemPermission(item.getPeimissionIndex(), item.getSwitchState());
        }

        // A computed value of zero also falls back to "61" rather than sending "0".
        if (0L == mPermission.getPermission()) {
            return "61";
        }
        return String.valueOf(mPermission.getPermission());
    }

    /**
     * Maps a permission index to its display label; indexes outside 3 to 8 give an empty string.
     */
    public String getPermissionName(int key) {
        switch (key) {
            case 3:
                return Utils.getStringByResouceID(R.string.control_device_shake_head);
            case 4:
                return Utils.getStringByResouceID(R.string.speak);
            case 5:
                return Utils.getStringByResouceID(R.string.check_playback);
            case 6:
                return Utils.getStringByResouceID(R.string.set_alarm_state);
            case 7:
                return Utils.getStringByResouceID(R.string.control_device_unlock);
            case 8:
                return Utils.getStringByResouceID(R.string.recieve_device_msg);
        }
        return "";
    }


    /**
     * 获取好友信息
     */
    private void getVisitorInformation(String contactID, String userID) {
        // Looks up the typed account against this contact; every branch except a dropped response
        // closes the loading dialog first.
        HttpSend.getInstance().getVisitorInformation(contactID, userID, new SubscriberListener<GetVisitorInformationResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(GetVisitorInformationResult visitorInformationResult) {
                // If the loading dialog is gone, the response is ignored, so no panel changes and
                // no toast appears.
                if (loadingdialog == null || !loadingdialog.isShowing()) {
                    return;
                }
                loadingdialog.dismiss();
                // A server toast command takes priority over the error code.
                if (Utils.isTostCmd(visitorInformationResult)) {
                    T.showLong(activity, Utils.GetToastCMDString(visitorInformationResult));
                    return;
                }

                switch (visitorInformationResult.getError_code()) {
                    case "0":
                        ShareFrag.this.visitorInformationResult = visitorInformationResult;
                        // An empty remark name, or the literal text "null", falls back to the user
                        // ID.
                        if (TextUtils.isEmpty(visitorInformationResult.getRemarkName()) || "null".equals(visitorInformationResult.getRemarkName())) {
                            tx_remarkName.setText(visitorInformationResult.getUserID());
                        } else {
                            // Email remark names are shortened by the helper; other names are cut
                            // at 24 characters, so a 30-character name keeps its first 24. This
                            // matches the 24-character limit of the nickname dialog.
                            if (Utils.isEmail(visitorInformationResult.getRemarkName())) {
                                String remarkNameLimit24 = Utils.getEmaiStringlimit24(visitorInformationResult.getRemarkName());
                                tx_remarkName.setText(remarkNameLimit24);
                            } else {
                                if (visitorInformationResult.getRemarkName().length() > 24) {
                                    tx_remarkName.setText(visitorInformationResult.getRemarkName().substring(0, 24));
                                } else {
                                    tx_remarkName.setText(visitorInformationResult.getRemarkName());
                                }
                            }
                        }
                        // Switches to the share panel and shows the link back to search.
                        ll_search.setVisibility(View.GONE);
                        ll_share.setVisibility(View.VISIBLE);
                        tx_search.setVisibility(View.VISIBLE);
                        break;

                    case "10902011":
                        //该用户不存在
                        T.showShort(activity, R.string.account_no_exist);
                        break;

                    case "10905010":
                        //该好友已经被添加过了
                        T.showShort(activity, R.string.already_visitor);
                        break;

                    case "10902012":
                        //session过期
                        Intent intent = new Intent();
                        // Sends the session-error action through the application context, then
                        // closes the host activity.
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        ShareFrag.this.getActivity().finish();
                        break;

                    case "10905009":
                        T.showLong(activity, R.string.already_master);
                        break;

                    // Any other code is shown as operator_error together with that code.
                    default:
                        T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, visitorInformationResult.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String error, Throwable e) {
                // The same guard as onNext: a failure that arrives after the dialog is gone is not
                // shown.
                if (loadingdialog == null || !loadingdialog.isShowing()) {
                    return;
                }
                loadingdialog.dismiss();
                e.printStackTrace();
                T.showShort(activity, Utils.getErrorWithCode(R.string.operator_error, error));
            }
        });
    }

    /**
     * 修改昵称
     */
    private void showModifyNickNameDialog() {
        // The current label is used as the dialog's starting text.
        String remarkName = tx_remarkName.getText().toString();
        // Stops a second dialog from opening while one is already showing.
        if (modifyDialog != null && modifyDialog.isShowing()) {
            return;
        }
        modifyDialog = new ImputDialog(activity, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
        modifyDialog.SetText(getResources().getString(R.string.remark_nickname), getResources().getString(R.string.input_nickname),
                remarkName, getResources().getString(R.string.cancel), getResources().getString(R.string.confirm));
        modifyDialog.setOnMyinputClickListner(new ImputDialog.MyInputClickListner() {
            @Override
            public void onButton1Click(Dialog dialog, View view, String mtext) {
                if (modifyDialog != null && modifyDialog.isShowing()) {
                    modifyDialog.inputDialogDismiss();
                }

            }

            @Override
            public void onButton2Click(Dialog dialog, View view, String etext) {
                // An empty entry keeps the dialog open; the label changes only on a non-empty
                // confirm.
                if (TextUtils.isEmpty(etext)) {
                    //请输入昵称
                    T.showShort(activity, R.string.input_nickname);
                    return;
                }

                if (modifyDialog != null && modifyDialog.isShowing()) {
                    modifyDialog.inputDialogDismiss();
                }
                tx_remarkName.setText(etext);
            }
        });
        // Caps input at 24 characters, the same length the lookup uses to cut remark names.
        modifyDialog.setMaxCharater(24);
        modifyDialog.show();
    }

    /**
     * 获取邀请码
     */
    private void getInviteCode(final int viewType, String permission, final String mode) {
        // A null or empty permission string is replaced by "61" before the request.
        if (TextUtils.isEmpty(permission)) {
            permission = "61";
        }
        // A final copy of the possibly replaced value, so the callback can pass it to the
        // face-to-face screen.
        final String initPermission = permission;
        HttpSend.getInstance().getInviteCodeByMode(contact.contactId, permission, mode, new SubscriberListener<GetInviteCodeResult>() {
            @Override
            public void onStart() {
                // Uses the inherited loading dialog with a 30000 ms timeout, separate from
                // loadingdialog; the cancel callback does nothing.
                showLoadingDialog(0, new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(activity, R.string.other_was_checking);
                    }
                }, new NormalDialog.OnCustomCancelListner() {
                    @Override
                    public void onCancle(int flag) {

                    }
                }, 30000L);
            }

            @Override
            public void onNext(GetInviteCodeResult result) {
                // This response path closes the inherited dialog and is not gated on it still
                // showing, unlike the lookup and direct share paths.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (Utils.isTostCmd(result)) {
                    T.showLong(activity, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        // Skips navigation when the host activity is already finishing.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Only the face-to-face screen receives the permission string; both
                        // screens get the result and the contact.
                        if (viewType == FACE_TO_FACE_SHARE) {
                            Intent intent = new Intent(activity, FaceToFaceShareActivity.class);
                            intent.putExtra("result", result);
                            intent.putExtra("contact", contact);
                            intent.putExtra("permission", initPermission);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, SocialToolShareActivity.class);
                            intent.putExtra("result", result);
                            intent.putExtra("contact", contact);
                            startActivity(intent);
                        }
                        break;

                    case "10902012":
                        //session过期
                        Intent i = new Intent();
                        i.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(i);
                        ShareFrag.this.getActivity().finish();
                        break;

                    default:
                        T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String error, Throwable e) {
                // The error text from the subscriber is shown with the operator_error prefix.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, error));
            }
        });
    }

    /**
     * 通过手机号或邮箱分享
     */
    private void shareByPhoneOrEmail(String visitorUserAccount, String remarkName, String msg, String permission) {
        // A null or empty permission string is replaced by "61".
        if (TextUtils.isEmpty(permission)) {
            permission = "61";
        }

        String op = "{\"masterID\":" + NpcCommon.mThreeNum
                + ",\"masterNickName\":" + NpcCommon.mThreeNum
                + ",\"deviceNickName\":" + NpcCommon.mThreeNum + "}";

        // Sends the stored visitor user ID with the real contact ID, remark name, message and
        // permission; the mode argument is "1".
        HttpSend.getInstance().shareByPhoneOrEmail(contact.getRealContactID(),permission, visitorUserAccount , remarkName, msg,null,"1", new SubscriberListener<GetInviteCodeResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(GetInviteCodeResult result) {
                // Responses that arrive after the loading dialog is gone are dropped.
                if (loadingdialog == null || !loadingdialog.isShowing()) {
                    return;
                }
                loadingdialog.dismiss();
                if (Utils.isTostCmd(result)) {
                    T.showLong(activity, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        // Builds the success text as three parts: share_success1 in black, the
                        // remark name in blue2, and share_success2 (with the app name filled in)
                        // in black, all at text_size_14.
                        String str1 = getResources().getString(R.string.share_success1);
                        String str2 = String.format(getResources().getString(R.string.share_success2), getResources().getString(com.vallavel.vol.R.string.app_name));
                        tx_share_success.setText(Utils.getThreeColorSizeStyleString(str1, remarkName, str2,
                                getResources().getColor(R.color.text_color_black),
                                getResources().getColor(R.color.blue2),
                                getResources().getColor(R.color.text_color_black),
                                (int) getResources().getDimension(R.dimen.text_size_14),
                                (int) getResources().getDimension(R.dimen.text_size_14),
                                (int) getResources().getDimension(R.dimen.text_size_14)));
                        // Only the success panel stays visible after a share.
                        ll_share_success.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.GONE);
                        tx_search.setVisibility(View.GONE);
                        ll_share.setVisibility(View.GONE);

                        break;

                    case "10902012":
                        //session过期
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        ShareFrag.this.getActivity().finish();
                        break;
                    default:
                        T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;

                }

            }

            @Override
            public void onError(String error, Throwable e) {
                if (loadingdialog == null || !loadingdialog.isShowing()) {
                    return;
                }
                loadingdialog.dismiss();
                T.showLong(activity, Utils.getErrorWithCode(R.string.operator_error, error));
            }
        });
    }

    /**
     * Asks for confirmation before sending; the share itself starts only from the yes button.
     */
    public void showConfirmShareDialog(final String remarkName, String msg) {
        // Replaces every caret with a comma, so "hi^there" is sent as "hi,there".
        String m = msg.replaceAll("\\^", ",");
        final String massage = m;
        shareDialg = new ConfirmOrCancelDialog(activity, R.color.selector_gray_text_button, R.color.selector_blue_text_button);

        SpannableStringBuilder text = Utils.getTwoColorSizeStyleString(getResources().getString(R.string.confirm_share_this_camera) + "\n\n", getResources().getString(R.string.share_success_permission_set),
                getResources().getColor(R.color.text_color_black),
                getResources().getColor(R.color.light_gray),
                (int) getResources().getDimension(R.dimen.text_size_15),
                (int) getResources().getDimension(R.dimen.text_size_14));

        shareDialg.setTitle(text);
        shareDialg.setTextYes(getResources().getString(R.string.confirm));
        shareDialg.setTextNo(getResources().getString(R.string.cancel));
        shareDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialg.dismiss();

                // Without a stored lookup result with a user ID, confirming just closes the dialog
                // and sends nothing.
                if (visitorInformationResult != null) {
                    if (!TextUtils.isEmpty(visitorInformationResult.getUserID())) {
                        showLoadingDialog();
                        shareByPhoneOrEmail(visitorInformationResult.getUserID(), remarkName, massage, analyzeData());
                    }
                }
            }
        });
        shareDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialg.dismiss();
            }
        });
        shareDialg.show();
    }
}
