/*
 * Confirms and sends a device-sharing invitation to one account. initData reads the target ID,
 * remark name, device contact and permission switches from the intent's "bundle" extra, which it
 * requires, and fills in the views, so it must run after initView. Tapping the confirm row calls
 * shareByPhoneOrEmail with the permission value that analyzeData derives. The request carries
 * URL-encoded JSON naming the current account and the device. A success reply turns the row into a
 * disabled "invitation sent" state, a session error broadcasts and closes the screen, and other
 * codes show an error toast.
 */
package com.landalia.activity.sharedevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landalia.activity.BaseActivity;
import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.entity.PermissionItem;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.permission.VisitorPermission;
import com.dranovio.ieye.R;

import java.net.URLEncoder;
import java.util.List;

public class ShareConfirmActivity extends BaseActivity {

    private static final String TAG = "ShareConfirmActivity";

    private LinearLayout share_confirm_ll;
    private TextView share_confirm_tv;
    private TextView shared_msg_tip_tv;
    private TextView account_tv, share_account_tv;
    private ImageView back_btn, share_success_iv;
    //账号
    private String userId;
    //账号备注昵称
    private String remarkName;
    //由于要获取第三方ID，所以需要将整个联系人传过去
    private Contact contact;

    /**
     * Switch states chosen earlier, passed in serialized form; analyzeData folds them into one
     * permission number.
     */
    private List<PermissionItem> permissionItems;

    private NormalDialog loadingdialog;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_confirm);

        initView();
        initData();
    }

    @Override
    public int getActivityInfo_2(){
        return 150;
    }

    private void initView() {

        account_tv = (TextView) findViewById(R.id.account_tv);
        share_account_tv = (TextView) findViewById(R.id.share_account_tv);
        share_confirm_tv = (TextView) findViewById(R.id.share_confirm_tv);//确认
        shared_msg_tip_tv = (TextView) findViewById(R.id.shared_msg_tip_tv);//提示分享信息
        share_confirm_ll = (LinearLayout) findViewById(R.id.share_confirm_ll);
        share_success_iv = (ImageView) findViewById(R.id.share_success_iv);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        
    }

    private void initData() {

        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The confirm click handler ignores taps while userId is empty, so a bundle without
        // "userId" leaves the row inert.
        userId = bundle.getString("userId");
        remarkName = bundle.getString("remarkName");
        contact = (Contact) bundle.getSerializable("contact");
        permissionItems = (List<PermissionItem>) bundle.getSerializable("permissionItems");

        account_tv.setText(remarkName);
        //分享账号+账号ID
        share_account_tv.setText(String.format(getResources().getString(R.string.appname_account),getResources().getString(com.vallavel.vol.R.string.app_name)) + ":" + userId);

        share_confirm_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(userId)) return;
                String hint = getResources().getString(R.string.share_title);
                // The permission string is computed at tap time, so it reflects the contact and
                // list as delivered in the bundle.
                shareByPhoneOrEmail(userId, remarkName, hint, analyzeData());
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    @Override
    public void showLoadingDialog() {

        // One dialog instance is kept and reused across requests; only the timeout listener is set
        // again on each call.
        if (loadingdialog == null) {
            loadingdialog = new NormalDialog(this);
        }

        loadingdialog.showLoadingDialog();
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(ShareConfirmActivity.this, R.string.other_was_checking);
            }
        });
    }

    private void shareByPhoneOrEmail(String userId, String remarkName,String hint, String permission) {

        // An empty permission falls back to "61", the same value analyzeData returns for devices
        // without per-item permission management.
        String _permission = permission;
        if (TextUtils.isEmpty(permission)) {
            _permission = "61";
        }
        // Without a contact there is no device ID or name to send, so nothing is requested and no
        // dialog appears.
        if(contact == null)return;

        Account activeAccountInfo = AccountPersist.getInstance().getActiveAccountInfo(this);
        String nickName = "";
        // With no active account stored, the nickname goes out as an empty string rather than
        // being omitted.
        if (activeAccountInfo != null) {
            nickName = activeAccountInfo.nickName;

        }

        String accountID = NpcCommon.mThreeNum;
        String deviceName = contact.getContactName();

        // Gson escapes the values, and the encoded result travels as one parameter, so names
        // containing quotes or ampersands do not break the request.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("masterID", accountID);
        jsonObject.addProperty("masterNickName", nickName);
        jsonObject.addProperty("deviceNickName", deviceName);

        Log.d(TAG, "json = " + jsonObject.toString());

        String join = URLEncoder.encode(jsonObject.toString());

        String contactId = contact.getRealContactID();
        String name = "1";
        HttpSend.getInstance().shareByPhoneOrEmail(contactId, _permission, userId, remarkName, hint, join,name, new SubscriberListener<GetInviteCodeResult>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onNext(GetInviteCodeResult entity) {
                //请求结束，关闭对话框
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }

                // Server-pushed toast commands take priority over error_code handling and end
                // processing here.
                if (Utils.isTostCmd(entity)) {
                    T.showLong(ShareConfirmActivity.this, Utils.GetToastCMDString(entity));
                    return;
                }

                String error_code = entity.getError_code();
                switch (error_code) {

                    // Success leaves the activity open but disables the row, so the same
                    // invitation cannot be sent twice from this screen.
                    case "0":
                        share_success_iv.setVisibility(View.VISIBLE);
                        shared_msg_tip_tv.setVisibility(View.VISIBLE);
                        share_confirm_ll.setBackgroundResource(R.drawable.shape_account_share_success);
                        share_confirm_tv.setTextColor(getResources().getColor(R.color.gray_offline));
                        share_confirm_tv.setText(R.string.have_send_share_invitation);
                        share_confirm_ll.setClickable(false);
                        break;
                     // A session error is broadcast app-wide so the session can be handled
                     // elsewhere, and this screen closes.
                     case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        finish();
                         break;
                     default:
                            T.showLong(ShareConfirmActivity.this, Utils.getErrorWithCode(R.string.operator_error, entity.getError_code()));
                         break;
                }

            }

            @Override
            public void onError(String o,Throwable e) {

                //请求结束，关闭对话框
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                    T.showLong(ShareConfirmActivity.this, Utils.getErrorWithCode(R.string.operator_error, o));
                }
            }
        });
    }

    /**
     * Devices without permission management, or with addType 0, always get "61". Otherwise each
     * item's index and switch state is applied to a VisitorPermission that starts from 5L. If
     * items were given and all of them end up cleared so the value is 0, "61" is used again. With
     * a null or empty list, the unmodified VisitorPermission value is returned.
     */
    private String analyzeData() {
        if (contact != null && (!contact.isStartPermissionManage() || contact.getAddType() == 0)) {
            return "61";
        }
        VisitorPermission visitorPermission = new VisitorPermission(5L);

        if (permissionItems != null && permissionItems.size() > 0) {
            for (int i = 0; i < permissionItems.size(); i++) {
                PermissionItem permissionItem = permissionItems.get(i);
                visitorPermission.setItemPermission(permissionItem.getPeimissionIndex(), permissionItem.getSwitchState());
            }

            if (0 == visitorPermission.getPermission())
                return "61";
        }

        return String.valueOf(visitorPermission.getPermission());
    }

}
