/*
 * Presenter for the cloud playback screen: it reads the contact id and request time from the view,
 * issues requests through CloudBackModelImpl, and turns each response's error code into view
 * calls. Loading a day runs in a fixed order: getCloudBackByTime clears the gathered events,
 * getCloudEvent fetches event pages of 200 until a shorter, empty or missing page, then the events
 * are saved and getClouBackListByTime asks for the recordings. Event pages accumulate in
 * cloudLists, which the recursive calls share and only getCloudBackByTime resets. After onDestroy
 * nulls the view, the callbacks that check for it return early.
 */
package com.landalia.fragment.playback.cloud;

import android.content.Intent;

import com.vallavel.elog.ELog;
import com.landalia.data.PlaybackDownload;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.CloudEventListResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasPlayBackListResult;
import com.libhttp.entity.VasPlaybackableResult;
import com.libhttp.subscribers.SubscriberListener;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

public class CloudBackPresenterImpl implements CloudPlayBackContact.ICloudBackPresenter {

    /**
     * Set to null by onDestroy; responses that arrive later test it before touching the view.
     */
    private CloudPlayBackContact.ICloudBackView cloudBackView;
    private CloudPlayBackContact.ICloudBackModel cloudBackModule;
    /**
     * Events from every page of the current day's request, in arrival order; saved results get
     * copies made with new ArrayList, so clearing this later does not change them.
     */
    private List<CloudEventListResult.ListBean> cloudLists = new ArrayList<>();
    /**
     * The last page that carried a list, so its image prefix can go with the gathered events.
     */
    private CloudEventListResult lastCloudEventPage;


    /**
     * Builds its own model, so the view only supplies itself; each request reads the view's
     * getContactId and getRequestTime at the moment it runs.
     */
    public CloudBackPresenterImpl(CloudPlayBackContact.ICloudBackView cloudBackView) {
        this.cloudBackView = cloudBackView;
        cloudBackModule = new CloudBackModelImpl();
    }

    /**
     * Only writes a log line; event loading for a day starts through getCloudBackByTime.
     */
    @Override
    public void getCloudEventList() {
        ELog.hdl("获取回放事件");
    }

    /**
     * Fetches one page of cloud events after lastId (0 for the first page). It then either
     * recurses for the next page or finishes by saving the gathered list and requesting the day's
     * recordings. An exception thrown while building the request lands in the catch below, which
     * reports failure and still asks for the recordings.
     */
    private void getCloudEvent(long lastId) {
        /**
         * 获取事件结果，
         */
        try {
            // The request time string is divided by 1000 to get the start second, so "86400000"
            // gives a start of 86400.
            long minute = Long.parseLong(cloudBackView.getRequestTime()) / 1000;
            // Adding 86399 makes the window inclusive of exactly one day: a start of 86400 ends at
            // 172799.
            long second = minute + 3600 * 24 - 1;
            // The page size 200 must match the size check below, because only a full page of 200
            // triggers a request for the next page.
            cloudBackModule.getCloudEventList(cloudBackView.getContactId(), minute, second, lastId, 200, new SubscriberListener<VasBaseResult<CloudEventListResult>>() {

                @Override
                public void onStart() {
                    if (cloudBackView == null) return;
                    cloudBackView.showLoadding();
                }

                @Override
                public void onNext(VasBaseResult<CloudEventListResult> cloudEventListResultVasBaseResult) {
                    if (cloudBackView == null) return;
                    if (cloudBackView.getFrgContext() != null) {
                        cloudBackView.hideLoadding();
                    }
                    ELog.hdl("成功拿到云事件结果了" + cloudEventListResultVasBaseResult);
                    // Only code "0" is parsed. Any other code reports failure to the view and,
                    // unlike the error paths, does not request the recordings.
                    switch (cloudEventListResultVasBaseResult.getError_code()) {
                        case "0":
                            CloudEventListResult cloudEventListResult = cloudEventListResultVasBaseResult.getData();
                            if (cloudEventListResult != null) {
                                List<CloudEventListResult.ListBean> mLists = cloudEventListResult.getList();
                                if (mLists != null) {
                                    cloudLists.addAll(mLists);
                                    // Kept so that, if a later page comes back with null data, its
                                    // image prefix can still go with the gathered events.
                                    lastCloudEventPage = cloudEventListResult;
                                    CloudEventListResult cloudEventListResult1 = new CloudEventListResult();
                                    cloudEventListResult1.setImgurlPrefix(cloudEventListResult.getImgurlPrefix());
                                    // The new object holds this page's image prefix and a snapshot
                                    // of every event so far.
                                    cloudEventListResult1.setList(new ArrayList<>(cloudLists));
                                    // A page shorter than 200 is taken as the last one. For
                                    // example, pages of 200 and then 50 give 250 saved events, and
                                    // the recordings are requested before saving.
                                    if (mLists.size() < 200) {
                                        getClouBackListByTime();
                                        cloudBackView.saveCloudEventListResult(cloudBackView.getRequestTime(), cloudEventListResult1);
                                    } else {
                                        // A full page continues after its last event's id, which
                                        // is parsed as a long and becomes the next lastId;
                                        // Long.parseLong throws if the id is not numeric.
                                        String id = mLists.get(mLists.size() - 1).getId();
                                        getCloudEvent(Long.parseLong(id));
                                    }
                                } else {
                                    // With no list, the raw data is saved, carrying any pages
                                    // already gathered.
                                    if (!cloudLists.isEmpty()) {
                                        // This writes into the response object itself rather than
                                        // a copy, so the saved result carries this page's image
                                        // prefix along with the earlier events.
                                        cloudEventListResult.setList(new ArrayList<>(cloudLists));
                                    }
                                    getClouBackListByTime();
                                    cloudBackView.saveCloudEventListResult(cloudBackView.getRequestTime(), cloudEventListResult);
                                }
                            } else {
                                // Reached when code "0" arrives with no data at all.
                                getClouBackListByTime();
                                // Here the saved data is null unless pages were already gathered.
                                CloudEventListResult gathered = null;
                                if (!cloudLists.isEmpty()) {
                                    gathered = new CloudEventListResult();
                                    // lastCloudEventPage cannot be null here, because cloudLists
                                    // only grows on the path that also sets it.
                                    gathered.setImgurlPrefix(lastCloudEventPage.getImgurlPrefix());
                                    gathered.setList(new ArrayList<>(cloudLists));
                                }
                                cloudBackView.saveCloudEventListResult(cloudBackView.getRequestTime(), gathered);
                            }
                            break;
                        default:
                            if (cloudBackView == null) return;
                            cloudBackView.getCloudEventDataFailure();
                            break;
                    }
                }

                // On a network failure the view is told the events failed, but the day's
                // recordings are still requested.
                @Override
                public void onError(String message, Throwable e) {
                    if (cloudBackView == null) return;
                    cloudBackView.getCloudEventDataFailure();
                    getClouBackListByTime();
                    if (cloudBackView.getFrgContext() != null) {
                        cloudBackView.hideLoadding();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (cloudBackView == null) return;
            cloudBackView.getCloudEventDataFailure();
            getClouBackListByTime();
        }
    }

    @Override
    public void getCloudBackByTime() {
        // Clearing first keeps events from a previously chosen day out of this one; the chain then
        // starts at lastId 0.
        cloudLists.clear();
        getCloudEvent(0);
    }

    /**
     * Requests the recording list for the request time and updates the view. It is called once at
     * the end of each event chain, on success, on null data, on onError and in the catch, but not
     * after a nonzero event error code.
     */
    private void getClouBackListByTime() {
        ELog.hdl("获取回放了" + cloudBackView.getRequestTime());
        cloudBackModule.getCloudBackByTime(cloudBackView.getContactId(), cloudBackView.getRequestTime(), new SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>>() {
            @Override
            public void onStart() {
                if (cloudBackView == null) return;
                cloudBackView.showLoadding();
            }

            @Override
            public void onNext(VasBaseResult<List<VasPlayBackListResult>> listVasBaseResult) {
                if (cloudBackView == null) return;
                ELog.hdl("成功拿到结果了" + listVasBaseResult);
                if (cloudBackView.getFrgContext() != null) {
                    cloudBackView.hideLoadding();
                    // When Utils.isTostCmd flags the result, the data is cleared and the text from
                    // Utils.GetToastCMDString is shown, skipping the error-code switch.
                    if (Utils.isTostCmd(listVasBaseResult)) {
                        cloudBackView.getDataFailureClearData();
                        cloudBackView.showMsg(Utils.GetToastCMDString(listVasBaseResult));
                        return;
                    }
                    switch (listVasBaseResult.getError_code()) {
                        case "0":
                            // The list is saved under the request time even when empty, before the
                            // code decides what to show.
                            cloudBackView.savePlayBackReslt(cloudBackView.getRequestTime(), listVasBaseResult.getData());
                            if (listVasBaseResult.getData().size() > 0) {
                                cloudBackView.updateDatePickerText(cloudBackView.getRequestTime());
                                // The last entry of the list is passed separately as the ruler's
                                // first argument, with the full list as the second.
                                cloudBackView.showTimeRuler(listVasBaseResult.getData().get(listVasBaseResult.getData().size() - 1), listVasBaseResult.getData());
                            } else {
                                cloudBackView.showMsg(cloudBackView.getFrgContext().getString(R.string.playback_vedio_not_found));
                            }
                            break;
                        // This code switches the view to its not-cloud-storage page, as in
                        // getPlaybackableList.
                        case "10903001":
                            cloudBackView.showNotCloudStoragePage();
                            break;
                        // This code becomes an app-wide SESSION_ID_ERROR broadcast through
                        // MyApp.app; the view itself is not updated.
                        case "10903007":
                            Intent intent = new Intent();
                            intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        // Both codes are handled as no recording found: the data is cleared and
                        // the not-found text is shown.
                        case "10908102":
                        case "10908103":
                            //回放不存在
                            cloudBackView.getDataFailureClearData();
                            cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_not_found));
                            break;
                        default:
                            cloudBackView.getDataFailureClearData();
                            cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_error));
                            break;
                    }
                    cloudBackView.hideLoadding();
                }

            }

            @Override
            public void onError(String message, Throwable e) {
                if (cloudBackView == null) return;
                ELog.hdl(message + "--" + e);
                if (cloudBackView.getFrgContext() != null) {
                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_error));
                    cloudBackView.hideLoadding();
                }
            }
        });
    }

    /**
     * Requests the dates that have playable recordings and passes them to initDatePickerData on
     * code "0".
     */
    @Override
    public void getPlaybackableList() {
        ELog.hdl("请求可回放日期列表了");
        cloudBackModule.getPlaybackableList(cloudBackView.getContactId(), new SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>>() {

            @Override
            public void onStart() {
                ELog.hdl("开始获取了");
                if (cloudBackView == null) return;
                cloudBackView.showLoadding();
            }

            @Override
            public void onNext(VasBaseResult<List<VasPlaybackableResult>> vasPlaybackableResultVasBaseResult) {
                if (cloudBackView == null) {
                    ELog.hdl("某个为空了");
                    return;
                }
                // A null result, or a view with no context, ends here without hiding the loading
                // indicator.
                if (vasPlaybackableResultVasBaseResult == null || cloudBackView.getFrgContext() == null) {
                    ELog.hdl("某个为空了");
                    return;
                }
                cloudBackView.hideLoadding();
                ELog.hdl("listVasBaseResult = " + vasPlaybackableResultVasBaseResult);
                switch (vasPlaybackableResultVasBaseResult.getError_code()) {
                    case "0":
                        cloudBackView.initDatePickerData(vasPlaybackableResultVasBaseResult.getData());
                        break;
                    case "10903001":
                        cloudBackView.showNotCloudStoragePage();
                        break;
                    case "10903007":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        break;
                    default:
                        // Unknown codes show a long toast with the raw code, built on the
                        // application context rather than the view's.
                        T.showLong(MyApp.app, " error " + vasPlaybackableResultVasBaseResult.getError_code());
                        break;
                }

            }

            @Override
            public void onError(String message, Throwable e) {
                if (cloudBackView == null) return;
                if (cloudBackView.getFrgContext() != null) {
                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_error));
                    cloudBackView.hideLoadding();
                }
            }
        });
    }

    /**
     * Starts the download service before asking for the URL. On code "0" it builds a
     * PlaybackDownload and broadcasts it through the model as a new task.
     */
    @Override
    public void getDownloadUrl(String bt, String et) {
        // The service is started even if the URL request fails afterwards.
        cloudBackModule.startDownloadService(cloudBackView.getFrgContext());

        cloudBackModule.getPlaybackDownloadUrl(cloudBackView.getContactId(), bt, et, new SubscriberListener<VasBaseResult<String>>() {
            @Override
            public void onStart() {
                cloudBackView.showLoadding();
            }

            @Override
            public void onNext(VasBaseResult<String> stringVasBaseResult) {
                if (cloudBackView == null) return;
                ELog.hdl("" + stringVasBaseResult);
                if (cloudBackView.getFrgContext() != null) {
                    cloudBackView.hideLoadding();
                    if (Utils.isTostCmd(stringVasBaseResult)) {
                        cloudBackView.showMsg(Utils.GetToastCMDString(stringVasBaseResult));
                        return;
                    }
                    switch (stringVasBaseResult.getError_code()) {
                        case "0":
                            // The view's red point is started before the task is broadcast.
                            cloudBackView.startRedPoint();
                            PlaybackDownload download = new PlaybackDownload();
                            download.setUrl(stringVasBaseResult.getData());
                            // Each new task starts in state 0. downloadTime joins the two bounds
                            // with a dash, so bt "100" and et "200" give "100-200".
                            download.setState(0);
                            download.setDownloadTime(bt + "-" + et);
                            download.setDeviceId(cloudBackView.getContactId());
                            // The active user is read from NpcCommon.mThreeNum at the moment the
                            // URL arrives.
                            download.setActiveUser(NpcCommon.mThreeNum);
                            ELog.hdl("下载对象" + download);
                            cloudBackModule.sendDownloadBroadcast(cloudBackView.getFrgContext(), download);
                            break;
                        case "10903007":
                            Intent intent = new Intent();
                            intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            break;
                        case "10908103":
                            cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_vedio_not_found));
                            break;
                        // Code "-1" is shown with the playback_beyond_download_area text.
                        case "-1":
                            cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_beyond_download_area));
                            break;
                        default:
                            cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_download_failed));
                            break;
                    }
                }
            }

            @Override
            public void onError(String message, Throwable e) {
                if (cloudBackView == null) return;
                ELog.hdl(message + "--" + e);
                if (cloudBackView.getFrgContext() != null) {
                    cloudBackView.showMsg(cloudBackView.getStringByResId(R.string.playback_download_failed));
                    cloudBackView.hideLoadding();
                }
            }
        });
    }

    /**
     * Drops the view reference so pending callbacks that check it stop touching the view; the
     * model and the gathered events remain.
     */
    @Override
    public void onDestroy() {
        cloudBackView = null;
        System.gc();
    }
}
