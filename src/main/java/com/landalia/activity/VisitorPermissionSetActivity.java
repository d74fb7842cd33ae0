/*
 * Shows one visitor of a device and lets the user rename it or change its permission switches,
 * sending each change to the server through HttpSend. onCreate reads the visitor, contact and
 * guest list from the intent and wraps the visitor's permission value in a VisitorPermission. When
 * the contact has permission management on and a non-zero add type, it also builds the shared list
 * of PermissionItem entries that the RecyclerView adapter and the permission dialog both read.
 * Saving copies each item's switch state back into the VisitorPermission and sends the combined
 * value, while renaming sends the new remark name. Successful changes are written into the visitor
 * object, which goes back to the caller as the activity result when the user leaves by the back
 * button or back key.
 */
package com.landalia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.VisitorPermissionAdapter2;
import com.landalia.data.Contact;
import com.landalia.entity.PermissionItem;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.ImputDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.SwitchView;
import com.landalia.widget.VisitorPermissionDialog;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.ModifyPermissionResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.permission.VisitorPermission;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客权限设置
 */

public class VisitorPermissionSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set once the receiver is registered, so onDestroy unregisters it only once and only if
     * registration happened.
     */
    boolean isRegFilter = false;
    TextView tx_visitor_id, tx_time;
    ImageView back_btn;
    RecyclerView recyclerView;
    VisitorPermissionAdapter2 adapter;
    /**
     * Edited in place when a rename or permission change succeeds, and returned as the "visitor"
     * extra by closeActivity, so the caller sees the updated values.
     */
    GetGuestListResult.GuestListBean visitor;//从页面传过来的
    Contact contact;
    /**
     * The one list instance shared by the adapter, the permission dialog and analyzeData.
     * analyzeData clears and refills it rather than replacing it, so the adapter keeps pointing at
     * current data.
     */
    List<PermissionItem> list = new ArrayList<>();
    /**
     * Loading dialog for permission and delete requests. It is created by showLoadingDialog with a
     * 30 second timeout, and its response handlers check it.
     */
    NormalDialog loadDialog;
    List<GetGuestListResult.GuestListBean> guestList;
    GetGuestListResult getGuestListResult;
    ConfirmDialog confirmDialog;
    VisitorPermissionDialog permissionDialog;
    ConfirmOrCancelDialog deleteDialg;
    /**
     * A separate loading dialog for the rename request. showLoadDialog reuses one instance, and
     * only the rename handlers check it.
     */
    NormalDialog loadingdialog;
    TextView tx_remarkName, tx_configure_permission, tx_visitor_nickname;
    ImageView iv_modify_remark;
    ImputDialog modifyDialog;
    /**
     * Holds the working permission bits. savePermission writes switch states into it and
     * analyzeData reads them back out.
     */
    VisitorPermission visitorPermission;
    Context context;
    private RelativeLayout rl_permission_config;
    /**
     * Result codes passed to setResult: 100 after a successful delete, 200 when the user leaves
     * normally.
     */
    public static final int DELETE_VISITOR_SUCCESS = 100;
    public static final int CLOSE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_permission_set);
        // All three extras are dereferenced right away, so starting this activity without
        // "visitor", "contact" or "getGuestList" fails here.
        visitor = (GetGuestListResult.GuestListBean) getIntent().getSerializableExtra("visitor");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        getGuestListResult = (GetGuestListResult) getIntent().getSerializableExtra("getGuestList");
        guestList = getGuestListResult.getGuestList();
        //将十进制的权限转为二进制，并分析具有的权限
        visitorPermission = new VisitorPermission(visitor.getPermission(), visitor.getSupportPermission());
        // The same condition as in initUI: when it fails, list stays empty and the permission
        // config row is hidden.
        if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
            analyzeData();
        }
        // context must be assigned before initUI, which passes it to the layout manager and the
        // adapter. analyzeData does not use it, so it can run earlier.
        context = this;
        initUI();
        regFilter();
    }

    private void initUI() {
        tx_visitor_id = (TextView) findViewById(R.id.tx_visitor_id);
        tx_time = (TextView) findViewById(R.id.tx_time);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tx_visitor_nickname = (TextView) findViewById(R.id.tx_visitor_nickname);
        tx_remarkName = (TextView) findViewById(R.id.tx_remarkName);
        tx_configure_permission = (TextView) findViewById(R.id.tx_configure_permission);
        iv_modify_remark = (ImageView) findViewById(R.id.iv_modify_remark);
        rl_permission_config = (RelativeLayout) findViewById(R.id.rl_permission_config);

        // The remark name falls back to the guest ID when the visitor has no name, so the row is
        // never blank.
        tx_visitor_id.setText(visitor.getGuestID());
        tx_time.setText(getResources().getString(R.string.visitor_add_time) + ": " + Utils.utc2Local(visitor.getCreateTime()));
        if (!TextUtils.isEmpty(visitor.getName())) {
            tx_remarkName.setText(visitor.getName());
        } else {
            tx_remarkName.setText(visitor.getGuestID());
        }
        tx_visitor_nickname.setText(visitor.getNickName());
        back_btn.setOnClickListener(this);
        tx_configure_permission.setOnClickListener(this);
        iv_modify_remark.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the list that analyzeData may already have filled in onCreate.
        adapter = new VisitorPermissionAdapter2(context, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VisitorPermissionAdapter2.OnItemClickListener() {
            @Override
            public void onSwitchClick(SwitchView view, PermissionItem permissionItem, int position) {

            }

            @Override
            public void onSaveClick() {
            }
        });
        if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
            rl_permission_config.setVisibility(View.VISIBLE);
        } else {
            rl_permission_config.setVisibility(View.GONE);
        }
    }


    private BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };

    /**
     * Registers the broadcast receiver for the device-not-supported action and records it in
     * isRegFilter for onDestroy.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                closeActivity();
                break;
            case R.id.iv_modify_remark:
                showModifyRemarkNameDialog();
                break;
            case R.id.tx_configure_permission:
                showConfigurePermission();
                break;
        }
    }


    /**
     * Opens the rename dialog, prefilled with the name shown now. A second tap while it is showing
     * does nothing.
     */
    private void showModifyRemarkNameDialog() {
        // Captured before the dialog opens. The confirm handler compares the new input against it
        // to skip a request when nothing changed.
        final String nickName = tx_remarkName.getText().toString();
        if (modifyDialog != null && modifyDialog.isShowing()) {
            return;
        }
        modifyDialog = new ImputDialog(context, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
        modifyDialog.SetText(getResources().getString(
                R.string.editor_remark_name),
                getResources().getString(R.string.input_remark_name),
                nickName, getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm));

        // Input is limited to 24 characters.
        modifyDialog.setEdiTestMaxLength(24);

        modifyDialog.setOnMyinputClickListner(new ImputDialog.MyInputClickListner() {

            @Override
            public void onButton2Click(Dialog dialog, View v, String param) {
                // An empty name shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(param)) {
                    T.showShort(context, R.string.input_nickname);
                    return;

                }

                if (modifyDialog != null && modifyDialog.isShowing()) {
                    modifyDialog.inputDialogDismiss();
                }

                // The request and its loading dialog start only for a new name. Confirming the
                // same text just closes the dialog.
                if (!param.equals(nickName)) {
                    showLoadDialog();
                    modifyVisitorRemarkName(param);
                }
            }

            @Override
            public void onButton1Click(Dialog dialog, View v, String param) {
                if (modifyDialog != null && modifyDialog.isShowing()) {
                    modifyDialog.inputDialogDismiss();
                }

            }
        });
        modifyDialog.show();
    }

    /**
     * Reuses one loading dialog instance and sets its timeout listener again on each call. On
     * timeout it only shows a toast.
     */
    private void showLoadDialog() {
        if (loadingdialog == null) {
            loadingdialog = new NormalDialog(context);
        }
        loadingdialog.showLoadingDialog();
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {

            @Override
            public void onTimeOut() {
                T.showShort(context, R.string.other_was_checking);
            }
        });

    }

    /**
     * Opens the permission dialog over the shared list. Saving dismisses it and calls
     * savePermission, while cancelling rebuilds the list from visitorPermission, so the list again
     * matches the stored bits.
     */
    private void showConfigurePermission() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new VisitorPermissionDialog(context, list);
        permissionDialog.setListener(new VisitorPermissionDialog.onButtonClick() {
            @Override
            public void saveClick(View v, List<PermissionItem> list) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                savePermission();
            }

            @Override
            public void cancleClick() {
                analyzeData();
            }
        });
        permissionDialog.show();

    }

    /**
     * Writes every item's switch state into visitorPermission at that item's index, then sends the
     * combined value. For example, if the items are at indices 4, 5 and 8 and only 5 was switched,
     * only bit 5 of the value changes.
     */
    private void savePermission() {
        for (int i = 0; i < list.size(); i++) {
            PermissionItem item = list.get(i);
            visitorPermission.setItemPermission(item.getPeimissionIndex(), item.getSwitchState());
        }
        if (visitorPermission.getPermission() != visitor.getPermission()) {//当权限有修改才去请求
            // The request is preceded by the loading dialog because modifyGuestPermision's
            // handlers ignore any response when loadDialog is not showing.
            showLoadingDialog();
            modifyGuestPermision(visitorPermission.getPermission());
        }
    }

    /**
     * Shows a one-button notice about a permission update not being supported, unless
     * confirmDialog is already showing.
     */
    private void showUpdateDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(getResources().getString(R.string.not_support_authority_update));
        dialog.setGravity(Gravity.CENTER);
        dialog.setTxButton(getResources().getString(R.string.i_get_it));
        dialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before deleting. The parameter shadows the visitor field, and Yes
     * passes it to deleteVisitor after closing the dialog.
     */
    private void showDeleteVisitorDialog(GetGuestListResult.GuestListBean visitor) {
        deleteDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        deleteDialg.setTitle(getResources().getString(R.string.delete_visitor_prompt));
        deleteDialg.setTextYes(getResources().getString(R.string.delete));
        deleteDialg.setTextNo(getResources().getString(R.string.cancel));
        deleteDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
                deleteVisitor(visitor);
            }
        });
        deleteDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
            }
        });
        deleteDialg.show();
    }

    /**
     * Returns at once if loadDialog is already showing, so repeated calls do not stack dialogs.
     * Otherwise it creates a new dialog with a 30 second timeout.
     */
    @Override
    public void showLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            return;
        }
        loadDialog = new NormalDialog(context);
        loadDialog.showLoadingDialog();
        loadDialog.setTimeOut(30 * 1000);
        loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(context, R.string.other_was_checking);
            }
        });
    }

    /**
     * Maps a permission index to its display name. Any index outside 3 to 8 gives an empty string.
     */
    public String getPermissionName(int item) {
        String result = "";
        switch (item) {
            case 3:
                result = Utils.getStringByResouceID(R.string.control_device_shake_head);
                break;
            case 4:
                result = Utils.getStringByResouceID(R.string.speak);
                break;
            case 5:
                result = Utils.getStringByResouceID(R.string.check_playback);
                break;
            case 6:
                result = Utils.getStringByResouceID(R.string.set_alarm_state);
                break;
            case 7:
                result = Utils.getStringByResouceID(R.string.control_device_unlock);
                break;
            case 8:
                result = Utils.getStringByResouceID(R.string.recieve_device_msg);
                break;
        }
        return result;
    }

    /**
     * Rebuilds list from visitorPermission for indices 3 to 8. Indices 4, 5 and 8 are always
     * added, and 3, 6 and 7 depend on the contact. For example, a contact that supports shake
     * head, is not a smart-home contact and has contactType 5 gets all six items. One without
     * shake head, that is a smart-home contact and has another type, gets only 4, 5 and 8.
     */
    private void analyzeData() {
        list.clear();
        for (int i = 3; i <= 8; i++) {
            // Each item takes its switch state from the bit at its own index, so the index stored
            // in PermissionItem is what savePermission later writes back to.
            int switchState = visitorPermission.getItemPermission(i);
            String permissionName = getPermissionName(i);
            PermissionItem permissionItem = new PermissionItem(i, switchState, permissionName);
            if (i == 3) {
                if (contact.isSupportShakeHead()) {
                    list.add(permissionItem);
                }
            } else if (i == 6) {
                if (!contact.isSmartHomeContatct()) {
                    list.add(permissionItem);
                }
            } else if (i == 7) {
                if (contact.contactType == 5) {//门锁
                    list.add(permissionItem);
                }
            } else {
                list.add(permissionItem);
            }
        }
    }


    /**
     * Sends the permission value as a decimal string for this contact's real ID and the visitor's
     * guest ID.
     */
    private void modifyGuestPermision(long permission) {
        String permissionStr = String.valueOf(permission);
        HttpSend.getInstance().modifyPermission(contact.getRealContactID(), visitor.getGuestID(), permissionStr, new SubscriberListener<ModifyPermissionResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(ModifyPermissionResult result) {
                // A response that arrives after loadDialog has closed is dropped, with no update
                // and no toast.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                } else {
                    return;
                }
                // When Utils.isTostCmd accepts the result, its toast text is shown and the error
                // code is not examined.
                if (Utils.isTostCmd(result)) {
                    T.showLong(context, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        // Copies the new value into visitor so a later save with the same switches
                        // sends nothing, and so the caller gets it back.
                        visitor.setPermission(String.valueOf(visitorPermission.getPermission()));
                        adapter.notifyDataSetChanged();
                        T.showShort(context, R.string.set_wifi_success);
                        break;
                    // This code broadcasts the session-error action app-wide and closes the
                    // activity. 10905017 only shows the deleted-from-device message.
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        finish();
                        break;
                    case "10905017":
                        T.showShort(context, R.string.visitor_deleted_the_device);
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }

            }

            @Override
            public void onError(String errorMessage, Throwable throwable) {
                // As in onNext, an error after the loading dialog has closed is dropped silently.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                } else {
                    return;
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errorMessage));
            }
        });

    }

    /**
     * 删除一个访客
     *
     * @param visitor
     */
    public void deleteVisitor(final GetGuestListResult.GuestListBean visitor) {
        // Uses contact.contactId, whereas the permission and rename requests use getRealContactID.
        // The loading dialog opens in onStart, not before the call.
        HttpSend.getInstance().deleteGuestInfo(contact.contactId, visitor.getGuestID(), new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onNext(HttpResult result) {
                // Unlike the other requests, the result is processed even if the loading dialog
                // has already closed.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                if (Utils.isTostCmd(result)) {
                    T.showLong(context, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    // On success the deleted visitor goes back with DELETE_VISITOR_SUCCESS and the
                    // activity finishes.
                    case "0":
                        //删除访客成功
                        Intent intent = new Intent();
                        intent.putExtra("visitor", visitor);
                        setResult(DELETE_VISITOR_SUCCESS, intent);
                        finish();
                        break;
                    // Broadcasts the session-error action but, unlike the other two requests, does
                    // not finish the activity.
                    case "10902012":
                        Intent errorIntent = new Intent();
                        errorIntent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(errorIntent);
                        break;
                    case "10905017":
                        T.showShort(context, R.string.visitor_deleted_the_device);
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                }

            }

            @Override
            public void onError(String errorMessage, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errorMessage));
            }
        });

    }

    /**
     * 修改访客的备注名
     */
    private void modifyVisitorRemarkName(final String remarkName) {
        // Sends the new remark name. The caller has already shown loadingdialog, which this
        // callback checks.
        HttpSend.getInstance().modifyVisitorRemarkName(contact.getRealContactID(), visitor.getGuestID(), remarkName, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult result) {
                // A response after loadingdialog has closed is ignored, so the label is not
                // updated.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                } else {
                    return;
                }
                if (Utils.isTostCmd(result)) {
                    T.showLong(context, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "0":
                        // Updates both the on-screen label and the visitor object, so the new name
                        // also reaches the caller through closeActivity.
                        tx_remarkName.setText(remarkName);
                        visitor.setName(remarkName);
                        break;
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        finish();
                        break;
                    case "10905017":
                        T.showShort(context, R.string.visitor_deleted_the_device);
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String errorMessage, Throwable throwable) {
                // The error toast appears only while the loading dialog is still showing.
                // Otherwise the error passes without notice.
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                    T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, errorMessage));
                }

            }
        });
    }


    /**
     * 点击返回键
     */

    private void closeActivity() {
        // Returns the visitor, with any successful edits, to the caller under the CLOSE result
        // code.
        Intent intent = new Intent();
        intent.putExtra("visitor", visitor);
        setResult(CLOSE, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button, so the caller always gets the CLOSE
        // result with the visitor. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getActivityInfo_2() {
        return 108;
    }
}
