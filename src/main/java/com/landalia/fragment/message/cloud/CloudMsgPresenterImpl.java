/*
 * Links the cloud alarm fragment to CloudMsgModelImpl by turning each user action into one model
 * request and each asynchronous response into view calls. Every callback first checks that the
 * view is still there, because onDestroy clears it and getFrgContext returns null after detach.
 * All responses follow one pattern. A toast command from the server is shown as it is, error code
 * "0" updates the view, and the session error code sends an app-wide broadcast. Any other code
 * shows a failure message.
 */
package com.landalia.fragment.message.cloud;

import android.content.Intent;

import com.vallavel.elog.ELog;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasCloudAlarmResult;
import com.libhttp.subscribers.SubscriberListener;
import com.dranovio.ieye.R;

import java.util.List;

public class CloudMsgPresenterImpl implements CloudMsgContact.ICloudMsgPresenter {

    /**
     * A successful page with fewer items than this also shows the no-record message: a page of 2
     * triggers it, a page of 3 does not.
     */
    private static final int ITEM_COUNT_MAX = 3;

    private CloudMsgContact.ICloudMsgView cloudMsgView;
    private CloudMsgContact.ICloudMsgModel cloudMsgModule;


    public CloudMsgPresenterImpl(CloudMsgContact.ICloudMsgView cloudMsgView) {
        this.cloudMsgView = cloudMsgView;
        // The presenter creates its own model, while the view is supplied by the fragment.
        cloudMsgModule = new CloudMsgModelImpl();
    }


    @Override
    public void reqeustData() {
        // The view's current lastMsgId is read at call time, so pull-to-refresh resets it before
        // calling, and loadDataFinished moves it forward for the next page.
        cloudMsgModule.startLoadData(cloudMsgView.getLastMsgId(), new SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String msg, Throwable e) {

                // A response that arrives after onDestroy or after detach is dropped.
                if ((cloudMsgView == null) || (cloudMsgView.getFrgContext() == null)) {
                    return;
                }
                // The refresh header is closed on failure too, so the loading animation does not
                // stay up.
                cloudMsgView.refreshComplete();
                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_failed));
            }

            @Override
            public void onNext(VasBaseResult<List<VasCloudAlarmResult>> response) {
                if (cloudMsgView == null || cloudMsgView.getFrgContext() == null) {
                    return;
                }

                // refreshComplete runs before any branching, so the header closes whatever the
                // response holds.
                cloudMsgView.refreshComplete();
                // A toast command replaces the error code handling entirely, and the list is left
                // unchanged.
                if (Utils.isTostCmd(response)) {
                    cloudMsgView.showMsg(Utils.GetToastCMDString(response));
                } else {
                    switch (response.getError_code()) {
                        case "0": {
                            cloudMsgView.loadDataFinished(response.getData());
                            // The list is merged first; the no-record message only informs and
                            // does not stop further loading.
                            if (response.getData().size() < ITEM_COUNT_MAX) {
                                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.no_alarm_record));
                            }
                            break;
                        }
                        case "10903007": {
                            //sessionid失效，通知重新获取
                            Intent mIntent = new Intent();
                            // No view update follows here apart from the refreshComplete already
                            // done.
                            mIntent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(mIntent);
                            break;
                        }

                        default:
                            cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_failed));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void getPermissionCloudAlarm() {
        // When the stored flag is true the first page loads; otherwise the not-enabled page is
        // shown and no request is made.
        if (cloudMsgModule.getPermissionCloudAlarm()) {
            ELog.hdl("开通了");
            reqeustData();
        } else {
            ELog.hdl("未开通");
            if (cloudMsgView == null) {
                return;
            }
            cloudMsgView.showNoCloudAlarmPage();
        }
    }

    @Override
    public void removeCloudAlarm(final String msgId) {
        // msgId is captured so that, on success, the view can remove the same item locally.
        cloudMsgModule.removeCloudAlarm(msgId, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String msg, Throwable e) {

                if (cloudMsgView == null) {
                    return;
                }

                if (cloudMsgView.getFrgContext() == null) {
                    return;
                }

                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_remove_failed));
            }

            @Override
            public void onNext(HttpResult response) {

                if (cloudMsgView == null) {
                    return;
                }

                if (cloudMsgView.getFrgContext() == null) {
                    return;
                }

                if (Utils.isTostCmd(response)) {
                    cloudMsgView.showMsg(Utils.GetToastCMDString(response));
                } else {

                    switch (response.getError_code()) {
                        case "0": {
                            cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.clear_success));
                            // The item leaves the local list only after the server confirms, so a
                            // failed delete keeps the row.
                            cloudMsgView.removeCloudALarmSuccessful(msgId);
                            break;
                        }
                        case "10903007": {
                            //sessionid失效，通知重新获取
                            Intent mIntent = new Intent();
                            mIntent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(mIntent);
                            break;
                        }

                        default: {
                            cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_remove_failed));
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void clearCloudAlarm() {
        cloudMsgModule.clearCloudAlarm(new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String msg, Throwable e) {

                if (cloudMsgView == null) {
                    return;
                }

                if (cloudMsgView.getFrgContext() == null) {
                    return;
                }

                cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_clear_failed));

            }

            @Override
            public void onNext(HttpResult response) {

                if (cloudMsgView == null) {
                    return;
                }

                if (cloudMsgView.getFrgContext() == null) {
                    return;
                }

                if (Utils.isTostCmd(response)) {
                    cloudMsgView.showMsg(Utils.GetToastCMDString(response));
                } else {

                    switch (response.getError_code()) {
                        case "0": {
                            cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.clear_success));
                            // The view empties its list only after the server confirms; on failure
                            // it keeps its items and only shows a message.
                            cloudMsgView.clearCloudAlarmSuccessful();
                            break;
                        }
                        case "10903007": {
                            //sessionid失效，通知重新获取
                            Intent mIntent = new Intent();
                            mIntent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(mIntent);
                            break;
                        }

                        default: {
                            cloudMsgView.showMsg(cloudMsgView.getFrgContext().getString(R.string.vas_cloud_alarm_clear_failed));
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the view makes every response that arrives later return at its null check
        // instead of touching a destroyed fragment.
        cloudMsgView = null;
        System.gc();
    }


}
