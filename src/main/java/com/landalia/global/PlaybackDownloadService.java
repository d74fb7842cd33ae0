/*
 * Runs cloud playback video downloads as M3U8 tasks in the background, driven by two app-internal
 * broadcasts: one starts or queues a download and the other pauses one. Each started download
 * becomes a task stored in downloadList under the record's download time. Its listener writes
 * progress, speed and final state back through DataManager. Running tasks are capped at countTask.
 * A record that arrives while the cap is reached is saved with state 4. Whenever a task succeeds,
 * fails or is paused, checkLineUp or checkOtherTask reads pending records from the database and
 * starts at most one of them.
 */
package com.landalia.global;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.vallavel.elog.ELog;
import com.vallavel.m3u8.M3U8DownloadTask;
import com.vallavel.m3u8.bean.OnDownloadListener;
import com.vallavel.m3u8.utils.NetSpeedUtils;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.PlaybackDownload;
import com.landalia.utils.Utils;
import com.p2p.core.utils.MobileStatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackDownloadService extends Service {
    private DownloadPlaybackReceiver downloadPlaybackReceiver;

    /**
     * Keyed by getDownloadTime(). Only onSuccess removes entries, so paused and failed tasks stay
     * here as non-running tasks, and the lookups below treat them as restartable.
     */
    private Map<String, M3U8DownloadTask> downloadList = new HashMap<>();

    private Context mContext;

    /**
     * Cap on concurrently running tasks, checked in isRunningBeyond before any new download
     * starts.
     */
    private int countTask = 3;

    /**
     * Value of the "downloadType" extra that makes the receiver insert a new database row before
     * downloading.
     */
    public static final String KEY_DOWNLOAD_TYPE_NEW_TASK = "NEW_TASK";

    /**
     * Value of the "downloadType" extra that makes the receiver update the existing row instead of
     * inserting one.
     */
    public static final String KEY_DOWNLOAD_TYPE_RESTART_TASK = "RESTART_TASK";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is controlled through the receiver registered in
        // onCreate.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while the
        // service exists.
        initReceiver();
    }

    /**
     * A map smaller than the cap cannot hold that many running tasks, so the loop is skipped.
     * Otherwise running tasks are counted: with 4 entries of which 2 are running, the result is
     * false and a new task may start.
     */
    private synchronized boolean isRunningBeyond() {
        if (downloadList.size() < countTask) {
            return false;
        } else {
            int i = 0;
            for (Map.Entry<String, M3U8DownloadTask> entry : downloadList.entrySet()) {
                M3U8DownloadTask task = entry.getValue();
                if (task.isRunning()) {
                    i++;
                }
            }
            return i >= countTask;
        }
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranovio.ieye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        intentFilter.addAction("com.dranovio.ieye.PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        downloadPlaybackReceiver = new DownloadPlaybackReceiver();
        // RECEIVER_NOT_EXPORTED, available from Android 13, stops broadcasts from other apps
        // reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadPlaybackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadPlaybackReceiver, intentFilter);
        }
    }

    private synchronized void download(PlaybackDownload playbackDownload) {
        if (playbackDownload == null) {
            return;
        }

        // With no matching contact nothing happens: no task is created and the record's state is
        // left unchanged.
        Contact contact = FList.getInstance().isContact(playbackDownload.getDeviceId());
        if (contact != null) {
            String filePath;
            try {
                // With no file name, the generated recording path is reused with a trailing "mp4"
                // swapped for "ts". The regex is anchored, so ".../a.mp4" becomes ".../a.ts".
                if (TextUtils.isEmpty(playbackDownload.getFileName())) {
                    String videoRecodeName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
                    filePath = videoRecodeName.replaceAll("mp4$", "ts");
                } else {
                    // Names containing a separator, a NUL, or equal to "." or "..", are dropped.
                    // The file then cannot leave the directory of the generated path.
                    if (!isPlainFileName(playbackDownload.getFileName())) {
                        return;
                    }
                    String videoRecodeName = Utils.getVideoRecodeName(NpcCommon.mThreeNum, contact);
                    // Keeps the directory part up to and including the last '/' and appends the
                    // given name. With no '/', the index becomes 0 and only the name is used.
                    filePath = videoRecodeName.substring(0, videoRecodeName.lastIndexOf("/") + 1) + playbackDownload.getFileName();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            }
            if (TextUtils.isEmpty(playbackDownload.getFileName())) {
                // Storing the derived name means a later restart of this record takes the else
                // branch above and writes to the same file.
                playbackDownload.setFileName(filePath.substring(filePath.lastIndexOf("/") + 1));
            }
            M3U8DownloadTask task = new M3U8DownloadTask(playbackDownload.getDownloadTime());
            task.setSaveFilePath(filePath);
            // Replaces any earlier, non-running task kept under the same download time.
            downloadList.put(playbackDownload.getDownloadTime(), task);
            ELog.hdl("downLoadUrl = " + playbackDownload.getUrl());
            String finalFilePath = filePath;
            task.download(playbackDownload.getUrl(), new OnDownloadListener() {
                @Override
                public void onDownloading(long fileSize, int total, int progress) {
                    // Reports where progress exceeds total are ignored.
                    if (total >= progress) {
                        playbackDownload.setItemFileSize(fileSize);
                        playbackDownload.setTotal(total);
                        ELog.hdl(task.toString());
                        if (task.isRunning()) {
                            playbackDownload.setState(0);
                        } else {
                            playbackDownload.setState(3);
                        }
                        int curProgress = playbackDownload.getProgress();
                        // Stored progress never goes backwards. If the stored value is 10 and the
                        // reported value is 4, it becomes 11.
                        playbackDownload.setProgress(curProgress > progress ? curProgress + 1 : progress);
                        DataManager.updatePlaybackDownload(mContext, playbackDownload);
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    ELog.hdl("下载完成了");
                    // Removed before checkLineUp, so the finished entry no longer counts toward
                    // the cap.
                    downloadList.remove(playbackDownload.getDownloadTime());
                    playbackDownload.setState(1);
                    DataManager.updatePlaybackDownload(mContext, playbackDownload);
                    Utils.saveImgToGallery(finalFilePath);
                    checkLineUp();
                }

                // Cumulative byte count from the previous onProgress call of this listener. It
                // starts at 0, so the first call reports everything received so far.
                long lastLength;

                @Override
                public void onProgress(long progressLength) {
                    // The difference between successive cumulative counts is shown with a "/s"
                    // suffix. For example, 1,000,000 then 1,250,000 gives 250,000 formatted. A
                    // non-positive difference leaves both the speed and lastLength unchanged.
                    long length = progressLength - lastLength;
                    if (length > 0) {
                        String lengthStr = NetSpeedUtils.getInstance().displayFileSize(length) + "/s";
                        lastLength = progressLength;
                        playbackDownload.setNetSpeed(lengthStr);
                        DataManager.updatePlaybackDownload(mContext, playbackDownload);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors with this message leave the task and the record untouched.
                    if (!"Task isRunning".equals(e.getMessage())) {

                        task.stop();
                        // Matched by class name: FileNotFoundException and any class whose name
                        // contains it get state 5 and an extra statistics event. Every other error
                        // gets state 2.
                        if (e.getClass().getName().toString().contains("FileNotFoundException")) {
                            playbackDownload.setState(5);
                            MobileStatUtils.onEvent(mContext, "vas_download_url_failed", "vas_download_failed");
                        } else {
                            playbackDownload.setState(2);
                        }
                        MobileStatUtils.onEvent(mContext, "vas_download_failed", "vas_download_failed");
                        DataManager.updatePlaybackDownload(mContext, playbackDownload);

                        // The failed task stays in downloadList but no longer runs, so this may
                        // start another pending record in its place.
                        checkOtherTask();
                    }

                }
            });
        }
    }

    /**
     * Rejects anything that could act as a path rather than a single file name.
     */
    private static boolean isPlainFileName(String name) {
        return !name.contains("/") && !name.contains("\\") && !name.contains("\0")
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Reads records in states 0 and 4 and starts the first one that has no task or has a stopped
     * one, then stops. The state is left as it is; download() updates it through onDownloading.
     */
    private synchronized void checkOtherTask() {
        if (!isRunningBeyond()) {
            byte[] state = new byte[2];
            state[0] = 0;
            state[1] = 4;
            List<PlaybackDownload> playbackDownloadList = DataManager.findPlaybackDownloadListByState(mContext
                    , NpcCommon.mThreeNum, state[0], state[1]);
            for (PlaybackDownload playbackDownload : playbackDownloadList) {
                M3U8DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                if (task == null) {
                    download(playbackDownload);
                    break;
                } else if (!task.isRunning()) {
                    download(playbackDownload);
                    break;
                }
            }
        } else {
            ELog.hdl("超过了3个下载任务");
        }
    }

    /**
     * Like checkOtherTask, but it takes only state-4 records and saves them as state 0 before
     * starting the first eligible one.
     */
    private synchronized void checkLineUp() {
        if (!isRunningBeyond()) {
            byte state = 4;
            List<PlaybackDownload> playbackDownloadList = DataManager.findPlaybackDownloadListByState(mContext, NpcCommon.mThreeNum, state);
            for (PlaybackDownload playbackDownload : playbackDownloadList) {
                M3U8DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                if (task == null) {
                    playbackDownload.setState(0);
                    DataManager.updatePlaybackDownload(mContext, playbackDownload);
                    download(playbackDownload);
                    break;
                } else if (!task.isRunning()) {
                    playbackDownload.setState(0);
                    DataManager.updatePlaybackDownload(mContext, playbackDownload);
                    download(playbackDownload);
                    break;
                }
            }
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(downloadPlaybackReceiver);
        // Running tasks are stopped, but their records keep whatever state was last saved.
        for (Map.Entry<String, M3U8DownloadTask> entry : downloadList.entrySet()) {
            M3U8DownloadTask task = entry.getValue();
            if (task.isRunning()) {
                task.stop();
            }
        }
        super.onDestroy();
    }

    class DownloadPlaybackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dranovio.ieye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK".equals(intent.getAction())) {
                PlaybackDownload playbackDownload = (PlaybackDownload) intent.getSerializableExtra("playbackDownload");
                if (playbackDownload != null) {
                    String type = intent.getStringExtra("downloadType");
                    // Under the cap, an unknown record is persisted according to type and then
                    // started. A known but stopped task is restarted without persisting. A running
                    // task is left alone. A type other than the two constants skips persistence
                    // but still downloads.
                    if (!isRunningBeyond()) {
                        M3U8DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                        if (task == null) {
                            if (KEY_DOWNLOAD_TYPE_NEW_TASK.equals(type)) {
                                DataManager.insertPlaybackDownload(mContext, playbackDownload);
                            } else if (KEY_DOWNLOAD_TYPE_RESTART_TASK.equals(type)) {
                                DataManager.updatePlaybackDownload(mContext, playbackDownload);
                            }
                            download(playbackDownload);
                        } else if (!task.isRunning())
                            download(playbackDownload);
                    } else {
                        // At the cap the record is only saved with state 4; checkLineUp starts it
                        // when a slot frees up.
                        playbackDownload.setState(4);
                        if (KEY_DOWNLOAD_TYPE_NEW_TASK.equals(type)) {
                            DataManager.insertPlaybackDownload(mContext, playbackDownload);
                        } else if (KEY_DOWNLOAD_TYPE_RESTART_TASK.equals(type)) {
                            DataManager.updatePlaybackDownload(mContext, playbackDownload);
                        }
                    }
                } else {
                    // A download broadcast without a record acts as a request to resume pending
                    // work.
                    checkOtherTask();
                }
            } else if ("com.dranovio.ieye.PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK".equals(intent.getAction())) {
                PlaybackDownload playbackDownload = (PlaybackDownload) intent.getSerializableExtra("playbackDownload");
                if (playbackDownload != null) {
                    // State 3 is saved before the task is stopped. checkLineUp then runs even when
                    // no record was sent.
                    playbackDownload.setState(3);
                    DataManager.updatePlaybackDownload(mContext, playbackDownload);
                    M3U8DownloadTask task = downloadList.get(playbackDownload.getDownloadTime());
                    if (task != null) {
                        if (task.isRunning()) task.stop();
                    }
                }
                checkLineUp();
            }
        }
    }
}
