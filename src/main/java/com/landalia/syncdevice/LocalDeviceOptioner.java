/*
 * Applies device records to the local contact list held by FList and reads that list back out as
 * records. readDevice hands the active user's contacts, converted to DeviceSync, to a listener
 * together with the stored upgrade flag. addDevices passes each record to modifyDevice, which
 * queues it on a pool of five threads. doModifyDevice is synchronized, so it applies one record at
 * a time: it skips a record that matches the stored contact, and otherwise deletes, updates or
 * inserts a contact and signals the handler. shutdown drops the pool, and the next modifyDevice
 * creates a new one.
 */
package com.landalia.syncdevice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.listener.DeviceReadyListener;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.DevicesOptionUtils;
import com.libhttp.entity.DeviceSync;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalDeviceOptioner {
    private LocalDeviceOptioner() {

    }

    private static LocalDeviceOptioner localDeviceOptioner;

    public static LocalDeviceOptioner getInstance() {
        if (localDeviceOptioner == null) {
            localDeviceOptioner = new LocalDeviceOptioner();
        }
        return localDeviceOptioner;
    }


    public void readDevice(Context context, DeviceReadyListener deviceReadyListener) {
        int lastUpgradeFlag = DeviceSyncSPUtils.build().with(context).getLastUpgradeFlag();
        // A negative stored flag is reported as 0: for example -1 becomes 0, while 7 stays 7.
        int lastUpgradedFlag = Math.max(lastUpgradeFlag, 0);
        // Only contacts of the user identified by NpcCommon.mThreeNum are read and converted.
        List<DeviceSync> deviceSyncList = DevicesOptionUtils.castContacts2Devices(DataManager.findContactByActiveUserAll(context, NpcCommon.mThreeNum));
        deviceReadyListener.onSuccess(deviceSyncList, lastUpgradedFlag);
    }

    public void addDevices(List<DeviceSync> list, SyncDeviceListener syncDeviceListener) {
        Iterator<DeviceSync> iterator = list.iterator();
        while (iterator.hasNext()) {
            DeviceSync deviceSync = iterator.next();
            modifyDevice(deviceSync);
            syncDeviceListener.onSuccess(list);
        }
        // ExecutorService.shutdown lets tasks already queued run but accepts no new ones, so
        // onCompleted can fire before every record has been applied.
        shutdown();
        syncDeviceListener.onCompleted();
    }


    public void modifyDevice(final DeviceSync addDeviceSync) {
        if (addDeviceSync == null) {
            return;
        }
        // A pool is created when none exists or the last one was shut down, so modifyDevice keeps
        // working after shutdown.
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = Executors.newFixedThreadPool(5);
        }

        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                doModifyDevice(addDeviceSync);
            }
        });


    }

    /**
     * Synchronized on the singleton, so the five pool threads apply records one after another
     * rather than editing FList at the same time.
     */
    private synchronized void doModifyDevice(DeviceSync addDeviceSync) {
        // With no active user, the record is dropped without touching the list.
        if (TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            System.gc();
            return;
        }
        Contact newContact;
        List<Contact> list = DataManager.findContactByActiveUser(MyApp.app, NpcCommon.mThreeNum);
        if (list != null) {

            for (Contact contact : list) {

                // If a stored contact has this device ID and compareDevice returns true for its
                // converted form and the incoming record, nothing is changed and no refresh is
                // sent.
                if (contact.getRealContactID().equals(addDeviceSync.getDeviceID())) {
                    DeviceSync oldDeviceSync = DevicesOptionUtils.castContact2Device(contact);
                    if (oldDeviceSync != null && DevicesOptionUtils.compareDevice(oldDeviceSync, addDeviceSync)) {
                        return;
                    }
                }
            }
        }

        // isContact gives the existing contact for this device ID, or null when the device is not
        // in the list.
        Contact isContact = FList.getInstance().isContact(addDeviceSync.getDeviceID());
        if (isContact != null) {
            // drop flag "0" removes the device from the local list
            if ("0".equals(addDeviceSync.getDropFlag())) {
                List<Contact> lists = FList.getInstance().list();
                // FList.delete needs the contact's index, so the position is found by matching IDs
                // in FList.list(); the record's modify time is copied onto the contact before it
                // is deleted.
                for (int j = 0; j < lists.size(); j++) {
                    Contact contact = lists.get(j);
                    if (contact.getRealContactID().equals(addDeviceSync.getDeviceID())) {
                        isContact.setModifyTime(addDeviceSync.getModifyTime());
                        FList.getInstance().delete(isContact, j, handler);
                        break;
                    }

                }


            } else {
                // The record's fields overwrite the existing contact, which is then stored, and
                // the handler message triggers the refresh broadcast.
                DevicesOptionUtils.castDevice2Contact(isContact, addDeviceSync);
                FList.getInstance().update(isContact);
                handler.sendEmptyMessage(0);
            }
        } else {
            newContact = new Contact();
            DevicesOptionUtils.castDevice2Contact(newContact, addDeviceSync);
            // An unknown device is inserted only when its converted drop flag is 1; any other
            // value leaves the list unchanged and sends no refresh.
            if (newContact.getDropFlag() == 1) {
                FList.getInstance().insert(newContact);
                FList.updateLocalDeviceWithLocalFriends();
                handler.sendEmptyMessage(0);
            }

        }
        System.gc();

    }


    /**
     * Bound to the looper of the thread that first calls getInstance, passed to FList.delete and told
     * of each device added or changed. Any message it receives sends the contact refresh broadcast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent1 = new Intent();
            intent1.setAction("com.dranovio.ieye.refresh.contants");
            MyApp.app.sendBroadcast(intent1);

        }
    };
    /**
     * Null until the first modifyDevice call and again after shutdown.
     */
    private ExecutorService threadPool;

    public void shutdown() {
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

}
