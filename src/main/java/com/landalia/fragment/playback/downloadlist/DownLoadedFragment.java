/*
 * Shows finished downloads (state 1) as a sorted list, reloaded every 3 seconds while the fragment
 * is resumed and visible, and supports select-all and batch delete in an edit mode. A single timer
 * thread posts each reload to the UI thread, where it goes through the presenter back into
 * showData or showNotFoundDataPage. setUpdateData switches edit mode, and its cancel flag stops
 * the periodic reloads until edit mode ends. Tapping an item opens the file in the viewer if the
 * file exists and otherwise offers to delete the record; a long press asks before deleting. A host
 * can register a listener to be told the current list size.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.elog.ELog;
import com.landalia.activity.ImageSeeActivity;
import com.landalia.adapter.DownloadedListAdapter;
import com.landalia.data.PlaybackDownload;
import com.landalia.entity.FilterOption;
import com.landalia.entity.LocalRec;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.utils.T;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.dranovio.ieye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DownLoadedFragment extends BaseMvpFragment implements DownloadContact.IDownloadView {

    private DownloadedListAdapter adapter;
    private RecyclerView rvDownloadingList;
    private LinearLayout ll_delete;
    private LinearLayout ll_select_all;
    private LinearLayout llNoDownloadTask;
    private ImageView img_select_all;
    private TextView tx_select_all;
    private LinearLayout delete_ll;
    /**
     * Mirrors whether every row is selected; it is set both by the adapter's selection callback
     * and by the select-all button, so the icon and text colour always follow whichever changed
     * last.
     */
    private boolean selectAll = false;
    /**
     * True while edit mode is on; set only through setUpdateData and read on the UI thread by each
     * refresh tick, which skips the reload while it is true.
     */
    private boolean cancel;
    /**
     * Refresh period in milliseconds; the first tick runs with no delay, so a resume reloads at
     * once and then every 3000 ms.
     */
    private static final int DURATION_REFRESH_TIMEOUT = 3000;
    private ScheduledFuture<?> refreshFuture;
    /**
     * One worker thread per fragment instance, named for thread dumps; it only schedules ticks and
     * never touches views, and onDestroy stops it.
     */
    private ScheduledExecutorService refreshTimer = new ScheduledThreadPoolExecutor(1,new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r);
            t.setName("DownLoadedFragment-DownLoaded-Thread");
            return t;
        }
    });
    /**
     * The same list object is handed to the adapter in initView, so updates must change it in
     * place and then notify; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<PlaybackDownload> data = new ArrayList<>();
    private DownloadContact.IDownloadPresenter presenter = new DownloadPresenterImpl(this);
    /**
     * Receives 0 when the empty page is shown and the row count otherwise, e.g. 5 loaded rows
     * report 5; it is null until a host sets it.
     */
    public OnDataChangedListener listener;

    public interface OnDataChangedListener{
        void onDataSizeChange(int dataSize);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_downloading_list;
    }

    @Override
    public void showNotFoundDataPage() {
        // The delete bar is hidden here too, but showDataPage leaves it alone, so with data its
        // visibility is set only by setUpdateData.
        rvDownloadingList.setVisibility(View.GONE);
        delete_ll.setVisibility(View.GONE);
        llNoDownloadTask.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDataSizeChange(0);
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener){
        this.listener = listener;
    }


    @Override
    public void showData(List<PlaybackDownload> downloadList) {
        showDataView(downloadList);
    }

    /**
     * The listener hears the new size before the list is replaced. Sorting uses PlaybackDownload's
     * own ordering and is redone on every reload, since rows arrive in database order.
     */
    private void showDataView(List<PlaybackDownload> downloadList) {
        if (listener != null) {
            listener.onDataSizeChange(downloadList.size());
        }

        showDataPage();
        data.clear();
        data.addAll(downloadList);
        Collections.sort(data);
        adapter.notifyDataSetChanged();
    }

    // 展示数据页面
    private void showDataPage() {
        rvDownloadingList.setVisibility(View.VISIBLE);
        llNoDownloadTask.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tick runs on the timer thread, so it checks isHidden and the activity there and then
        // hops to the UI thread, because the presenter ends in view updates. The cancel flag is
        // read later, at the moment the posted Runnable runs.
        refreshFuture = refreshTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(!isHidden() && getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancel) {
                                presenter.getDownloadedData();
                            }
                        }
                    });
                }
            }
        }, 0, DURATION_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onPause() {
        // cancel(false) does not interrupt a tick in progress, and a Runnable already posted with
        // runOnUiThread can still run once after pause.
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
        super.onPause();
    }

    @Override
    public void initView(View view) {
        llNoDownloadTask = (LinearLayout) view.findViewById(R.id.ll_no_download_task);
        rvDownloadingList = (RecyclerView) view.findViewById(R.id.rv_downloading_list);
        delete_ll = (LinearLayout) view.findViewById(R.id.delete_ll);
        ll_select_all = (LinearLayout) view.findViewById(R.id.ll_select_all);
        img_select_all = (ImageView) view.findViewById(R.id.img_select_all);
        tx_select_all = (TextView) view.findViewById(R.id.tx_select_all);
        ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);

        rvDownloadingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadedListAdapter(data, getActivity());
        rvDownloadingList.setAdapter(adapter);
        // Keeps selectAll and the bottom bar in step when the user changes rows one by one, e.g.
        // unticking one row after select-all turns the icon back to the unselected look.
        adapter.setNotifyDataChangeListener(new DownloadedListAdapter.NotifyDataChangeListener() {
            @Override
            public void onDataChange(boolean isSelectAll) {
                selectAll = isSelectAll;
                if (isSelectAll) {
                    img_select_all.setImageResource(R.drawable.icon_bottom_choose);
                    tx_select_all.setTextColor(getResources().getColor(R.color.bg_protocol_blue));
                } else {
                    img_select_all.setImageResource(R.drawable.icon_bottom_no_choose);
                    tx_select_all.setTextColor(getResources().getColor(R.color.gray_text2));
                }
            }
        });
        adapter.setOnItemClickListener(new DownloadedListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View itemView, PlaybackDownload playbackInfo, String videoUrl) {

                // videoUrl is treated as a local file path; whether the file exists decides
                // between opening the viewer and offering to delete the stale record.
                File file = new File(videoUrl);
                ELog.hdl("" + videoUrl);
                if (file.exists()) {
                    toImageSeeActivity(playbackInfo, videoUrl);
                } else {

                    NormalDialog dialog = new NormalDialog(getActivity(), getString(R.string.delete),
                            getString(R.string.playback_imagesee_file_not_found),
                            getString(R.string.delete), getString(R.string.cancel));

                    dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                        @Override
                        public void onClick() {
                            // Nothing is reloaded here; the removed row disappears on the next
                            // refresh tick, and not at all while edit mode has refreshes stopped.
                            presenter.deletePlaybackDownload(getActivity(), playbackInfo);
                        }
                    });
                    dialog.showDialog();
                }
            }

            @Override
            public void onLongClick(View itemView, PlaybackDownload playbackInfo) {
                NormalDialog dialog = new NormalDialog(getActivity(), getString(R.string.delete),
                        getString(R.string.sure_to_delete), getString(R.string.delete),
                        getString(R.string.cancel));
                dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                    @Override
                    public void onClick() {
                        presenter.deletePlaybackDownload(getActivity(), playbackInfo);
                    }
                });
                dialog.showDialog();
            }
        });

        // 全选
        ll_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAll holds the current select-all state. It flips only after the icon,
                // colour and adapter have been updated.
                if (!selectAll) {
                    img_select_all.setImageResource(R.drawable.icon_bottom_choose);
                    tx_select_all.setTextColor(getResources().getColor(R.color.bg_protocol_blue));
                    if (adapter != null) {
                        adapter.showSelectAll(true);
                    }
                } else {
                    img_select_all.setImageResource(R.drawable.icon_bottom_no_choose);
                    tx_select_all.setTextColor(getResources().getColor(R.color.gray_text2));
                    if (adapter != null) {
                        adapter.showSelectAll(false);
                    }
                }
                selectAll = !selectAll;
            }
        });
        // 删除
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<PlaybackDownload> selectList = adapter.getSelectList();
                // An empty selection only shows a toast and opens no dialog.
                if (selectList == null || selectList.size() == 0) {
                    T.showShort(mContext, getString(R.string.no_choose));
                    return;
                }
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(mContext);
                // Chooses the title by count, e.g. 4 of 4 rows selected asks to delete all, 3 of 4
                // asks to delete the selected ones.
                if (selectList.size() == data.size()) {
                    dialog.setTitle(getString(R.string.confirm_delete_all));
                } else {
                    dialog.setTitle(getString(R.string.confirm_delete_selected));
                }
                dialog.setTextNo(getResources().getString(R.string.cancel));
                dialog.setTextYes(getResources().getString(R.string.confirm));
                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each delete runs in turn on the UI thread: pause broadcast, database row
                        // removal, then file removal.
                        for (int i = 0; i < selectList.size(); i++) {
                            presenter.deletePlaybackDownload(getActivity(), selectList.get(i));
                        }
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        if (adapter != null) {
                            selectList.clear();
                        }
                        // Reloads right away because the timer skips reloads while cancel is true,
                        // which is the case during edit mode when this delete bar is shown.
                        presenter.getDownloadedData();
                    }
                });
                dialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void initData() {
        // Gives a first load when the fragment is set up; the timer then reloads on each resume.
        presenter.getDownloadedData();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }


    // 显示图片页面
    private void toImageSeeActivity(PlaybackDownload playbackInfo, String videoUrl) {
        Intent intent = new Intent();
        FilterOption filterData = new FilterOption();
        filterData.setFilterDeviceId(playbackInfo.getDeviceId());
        // The viewer gets every local recording for the same device as filter results, plus a
        // LocalRec for the tapped video file, under the "filterOption" and "localrec" keys.
        List<LocalRec> localRecs = presenter.getAllLocalRec(playbackInfo.getDeviceId());
        filterData.setFilterResults(localRecs);
        intent.setClass(getActivity(), ImageSeeActivity.class);
        LocalRec rec = new LocalRec();
        rec.type = LocalRec.Type.TypeVideo;
        rec.setFile(new File(videoUrl));
        intent.putExtra("localrec", rec);
        intent.putExtra("filterOption", filterData);
        getActivity().startActivity(intent);
    }

    private void showMsg(String msg) {
        if (getActivity() != null) {
            T.showShort(getActivity(), msg);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread and interrupts a running tick; this executor cannot schedule
        // again after this.
        refreshTimer.shutdownNow();
        super.onDestroy();
    }

    /**
     * true turns edit mode on: shows the delete bar, stops refresh reloads and shows the adapter's
     * delete controls. false hides the bar and clears the selection before the adapter leaves
     * delete mode. It needs initView to have run, since it uses the adapter and delete_ll.
     */
    public void setUpdateData(boolean cancel) {
        this.cancel = cancel;
        if(cancel){
            delete_ll.setVisibility(View.VISIBLE);
        }else{
            delete_ll.setVisibility(View.GONE);
            adapter.getSelectList().clear();
        }
        adapter.setShowDeleteView(cancel);
    }
}
