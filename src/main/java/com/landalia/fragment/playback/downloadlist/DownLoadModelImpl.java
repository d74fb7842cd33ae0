/*
 * Backs the download list screens with the database, the local recordings store and broadcasts to
 * whichever component runs the downloads. The two list queries split on state value 1 for the user
 * NpcCommon.mThreeNum: the downloading list takes every other state, the downloaded list takes
 * only 1. Deleting a download pauses it, removes its database row by URL, then removes its file.
 * Restarting a download writes state 0 before it broadcasts.
 */
package com.landalia.fragment.playback.downloadlist;

import android.content.Context;
import android.content.Intent;

import com.vallavel.elog.ELog;
import com.landalia.data.DataManager;
import com.landalia.data.PlaybackDownload;
import com.landalia.entity.LocalRec;
import com.landalia.global.AppConfig;
import com.landalia.global.NpcCommon;
import com.landalia.utils.LocalRecUtils;

import java.io.File;
import java.util.List;

public class DownLoadModelImpl implements DownloadContact.IDownloadModel {

    @Override
    public List<PlaybackDownload> loadDownloadData(Context context, DownloadContact.DownloadState downloadState) {
        // A null context returns null, and the presenter shows the empty page for that, the same
        // as for no rows.
        if (context != null) {
            if (DownloadContact.DownloadState.DOWNLOADING == downloadState) {
                List<PlaybackDownload> playbackDownloadsByActive = DataManager.findPlaybackDownloadListByStateNot(context, NpcCommon.mThreeNum, 1);
                return playbackDownloadsByActive;
            } else {
                List<PlaybackDownload> playbackDownloadsByActive = DataManager.findPlaybackDownloadListByState(context, NpcCommon.mThreeNum, 1);
                return playbackDownloadsByActive;
            }
        }
        return null;
    }

    @Override
    public List<LocalRec> loadAllLocalRec(String deviceId) {
        return LocalRecUtils.getAllLocalVedioById(deviceId);
    }

    @Override
    public void dropPlaybackDownload(Context context, PlaybackDownload playbackDownload) {

        // 暂停下载任务
        puaseTask(context, playbackDownload);

        // 数据库删除回放下载任务
        DataManager.deletePlayback(context, NpcCommon.mThreeNum, playbackDownload.getUrl());

        // 删除对应的文件
        File file = new File(AppConfig.Relese.LOCALVIDEO_PATH + "/" + playbackDownload.getActiveUser()
                + "/" + playbackDownload.getDeviceId() + "/" + playbackDownload.getFileName());
        ELog.hdl(file.getAbsolutePath());
        // The isFile check leaves a directory at that path untouched; a missing file is skipped
        // without error and the result of delete is not checked.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    @Override
    public void puaseTask(Context context, PlaybackDownload playbackDownload) {

        // The pause request carries the whole download as an extra and returns at once, without
        // waiting for any receiver to act on it.
        Intent intent = new Intent("com.dranovio.ieye.PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        context.sendBroadcast(intent.putExtra("playbackDownload",playbackDownload));
    }

    @Override
    public void startTask(Context context, PlaybackDownload playbackDownload) {

        // State 0 is stored before the broadcast, so the next list refresh already shows 0 even if
        // the receiver has not picked the task up yet.
        playbackDownload.setState(0);
        DataManager.updatePlaybackDownload(context,playbackDownload);
        ELog.hdl("需要更新的数据："+playbackDownload.toString());
        Intent intent = new Intent("com.dranovio.ieye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK");
        // The "RESTART_TASK" downloadType extra sets this apart from the bare start broadcast
        // DownLoadingFragment sends in onResume, which has no extras.
        context.sendBroadcast(intent.putExtra("downloadType","RESTART_TASK").putExtra("playbackDownload",playbackDownload));
    }
}
