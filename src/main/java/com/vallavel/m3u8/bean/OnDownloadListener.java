/*
 * Callbacks for M3U8DownloadTask: onStart runs on the caller's thread, and the others run on the
 * main thread.
 */
package com.vallavel.m3u8.bean;

/** Progress of an HLS download. */
public interface OnDownloadListener {
    void onStart();

    void onProgress(long progress);

    void onSuccess();

    void onError(Throwable errorMsg);

    void onDownloading(long fileSize, int total, int progress);
}
