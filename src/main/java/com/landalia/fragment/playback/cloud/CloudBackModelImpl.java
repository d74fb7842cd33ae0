/*
 * Thin model for cloud playback: each request method hands its arguments straight to the shared
 * HttpSend instance, adding DateUtils.getOffset() to the playable-date and playback-list queries.
 * Results reach the caller only through the given SubscriberListener. The last two methods work on
 * an Android Context: one starts PlaybackDownloadService and the other broadcasts a new download
 * task, and both do nothing when the context is null.
 */
package com.landalia.fragment.playback.cloud;

import android.content.Context;
import android.content.Intent;

import com.vallavel.elog.ELog;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.PlaybackDownloadService;
import com.landalia.utils.DateUtils;
import com.libhttp.entity.CloudEventListResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasPlayBackListResult;
import com.libhttp.entity.VasPlaybackableResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

import java.util.List;

public class CloudBackModelImpl implements CloudPlayBackContact.ICloudBackModel {


    @Override
    public void getPlaybackableList(String contactId, SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> subscriber) {
        HttpSend.getInstance().queryPlaybackableList(contactId, DateUtils.getOffset(), subscriber);
    }


    @Override
    public void getCloudEventList(String contactId, long minute, long second, long l, int limit, SubscriberListener<VasBaseResult<CloudEventListResult>> subscriber) {
        HttpSend.getInstance().getCloudEventList(contactId, minute, second, l, limit, subscriber);
    }

    @Override
    public void getCloudBackByTime(String contactId, String time, SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> subscriber) {
        HttpSend.getInstance().getPlaybackList(contactId, time, DateUtils.getOffset(), subscriber);
    }

    @Override
    public void getPlaybackDownloadUrl(String contactId, String bt, String et, SubscriberListener<VasBaseResult<String>> subscriber) {
        HttpSend.getInstance().getPlaybackDownloadUrl(contactId, bt, et, subscriber);
    }

    @Override
    public void startDownloadService(Context mContext) {
        // A null context skips the start instead of throwing a NullPointerException.
        if (mContext != null) {
            mContext.startService(new Intent(mContext, PlaybackDownloadService.class));
        }
    }

    @Override
    public void sendDownloadBroadcast(Context context, PlaybackDownload playbackDownload) {
        if (context != null) {
            ELog.hdl("发送下载广播了");
            // Receivers match the action string, then read downloadType as NEW_TASK and the
            // PlaybackDownload extra; putExtra accepts that object only as a Parcelable or
            // Serializable. The presenter starts the download service earlier, in getDownloadUrl.
            context.sendBroadcast(new Intent("com.dranovio.ieye.DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK").putExtra("downloadType", "NEW_TASK").putExtra("playbackDownload", playbackDownload));
        }
    }

}
