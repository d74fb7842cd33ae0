package com.landalia.global;

import android.os.Handler;
import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.LocalDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The active user's device list in memory, backed by DataManager. It is (re)loaded whenever the
 * active user (NpcCommon.mThreeNum) differs from the one it was loaded for.
 */
public class FList {
    private static FList instance;
    private final List<Contact> contacts = new ArrayList<>();
    /** Devices found on the local network. */
    private final List<LocalDevice> localDevices = new ArrayList<>();
    private String loadedUser;

    public static synchronized FList getInstance() {
        if (instance == null) {
            instance = new FList();
        }
        instance.loadForActiveUser();
        return instance;
    }

    private synchronized void loadForActiveUser() {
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
        return new ArrayList<>(contacts);
    }

    public synchronized Contact isContact(String contactId) {
        int i = indexOf(contactId);
        return i < 0 ? null : contacts.get(i);
    }

    public synchronized void insert(Contact contact) {
        contacts.add(contact);
        DataManager.saveContact(MyApp.app, contact);
    }

    public synchronized void update(Contact contact) {
        int i = indexOf(contact.contactId);
        if (i >= 0) {
            contacts.set(i, contact);
        }
        DataManager.saveContact(MyApp.app, contact);
    }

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
        handler.sendEmptyMessage(position);
    }

    /** Drops the local-network devices that are in the device list now. */
    public static void updateLocalDeviceWithLocalFriends() {
        FList fList = getInstance();
        synchronized (fList) {
            Iterator<LocalDevice> it = fList.localDevices.iterator();
            while (it.hasNext()) {
                if (fList.indexOf(it.next().contactId) >= 0) {
                    it.remove();
                }
            }
        }
    }

    private int indexOf(String contactId) {
        for (int i = 0; i < contacts.size(); i++) {
            if (TextUtils.equals(contacts.get(i).contactId, contactId)) {
                return i;
            }
        }
        return -1;
    }

    // ---- positions and configuration ----
    public synchronized int size() {
        return contacts.size();
    }

    public synchronized Contact get(int position) {
        return contacts.get(position);
    }

    public Contact getContactById(String contactId) {
        return isContact(contactId);
    }

    /** The device's cached settings, or null before the device has answered. */
    public com.landalia.entity.ContactConfig isContactWithConfig(String contactId) {
        Contact contact = isContact(contactId);
        return contact == null ? null : contact.getContactConfig();
    }
}
