/*
 * Lets the owner of a shared device view and edit one visitor's permissions, change the visitor's
 * remark name, or remove the visitor, all through HttpSend requests. The visitor and device arrive
 * as serializable Intent extras. initData turns the visitor's permission value into
 * VisitorPermission and builds a PermissionItem list that the adapter shows as switches. Switch
 * taps only mark the screen as unsaved until savePermission folds every item back into the
 * permission value and sends it if it differs. The permission save and the delete use the
 * loadDialog field, while the rename uses the separate loadingdialog field, and each callback
 * checks its own dialog.
 */
package com.landalia.activity.sharedevice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.activity.BaseActivity;
import com.landalia.adapter.VisitorPermissionAdapter2;
import com.landalia.data.Contact;
import com.landalia.entity.PermissionItem;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.ImputDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.SwitchView;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.ModifyPermissionResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.permission.VisitorPermission;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

public class SharePermissionSetActivity extends BaseActivity {
    private static final String TAG = "ShareSetActivity";
    /**
     * Device the visitor shares. When it is null, no permission rows are built, and the later
     * network calls dereference it.
     */
    private Contact contact;
    /**
     * Visitor being edited. Its permission is the baseline that savePermission compares against,
     * and it is updated after each successful save or rename.
     */
    private GetGuestListResult.GuestListBean visitor;
    private RecyclerView recyclerView;
    private VisitorPermissionAdapter2 adapter;
    /**
     * Working copy of the visitor's permission value. Switch changes are written into it only when
     * savePermission runs.
     */
    private VisitorPermission visitorPermission;
    /**
     * Same list instance the adapter holds, so analyzeData fills it in place and then notifies the
     * adapter.
     */
    private List<PermissionItem> list;
    private ImageView back_btn;
    private TextView account_tv;
    private TextView share_nickname_tv;
    /**
     * Loading dialog for the permission save and the visitor delete. Their callbacks use whether
     * it is still showing to decide whether to react.
     */
    private NormalDialog loadDialog;
    /**
     * Separate loading dialog used only by the remark-name request.
     */
    private NormalDialog loadingdialog;
    private ConfirmOrCancelDialog saveDialog;
    private ConfirmOrCancelDialog deleteDialg;
    private ImputDialog modifyDialog;
    private TextView deleteTv;
    /**
     * Result code returned to the caller when the visitor is removed; the removed visitor goes
     * back in the "visitor" extra.
     */
    public static final int DELETE_VISITOR_SUCCESS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permission_set);
        // Views must be looked up before initData, which attaches the adapter and listeners to
        // them.
        initView();
        initData();

    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        deleteTv = (TextView) findViewById(R.id.tx_delete);
        share_nickname_tv = (TextView) findViewById(R.id.share_nickname_tv);
        account_tv = (TextView) findViewById(R.id.account_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    }

    private void initData() {
        // Both extras are read without a null check for visitor; a missing "visitor" extra fails
        // on the next lines that use it.
        visitor = (GetGuestListResult.GuestListBean) getIntent().getSerializableExtra("visitor");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        list = new ArrayList<>();
        adapter = new VisitorPermissionAdapter2(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Built from the visitor's granted permission and the permission set the device supports,
        // so items can later be read and written by index.
        visitorPermission = new VisitorPermission(visitor.getPermission(), visitor.getSupportPermission());
        if (contact != null) {
            Log.d(TAG, "permissionManage = " + contact.isStartPermissionManage() + "addType = " +
                    contact.getAddType());
            // Permission rows are built only when the device has permission management turned on
            // and a non-zero add type; otherwise the list stays empty.
            if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
                analyzeData();
            }
        }
        if (!TextUtils.isEmpty(visitor.getName())) {
            share_nickname_tv.setText(visitor.getName());
        } else {
            share_nickname_tv.setText(visitor.getGuestID());
        }
        adapter.setOnItemClickListener(new VisitorPermissionAdapter2.OnItemClickListener() {
            @Override
            public void onSwitchClick(SwitchView v, PermissionItem permissionItem, int index) {
                // Mode state 0 means the switch does not respond, so the tap is ignored and
                // nothing is marked unsaved.
                if (v.getModeStatde() == 0) {
                    return;
                }
                // Toggles the item's state and moves the view to match: item state 0 becomes 1
                // with view mode 1, and item state 1 becomes 0 with view mode 2. Any other state
                // changes nothing here but still marks the screen unsaved below.
                if (permissionItem.getSwitchState() == 0) {
                    permissionItem.setSwitchState(1);
                    v.setModeStatde(1);

                } else if (permissionItem.getSwitchState() == 1) {
                    permissionItem.setSwitchState(0);

                    v.setModeStatde(2);
                }
                // Flags unsaved changes; the back button and onBackPressed read this flag to
                // decide whether to ask before leaving.
                adapter.setSaveBgChange(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSaveClick() {
                // false means a successful save keeps the screen open.
                savePermission(false);

            }
        });
        // Label is the formatted app-name account string followed by a colon and the visitor's
        // guest ID.
        account_tv.setText(String.format(getResources().getString(R.string.appname_account), getResources()
                .getString(com.vallavel.vol.R.string.app_name)) + ":" + visitor.getGuestID());
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapter != null && adapter.getSaveBgChange()) {
                    showSaveDialog();
                } else {
                    finish();
                }
            }
        });
        share_nickname_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModifyRemarkNameDialog();
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteVisitorDialog(visitor);

            }
        });
    }

    /**
     * Writes each row's switch state into visitorPermission at that row's permission index, then
     * sends the result only if it differs from the visitor's stored permission. Rows that were
     * never listed keep their original bits. With isDelete true, the screen closes only after the
     * server accepts a change; when nothing changed, the flag is reset and a success toast is
     * shown without any request.
     */
    private void savePermission(boolean isDelete) {
        for (int i = 0; i < list.size(); i++) {
            PermissionItem permissionItem = list.get(i);
            visitorPermission.setItemPermission(permissionItem.getPeimissionIndex(), permissionItem
                    .getSwitchState());

        }
        if (visitorPermission.getPermission() != visitor.getPermission()) {
            // Opened before the request, because the response handlers ignore a reply if this
            // dialog is no longer showing.
            showLoadingDialog();
            //修改权限
            modifyGuestPermision(visitorPermission.getPermission(), isDelete);
        } else {
            adapter.setSaveBgChange(false);
            adapter.notifyDataSetChanged();
            T.showShort(SharePermissionSetActivity.this, R.string.set_wifi_success);
        }
    }

    /**
     * Sends the permission value as its decimal string. Replies are acted on only while loadDialog
     * is still showing, so a reply arriving after the dialog closed, for example after its
     * timeout, is dropped.
     */
    private void modifyGuestPermision(long permission, final boolean isDelete) {

        String permissions = String.valueOf(permission);
        HttpSend.getInstance().modifyPermission(contact.getRealContactID(), visitor.getGuestID(), permissions,
                new SubscriberListener<ModifyPermissionResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String error_code, Throwable throwable) {
                        // The error toast appears only if the dialog was still up; otherwise the
                        // failure is silent.
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                            T.showLong(SharePermissionSetActivity.this, Utils.getErrorWithCode(R.string.operator_error, error_code));
                        }
                    }

                    @Override
                    public void onNext(ModifyPermissionResult modifyPermissionResult) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();

                        } else {
                            return;
                        }
                        // A server reply that carries its own toast message is shown as is, and
                        // the error code is not checked.
                        if (Utils.isTostCmd(modifyPermissionResult)){
                            T.showLong(SharePermissionSetActivity.this,Utils.GetToastCMDString(modifyPermissionResult));
                            return;
                        }
                        String error_code = modifyPermissionResult.getError_code();
                        switch (error_code) {
                            case "0":
                                // Storing the new value as the visitor's permission makes it the
                                // baseline, so a second save with no further changes sends no
                                // request.
                                visitor.setPermission(String.valueOf(visitorPermission.getPermission()));
                                adapter.setSaveBgChange(false);
                                adapter.notifyDataSetChanged();
                                T.showShort(SharePermissionSetActivity.this, R.string.set_wifi_success);
                                if (isDelete) {
                                    finish();
                                }
                                break;
                            // Shows the visitor-deleted-the-device message and keeps the screen
                            // open.
                            case "10905017":
                                T.showShort(SharePermissionSetActivity.this, R.string.visitor_deleted_the_device);
                                break;
                            // This code broadcasts the app-wide session error action and closes
                            // the screen.
                            case "10902012":
                                Intent intent = new Intent();
                                intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent);
                                finish();
                                break;
                            default:
                                T.showLong(SharePermissionSetActivity.this, Utils.getErrorWithCode(R.string.operator_error, modifyPermissionResult.getError_code()));
                                break;
                        }
                    }
                }
        );
    }

    //根据设备能力集，生成权限列表
    private void analyzeData() {
        // Clears first so that calling this again does not duplicate rows.
        list.clear();
        // Walks permission indices 3 through 8. Example: for a contact without shake-head support,
        // not a smart-home device and with contactType other than 5, the rows are 4, 5, 6 and 8,
        // so four items.
        for (int i = 3; i <= 8; i++) {
            // The starting switch state of each row comes from the visitor's current permission at
            // that index.
            int switchSatate = visitorPermission.getItemPermission(i);
            String permissionName = getPermissionName(i);
            PermissionItem permissionItem = new PermissionItem(i, switchSatate, permissionName);
            switch (i) {
                //云台权限如果设备不是能力集内，不显示该权限
                case 3:
                    if (contact.isSupportShakeHead()) {
                        list.add(permissionItem);
                    }
                    break;

                case 6:
                    //智能家居设备不显示该权限
                    if (!contact.isSmartHomeContatct()) {
                        list.add(permissionItem);
                    }
                    break;
                case 7:
                    //仅该设备类型显示开锁权限
                    if (contact.contactType == 5) {
                        list.add(permissionItem);
                    }
                    break;
                // Indices 4, 5 and 8 are always listed.
                default:
                    list.add(permissionItem);
                    break;
            }
        }
        Log.d(TAG, "list = " + list.size());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a permission index to its display label; any index outside 3 to 8 gives an empty
     * string.
     */
    public String getPermissionName(int permissionIndex) {
        String name = "";
        switch (permissionIndex) {
            case 3:
                name = Utils.getStringByResouceID(R.string.control_device_shake_head);
                break;
            case 4:
                name = Utils.getStringByResouceID(R.string.speak);
                break;
            case 5:
                name = Utils.getStringByResouceID(R.string.check_playback);
                break;
            case 6:
                name = Utils.getStringByResouceID(R.string.set_alarm_state);
                break;
            case 7:
                name = Utils.getStringByResouceID(R.string.control_device_unlock);
                break;
            case 8:
                name = Utils.getStringByResouceID(R.string.recieve_device_msg);
                break;

        }
        return name;
    }

    /**
     * Shown when leaving with unsaved switch changes. Save sends the changes and closes only after
     * the server accepts them, while Don't Save closes at once and drops them.
     */
    private void showSaveDialog() {
        saveDialog = new ConfirmOrCancelDialog(this, R.color.selector_blue_text_button, R.color
                .selector_gray_text_button);
        saveDialog.setTitle(getResources().getString(R.string.save_permission_setting));
        saveDialog.setTextYes(getResources().getString(R.string.save));
        saveDialog.setTextNo(getResources().getString(R.string.not_save));
        saveDialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
                savePermission(true);
            }
        });
        saveDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDialog.dismiss();
                finish();
            }
        });
        saveDialog.show();
    }

    /**
     * Asks for confirmation before deleteVisitor is called; Cancel only closes the dialog.
     */
    private void showDeleteVisitorDialog(final GetGuestListResult.GuestListBean
                                                 visitor) {
        deleteDialg = new ConfirmOrCancelDialog(this, R.color.selector_blue_text_button, R.color
                .selector_gray_text_button);
        deleteDialg.setTitle(getResources().getString(R.string.delete_visitor_prompt));
        deleteDialg.setTextYes(getResources().getString(R.string.delete));
        deleteDialg.setTextNo(getResources().getString(R.string.cancel));
        deleteDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialg.dismiss();
                deleteVisitor(visitor);
            }
        });
        deleteDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialg.dismiss();
            }
        });
        deleteDialg.show();
    }

    /**
     * Opens the rename dialog pre-filled with the current label. The early return keeps a second
     * tap from stacking another dialog while one is open.
     */
    private void showModifyRemarkNameDialog() {
        final String nickName = share_nickname_tv.getText()
                .toString();
        if (modifyDialog != null && modifyDialog.isShowing()) {
            return;
        }

        modifyDialog = new ImputDialog(this, R.color.selector_gray_text_button, R.color
                .selector_blue_text_button);
        modifyDialog.SetText(getResources().getString(R.string.editor_remark_name), getResources()
                .getString(
                        R.string.input_remark_name), nickName, getResources().getString(R.string.cancel), getResources()
                .getString(R.string.confirm));
        // Remark names are limited to 24 characters in the input field.
        modifyDialog.setEdiTestMaxLength(24);
        modifyDialog.setOnMyinputClickListner(new ImputDialog.MyInputClickListner() {
            @Override
            public void onButton1Click(Dialog dialog, View v, String result) {
                // First button is Cancel and only closes the dialog.
                if (modifyDialog != null && modifyDialog.isShowing()) {
                    modifyDialog.inputDialogDismiss();
                }
            }

            @Override
            public void onButton2Click(Dialog dialog, View v, String result) {
                // An empty name is rejected with a prompt, and the dialog stays open for another
                // try.
                if (TextUtils.isEmpty(result)) {
                    T.showShort(SharePermissionSetActivity.this, R.string.input_nickname);
                    return;
                }
                if (modifyDialog != null && modifyDialog.isShowing()) {
                    modifyDialog.inputDialogDismiss();
                }
                // Sends a request only when the name really changed; re-confirming the same name
                // just closes the dialog.
                if (!result.equals(nickName)) {
                    //修改备注名
                    showLoadDialog();
                    modifyVisitorRemarkName(result);
                }
            }
        });
        modifyDialog.show();

    }

    @Override
    public void showLoadingDialog() {

        // Reuses a dialog that is already showing. Otherwise it creates a fresh one with a
        // 30-second timeout (30 * 1000 = 30000 ms) that only shows a toast when it fires.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new NormalDialog(this);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(30 * 1000L);

            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(SharePermissionSetActivity.this, R.string.other_was_checking);

                }
            });

        }
    }

    /**
     * Removes the visitor from the device using contact.contactId, while the other requests use
     * getRealContactID. The loading dialog opens in onStart.
     */
    public void deleteVisitor(final GetGuestListResult.GuestListBean visitor) {

        HttpSend.getInstance().deleteGuestInfo(contact.contactId, visitor.getGuestID(), new
                SubscriberListener<HttpResult>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(String error_code, Throwable throwable) {
                        // Unlike the other handlers, this one shows the error toast whether or not
                        // the dialog was still up.
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        T.showLong(SharePermissionSetActivity.this, Utils.getErrorWithCode(R.string.operator_error, error_code));
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        // Replies are handled even if the dialog has already closed.
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        if (Utils.isTostCmd(httpResult)){
                            T.showLong(SharePermissionSetActivity.this,Utils.GetToastCMDString(httpResult));
                            return;
                        }
                        String error_code = httpResult.getError_code();
                        switch (error_code) {
                            // Hands the removed visitor back under DELETE_VISITOR_SUCCESS so the
                            // caller can drop it from its list, then closes.
                            case "0":
                                Intent intent = new Intent();
                                intent.putExtra("visitor", visitor);
                                setResult(DELETE_VISITOR_SUCCESS, intent);
                                finish();
                                break;
                            case "10905017":
                                T.showShort(SharePermissionSetActivity.this, R.string.visitor_deleted_the_device);
                                break;
                            // Broadcasts the session error but, unlike the other two requests,
                            // leaves the screen open.
                            case "10902012":
                                Intent intent2 = new Intent();
                                intent2.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                                MyApp.app.sendBroadcast(intent2);
                                break;
                            default:
                                T.showLong(SharePermissionSetActivity.this, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                                break;
                        }
                    }
                });

    }

    /**
     * Renames the visitor on the server. Replies are acted on only while loadingdialog is still
     * showing; on success both the label and the visitor's stored name are updated, so the next
     * rename compares against the new name.
     */
    private void modifyVisitorRemarkName(final String remarkName) {
        HttpSend.getInstance().modifyVisitorRemarkName(contact.getRealContactID(), visitor
                .getGuestID(), remarkName, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                    T.showLong(SharePermissionSetActivity.this, Utils.getErrorWithCode(R.string.operator_error, error_code));
                }
            }

            @Override
            public void onNext(HttpResult modifyPermissionResult) {
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();

                } else {
                    return;
                }
                if (Utils.isTostCmd(modifyPermissionResult)){
                    T.showLong(SharePermissionSetActivity.this,Utils.GetToastCMDString(modifyPermissionResult));
                    return;
                }
                String error_code = modifyPermissionResult.getError_code();
                switch (error_code) {
                    case "0":
                        share_nickname_tv.setText(remarkName);
                        visitor.setName(remarkName);
                        break;
                    case "10905017":
                        T.showShort(SharePermissionSetActivity.this, R.string.visitor_deleted_the_device);
                        break;
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        finish();
                        break;
                    default:
                        T.showLong(SharePermissionSetActivity.this, Utils.getErrorWithCode(R.string.operator_error, modifyPermissionResult.getError_code()));
                        break;
                }
            }
        });
    }

    /**
     * Keeps one loadingdialog instance and shows it again for each rename. No timeout is set on it
     * here, only the listener.
     */
    private void showLoadDialog() {
        if (loadingdialog == null) {
            loadingdialog = new NormalDialog(this);
        }
        loadingdialog.showLoadingDialog();
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(SharePermissionSetActivity.this, R.string.other_was_checking);
            }
        });

    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Same rule as the on-screen back button: ask to save if there are unsaved switch changes,
        // otherwise close.
        if (adapter != null && adapter.getSaveBgChange()) {
            showSaveDialog();
        } else {
            finish();
        }

    }

    /**
     * Fixed value handed to the BaseActivity hook for this screen.
     */
    @Override
    public int getActivityInfo_2() {
        return 152;
    }
}
