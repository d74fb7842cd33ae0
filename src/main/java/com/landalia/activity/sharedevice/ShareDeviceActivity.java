/*
 * Manages who a device is shared with: it lists accepted guests and pending invitees, removes
 * pending ones, and starts new shares. onResume reloads the list through getGuestList on every
 * return, clearing and refilling the two lists the adapter was built with, so notifyDataSetChanged
 * shows the new data. The same reply sets maxShareCount, which toShare checks before opening
 * ShareTypeActivity. Deleting an invitee asks for confirmation, then calls cancelShare and updates
 * the count locally. Loading dialog, error toasts and session-expiry broadcast follow the same
 * pattern in both requests, except that failing to load the list closes the screen.
 */
package com.landalia.activity.sharedevice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.activity.BaseActivity;
import com.landalia.adapter.VisitorListAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.PermissionItem;
import com.landalia.global.MyApp;
import com.landalia.utils.CheckActivityUseableUtil;
import com.landalia.utils.DensityUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.VisitorPermissionDialog;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.dranovio.ieye.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareDeviceActivity extends BaseActivity {

    private static final String TAG = "ShareDeviceActivity";

    private TextView account_share_tv, share_num_tv;
    private ImageView back_btn;
    private RecyclerView recyclerView;
    private VisitorListAdapter adapter;
    private LinearLayout share_type_ll;

    /**
     * Owned here and shared by reference with VisitorListAdapter, so they are cleared and refilled
     * in place and never reassigned.
     */
    private ArrayList<GetGuestListResult.GuestListBean> guestList;
    private ArrayList<GetGuestListResult.PreGuestListBean> preGuestList;
    private VisitorPermissionDialog permissionDialog;
    private Contact contact;
    //是否到达可授权上限
    private boolean maxShareCount = false;
    private boolean isFirstIn = true;
    private ConfirmDialog limitDialog;
    /**
     * Passed to ShareTypeActivity as the "permissionItem" extra, together with shareCount as
     * "shareCount".
     */
    private List<PermissionItem> list;
    private int shareCount = 0;
    private ConfirmOrCancelDialog deleteDialg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);

        initView();
        initData();
    }

    private void initView() {
        share_num_tv = (TextView) findViewById(R.id.share_num_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        share_type_ll = (LinearLayout) findViewById(R.id.share_type_ll);
        account_share_tv = (TextView) findViewById(R.id.account_share_tv);
    }

    private void initData() {
        guestList = new ArrayList<>();
        preGuestList = new ArrayList<>();
        list=new ArrayList<>();

        // The "contact" extra is required: both requests dereference contact.contactId.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        // Views are not laid out yet during onCreate, so these widths log as 0.
        Log.d(TAG, "width = " + account_share_tv.getMeasuredWidth()+", "+account_share_tv.getWidth() +","+share_type_ll.getWidth());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) share_type_ll.getLayoutParams();
        // Half of the screen width minus a 57dp margin. For example, on a 1080 px wide screen
        // where dip2px returns 171, the height is (1080 - 171) / 2 = 454 px, the .5 dropped by
        // integer division.
        layoutParams.height = (DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 57.0F)) / 2;
        share_type_ll.setLayoutParams(layoutParams);

        adapter = new VisitorListAdapter(this, guestList, preGuestList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setItemOnclickListener(new VisitorListAdapter.itemOnclickListener() {
            @Override
            public void onItemClick(GetGuestListResult.GuestListBean guestListBean, int position) {

                // The old status is read before it is overwritten with "2", so the list is redrawn
                // only when the entry was in status 1.
                int status = guestListBean.getStatus();
                guestListBean.setStatus(String.valueOf(2));
                if (status == 1) {
                    adapter.notifyDataSetChanged();
                }

                Intent intent = new Intent(ShareDeviceActivity.this, SharePermissionSetActivity.class);
                intent.putExtra("visitor", guestListBean);
                intent.putExtra("contact", contact);
                startActivity(intent);
            }

            @Override
            public void delete(GetGuestListResult.PreGuestListBean guestList, int position) {
                // Only pending invitees (PreGuestListBean) reach this callback; accepted guests go
                // to the permission screen instead.
                showDeleteVisitorDialog(guestList);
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
    protected void onResume() {
        super.onResume();
        getVisitorsList();
    }

    private void showDeleteVisitorDialog(final GetGuestListResult.PreGuestListBean visitor) {
        deleteDialg = new ConfirmOrCancelDialog(this, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        deleteDialg.setTitle(getResources().getString(R.string.delete_visitor_prompt2));
        deleteDialg.setTextYes(getResources().getString(R.string.delete));
        deleteDialg.setTextNo(getResources().getString(R.string.cancel));
        deleteDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
                cacelShareVisitor(visitor);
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

    @Override
    public void showLoadingDialog() {

        // A new dialog is made only while the activity can still show one and none is already
        // visible, so overlapping requests, such as a delete during the onResume fetch, do not
        // stack dialogs.
        if (CheckActivityUseableUtil.isUseable(this)&&(loadDialog == null || !loadDialog.isShowing())) {
            loadDialog = new NormalDialog(this);
            loadDialog.showLoadingDialog();
            // After 30 s the dialog's timeout listener shows a "being checked" toast.
            loadDialog.setTimeOut(30 * 1000L);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(ShareDeviceActivity.this, R.string.other_was_checking);
                }
            });
        }
    }

    /**
     * The one loading dialog handle shared by both requests; each reply dismisses it only if it is
     * still showing.
     */
    NormalDialog loadDialog;

    public void cacelShareVisitor(final GetGuestListResult.PreGuestListBean visitor) {

        HttpSend.getInstance().cancelShare(contact.contactId, visitor.getGuestID(), new SubscriberListener<HttpResult>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onNext(HttpResult result) {

                // 请求结束，关闭对话框
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                if (Utils.isTostCmd(result)) {
                    T.showLong(ShareDeviceActivity.this, Utils.GetToastCMDString(result));
                    return;
                }

                String error_code = result.getError_code();
                int guestSize, preGuestSize;
                switch (error_code) {
                    case "0"://成功
                        // Removal relies on the bean's equality and the same object the adapter
                        // displayed, then both list sizes are recounted, so the counter drops by
                        // one without refetching.
                        preGuestList.remove(visitor);
                        adapter.notifyDataSetChanged();
                        guestSize = guestList != null && guestList.size() > 0 ? guestList.size() : 0;
                        preGuestSize = preGuestList != null && preGuestList.size() > 0 ? preGuestList.size() : 0;
                        share_num_tv.setText("" + (guestSize + preGuestSize));
                        break;
                    // Unlike the list fetch, a failed delete because of the session does not close
                    // the screen; it only broadcasts.
                    case "10902012"://SessionId错误
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    case "10905017":
                        T.showShort(ShareDeviceActivity.this, R.string.visitor_deleted_the_device);
                        break;
                    default:
                        T.showLong(ShareDeviceActivity.this, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String o, Throwable e) {

                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                T.showLong(ShareDeviceActivity.this, Utils.getErrorWithCode(R.string.operator_error, o));
            }
        });
    }

    private void getVisitorsList() {
        Log.d(TAG, "getVisitorsList");
        HttpSend.getInstance().getGuestList(contact.contactId, new SubscriberListener<GetGuestListResult>() {

            @Override
            public void onStart() {
                showLoadingDialog();

            }

            @Override
            public void onNext(GetGuestListResult result) {

                // 请求结束，关闭对话框
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                // A toast command during loading also closes the screen, because nothing valid can
                // be shown.
                if (Utils.isTostCmd(result)) {
                    T.showLong(ShareDeviceActivity.this, Utils.GetToastCMDString(result));
                    finish();
                    return;
                }

                String error_code = result.getError_code();
                int guestSize, preGuestSize;
                switch (error_code) {
                    case "0"://成功
                        // Both lists are emptied before refilling, so entries removed on the
                        // server since the last onResume disappear here.
                        guestList.clear();
                        preGuestList.clear();
                        if (result != null) {
                            ArrayList<GetGuestListResult.GuestListBean> _guestList = result.getGuestList();
                            if (_guestList != null && _guestList.size() > 0) {
                                guestSize = _guestList.size();
                                guestList.addAll(_guestList);
                            } else {
                                guestSize = 0;
                            }

                            ArrayList<GetGuestListResult.PreGuestListBean> _preGuestList = result.getPreGuestList();
                            if (_preGuestList != null && _preGuestList.size() > 0) {
                                preGuestSize = _preGuestList.size();
                                preGuestList.addAll(_preGuestList);
                            } else {
                                preGuestSize = 0;
                            }
                            share_num_tv.setText("" + (guestSize + preGuestSize));

                            // A remaining share quota of zero or less marks the limit. For
                            // example, getCanShareCount() == 0 sets maxShareCount to true, and the
                            // next accountShare tap shows the limit dialog.
                            if (result.getCanShareCount() <= 0) {
                                maxShareCount = true;
                            } else {
                                maxShareCount = false;
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case "10902012"://SessionId错误
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        finish();
                        break;
                    // Any other code, like an onError failure, closes the screen rather than
                    // leaving a stale or empty list.
                    default:
                        T.showLong(ShareDeviceActivity.this, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        finish();
                        break;
                }


            }

            @Override
            public void onError(String o, Throwable e) {
                e.printStackTrace();
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                T.showShort(ShareDeviceActivity.this, Utils.getErrorWithCode(R.string.operator_error, o));
                finish();

            }
        });
    }

    @Override
    public int getActivityInfo_2(){
        return 151;
    }
    /**
     * 账号分享
     * @param view
     */
    public void accountShare(View view) {

        toShare("account");
    }

    /**
     * 二维码分享
     * @param view
     */
    public void qrcodeShare(View view) {

        toShare("qrcode");
    }

    /**
     * maxShareCount comes from the most recent successful fetch; before the first reply it is
     * false, so sharing is allowed.
     */
    private void toShare(String shareType) {
        if(maxShareCount){
            showVisitorLimitDialog();
            return;
        }
        Intent intent = new Intent(ShareDeviceActivity.this, ShareTypeActivity.class);
        intent.putExtra("share_type",shareType);
        intent.putExtra("contact",contact);
        intent.putExtra("permissionItem", (Serializable) list);
        intent.putExtra("shareCount", shareCount);
        startActivity(intent);
    }

    //设备被邀请最大数目限制提示框
    private void showVisitorLimitDialog() {
        // Returns early while a limit dialog is visible, so repeated taps do not open copies.
        if (limitDialog != null && limitDialog.isShowing()) {
            return;
        }
        limitDialog = new ConfirmDialog(this);
        limitDialog.setTitle(getResources().getString(R.string.most_add_visitor));
        limitDialog.setGravity(Gravity.TOP);
        limitDialog.setTxButton(getResources().getString(R.string.i_get_it));
        limitDialog.show();
    }
}
