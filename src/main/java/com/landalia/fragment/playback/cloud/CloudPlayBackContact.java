/*
 * Groups the three roles of the cloud playback screen as nested interfaces. The view supplies the
 * contact id, request time, context and display methods, and the model issues the HTTP requests
 * and the download steps. The presenter connects them and reaches the view only through
 * ICloudBackView. CloudBackModelImpl and CloudBackPresenterImpl implement the model and the
 * presenter.
 */
package com.landalia.fragment.playback.cloud;

import android.content.Context;

import com.landalia.data.PlaybackDownload;
import com.landalia.interfac.BasePresenter;
import com.libhttp.entity.CloudEventListResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasPlayBackListResult;
import com.libhttp.entity.VasPlaybackableResult;
import com.libhttp.subscribers.SubscriberListener;

import java.util.List;

public class CloudPlayBackContact {
    interface ICloudBackModel {

        /**
         * CloudBackPresenterImpl passes, in order: the contact id, the window start and end in
         * seconds, the last event id seen (0 for the first page) and the page size 200.
         */
        void getCloudEventList(String id,long second, long l,long lastId,int limit, SubscriberListener<VasBaseResult<CloudEventListResult>> subscriber);

        void getCloudBackByTime(String contactId, String requstTime, SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> listSubscriberListener);

        void getPlaybackableList(String contactId, SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> listSubscriberListener);

        void getPlaybackDownloadUrl(String contactId, String startTime, String endTime, SubscriberListener<VasBaseResult<String>> subscriberListener);


        void startDownloadService(Context mContext);

        void sendDownloadBroadcast(Context frgContext,PlaybackDownload playbackDownload);
    }

    interface ICloudBackView {


        String getContactId();

        Context getFrgContext();

        void showMsg(String msg);

        void showLoadding();

        void hideLoadding();

        /**
         * A numeric string: the presenter parses it with Long.parseLong and divides it by 1000 for
         * event queries, and sends it unchanged for the recording list.
         */
        String getRequestTime();

        void getCloudEventDataFailure();

        void savePlayBackReslt(String requestTime,List<VasPlayBackListResult> data);

        void getDataFailureClearData();

        void showTimeRuler(VasPlayBackListResult datasBean,List<VasPlayBackListResult> data);

        void showNotCloudStoragePage();

        void initDatePickerData(List<VasPlaybackableResult> list);

        void updateDatePickerText(String day);

        /**
         * data may be null when the event request returned no data and no pages had been gathered.
         */
        void saveCloudEventListResult(String requestTime,CloudEventListResult data);

        void startRedPoint();

        String getStringByResId(int p);

        void showNetTipDialog(String msg,String Title,OnClickOkOrCancelBtnListener onClickOkOrCancelBtnListener);

        void exitActivity();

        void hideNotCloudStoragePage(String org);
    }

    interface ICloudBackPresenter extends BasePresenter {


        void getCloudEventList();

        void getCloudBackByTime();

        //获取可回放列表
        void getPlaybackableList();

        /**
         * bt and et go unchanged into the URL request and are joined as "bt-et" into the
         * download's time.
         */
        void getDownloadUrl(String bt,String et);
    }

    /**
     * Callback pair handed to showNetTipDialog, one method for each of its two buttons.
     */
    public interface OnClickOkOrCancelBtnListener{
        void onOk();
        void onCancel();
    }

}
