/*
 * Shows the guests of one shared device and keeps that list in step with the permission screen and
 * the server. The GetGuestListResult and Contact come in through the fragment arguments. The guest
 * list inside that result feeds the adapter, and its counts fill the two number buttons. Tapping a
 * guest opens VisitorPermissionSetActivity with request code 1, and onActivityResult applies the
 * returned deletion or permission change to the same result object. deleteVisitor asks the server
 * to delete a guest and, on success, changes the local list the same way. Every change to the list
 * is followed by notifyDataSetChanged, and where the counts may change, by setShareNumber.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.VisitorPermissionSetActivity;
import com.landalia.adapter.VisitorListAdapter;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

import java.util.List;

public class VisitorListFrag extends BaseFragment implements View.OnClickListener {

    private Context context;
    private Contact contact;
    /**
     * The host activity must be a ShareAndVisitorListActivity, because onCreateView casts it and
     * onClick calls its showShareDevice.
     */
    private ShareAndVisitorListActivity mActivity;
    private Button bt_share, bt_shared_number, bt_can_share_number;
    private TextView tx_deviceName;
    RecyclerView recyclerView;
    VisitorListAdapter adapter;

    ConfirmOrCancelDialog deleteDialg;
    /**
     * The single source for the list rows and both count buttons, so every local add, remove or
     * edit goes through this object.
     */
    GetGuestListResult getGuestList;
    /**
     * Kept as a field so showVisitorLimitDialog can tell whether a limit dialog is already on
     * screen.
     */
    ConfirmDialog limitDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_list, container, false);
        context = getActivity();
        mActivity = (ShareAndVisitorListActivity) getActivity();
        // Both argument keys are read before initUI, which needs getGuestList to build the
        // adapter; contact may be absent, since setShareNumber checks it for null.
        getGuestList = (GetGuestListResult) getArguments().getSerializable("GetGuestListResult");
        contact = (Contact) getArguments().getSerializable("contact");
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        bt_share = (Button) view.findViewById(R.id.bt_share);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        bt_shared_number = (Button) view.findViewById(R.id.bt_shared_number);
        bt_can_share_number = (Button) view.findViewById(R.id.bt_can_share_number);
        tx_deviceName = (TextView) view.findViewById(R.id.tx_deviceName);
        bt_share.setOnClickListener(this);

        adapter = new VisitorListAdapter(context, getGuestList.getGuestList());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setItemOnclickListener(new VisitorListAdapter.itemOnclickListener() {
            @Override
            public void onItemClick(GetGuestListResult.GuestListBean guest, int position) {
                // The status is saved before it is overwritten with "2", because only a change
                // from status 1 needs a redraw; for example, a guest at 1 becomes 2 and the list
                // is refreshed, while a guest already at 2 causes no refresh.
                int lastStatus = guest.getStatus();
                guest.setStatus(String.valueOf(2));

                if (lastStatus == 1) {
                    adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(context, VisitorPermissionSetActivity.class);
                intent.putExtra("visitor", guest);
                intent.putExtra("contact", contact);
                intent.putExtra("getGuestList", getGuestList);
                // Request code 1 is the only code onActivityResult acts on, so both result
                // branches there depend on this value.
                startActivityForResult(intent, 1);
            }

            @Override
            public void delete(GetGuestListResult.PreGuestListBean request, int position) {
            }
        });

        setShareNumber();
    }

    private void setShareNumber() {
        // Appending an empty string turns each count into text before it is set on the button.
        bt_shared_number.setText(getGuestList.getGuestCount() + "");
        bt_can_share_number.setText(getGuestList.getCanShareCount() + "");
        if (contact!=null){
            // The label reads as the tab_device string, a colon, then the contact's name, and is
            // skipped when no contact was passed.
            tx_deviceName.setText(getResources().getString(R.string.tab_device)+":"+contact.contactName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share:
                MobileStatUtils.onEvent(context,"share_manage_share","share manage share");
                // A remaining share count of zero or less shows the limit dialog instead of
                // starting a share; for example, 0 shows the dialog and 3 calls showShareDevice.
                if (getGuestList.getCanShareCount() <= 0) {
                    showVisitorLimitDialog();
                } else {
                    mActivity.showShareDevice();
                }
                break;
        }
    }

    private void showVisitorLimitDialog() {
        // A second tap while the limit dialog is showing returns early, so dialogs do not stack.
        if (limitDialog != null && limitDialog.isShowing())
            return;
        limitDialog = new ConfirmDialog(context);
        limitDialog.setTitle(getResources().getString(R.string.most_add_visitor));
        limitDialog.setGravity(Gravity.TOP);
        limitDialog.setTxButton(getResources().getString(R.string.i_get_it));
        limitDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 means the permission screen deleted the guest; the returned visitor is
        // removed, the rows are redrawn and the counts are refreshed, because the number of guests
        // changed.
        if (requestCode == 1 && resultCode == 100) {    // 删除访客
            GetGuestListResult.GuestListBean visitor = (GetGuestListResult.GuestListBean) data.getSerializableExtra("visitor");
            getGuestList.removeGuest(visitor);
            adapter.notifyDataSetChanged();
            setShareNumber();
        } else if (requestCode == 1 && resultCode == 200) {//处理权限设置操作
            GetGuestListResult.GuestListBean guest = (GetGuestListResult.GuestListBean) data.getSerializableExtra("visitor");
            List<GetGuestListResult.GuestListBean> guestVosListy = getGuestList.getGuestList();   //原有的数据列表
            for (int i = 0; i < guestVosListy.size(); i++) {
                if (guestVosListy.get(i).getGuestID().equals(guest.getGuestID())) {
                    guestVosListy.get(i).setPermission(String.valueOf(guest.getPermission()));
                    if (!guestVosListy.get(i).getName().equals(guest.getName())) {
                        guestVosListy.get(i).setName(guest.getName());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    /**
     * 删除访客
     * @param visitor
     */
    private void showDeleteVisitorDialog(final GetGuestListResult.GuestListBean visitor,final int position) {
        deleteDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        deleteDialg.setTitle(getResources().getString(R.string.delete_visitor_prompt));
        deleteDialg.setTextYes(getResources().getString(R.string.delete));
        deleteDialg.setTextNo(getResources().getString(R.string.cancel));
        deleteDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so the loading dialog from
                // deleteVisitor is not hidden behind it.
                deleteDialg.dismiss();
                deleteVisitor(visitor,position);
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
     * 访客删除
     * @param visitor
     */
    public void deleteVisitor(final GetGuestListResult.GuestListBean visitor,final int position) {
        // The delete request is sent with the device's contactId and the guest's ID, and the
        // listener below drives the loading dialog and the local update.
        HttpSend.getInstance().deleteGuestInfo(contact.contactId, visitor.getGuestID(), new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
                // The loading dialog times out after 30000 ms and then shows other_was_checking;
                // cancelling it does nothing, so the request keeps running.
                showLoadingDialog(0,  new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(context,R.string.other_was_checking);
                    }
                },  new NormalDialog.OnCustomCancelListner() {
                    @Override
                    public void onCancle(int errorCode) {
                    }
                }, 30000L);
            }

            @Override
            public void onError(String errorcode, Throwable e) {
                hindLoadingDialog();
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error,errorcode));
            }

            @Override
            public void onNext(HttpResult httpResult) {
                hindLoadingDialog();
                // Results that Utils treats as toast commands show their own message and skip the
                // error-code switch, including the success case.
                if (Utils.isTostCmd(httpResult)) {
                    T.showLong(context, Utils.GetToastCMDString(httpResult));
                    return;
                }
                switch (httpResult.getError_code()) {
                    case "0": // 成功
                        // Success updates the local list the same way result 100 does: remove,
                        // redraw, then recount.
                        getGuestList.removeGuest(visitor);
                        adapter.notifyDataSetChanged();
                        setShareNumber();
                        break;
                    case "10902012"://会话失效
                        Intent intent = new Intent();
                        // A session error is not handled here; it is broadcast through the
                        // application so another receiver can react.
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error,httpResult.getError_code()));
                        break;
                }
            }
        });
    }
}
