/*
 * Shows the account's cloud alarm messages in a pull-to-refresh RecyclerView, where the user can
 * open a message, delete one, or clear them all. The constructor builds the presenter, and
 * initData asks it whether cloud alarm is enabled. That either loads the first page or shows the
 * not-enabled page. Pull-to-refresh and scrolling to the end both call presenter.reqeustData,
 * which reads lastMsgId back through getLastMsgId and hands the results to loadDataFinished. The
 * cloudMsgData list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged, and checkEntryData keeps the host's clear button in step with whether the
 * list holds items.
 */
package com.landalia.fragment.message.cloud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.elog.ELog;
import com.landalia.activity.vas.cloudmsg.CloudMsgDetailActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.landalia.adapter.CloudMsgAdapter;
import com.landalia.global.WebApiConstants;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.listener.OnClearMessageListener;
import com.landalia.utils.LanguageTypeUtil;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.libhttp.entity.VasCloudAlarmResult;
import com.dranovio.ieye.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrSmartDefenceHeader;

import java.util.ArrayList;
import java.util.List;

public class CloudMsgFrag extends BaseMvpFragment implements CloudMsgContact.ICloudMsgView {

    /**
     * presenter接口实例
     */
    private CloudMsgContact.ICloudMsgPresenter presenter;
    /**
     * recyclerView
     */
    private RecyclerView rvCloudMsgList;
    /**
     * 刷新控件
     */
    private PtrFrameLayout refresher;

    /**
     * 云告警列表数据源
     */
    private List<VasCloudAlarmResult> cloudMsgData;

    /**
     * recyclerView适配器
     */
    private CloudMsgAdapter adapter;

    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 最后一条数据的消息ID
     */
    private String lastMsgId;
    /**
     * 没有开通云告警页面
     */
    private LinearLayout llNotCloudAlarmPage;
    /**
     * 告警列表
     */
    private RelativeLayout rlCloudAlarmPage;
    /**
     * 告警列表为空页面
     */
    private LinearLayout llNoEnteyDataPage;
    /**
     * 是否可以加载更多 防止出现这么一种情况：上一次的加载还没请求到数据，
     * 但是用户继续往上滑，那么初lastMsgId可能不对有重复的外，还有可能出现继续加载。改进办法是作请求标识。
     */
    private boolean isLoadingMore;

    /**
     * 清空按钮显示状态监听
     */
    private OnClearMessageListener onClearMessageListener;

    /**
     * lastMsgId starts at "0", the same value pull-to-refresh restores before reloading.
     * isLoadingMore starts true, so the first scroll to the bottom may request a page.
     */
    public CloudMsgFrag() {
        presenter = new CloudMsgPresenterImpl(this);
        cloudMsgData = new ArrayList<>();
        lastMsgId = "0";
        isLoadingMore = true;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initData() {
        // The adapter is given cloudMsgData itself, and the methods below change that list and
        // then call notifyDataSetChanged so the rows follow.
        adapter = new CloudMsgAdapter(getActivity(), cloudMsgData);
        rvCloudMsgList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CloudMsgAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, String msgId) {
                ELog.hdl("点击了" + msgId);
                // A tap opens the detail screen and passes the message ID as the "msgId" extra.
                startActivity(new Intent(getActivity(), CloudMsgDetailActivity.class).putExtra("msgId", msgId));
            }

            @Override
            public void onLongClick(View v, String msgId) {
                ELog.hdl("长按了" + msgId);
                // A long press only asks for confirmation; nothing is deleted until the user
                // agrees in the dialog.
                tipRemoveMsg(msgId);
            }
        });
        // 检查是否开通了云告警，
        // 没有则显示空空如也
        presenter.getPermissionCloudAlarm();
    }

    @Override
    public void initView(View v) {
        rvCloudMsgList = (RecyclerView) v.findViewById(R.id.list_allarm);
        layoutManager = new LinearLayoutManager(getActivity());
        rvCloudMsgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The next page is requested when the last visible row is the last item and the
                // user is scrolling down. With 20 items, position 19 meets 19 >= 20 - 1.
                // isLoadingMore blocks repeated requests while one is pending, and only
                // loadDataFinished sets it back to true.
                if (lastVisibleItem >= layoutManager.getItemCount() - 1 && dy > 0) {
                    // 滑到底部时加载更多
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        presenter.reqeustData();
                    }
                }
            }
        });

       v.findViewById(R.id.btn_to_start_cloud_storage).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // 如果是越南语言要进大后台
               if(LanguageTypeUtil.isViLang(mContext)){
                   toCloudService(WebApiConstants.AddedServer.KEY_VALUEADDED_HOME_VI);
               }else{
                   toCloudService(WebApiConstants.AddedServer.KEY_VALUEADDED_ALARM);
               }
           }
       });
        // This must be the same layoutManager that the scroll listener above asks for positions,
        // or the bottom check would read a manager with no items.
        rvCloudMsgList.setLayoutManager(layoutManager);

        llNotCloudAlarmPage = (LinearLayout) v.findViewById(R.id.ll_not_start_cloud_alarm);
        rlCloudAlarmPage = (RelativeLayout) v.findViewById(R.id.rl_cloud_alarm_page);
        llNoEnteyDataPage = (LinearLayout) v.findViewById(R.id.ll_no_cloud_alarm);

        refresher = (PtrFrameLayout) v.findViewById(R.id.mPtrFrame);
        PtrSmartDefenceHeader headView = new PtrSmartDefenceHeader(getFrgContext());
        // The header stays at least 1000 ms while refreshing and takes 1500 ms to close. With
        // setPullToRefresh(false), the refresh starts on release once the pull passes 1.2 times
        // the header height.
        refresher.setLoadingMinTime(1000);
        refresher.setDurationToCloseHeader(1500);
        refresher.setResistance(1.7f);
        refresher.setRatioOfHeaderHeightToRefresh(1.2f);
        refresher.setDurationToClose(200);
        refresher.setPullToRefresh(false);
        refresher.setKeepHeaderWhenRefresh(true);
        refresher.setHeaderView(headView);
        refresher.addPtrUIHandler(headView);
        refresher.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 默认实现，根据实际情况做改动
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ELog.hdl("开始刷新了");
                // lastMsgId must be reset before reqeustData, because the presenter reads it
                // through getLastMsgId when it builds the request. The list is emptied first so
                // that messages no longer on the server do not stay on screen.
                lastMsgId = "0";
                cloudMsgData.clear();
                adapter.notifyDataSetChanged();
                presenter.reqeustData();
            }

            @Override
            public void onUIReresh(PtrFrameLayout frame) {

            }

            @Override
            public void onPositionChange(int state) {

            }

            @Override
            public void onRefreshComplete(PtrFrameLayout frame) {

            }
        });
    }

    private void toCloudService(String url){
        // The web screen receives the chosen key as "url", together with the device list and the
        // current user's phone read through VasGetInfoUtils.
        String vasDeviceList = VasGetInfoUtils.getVasDeviceList(mContext);
        String curUserPhone = VasGetInfoUtils.getCurUserPhone(mContext);
        getActivity().startActivity(new Intent(getActivity(), ValueAddedWebActivity.class)
                .putExtra("url",url)
                .putExtra("deviceList",vasDeviceList)
                .putExtra("currentTel",curUserPhone));
    }


    private void tipRemoveMsg(final String msgId) {
        // An empty message ID shows a toast and returns without a dialog or any request.
        if(TextUtils.isEmpty(msgId)){
            T.showShort(getActivity(),getString(R.string.vas_cloud_alarm_unknow_type));
            return;
        }
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(getActivity());
        dialog.setTitle(getActivity().getResources().getString(R.string.sure_to_delete));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only the server request is made here; the row disappears later in
                // removeCloudALarmSuccessful, once the presenter reports success.
                presenter.removeCloudAlarm(msgId);
            }
        });
        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cloud_message;
    }

    @Override
    public void refreshComplete() {
        // The presenter can call this before initView has bound the refresher, hence the null
        // check.
        if (refresher != null) {
            refresher.refreshComplete();
        }
    }

    @Override
    public String getLastMsgId() {
        return lastMsgId;
    }

    @Override
    public void loadDataFinished(List<VasCloudAlarmResult> list) {
        // Scroll loading is re-enabled, then each incoming item is appended unless the list
        // already holds the same object or an item with the same non-empty Fid. With stored Fids A
        // and B and a page of B and C, only C is added. An item with an empty Fid is skipped only
        // if that very object is already present.
        isLoadingMore = true;
        for (VasCloudAlarmResult mdata : list) {
            boolean bexist = false;
            for (VasCloudAlarmResult data : this.cloudMsgData) {
                if (mdata == data || (!TextUtils.isEmpty(mdata.getFid()) && mdata.getFid().equals(data.getFid()))) {
                    bexist = true;
                    break;
                }
            }
            if (!bexist) {
                this.cloudMsgData.add(mdata);
            }
        }

        adapter.notifyDataSetChanged();
        // When the list is still empty, lastMsgId and both visibilities keep their previous
        // values.
        if (cloudMsgData.size() > 0) {
            // 设置最后一条数据的Id号，下次加载更多用
            lastMsgId = cloudMsgData.get(cloudMsgData.size() - 1).getFid();
            llNoEnteyDataPage.setVisibility(View.GONE);
            refresher.setVisibility(View.VISIBLE);
        }
        // Shows or hides the host's clear button to match the merged list.
        checkEntryData();
    }

    @Override
    public void showNoCloudAlarmPage() {
        ELog.hdl("x显示没有开通云告警页面");
        // The not-enabled page replaces the whole alarm page, and the clear button is hidden
        // because there is nothing to clear.
        llNotCloudAlarmPage.setVisibility(View.VISIBLE);
        rlCloudAlarmPage.setVisibility(View.GONE);
        if (onClearMessageListener != null) {
            onClearMessageListener.onHideClearBtn();
        }
    }

    @Override
    public void showEnteyDataPage() {
        // Only the empty-state layout is shown here, and the refresher keeps its visibility.
        // loadDataFinished hides this layout again once items arrive.
        llNoEnteyDataPage.setVisibility(View.VISIBLE);
        if (onClearMessageListener != null) {
            onClearMessageListener.onHideClearBtn();
        }
    }

    @Override
    public Context getFrgContext() {
        // Returns null once the fragment is detached; the presenter checks this before touching
        // the view.
        return getActivity();
    }

    @Override
    public void showMsg(String msg) {
        T.showShort(getFrgContext(), msg);
    }

    @Override
    public void removeCloudALarmSuccessful(String msgId) {
        for (VasCloudAlarmResult msg : this.cloudMsgData) {
            if (msgId.equals(msg.getFid())) {
                // Only the first item with this Fid is removed. The break right after remove is
                // needed because carrying on the for-each over a modified ArrayList can throw
                // ConcurrentModificationException.
                this.cloudMsgData.remove(msg);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        // Removing the last row switches to the empty page, which also hides the clear button.
        if (cloudMsgData.isEmpty()) {
            showEnteyDataPage();
        }
        checkEntryData();
    }

    @Override
    public void clearCloudAlarmSuccessful() {
        // Runs only after the server has confirmed the clear-all request.
        cloudMsgData.clear();
        adapter.notifyDataSetChanged();
        showEnteyDataPage();
    }


    /**
     * 清空全部数据
     */
    public void onClearAllMsg() {
        // Public entry point for the host's clear button; it always goes through the confirmation
        // dialog.
        tipClearCloudMsg();
    }

    /**
     * 提示清空所有消息
     */
    private void tipClearCloudMsg() {
        // An empty list shows a toast for 2 * 1000 = 2000 ms instead of a dialog, so no request is
        // sent.
        if (cloudMsgData.size() <= 0) {
            T.show(getActivity(), Utils.getStringForId(R.string.no_alarm_record), 2 * 1000);
            return;
        }
        final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(getActivity());
        dialog.setTitle(getActivity().getResources().getString(R.string.sure_to_empty));
        dialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The list is cleared locally only when the presenter calls
                // clearCloudAlarmSuccessful.
                presenter.clearCloudAlarm();
            }
        });
        dialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public void setOnClearMessageListener(OnClearMessageListener onClearMessageListener) {
        // May stay null; every use below checks for that.
        this.onClearMessageListener = onClearMessageListener;
    }

    /**
     * 检查列表里是否有数据，有数据则显示清空所有消息的按钮，否则隐藏
     */
    public void checkEntryData() {
        // Without a listener nothing happens, since the button belongs to the host.
        if (onClearMessageListener != null) {
            if (cloudMsgData.size() > 0) {
                onClearMessageListener.onShowClearBtn();
            } else {
                onClearMessageListener.onHideClearBtn();
            }
        }
    }
}
