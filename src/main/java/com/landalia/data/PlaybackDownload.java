/*
 * Serializable record of one playback download task. It holds the device and active user the task
 * belongs to, its URL, file name, size, progress, speed text and a state code from the nested
 * State constants. Instances sort by id with the highest id first, and toString prints every
 * field.
 */
package com.landalia.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

/*
  下载数据库实体
 */

public class PlaybackDownload implements Serializable, Comparable<PlaybackDownload> {
    /**
     * compareTo uses only this field, so two tasks with equal ids compare as equal even if their
     * other fields differ.
     */
    private int id;
    private String deviceId;
    private String activeUser;
    private String downloadTime;
    /**
     * This is a long, so sizes beyond the int range fit, unlike total and progress.
     */
    private long itemFileSize;/*总大小*/
    private int total;
    private int progress;/*进度*/
    /**
     * Holds a code from the State class below (0 to 5). Nothing in this class checks that the
     * value is in range.
     */
    private int state;/*状态：下载中，已下载，下载失败*/
    private String url;/*下载链接*/
    private String fileName;/*路径*/

    /**
     * Stored as text rather than a number, and this class does not derive it from progress or
     * size.
     */
    private String netSpeed;/*网速*/

    public String getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getItemFileSize() {
        return itemFileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setItemFileSize(long itemFileSize) {
        this.itemFileSize = itemFileSize;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 当前任务状态
     */
    public class State {
        /*下载中 */
        public static final int STATE_DOWNLOADING = 0;
        /*已下载 */
        public static final int STATE_DOWNLOADED = 1;
        /*下载失败 */
        public static final int STATE_DOWNLOAD_FAILED = 2;
        /*下载暂停 */
        public static final int STATE_DOWNLOAD_PAUSE = 3;
        /*下载任务列队中 */
        public static final int STATE_DOWNLOAD_LINE_UP = 4;
        /*下载地址无效 */
        public static final int STATE_DOWNLOAD_URL_INVALID = 5;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes. A null one prints as null with the quotes
        // still around it, as 'null'.
        return "PlaybackDownload{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", activeUser='" + activeUser + '\'' +
                ", downloadTime='" + downloadTime + '\'' +
                ", itemFileSize=" + itemFileSize +
                ", total=" + total +
                ", progress=" + progress +
                ", state=" + state +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", netSpeed='" + netSpeed + '\'' +
                '}';
    }

    /**
     * 用于数据排序
     *
     * @param playbackDownload
     * @return
     */
    @Override
    public int compareTo(@NonNull PlaybackDownload playbackDownload) {
        // Sorts by id, highest first; for example, ids 5 and 3 sort as 5, 3. Equal ids compare
        // as 0.
        return Integer.compare(playbackDownload.getId(), this.id);
    }
}
