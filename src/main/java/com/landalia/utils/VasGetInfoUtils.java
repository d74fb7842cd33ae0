/*
 * Static helpers that report devices from FList and the active account as JSON text and keep
 * device versions current. requestAllContactVersion asks devices over P2P for their version when
 * the stored one is empty, "0" or "1". updateDeviceVersion stores a changed version in FList and
 * passes the contact to NetDeviceOptioner. The JSON builders report an empty or "0" version as
 * "1", and getCurDeviceInfo(String) reads the device id back out of such text.
 */
package com.landalia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vallavel.elog.ELog;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.p2p.core.P2PHandler;

import java.util.List;

/**
 * 增值服务的辅助类
 */
public class VasGetInfoUtils {
    /**
     * vas相关
     */
    public static final String KEY_DEVICE_VERSION_DEFAULT0 = "0"; //设备版本默认值
    public static final String KEY_DEVICE_VERSION_DEFAULT1 = "1"; //设备版本默认值

    /**
     * Always false, whatever the device or account.
     */
    public static boolean isSupportVas(){

        return false;
    }

    /**
     * 检查是否设备版本等于0，重新获取下版本号
     */
    public static void requestAllContactVersion(){
        List<Contact> list = FList.getInstance().list();
        for (Contact contact : list) {
            // Only contacts with add type 1 are queried. Both default values count as unknown, so
            // those devices are asked again on each call.
            if(contact.getAddType() == 1){
                String cur_version = contact.cur_version;
                if(TextUtils.isEmpty(cur_version)
                        || KEY_DEVICE_VERSION_DEFAULT0.equals(cur_version)
                        || KEY_DEVICE_VERSION_DEFAULT1.equals(cur_version)){
                    P2PHandler.getInstance().getDeviceVersion(contact.contactId, contact.contactPassword, contact.getDeviceIp());
                }
            }
        }
    }

    public static void updateDeviceVersion(Contact contact,String cur_version){
        ELog.hdl("开始保存了。。。。cur_version="+cur_version+"\t"+contact);
        // Null contacts and empty versions are ignored. A write happens only when the version
        // changed: the modify time is stamped in Unix seconds, the contact is saved locally, and
        // then it is passed to NetDeviceOptioner.
        if(contact != null && !TextUtils.isEmpty(cur_version)) {
            if (TextUtils.isEmpty(contact.cur_version) || !contact.cur_version.equals(cur_version)) {
                contact.cur_version = cur_version;
                String valid_time = String.valueOf(System.currentTimeMillis() / 1000);
                contact.setModifyTime(valid_time);
                FList.getInstance().update(contact);
                NetDeviceOptioner.getInstance().modifyDevice(contact);
            }
        }
    }

    public static String getCurDeviceInfo(Contact contact){
        String deviceId = contact.contactId;
        String deviceName = contact.contactName;
        String cur_version = contact.cur_version;
        // Every value is written as a string. For example, id 123 with name Cam, an empty version
        // and no 4G gives
        // {"deviceId":"123","deviceName":"Cam","version":"1",...,"support_4g":"0",...}.
        if(TextUtils.isEmpty(cur_version)||KEY_DEVICE_VERSION_DEFAULT0.equals(cur_version)){
            cur_version = KEY_DEVICE_VERSION_DEFAULT1;
        }

        int support_4G = 0;
        support_4G = contact.isSupport4G()?1:0;
        return "{"
                +"\"deviceId\":\"" + deviceId + "\","
                +"\"deviceName\":\"" + deviceName + "\","
                +"\"version\":\"" + cur_version + "\","
                +"\"addType\":\"" + contact.getAddTypeStr() + "\","
                +"\"support_4g\":\"" + support_4G + "\","
                +"\"online\":\"" + contact.onLineState + "\""
                +"}";
    }

    public static String getCurUserPhone(Context mContext){
        if(mContext == null){
            return "";
        }
        // Returns "" when the context is null or there is no active account. Otherwise it returns
        // an object with countryCode and phone.
        Account info = AccountPersist.getInstance().getActiveAccountInfo(mContext);
        if(info != null){
            return "{"
                    +"\"countryCode\":\"" + info.countryCode + "\","
                    +"\"phone\":\"" + info.phone + "\""
                    +"}";
        }

        return "";
    }

    public static String getVasDeviceList(Context mContext){
        String result = "";
        try{
            List<Contact> list = FList.getInstance().list();
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            if(list != null){
                for (Contact contact : list) {
                    if(contact == null){
                        continue;
                    }
                    String cur_version = contact.cur_version;
                    // For a missing or "0" version, the contact stored for the active user is read
                    // from DataManager. A usable version found there is also copied into the
                    // in-memory contact; otherwise "1" is reported.
                    if(TextUtils.isEmpty(cur_version)||KEY_DEVICE_VERSION_DEFAULT0.equals(cur_version)){
                        //如果获取不到就在数据库取一次
                        Contact contact1 = DataManager.findContactByActiveUserAndContactId(mContext, NpcCommon.mThreeNum, contact.contactId);
                        if(!TextUtils.isEmpty(contact1.cur_version) && !KEY_DEVICE_VERSION_DEFAULT0.equals(contact1.cur_version)){
                            contact.cur_version = contact1.cur_version;
                            cur_version = contact1.cur_version;
                        }else{
                            cur_version = KEY_DEVICE_VERSION_DEFAULT1;
                        }

                    }
                    int support_4G = 0;
                    support_4G = contact.isSupport4G()?1:0;
                    String item = ""
                            +"{"
                            +"\"deviceId\":\"" + contact.contactId + "\","
                            +"\"deviceName\":\"" + contact.contactName + "\","
                            +"\"version\":\"" + cur_version + "\","
                            +"\"addType\":\"" + contact.getAddTypeStr() + "\","
                            +"\"support_4g\":\"" + support_4G + "\","
                            +"\"online\":\"" + contact.onLineState + "\""
                            +"},";
                    // Each item ends with a comma, which the step below removes from the last one.
                    sb.append(item);
                }
            }
            result = sb.toString();
            // A result of just "[" means no items, giving "[]". Otherwise the trailing comma is
            // cut before "]" is added. An exception during building leaves the result as "".
            if(result.length() == 1){
                //没有数据
                result += "]";
            }else{
                result = result.substring(0,result.length()-1);
                result+="]";
            }


        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceIdsStr(){
        String deviceIds = "";
        // For example, ids 11 and 22 give "11,22," with the trailing comma kept. An empty list
        // gives "".
        List<Contact> list = FList.getInstance().list();
        StringBuilder sb = new StringBuilder();
        for (Contact contact : list) {
            sb.append(contact.contactId+",");
        }
        deviceIds = sb.toString();
        return deviceIds;
    }

    /**
     * 从设备信息字符串中取出设备id并获取对应的设备
     * @param deviceInfo
     * @return
     */
    public static Contact getCurDeviceInfo(String deviceInfo){
        // Splitting on double quotes puts the first value at index 3. For example,
        // {"deviceId":"123",... splits into "{", "deviceId", ":", "123". So deviceId must be the
        // first key, as getCurDeviceInfo(Contact) writes it.
        String[] strings = deviceInfo.split("\"");
        Contact contact = FList.getInstance().isContact(strings[3]);
        return contact;
    }
}
