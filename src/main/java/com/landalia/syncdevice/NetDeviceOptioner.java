/*
 * Sends local contact changes (add, modify, delete) to the server through HttpSend and stores the
 * server's last upgrade flag from each reply. It keeps that flag in DeviceSyncSPUtils, the same
 * store LocalDeviceOptioner.readDevice reads. Every callback goes through
 * saveFlag(OptionDeviceResult), so a failed call stores 0 instead of keeping the previous flag.
 */
package com.landalia.syncdevice;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;

public class NetDeviceOptioner {
    private NetDeviceOptioner() {

    }

    private static NetDeviceOptioner netDeviceOptioner;

    public static NetDeviceOptioner getInstance() {
        if (netDeviceOptioner == null) {
            netDeviceOptioner = new NetDeviceOptioner();
        }
        return netDeviceOptioner;
    }

    /**
     * A null contact, or one that castContact2Device cannot convert, is not sent.
     */
    public void addDevice(Contact contact) {
        if (contact == null) {
            return;
        }
        DeviceSync deviceSync = DevicesOptionUtils.castContact2Device(contact);
        if(deviceSync==null){
            return;
        }
        // The outgoing record carries the contact's modify time.
        deviceSync.setModifyTime(contact.getModifyTime());
        HttpSend.getInstance().addDevice(deviceSync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult optionDeviceResult) {
                ELog.hdl("" + optionDeviceResult);
                saveFlag(optionDeviceResult);
            }

            @Override
            public void onError(String error_code, Throwable e) {
                saveFlag(null);
                ELog.hdl("error_code" + error_code);
                ELog.hdl("" + e);


            }
        });
    }

    /**
     * Has the same null checks as addDevice, but sends its record through the modify call.
     */
    public void modifyDevice(Contact contact) {
        if (contact == null) {
            return;
        }
        DeviceSync deviceSync = DevicesOptionUtils.castContact2Device(contact);
        if(deviceSync==null){
            return;
        }
        deviceSync.setModifyTime(contact.getModifyTime());
        deviceSync.setDeviceInfoVersion("0");//modify设置0
        HttpSend.getInstance().modifyDevice(deviceSync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult optionDeviceResult) {
                saveFlag(optionDeviceResult);

            }

            @Override
            public void onError(String error_code, Throwable e) {
                saveFlag(null);

            }
        });


    }

    /**
     * Sends only the modify time and device ID; unlike the other two calls, its arguments are not
     * checked for null here.
     */
    public void deleteDevice(String modifyTime, String deviceID) {
        HttpSend.getInstance().deleteDevice(modifyTime, deviceID, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult optionDeviceResult) {
                saveFlag(optionDeviceResult);

            }

            @Override
            public void onError(String error_code, Throwable e) {
                saveFlag(null);

            }
        });

    }


    /**
     * Writes the value as given, with no range check; readDevice later raises negatives to 0.
     */
    public void saveFlag(int flag) {
        DeviceSyncSPUtils.build().with(MyApp.app).saveLastUpgradeFlag(flag);
    }

    public void saveFlag(OptionDeviceResult optionDeviceResult) {

        if (optionDeviceResult == null) {
            saveFlag(0);

        } else {
            // Only error code "0" keeps the server's flag: "0" with flag "12" saves 12, "0" with
            // "abc" throws and is caught so 0 is saved, and code "1" saves 0.
            if ("0".equals(optionDeviceResult.getError_code())) {
                try {
                    saveFlag(Integer.parseInt(optionDeviceResult.getLastUpgradeFlag()));
                } catch (Exception e) {
                    e.printStackTrace();
                    saveFlag(0);
                }
            } else {
                saveFlag(0);
            }
        }


    }

}
