/*
 * Shows downloads whose state is not 1 as a sorted list, reloaded every 2 seconds while the
 * fragment is resumed and visible. Each resume first sends a bare start broadcast, then begins the
 * timer, whose ticks go through the presenter on the UI thread into showData or
 * showNotFoundDataPage. Tapping a row pauses or restarts the task by its state, and a restart off
 * Wi‑Fi is gated by a prompt that, once accepted, is not shown again for this fragment instance. A
 * long press asks before deleting the task.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.DownloadingListAdapter;
import com.landalia.data.PlaybackDownload;
import com.landalia.fragment.playback.cloud.CloudPlayBackContact;
import com.landalia.interfac.BaseMvpFragment;
import com.landalia.interfac.BasePresenter;
import com.landalia.widget.NormalDialog;
import com.lsemtmf.genersdk.tools.commen.NetUtils;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DownLoadingFragment extends BaseMvpFragment implements DownloadContact.IDownloadView {

    private RecyclerView rvDownloadingList;
    private LinearLayout llNoDownloadTask;
    private DownloadingListAdapter adapter;
    /**
     * Refresh period in milliseconds, shorter than the 3000 ms of the downloaded list so progress
     * values update more often.
     */
    private static final int DURATION_REFRESH_TIMEOUT = 2000;
    private ScheduledFuture<?> refreshFuture;
    /**
     * One worker thread per fragment instance that only schedules ticks; onDestroy stops it for
     * good.
     */
    private ScheduledExecutorService refreshTimer = new ScheduledThreadPoolExecutor(1,new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r);
            t.setName("DownLoadingFragment-DownLoading-Thread");
            return t;
        }
    });
    /**
     * Shared with the adapter by reference, so showData refills it in place instead of replacing
     * it.
     */
    private List<PlaybackDownload> data = new ArrayList<>();
    private DownloadContact.IDownloadPresenter presenter = new DownloadPresenterImpl(this);

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_downloading_list;
    }

    /**
     * No size listener exists here, unlike DownLoadedFragment, so hosts are not told when this
     * list empties.
     */
    @Override
    public void showNotFoundDataPage() {
        rvDownloadingList.setVisibility(View.GONE);
        llNoDownloadTask.setVisibility(View.VISIBLE);
    }

    @Override
    public void showData(List<PlaybackDownload> downloadList) {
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
        // 开始下载
        getActivity().sendBroadcast(new Intent("com.dranovio.ieye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK"));
        // The bare start broadcast sent just above goes out before the timer begins. There is no
        // cancel flag in this fragment, so reloads never pause while it is resumed and visible;
        // the first one runs at once, then one every 2000 ms.
        refreshFuture = refreshTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if(!isHidden() && getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.getDownloadingData();
                        }
                    });
                }
            }
        }, 0, DURATION_REFRESH_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onPause() {
        // cancel(false) lets a running tick finish, and a Runnable already posted to the UI thread
        // can still reload once after pause.
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
        super.onPause();
    }


    /**
     * Set only when the user accepts the non‑Wi‑Fi prompt and never reset, so later restarts in
     * this fragment skip the prompt; cancelling leaves it false and the prompt comes back next
     * time.
     */
    private boolean isAllowDownload = false;

    /**
     * Builds a prompt that cannot be cancelled with the title "prompt", the given text on the
     * confirm button and a cancel button, wiring them to onOk and onCancel. When the fragment has
     * no activity nothing is shown and neither callback runs.
     */
    public void showNetTipDialog(String content, String string,final CloudPlayBackContact.OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener) {
        if (getActivity() != null) {
            NormalDialog dialog = new NormalDialog(getActivity());
            dialog.setCancelable(false);
            dialog.setContentStr(content);
            dialog.setTitle(getActivity().getString(R.string.prompt));
            dialog.setbtnStr1(string);
            dialog.setbtnStr2(getActivity().getString(R.string.cancel));
            dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                @Override
                public void onClick() {
                    onClickOkOrCancelBtnListener.onOk();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onClickOkOrCancelBtnListener.onCancel();
                }
            });
            dialog.showNetTipDialog();
        }
    }

    @Override
    public void initView(View view) {
        llNoDownloadTask = (LinearLayout) view.findViewById(R.id.ll_no_download_task);
        rvDownloadingList = (RecyclerView) view.findViewById(R.id.rv_downloading_list);
        rvDownloadingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DownloadingListAdapter(data, getActivity());
        rvDownloadingList.setAdapter(adapter);
        adapter.setOnItemClickListener(new DownloadingListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View itemView, final PlaybackDownload playbackInfo) {
                // States 0 and 4 pause the task; 2, 3 and 5 restart it
                switch (playbackInfo.getState()){
                    case 0:
                    case 4:
                        presenter.puasePlaybackDownload(getActivity(), playbackInfo);
                        break;
                    case 2:
                    case 3:
                    case 5:
                        // Three paths lead to a restart: on Wi‑Fi it starts at once; off Wi‑Fi
                        // with permission already given it starts at once; otherwise only onOk
                        // starts it. States not listed in this switch, such as 1, do nothing.
                        if (!NetUtils.isWifiConnected(getActivity())) {
                            if (!isAllowDownload) {
                                showNetTipDialog(getString(R.string.playback_vedio_wifi_tip), getString(R.string.playback_continue_dwonload),
                                        new CloudPlayBackContact.OnClickOkOrCancelBtnListener() {
                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onOk() {
                                                // The flag is set before the restart so that taps
                                                // made while this task restarts already skip the
                                                // prompt.
                                                isAllowDownload = true;
                                                presenter.startPlaybackDownload(getActivity(), playbackInfo);
                                            }
                                        });
                            } else {
                                presenter.startPlaybackDownload(getActivity(), playbackInfo);
                            }
                        }else {
                            presenter.startPlaybackDownload(getActivity(), playbackInfo);
                        }
                        break;
                }
            }

            @Override
            public void onLongClick(View itemView, final PlaybackDownload playbackInfo) {

                NormalDialog dialog = new NormalDialog(getActivity(), getString(R.string.delete),
                        getString(R.string.sure_to_delete), getString(R.string.delete),
                        getString(R.string.cancel));
                dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                    @Override
                    public void onClick() {
                        // The row is not removed from the list here; the next 2‑second refresh
                        // drops it.
                        presenter.deletePlaybackDownload(getActivity(), playbackInfo);
                    }
                });
                dialog.showDialog();
            }
        });

    }

    @Override
    public void initData() {
        // Loads once at setup; the timer also loads at once on every resume.
        presenter.getDownloadingData();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread for good; this fragment instance cannot schedule refreshes after
        // this.
        refreshTimer.shutdownNow();
        super.onDestroy();
    }
}
