/*
 * Groups the three roles of the cloud alarm message screen. The model loads and removes alarms and
 * reports through SubscriberListener callbacks. The view shows lists, state pages and messages.
 * The presenter, a BasePresenter, stands between them.
 */
package com.landalia.fragment.message.cloud;

import android.content.Context;

import com.landalia.interfac.BasePresenter;

import com.libhttp.entity.HttpResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasCloudAlarmResult;
import com.libhttp.subscribers.SubscriberListener;

import java.util.List;

/**
 * Contract of the cloud message screen.
 */
public interface CloudMsgContact {

    interface ICloudMsgModel {
        /**
         * Results arrive later through lis, as a list of alarms wrapped in VasBaseResult, rather
         * than as a return value.
         */
        void startLoadData(String msgId, SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> lis);

        boolean getPermissionCloudAlarm();

        String getToken();

        void removeCloudAlarm(String msgId, SubscriberListener<HttpResult> lis);

        /**
         * clearCloudAlarm takes no id, unlike removeCloudAlarm, and its result arrives as a plain
         * HttpResult.
         */
        void clearCloudAlarm(SubscriberListener<HttpResult> lis);
    }
    interface ICloudMsgView {
        String getLastMsgId();

        Context getFrgContext();

        void refreshComplete();

        void showMsg(String msg);

        void loadDataFinished(List<VasCloudAlarmResult> list);

        void showNoCloudAlarmPage();

        void showEnteyDataPage();

        /**
         * Receives the same msgId that was passed to removeCloudAlarm, so the view can drop that
         * one entry.
         */
        void removeCloudALarmSuccessful(String msgId);

        void clearCloudAlarmSuccessful();
    }

    interface ICloudMsgPresenter extends BasePresenter {
        void reqeustData();

        void getPermissionCloudAlarm();

        void removeCloudAlarm(String msgId);

        void clearCloudAlarm();
    }
}
