/*
 * Data layer for cloud alarm messages. List, delete and clear requests go straight to the HttpSend
 * singleton, while the enabled flag and the token are read from VasSPUtils storage.
 * queryAllDeviceVasPermission fetches each device's value-added service state, stores a changed
 * coupon ID, and copies deadlines and the alarm phone onto matching contacts in FList. It also
 * writes the alarm flag that getPermissionCloudAlarm reads later. Results reach callers through
 * the listeners passed in, not through return values.
 */
package com.landalia.fragment.message.cloud;

import android.text.TextUtils;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.BaseListener;
import com.landalia.utils.VasSPUtils;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.VasAllDevicePermissionReuslt;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasCloudAlarmResult;
import com.libhttp.entity.VasDevicePermissionListResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

import java.util.List;

public class CloudMsgModelImpl implements CloudMsgContact.ICloudMsgModel {
    /**
     * Fixed read type sent with every list request.
     */
    private static final String KEY_READ_TYPE = "0";// 读取类型参数

    @Override
    public void startLoadData(String msgId, SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> lis) {
        // msgId is the view's last message ID, which selects the page the server returns.
        HttpSend.getInstance().loadCloudMsgList(msgId, KEY_READ_TYPE, lis);
    }

    @Override
    public boolean getPermissionCloudAlarm() {
        // Reads the flag that queryAllDeviceVasPermission saves; this class only ever writes true
        // to it.
        return VasSPUtils.getInstance().getAlarmSate();
    }

    public void loadCloudAlarmPermission() {
    }

    @Override
    public String getToken() {
        return VasSPUtils.getInstance().getToken();
    }

    @Override
    public void removeCloudAlarm(String msgId, SubscriberListener<HttpResult> lis) {
        HttpSend.getInstance().removeCloudMsgById(msgId, lis);
    }

    @Override
    public void clearCloudAlarm(SubscriberListener<HttpResult> lis) {
        HttpSend.getInstance().clearCloudMsgList(lis);
    }

    /**
     * An empty contactId skips the request and reports completion at once. The other early exits
     * below (no mThreeNum, null result, empty device list) also report completion to the listener.
     */
    public void queryAllDeviceVasPermission(String contactId, BaseListener listener) {
        ELog.hdl("ids=" + contactId);
        if (!TextUtils.isEmpty(contactId)) {
            HttpSend.getInstance().queryAllDeviceVasPermission(contactId, new SubscriberListener<VasBaseResult<VasDevicePermissionListResult>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(String msg, Throwable e) {
                    ELog.hdl(msg + "-------" + e);
                    // A failed request goes to listener.onError only, not to onCompleted.
                    if (listener != null) {
                        listener.onError(msg, e);
                    }
                }

                @Override
                public void onNext(VasBaseResult<VasDevicePermissionListResult> vasGetAllDevicePermissionResultVasBaseResult) {
                    // With no mThreeNum or no result, the listener is completed without changing
                    // any contact or stored value.
                    if(TextUtils.isEmpty(NpcCommon.mThreeNum) || vasGetAllDevicePermissionResultVasBaseResult == null){
                        if (listener != null) {
                            listener.onCompleted();
                        }
                        return;
                    }
                    // Only error code "0" updates data; any other code falls through to
                    // onCompleted with nothing changed.
                    switch (vasGetAllDevicePermissionResultVasBaseResult.getError_code()) {
                        case "0":
                            /**保存优惠券ID*/
                            String couponID = String.valueOf(vasGetAllDevicePermissionResultVasBaseResult.getData().getFcouponid());
                            // The coupon ID is written only when it differs from the stored one,
                            // and the coupon's read state is reset to false along with it.
                            if (!TextUtils.isEmpty(couponID) && !VasSPUtils.getInstance().getCouponID().equals(couponID)) {
                                // 优惠券ID变化时保存新ID，并重置优惠券未读状态
                                VasSPUtils.getInstance().saveCouponID(couponID);
                                VasSPUtils.getInstance().saveReadCouponState(false);
                            }
                            List<Contact> tempList = FList.getInstance().list();
                            if (tempList == null || tempList.size() < 1) {
                                break;// list为空直接返回
                            }
                            // For each device package, the contact list is fetched again and
                            // searched by contactId. Every contact whose ID equals the package's
                            // device_id gets its alarm, storage and live deadlines and its alarm
                            // phone set, then is written back with FList.update.
                            for (VasAllDevicePermissionReuslt alldeviceData : vasGetAllDevicePermissionResultVasBaseResult.getData().getDevices_packages()) {// 获取所有已添加设备的权限列表
                                tempList = FList.getInstance().list();// 每次更新后刷新列表，以防报空指针的问题，例如在循环过程中删除设备
                                if (tempList == null || tempList.size() == 0) {
                                    break;
                                }
                                for (int i = 0; i < tempList.size(); i++) {
                                    Contact contact = tempList.get(i);// 联系人列表
                                    if (contact.contactId.equals(alldeviceData.getDevice_id())) {// 设备ID配对
                                        contact.setAlarmDeadline(alldeviceData.getP_alert());// 设置云告警到期时间
                                        //当云告警有一个为开启，就储存一个开启
                                        if (!TextUtils.isEmpty(alldeviceData.getP_alert())) {
                                            // An empty p_alert leaves the stored flag as it was;
                                            // nothing here sets it back to false.
                                            VasSPUtils.getInstance().saveAlarmState(true);
                                        }
                                        contact.setAlarmPhone(alldeviceData.getP_tel());// 设置云告警手机号
                                        contact.setStorageDeadline(alldeviceData.getP_storage());// 设置云录像到期时间
                                        contact.setLiveDeadline(alldeviceData.getP_live());// 设置直播通道到期时间
                                        FList.getInstance().update(contact);// 更新设备信息
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // The success path and any unknown error code both end here with onCompleted.
                    if (listener != null) {
                        listener.onCompleted();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onCompleted();
            }
        }
    }
}
