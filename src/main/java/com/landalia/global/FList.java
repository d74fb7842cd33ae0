/*
 * Holds the signed-in user's contacts (devices) and two lists of devices not yet added: those
 * found by a LAN search and those seen as hotspots in a Wi-Fi scan. All three share one lock, the
 * FList instance. Each getInstance call first reloads the contacts from DataManager if
 * NpcCommon.mThreeNum has changed since the last load. insert, update and delete write through to
 * DataManager. SDK callbacks patch fields of matching contacts in place, and friend status also
 * goes out as a broadcast.
 */
package com.landalia.global;

import com.landalia.entity.ContactConfig;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.LocalDevice;
import com.landalia.utils.ApUtils;
import com.landalia.utils.WifiUtils;
import com.p2p.shake.ShakeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The active user's device list in memory, backed by DataManager. It is (re)loaded whenever the
 * active user (NpcCommon.mThreeNum) differs from the one it was loaded for.
 */
public class FList {
    private static FList instance;
    /**
     * Contacts in load and insert order; the positions used by size and get follow this order and
     * shift after a delete.
     */
    private final List<Contact> contacts = new ArrayList<>();
    /** Devices found on the local network. */
    private final List<LocalDevice> localDevices = new ArrayList<>();
    /**
     * Null before the first load, so the first getInstance always loads, even when the user is
     * empty.
     */
    private String loadedUser;

    public static synchronized FList getInstance() {
        if (instance == null) {
            instance = new FList();
        }
        // Runs on every call, so the next caller picks up a switch of account without any explicit
        // reset.
        instance.loadForActiveUser();
        return instance;
    }

    private synchronized void loadForActiveUser() {
        // A null user is treated as "", which leaves the list empty instead of querying
        // DataManager.
        String user = NpcCommon.mThreeNum == null ? "" : NpcCommon.mThreeNum;
        if (user.equals(loadedUser)) {
            return;
        }
        loadedUser = user;
        contacts.clear();
        if (!user.isEmpty()) {
            contacts.addAll(DataManager.findContactByActiveUser(MyApp.app, user));
        }
    }

    /** A copy of the list. */
    public synchronized List<Contact> list() {
        // Changing the returned list does not touch the held one, but the Contact objects in it
        // are shared.
        return new ArrayList<>(contacts);
    }

    public synchronized Contact isContact(String contactId) {
        int i = indexOf(contactId);
        return i < 0 ? null : contacts.get(i);
    }

    /**
     * Nothing checks for an existing entry with the same contactId, so a second insert leaves two
     * entries, and indexOf finds only the first.
     */
    public synchronized void insert(Contact contact) {
        contacts.add(contact);
        DataManager.saveContact(MyApp.app, contact);
    }

    /**
     * A contact missing from memory is still saved to DataManager but is not added to the memory
     * list.
     */
    public synchronized void update(Contact contact) {
        int i = indexOf(contact.contactId);
        if (i >= 0) {
            contacts.set(i, contact);
        }
        DataManager.saveContact(MyApp.app, contact);
    }

    /**
     * Matches by contactId, not by object. The stored row is deleted using the given contact's
     * activeUser and contactId, even when it was not in memory.
     */
    public synchronized void delete(Contact contact) {
        int i = indexOf(contact.contactId);
        if (i >= 0) {
            contacts.remove(i);
        }
        DataManager.deleteContact(MyApp.app, contact.activeUser, contact.contactId);
    }

    /** Deletes the contact at position in list(), then tells handler. */
    public void delete(Contact contact, int position, Handler handler) {
        delete(contact);
        // The position goes to the handler as message.what.
        handler.sendEmptyMessage(position);
    }

    /** Searches the LAN; when the search ends, the cameras it found are the local devices and LOCAL_DEVICE_SEARCH_END goes out. */
    public void searchLocalDevice() {
        // Results gather in a local list, so localDevices keeps the previous results until the
        // search ends and is then replaced in one step.
        final List<LocalDevice> found = new ArrayList<>();
        // The handler is bound to the main looper, so device messages and the end message are
        // handled on the main thread, in order.
        ShakeManager.getInstance().shaking(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ShakeManager.HANDLE_ID_RECEIVE_DEVICE_INFO) {
                    LocalDevice d = new LocalDevice();
                    d.contactId = msg.getData().getString("id");
                    d.name = d.contactId;
                    d.encryptType = msg.getData().getInt("function");
                    found.add(d);
                } else if (msg.what == ShakeManager.HANDLE_ID_SEARCH_END) {
                    // Takes the instance lock because the synchronized readers of localDevices may
                    // run on other threads.
                    synchronized (FList.this) {
                        localDevices.clear();
                        localDevices.addAll(found);
                    }
                    MyApp.app.sendBroadcast(new Intent(Constants.Action.LOCAL_DEVICE_SEARCH_END));
                }
            }
        });
    }

    /** Drops the local-network devices that are in the device list now. */
    public static void updateLocalDeviceWithLocalFriends() {
        // getInstance may reload contacts first, so the comparison uses the current user's list.
        FList fList = getInstance();
        // indexOf takes no lock itself, so the iteration and lookups run under the instance lock
        // here.
        synchronized (fList) {
            Iterator<LocalDevice> it = fList.localDevices.iterator();
            while (it.hasNext()) {
                if (fList.indexOf(it.next().contactId) >= 0) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Linear search by contactId, where TextUtils.equals counts two nulls as equal. Every caller
     * already holds the instance lock.
     */
    private int indexOf(String contactId) {
        for (int i = 0; i < contacts.size(); i++) {
            if (TextUtils.equals(contacts.get(i).contactId, contactId)) {
                return i;
            }
        }
        return -1;
    }

    // ---- positions ----
    public synchronized int size() {
        return contacts.size();
    }

    public synchronized Contact get(int position) {
        return contacts.get(position);
    }

    public Contact getContactById(String contactId) {
        return isContact(contactId);
    }

    // ---- device answers (SettingListener) ----

    public synchronized void setDefenceState(String contactId, int state) {
        // isContact is synchronized too. Java locks are reentrant, so calling it while holding the
        // lock does not block.
        Contact c = isContact(contactId);
        if (c != null) {
            c.defenceState = state;
        }
    }

    public synchronized ContactConfig isContactWithConfig(String contactId) {
        Contact c = isContact(contactId);
        return c == null ? null : c.getContactConfig();
    }

    public synchronized void setDeviceType(String contactId, int mainType, int subType) {
        Contact c = isContact(contactId);
        if (c != null) {
            c.contactType = mainType;
            c.subType = subType;
        }
    }

    public synchronized void setUpdate(String contactId, int result, String curVersion, String upgVersion) {
        Contact c = isContact(contactId);
        if (c != null) {
            c.updateResult = result;
            c.cur_version = curVersion;
            c.upg_version = upgVersion;
        }
    }

    public synchronized void modifyDevicePermision(String contactId, int permission) {
        Contact c = isContact(contactId);
        if (c != null) {
            c.devicePermission = permission;
        }
    }

    public synchronized void updatePermission(String contactId, int permission, long modifyTime) {
        Contact c = isContact(contactId);
        if (c != null) {
            // Unlike the other setters in this section, this one also saves the contact to
            // DataManager, not just memory.
            c.setPermission(permission);
            c.setModifyTime(String.valueOf(modifyTime));
            DataManager.saveContact(MyApp.app, c);
        }
    }

    /** This account's access to the device was withdrawn by its owner. */
    public synchronized void deleteVisitor(String contactId, long modifyTime) {
        Contact c = isContact(contactId);
        if (c != null) {
            // delete re-enters the lock and removes both the memory entry and the stored row.
            delete(c);
        }
    }

    public synchronized void openDeviceAuthorityManagementSuccess(String value, String contactId) {
        Contact c = isContact(contactId);
        if (c != null) {
            c.authorityId = value;
        }
    }

    /** The device ID of a device found on the LAN was changed (success) or not. */
    public synchronized void updateLocalDeviceId(String contactId, boolean success) {
        // On failure nothing changes. On success, every LAN entry with that ID is removed.
        if (success) {
            Iterator<LocalDevice> it = localDevices.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().contactId, contactId)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Older status form: it passes only the online value, with type fields of 0, so friendState
     * leaves each contact's type unchanged.
     */
    public void frushContact(int count, String[] ids, int[] onlines, int[] callStates) {
        for (int i = 0; i < count; i++) {
            friendState(ids[i], onlines[i], 0, 0, 0, 0);
        }
    }

    /** Friend status; each contactType row holds {type, subtype, config functions, functions}. */
    public void frushContact(int count, String[] ids, int[] xmppOnline, int[] onlineState, int[] pppState, int[] pppMode,
                             int[] pppStatus, byte pppToken, long[] callId, int[][] contactType, int[][] contactCallId,
                             int[] uid, short[] nickName) {
        for (int i = 0; i < count; i++) {
            // Each contactType row needs at least four ints, or the indexing below throws
            // ArrayIndexOutOfBoundsException.
            int[] t = contactType[i];
            // The contact's online value comes from onlineState, not xmppOnline.
            friendState(ids[i], onlineState[i], t[0], t[1], t[2], t[3]);
        }
    }

    private void friendState(String id, int online, int type, int subType, int functions, int function) {
        Contact c = isContact(id);
        if (c != null) {
            c.onLineState = online;
            // Type 0 means no type information, so type, subtype and both function values keep
            // their old values; the older frushContact always passes 0.
            if (type != 0) {
                c.contactType = type;
                c.subType = subType;
                c.setConfigFunction(functions);
                c.setFunction(function);
            }
        }
        // The broadcast goes out even when the ID matches no contact, and it carries the values
        // passed in, not the contact's stored ones.
        Intent intent = new Intent("com.dranovio.ieye.GET_FRIENDS_STATE");
        intent.putExtra("contactIDs", id);
        intent.putExtra("status", online);
        intent.putExtra("type", type);
        intent.putExtra("subtype", subType);
        intent.putExtra("configFunction", functions);
        MyApp.app.sendBroadcast(intent);
    }

    // ---- hotspot (AP) devices found by a Wi-Fi scan ----

    private final List<LocalDevice> ap868Devices = new ArrayList<>();

    /** Lists the cameras whose hotspot the last Wi-Fi scan saw, then broadcasts AP_SEARCH_END. */
    public void searchApDevice() {
        // The list is built outside the lock, so reading the scan results does not block other
        // FList callers.
        List<LocalDevice> found = new ArrayList<>();
        for (ScanResult r : WifiUtils.getInstance().getLists()) {
            // Only SSIDs that ApUtils recognises are kept. The contact ID is derived from the
            // SSID, and the full SSID becomes the name.
            if (ApUtils.isAPStartWifi(r.SSID)) {
                LocalDevice d = new LocalDevice();
                d.contactId = ApUtils.wifiNameSubToContactID(r.SSID);
                d.name = r.SSID;
                found.add(d);
            }
        }
        synchronized (this) {
            ap868Devices.clear();
            ap868Devices.addAll(found);
        }
        MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.AP_SEARCH_END"));
    }

    public synchronized int getAp868DeviceListSize() {
        return ap868Devices.size();
    }

    public synchronized LocalDevice getAp868DeviceByPosition(int position) {
        return ap868Devices.get(position);
    }

    /** The device has been set up: it is no longer a hotspot to add. */
    public synchronized void deleteApDevice(String contactId) {
        Iterator<LocalDevice> it = ap868Devices.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().contactId, contactId)) {
                it.remove();
            }
        }
    }

    /** Marks the device found on the LAN as added (flag 1). */
    public synchronized void updateLocalDeviceFlag(String contactId, int flag) {
        // Only flag 1 has an effect, which is to remove the device from the LAN list; every other
        // flag is ignored.
        if (flag == 1) {
            updateLocalDeviceId(contactId, true);
        }
    }

    // ---- live view ----
    /** The device is reached on its own hotspot (AP mode) now: the phone is on that hotspot's Wi-Fi. */
    public synchronized boolean isApMode(String contactId) {
        String ssid = WifiUtils.getInstance().getConnectWifiName();
        // Both conditions must hold: the current Wi-Fi must be a hotspot SSID, and the ID derived
        // from it must equal contactId.
        return ApUtils.isApWifi(ssid) && ApUtils.wifiNameSubToContactID(ssid).equals(contactId);
    }

    public synchronized LocalDevice getLocalDeviceById(String contactId) {
        for (LocalDevice d : localDevices) {
            if (d.contactId.equals(contactId)) return d;
        }
        return null;
    }

    /** The devices found on the local network. */
    public synchronized List<LocalDevice> getAllLocalDevice() {
        return new ArrayList<>(localDevices);
    }
}
