/*
 * The presenter's methods line up with the model's. The two data requests pair with
 * loadDownloadData for one DownloadState, getAllLocalRec pairs with loadAllLocalRec, and delete,
 * pause and start pair with dropPlaybackDownload, puaseTask and startTask.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.landalia.data.PlaybackDownload;
import com.landalia.entity.LocalRec;
import com.landalia.interfac.BasePresenter;

import java.util.List;

/** The download lists' parts: what the lists show, what they ask for, where the data is. */
public interface DownloadContact {
    /**
     * Selects which list loadDownloadData returns: tasks still downloading or finished ones.
     */
    enum DownloadState {DOWNLOADING, DOWNLOADED}

    interface IDownloadView {
        FragmentActivity getActivity();

        void showNotFoundDataPage();

        void showData(List<PlaybackDownload> downloadList);
    }

    interface IDownloadPresenter extends BasePresenter {
        void getDownloadingData();

        void getDownloadedData();

        List<LocalRec> getAllLocalRec(String deviceId);

        void deletePlaybackDownload(Context context, PlaybackDownload playbackDownload);

        void puasePlaybackDownload(Context context, PlaybackDownload playbackDownload);

        void startPlaybackDownload(Context context, PlaybackDownload playbackDownload);
    }

    interface IDownloadModel {
        /**
         * Returns the list directly rather than through a callback, so the caller receives it on
         * its own thread.
         */
        List<PlaybackDownload> loadDownloadData(Context context, DownloadState downloadState);

        /**
         * Takes a device id and returns that device's local records, matching getAllLocalRec on
         * the presenter.
         */
        List<LocalRec> loadAllLocalRec(String deviceId);

        void dropPlaybackDownload(Context context, PlaybackDownload playbackDownload);

        void puaseTask(Context context, PlaybackDownload playbackDownload);

        void startTask(Context context, PlaybackDownload playbackDownload);
    }
}
