/*
 * Reconciles the devices stored locally with the device list held by the server for the current
 * user. start reads the local devices, then fetches server devices in pages of 200; each page is
 * keyed by the last device ID already fetched. A page shorter than 200 triggers checkSync, which
 * applies the three lists derived by DevicesOptionUtils: devices to add locally, contacts to
 * delete, and devices on both sides, where the newer modify time decides which side is
 * overwritten. Every successful server reply stores its lastUpgradeFlag. Progress and errors go to
 * the SyncDeviceListener given to start, which must be called before the other sync methods report
 * anything.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DeviceReadyListener;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.subscribers.SubscriberListener;
import com.libhttp.utils.DeviceInfoCastUtils;
import com.p2p.core.P2PSpecial.HttpSend;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpdater {

    /**
     * Local and server snapshots for one run. readLocalDevise clears both, so running start again
     * does not duplicate entries.
     */
    private List<DeviceSync> localDevice = new ArrayList<>();
    private List<DeviceSync> netDevice = new ArrayList<>();
    /**
     * Filled by checkSync from the two snapshots; syncToLocal and syncToNet send these lists on.
     */
    private List<DeviceSync> localDeviceToNet = new ArrayList<>();
    private List<DeviceSync> netDeviceToLocal = new ArrayList<>();
    private SyncDeviceListener listener;
    private Context context;
    /**
     * Page size for server reads; a response count below this value marks the last page.
     */
    private static final int LOAD_DEVICE_CONTS_MAX = 200;

    public DeviceUpdater(Context context) {
        this.context = context;
    }

    public void start(SyncDeviceListener listener) {
        this.listener = listener;
        startRead();
    }

    private void startRead() {
        listener.onStart();
        readLocalDevise();
    }

    private void readLocalDevise() {
        LocalDeviceOptioner.getInstance().readDevice(context, new DeviceReadyListener() {
            @Override
            public void onError(Throwable e) {
                listener.onError("0", e);
            }

            @Override
            public void onSuccess(List<DeviceSync> devices, int deviceCount) {
                localDevice.clear();
                netDevice.clear();
                if (devices != null && devices.size() > 0) {
                    localDevice.addAll(devices);
                }
                // Local devices go out as a list of IDs with the first server request; the start
                // ID "0" only applies to that first page.
                String localUpgDeviceIDs = DevicesOptionUtils.getLocalUpgDeviceIDs(devices);
                readNetDevise("0", 0, localUpgDeviceIDs);
            }
        });
    }

    private void readNetDevise(String lastUpgradeDeviceId, int lastUpgradeFlag, String upgDeviceIDs) {
        if (netDevice.size() > 0) {
            // After the first page, the request always continues from the last device already
            // fetched, whatever ID was passed in.
            lastUpgradeDeviceId = netDevice.get(netDevice.size() - 1).getDeviceID();//获取列表中最后一个的id
        }
        HttpSend.getInstance().readDevice(lastUpgradeDeviceId, LOAD_DEVICE_CONTS_MAX, lastUpgradeFlag, upgDeviceIDs, 1, new SubscriberListener<LoadDeviceResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(LoadDeviceResult result) {
                Log.e("DeviceUpdater", "loadDeviceResult = " + result.toString());
                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null) {
                    return;
                }

                switch (result.getError_code()) {
                    case "0":
                        saveFlag(result.getLastUpgradeFlag());
                        List<DeviceSync> devices = new ArrayList<>();
                        // An empty device info string, or the literal text null in either case,
                        // counts as an empty page instead of being parsed.
                        if (!TextUtils.isEmpty(result.getDeviceInfo()) && !"null".equals(result.getDeviceInfo())
                                && !"NULL".equals(result.getDeviceInfo())) {
                            devices = DeviceInfoCastUtils.getDevices(result.getDeviceInfo());
                        }

                        netDevice.addAll(devices);
                        String resCount = result.getResponeCount();
                        // A missing count becomes 0, so Integer.valueOf does not throw and the
                        // page counts as the last one. For example, 200 fetches the next page, and
                        // 37 runs checkSync.
                        if (TextUtils.isEmpty(resCount) || "null".equals(resCount) || "NULL".equals(resCount)) {
                            resCount = "0";
                        }
                        Integer responseCount = Integer.valueOf(resCount);
                        if (responseCount < LOAD_DEVICE_CONTS_MAX) {
                            checkSync();
                        } else {
                            // A full page that added no devices leaves nothing to continue from,
                            // so paging ends without calling checkSync.
                            if (netDevice.size() > 0) {
                                readNetDevise(netDevice.get(netDevice.size() - 1).getDeviceID(), lastUpgradeFlag, upgDeviceIDs);
                            }
                        }
                        break;
                    // This error code triggers the session-error broadcast and returns before
                    // onCompleted is called.
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        return;
                    // This code skips straight to reconciling whatever has been fetched so far.
                    case "10901004":
                        checkSync();
                        break;
                    default:
                        listener.onSuccess(null);
                        break;
                }
                // Called after every page handled here, including pages that request another page.
                listener.onCompleted();
            }

            @Override
            public void onError(String error_code, Throwable tr) {
                ELog.dxs("error_code" + error_code + "-" + tr.toString());
                listener.onError(error_code, tr);
            }
        });
    }

    private void checkSync() {
        if (TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            return;
        }

        // Devices found only on the server are written locally first; contacts for devices in the
        // local-only list are then deleted.
        netDeviceToLocal = getNetDeviceAndLocalNo();
        if (netDeviceToLocal != null && netDeviceToLocal.size() > 0) {
            syncToLocal();
        }
        localDeviceToNet = getLocalDeviceAndNetNo();
        getDeleteLocalDevice(localDeviceToNet);

        // For a device present on both sides, the local copy's modify time is compared with the
        // server copy's. For example, local 1700 against server 1600 means the local copy is
        // newer.
        List<DeviceSync> localDevice = getDiffrenceWhenIdSame();
        for (DeviceSync localsync : localDevice) {
            DeviceSync deviceSync = getNetDeviceSync(localsync.getDeviceID());
            if (deviceSync != null) {
                long newTime = 0;
                long oldTime = 0;

                try {
                    oldTime = Long.valueOf(deviceSync.getModifyTime());
                    newTime = Long.valueOf(localsync.getModifyTime());
                } catch (Exception e) {
                    // If either time fails to parse, both are left at 0, so the server copy wins
                    // and overwrites the local one.
                    oldTime = 0;
                }

                if (newTime > oldTime) {
                    // Even when the local copy is newer, permission and secret key come from the
                    // server whenever they differ.
                    if (!(deviceSync.getPermission().equals(localsync.getPermission()))) {
                        localsync.setPermission(deviceSync.getPermission());
                        localsync.setSecretKey(deviceSync.getSecretKey());
                        LocalDeviceOptioner.getInstance().modifyDevice(localsync);
                    }

                    // A local flag of "0" with a server flag of "1" sends a delete request to the
                    // server. Any local flag other than "0" pushes the local copy with a modify
                    // request, and matching "0" flags send nothing.
                    if ("0".equals(localsync.getDropFlag())) {
                        if ("1".equals(deviceSync.getDropFlag())) {
                            deleteDevice(localsync);
                        }
                    } else {
                        modifyDevice(localsync);
                    }
                } else {
                    // When the server copy is as new or newer, it replaces the local record.
                    LocalDeviceOptioner.getInstance().modifyDevice(deviceSync);
                }
            }
        }

        // Runs after every local add and modify above has been queued.
        LocalDeviceOptioner.getInstance().shutdown();
    }

    /**
     * Linear scan that returns the first server device with this ID, or null; the ID must not be
     * null.
     */
    private DeviceSync getNetDeviceSync(String id) {
        for (DeviceSync ds : netDevice) {
            if (id.equals(ds.getDeviceID())) {
                return ds;
            }
        }
        return null;
    }

    /**
     * Pushes one device to the server; only error code "0" stores the returned flag, and failures
     * go to the listener given to start.
     */
    public void modifyDevice(DeviceSync deviceSync) {
        HttpSend.getInstance().modifyDevice(deviceSync, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {
                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null) {
                    return;
                }
                if ("0".equals(result.getError_code())) {
                    saveFlag(result.getLastUpgradeFlag());
                }
            }

            @Override
            public void onError(String error_code, Throwable tr) {
                listener.onError(error_code, tr);
            }
        });
    }

    /**
     * Asks the server to delete the device, sending its modify time along with the ID.
     */
    public void deleteDevice(DeviceSync deviceSync) {
        HttpSend.getInstance().deleteDevice(deviceSync.getDeviceID(), deviceSync.getModifyTime(), new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {
                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null) {
                    return;
                }
                if ("0".equals(result.getError_code())) {
                    saveFlag(result.getLastUpgradeFlag());
                }
            }

            @Override
            public void onError(String error_code, Throwable tr) {
                listener.onError(error_code, tr);
            }
        });
    }

    private List<DeviceSync> getDiffrenceWhenIdSame() {
        return DevicesOptionUtils.getLocalDeviceWhenIdSame(localDevice, netDevice);
    }

    private List<DeviceSync> getNetDeviceAndLocalNo() {
        return DevicesOptionUtils.getNetDeviceAndLocalNo(netDevice, localDevice);
    }

    private List<DeviceSync> getLocalDeviceAndNetNo() {
        return DevicesOptionUtils.getLocalDeviceAndNetNo(localDevice, netDevice);
    }

    /**
     * The parameter shadows the field; it receives the list from getLocalDeviceAndNetNo, and each
     * device that FList holds as a contact is deleted from FList.
     */
    private void getDeleteLocalDevice(List<DeviceSync> netDevice) {
        if (DevicesOptionUtils.isNotNullList(netDevice)) {
            for (DeviceSync sync : netDevice) {
                Contact contact = FList.getInstance().isContact(sync.getDeviceID());
                if (contact != null) {
                    FList.getInstance().delete(contact);
                }
            }
        }
    }

    private void syncToLocal() {
        // The add runs through LocalDeviceOptioner with its own listener, so only its errors reach
        // the caller. onSuccess below runs right away, without waiting for the add to finish.
        LocalDeviceOptioner.getInstance().addDevices(netDeviceToLocal, new SyncDeviceListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error_code, Throwable tr) {
                listener.onError(error_code, tr);

            }

            @Override
            public void onCompleted() {

            }
        });

        listener.onSuccess(netDeviceToLocal);
    }

    private void syncToNet() {
        for (DeviceSync sync : localDeviceToNet) {
            // A missing or literal-null modify time becomes the current time in whole seconds;
            // 5,000 ms gives "5".
            if (TextUtils.isEmpty(sync.getModifyTime()) || "null".equals(sync.getModifyTime())) {
                sync.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
            }

        }

        HttpSend.getInstance().addDevices(localDeviceToNet, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {
                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null) {
                    return;
                }
                if ("0".equals(result.getError_code())) {
                    saveFlag(result.getLastUpgradeFlag());
                    listener.onSuccess(netDeviceToLocal);
                }

                listener.onCompleted();
            }

            @Override
            public void onError(String error_code, Throwable tr) {
                listener.onError(error_code, tr);
            }
        });
    }

    /**
     * Persists the server's latest flag through DeviceSyncSPUtils.
     */
    private void saveFlag(String lastUpgradeFlag) {
        DeviceSyncSPUtils.build().with(context).saveLastUpgradeFlag(lastUpgradeFlag);
    }

    /**
     * Sends one device outside a full sync and reports to the given listener, not the one from
     * start. onCompleted fires for any error code in the reply, but not when the result is null or
     * no user is set.
     */
    public void startSyncToNetById(DeviceSync deviceId, SyncDeviceListener sdl) {
        HttpSend.getInstance().modifyDevice(deviceId, new SubscriberListener<OptionDeviceResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(OptionDeviceResult result) {
                if (TextUtils.isEmpty(NpcCommon.mThreeNum) || result == null) {
                    return;
                }
                if ("0".equals(result.getError_code())) {
                    saveFlag(result.getLastUpgradeFlag());
                }
                sdl.onCompleted();
            }

            @Override
            public void onError(String error_code, Throwable tr) {
                sdl.onError(error_code, tr);
            }
        });
    }
}
