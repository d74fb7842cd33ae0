/*
 * Converts between Contact records and DeviceSync sync records and compares lists of DeviceSync to
 * find which devices differ between a local list and a server list. Matching is either by device
 * ID alone or by all eight synced fields through compareDevice, and the list helpers build on
 * isNotNullList to treat null and empty lists the same way. Contact-to-device conversion encrypts
 * the device password with NpcCommon.mThreeNum as the key, and device-to-contact conversion
 * decrypts it with the same value, so that field must be set before either direction is used.
 */
package com.landalia.utils;

import android.text.TextUtils;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.libhttp.entity.DeviceSync;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MyUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备记录对象转换和比较
 */

public class DevicesOptionUtils {
    private static final String TAG = "DevicesOptionUtils";
    
    
    /**
     * 比较两个设备记录的全部字段是否相同
     */
    public static boolean compareDevice(DeviceSync mData1, DeviceSync mData2) {
        // Calls equals on each getter of mData1, so all eight fields of the first record must be
        // non-null. Any single differing field, such as only modifyTime, makes the result false.
        if (mData1.getDeviceID().equals(mData2.getDeviceID())
              && mData1.getSecretKey().equals(
                      mData2.getSecretKey())
              && mData1.getDeviceInfoVersion().equals(
                      mData2.getDeviceInfoVersion())
              && mData1.getDropFlag().equals(
                      mData2.getDropFlag())
              && mData1.getGroupID().equals(
                      mData2.getGroupID())
              && mData1.getModifyTime().equals(
                      mData2.getModifyTime())
              && mData1.getPermission().equals(mData2.getPermission())
              && mData1.getRemarkName().equals(mData2.getRemarkName())) {
          return true;
      }
        return false;
    }
    
    /**
     * 清空设备信息
     */
    public static void clearList(List<DeviceSync> contactDataList) {
        // Does nothing for a null or already empty list, so callers may pass either.
        if (contactDataList != null && contactDataList.size() > 0) {
            contactDataList.clear();
        }
    }

    /**
     * 判断list 是否不为空
     */
    public static boolean isNotNullList(List<DeviceSync> contactDataList) {
        // A null list and an empty list both count as empty here, and every list helper below
        // relies on that.
        if (contactDataList != null && contactDataList.size() > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 根据isAllCompare
     *      true: 比较所有字段，除去target中存在完全相同对象的设备
     *      false: 仅比较deviceId，除去target中存在相同deviceId的设备
     * 过滤出source相对于target不同的设备信息，返回source中不同设备
     * @param source 源设备列表
     * @param target 目标设备列表
     */
    public static List<DeviceSync> filtDifferent(boolean isAllCompare, List<DeviceSync> source, List<DeviceSync> target) {
        // With no target, source is returned as the same object and not as a copy, so later
        // changes to the result also change source.
        if (!isNotNullList(target)) {
            return source;
        } else {
            if (!isNotNullList(source)) {
                // A non-empty target with an empty or null source yields null, not an empty list.
                return null;
            } else {
                // Each source entry is checked against every target entry. For example, with
                // source [A, B] and target [A2], where A2 has A's ID but a different modifyTime,
                // full comparison keeps [A, B] and ID-only comparison keeps [B].
                List<DeviceSync> tmpList = new ArrayList<DeviceSync>();
                for (DeviceSync mData1 : source) {
                    boolean flag = false;
                    for (DeviceSync mData2 : target) {
                        if(isAllCompare) {// 判断所有字段是否相同
                            if( compareDevice(mData1, mData2)) {
                                flag = true;
                                break;
                            }
                        } else { // 仅仅根据deviceId
                            if (mData1.getDeviceID().equals(mData2.getDeviceID())) {
                                flag = true;
                                break;
                            }
                        }
                    }
                    if (!flag) {
                        tmpList.add(mData1);
                    }
                }
                return tmpList;
            }
        }
    }
    
    /**
     * 过滤出targetList中有而netList中没有的设备（按deviceId比较）
     */
    public static List<DeviceSync> getNetDeviceAndLocalNo(List<DeviceSync> targetList, List<DeviceSync> netList) {
        // Returns targetList entries whose device ID does not appear anywhere in netList. An empty
        // netList returns targetList itself, and an empty targetList against a non-empty netList
        // returns null.
        if (!isNotNullList(netList)) {
            return targetList;
        } else {
            if (!isNotNullList(targetList)) {
                return null;
            } else {
                List<DeviceSync> tmpList = new ArrayList<DeviceSync>();
                for (DeviceSync netDevice : targetList) {
                    boolean isLocal = false;
                    for (DeviceSync localDevice : netList) {
                        if (netDevice.getDeviceID().equals(localDevice.getDeviceID())) {
                            isLocal = true;
                            break;
                        }
                    }
                    if (!isLocal) {
                        tmpList.add(netDevice);
                    }
                }
                return tmpList;
            }
        }
    }
    
    /**
     * 过滤出targetList中有而netList中没有的设备（按deviceId比较）
     */
    public static List<DeviceSync> getLocalDeviceAndNetNo(List<DeviceSync> targetList, List<DeviceSync> netList) {
        // Same ID-only difference as the method above: it keeps the entries of targetList with no
        // ID match in netList and has the same null and pass-through rules.
        if (!isNotNullList(netList)) {
            return targetList;
        } else {
            if (!isNotNullList(targetList)) {
                return null;
            } else {
                List<DeviceSync> tmpList = new ArrayList<DeviceSync>();
                for (DeviceSync localDevice : targetList) {
                    boolean isNet = false;
                    for (DeviceSync netDevice : netList) {
                        if (localDevice.getDeviceID().equals(netDevice.getDeviceID())) {
                            isNet = true;
                            break;
                        }
                    }
                    if (!isNet) {
                        tmpList.add(localDevice);
                    }
                }
                return tmpList;
            }
        }
    }
    
    /**
     * 合并两个list
     */
    public static List<DeviceSync> mergeList(List<DeviceSync> localDataList, List<DeviceSync> netDataList) {
        // If one list is empty the other is returned unchanged, and if both are empty the result
        // is null.
        if (!isNotNullList(localDataList) && !isNotNullList(netDataList)) {
            return null;
        }
        if (!isNotNullList(localDataList) && isNotNullList(netDataList)) {
            return netDataList;
        }
        if (isNotNullList(localDataList) && !isNotNullList(netDataList)){
            return localDataList;
        }
        // Local entries that match no server entry on all fields are appended to netDataList
        // itself, so the caller's server list is modified and returned. A local entry that differs
        // from a server entry only in one field is added next to it, which leaves two records with
        // the same ID.
        List<DeviceSync> netDataList2 = filtDifferent(true,localDataList, netDataList);
        netDataList.addAll(netDataList2);
        return netDataList;
    }

    /**
     * 将Contact列表转换为DeviceSync列表，无法转换的跳过
     */
    public static List<DeviceSync> castContacts2Devices(List<Contact> contacts) {
        // Null or empty input gives null. Contacts that cannot be converted are dropped, so the
        // result may be shorter than the input or empty.
        if (contacts == null || contacts.size() == 0) {
            return null;
        }
        List<DeviceSync> devices = new ArrayList<DeviceSync>();
        for (Contact contact : contacts) {
            DeviceSync device = castContact2Device(contact);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * Returns null when the contact is null, when NpcCommon.mThreeNum is empty, or when the
     * contact has no password. The contact's own name is changed in place as a side effect.
     */
    public static DeviceSync castContact2Device(Contact tmpContact) {
        if (tmpContact == null || TextUtils.isEmpty(NpcCommon.mThreeNum)) {
            return null;
        }
        // 保证remarkName没有"," 和"|"分隔符
        tmpContact.contactName = tmpContact.contactName.replace("|", "").replace(",", "");
        DeviceSync tmpDevice = new DeviceSync();
        // 修改时间
        tmpDevice.setModifyTime(tmpContact.getModifyTime() + "");
        tmpDevice.setDropFlag(tmpContact.getDropFlag() + "");
        tmpDevice.setDeviceID(tmpContact.contactId);
        tmpDevice.setRemarkName(tmpContact.contactName);

        // The user password takes priority, and contactPassword is used only when the user
        // password is empty.
        String tmpPw = tmpContact.userPassword;
        if (TextUtils.isEmpty(tmpPw)) {
            tmpPw = tmpContact.contactPassword;
        }

        //设备密码为空不上传
        if (TextUtils.isEmpty(tmpPw)) {
            return null;
        }

        try {
            // The password is encrypted with NpcCommon.mThreeNum as the key. castDevice2Contact
            // reverses this with CheckRandomPwdUtil using the same key.
            tmpDevice.setSecretKey(P2PHandler.getInstance().HTTPEncrypt(NpcCommon.mThreeNum,
                    tmpPw, 128));

            // A contact with no version string is sent with version "1".
            if (TextUtils.isEmpty(tmpContact.cur_version)) {
                tmpDevice.setDeviceInfoVersion("1");
            } else {
                tmpDevice.setDeviceInfoVersion(Utils.getBitProcessingVersion(tmpContact.cur_version));
            }

            //取出位数对应权限值
            tmpDevice.setPermission(String.valueOf(tmpContact.getPermission()));

            return tmpDevice;
        } catch (NullPointerException e) {
            // A NullPointerException during encryption or version conversion makes the whole
            // contact be skipped, not sent with some fields missing.
            return null;
        }
    }

    /**
     * 格式（device 转换成  contact）
     */
    public static Contact castDevice2Contact(Contact contact, DeviceSync device) {
        // Fills in the given contact and returns it, so contact must be non-null whenever device
        // is. A drop flag that is not numeric throws NumberFormatException out of this method.
        if (device == null) {
            return null;
        }

        String name = device.getRemarkName().replace("|", "").replace(",", "").replace("%","");
        contact.setModifyTime(device.getModifyTime() + "");
        contact.setDropFlag(Integer.valueOf(device.getDropFlag()));
        contact.contactId = device.getDeviceID();
        try {
            // Because "%" has already been removed, decoding here can only turn "+" into spaces. A
            // decoding failure keeps the stripped name.
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        contact.contactName = name;


        // 版本号，如果是0或者1那么直接赋值，否则就解析成字节数组
        if ("0".equals(device.getDeviceInfoVersion()) || "1".equals(device.getDeviceInfoVersion())) {
            contact.cur_version = device.getDeviceInfoVersion();
        } else {
            try {
                byte data[] = MyUtils.intToBytes2(Integer.valueOf(device.getDeviceInfoVersion()));
                contact.cur_version = data[0] + "." + data[1] + "." + data[2] + "." + data[3];
            } catch (NumberFormatException e) {
                contact.cur_version = "1";
            }
        }

        //获取设备密码
       String password;
        try {
            // The stored key is decrypted with the same mThreeNum key used in castContact2Device.
            password = CheckRandomPwdUtil.checkDecodePwd(NpcCommon.mThreeNum, device.getSecretKey());
        } catch (Exception e) {
            password = "0";
            ELog.file("CheckRandomPwd", "DeviceOptionUtils exception:" + password);
        }

        // Both a decryption exception and an empty result fall back to the password "0", so the
        // contact always ends up with some password.
        if(TextUtils.isEmpty(password)){
            password = "0";
            ELog.file("CheckRandomPwd", "DeviceOptionUtils empty:" + password);
        }


        // contactPassword holds the value converted by EntryPassword, and userPassword keeps the
        // plain decrypted text.
        contact.contactPassword = P2PHandler.getInstance().EntryPassword(password);
        contact.userPassword = password;


        Account account = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        if (account != null) {
            contact.activeUser = account.three_number;
        }

        // A permission that is not numeric leaves the contact's existing permission unchanged.
        try {
            contact.setPermission(Integer.parseInt( device.getPermission()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return contact;
    }

    /**
     * 根据DeviceID 获取相同的对象deviceId一样，但是属性不同
     */
    public static  List<DeviceSync> getLocalDeviceWhenIdSame(List<DeviceSync> localDeviceList, List<DeviceSync> netDeviceList) {
        // Both lists must be non-null. A local entry is added once for each server entry that has
        // the same ID and differs in some field, so duplicate IDs in the server list add the same
        // local entry more than once.
        List<DeviceSync> deviceIdList = new ArrayList<DeviceSync>();
        for (DeviceSync localData : localDeviceList) {
            for (DeviceSync netData : netDeviceList) {
               if (localData.getDeviceID().equals(netData.getDeviceID())) {
                   if (!compareDevice(localData, netData)) {
                       deviceIdList.add(localData);
                   }
               }
            }
        }
        return deviceIdList;
    }

    /**
     * 获取需要上传的设备信息id集合，以"|"分隔
     */
    public static String getLocalUpgDeviceIDs(List<DeviceSync> contactDataList) {
        // Joins the IDs with "|", so [A, B, C] gives "A|B|C" and a single entry gives "A" with no
        // separator. The loop stops after index len, the last element.
        if (contactDataList != null && contactDataList.size() > 0) {
            int len = contactDataList.size() - 1;
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; ; i++) {
                sBuilder.append(contactDataList.get(i).getDeviceID());
                if (i < len) {
                    sBuilder.append("|");
                } else {
                    break;
                }
            }
            return sBuilder.toString();
        }
        // A null or empty list yields "1", not an empty string.
        return "1";
    }
}
