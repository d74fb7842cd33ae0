/*
 * Links the two list fragments to the download model. Both list loads run loadDownloadData, which
 * asks the model for rows in one state using the view's activity as context, then shows the rows
 * or the empty page. Deleting, pausing, restarting and local recording lookups go straight to the
 * model. onDestroy detaches the view, after which loads return early and the action methods still
 * work.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Context;

import com.landalia.data.PlaybackDownload;
import com.landalia.entity.LocalRec;

import java.util.ArrayList;
import java.util.List;

public class DownloadPresenterImpl implements DownloadContact.IDownloadPresenter {

    private DownloadContact.IDownloadModel downloadModel;
    private DownloadContact.IDownloadView downloadView;
    /**
     * Holds the list from the last load; each load replaces it, and the fragments copy its
     * contents into their own lists.
     */
    private List<PlaybackDownload> playbackDownloads = new ArrayList<>();

    public DownloadPresenterImpl(DownloadContact.IDownloadView downloadView) {
        this.downloadView = downloadView;
        downloadModel = new DownLoadModelImpl();
    }

    @Override
    public void getDownloadingData() {
        loadDownloadData(DownloadContact.DownloadState.DOWNLOADING);
    }

    private void loadDownloadData(DownloadContact.DownloadState downloadState) {
        if (downloadView == null) {
            return;
        }
        // The cleared list is the one last passed to showData; the fragments have already copied
        // its rows, so clearing it does not empty the screen.
        if (playbackDownloads != null) {
            playbackDownloads.clear();
        }
        // The query runs synchronously on the calling thread, which for timer reloads is the UI
        // thread.
        playbackDownloads = downloadModel.loadDownloadData(downloadView.getActivity(), downloadState);
        // Null and empty results both show the empty page, e.g. 0 rows shows the empty page, 3
        // rows go to showData.
        if (playbackDownloads != null && playbackDownloads.size() > 0) {
            downloadView.showData(playbackDownloads);
        } else {
            downloadView.showNotFoundDataPage();
        }
    }

    @Override
    public void getDownloadedData() {
        loadDownloadData(DownloadContact.DownloadState.DOWNLOADED);
    }

    @Override
    public List<LocalRec> getAllLocalRec(String deviceId) {
        return downloadModel.loadAllLocalRec(deviceId);
    }

    @Override
    public void deletePlaybackDownload(Context context, PlaybackDownload playbackDownload) {
        downloadModel.dropPlaybackDownload(context, playbackDownload);
    }

    @Override
    public void puasePlaybackDownload(Context context, PlaybackDownload playbackDownload) {
        downloadModel.puaseTask(context, playbackDownload);
    }

    @Override
    public void startPlaybackDownload(Context context, PlaybackDownload playbackDownload) {
        downloadModel.startTask(context, playbackDownload);
    }

    @Override
    public void onDestroy() {
        // Once the view is null, every load returns at its first check; the action methods never
        // use the view and keep working.
        this.downloadView = null;
        System.gc();
    }

}
