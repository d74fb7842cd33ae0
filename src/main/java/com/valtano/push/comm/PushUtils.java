/*
 * Turns incoming push payloads into app-wide broadcasts through one stateless, lazily created
 * instance. The alarm overloads fill an AlarmRecord from JSON text, a map or separate strings and
 * send it under the ALARM_MESSAGE action. notifyMsg parses a system message with Gson, inserts it
 * into BaseMessgeList, broadcasts a refresh, and then records its id for the current account.
 */
package com.valtano.push.comm;

import android.content.Intent;

import com.google.gson.Gson;
import com.vallavel.elog.ELog;
import com.landalia.data.AlarmRecord;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.rendador.BaseMessgeList;
import com.rendador.SystemMesgCenter;
import com.p2p.core.utils.MyUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送结果处理工具类
 */

public class PushUtils {
    private static PushUtils mPushUtils;

    private PushUtils(){

    }

    /**
     * Creates the instance on the first call and locks only while it is still null.
     */
    public static PushUtils getInstance() {
        if (mPushUtils == null) {
            synchronized (PushUtils.class) {
                if (mPushUtils == null) {
                    mPushUtils = new PushUtils();
                }
            }
        }
        return mPushUtils;

    }

    /**
     * 兼容之前消息格式
     * 该方法已废弃
     */
    @Deprecated
    public void alarm(String msg) {
        // The raw payload is written to "apppush.txt" before parsing, so even a payload that fails
        // to parse is logged.
        ELog.file("apppush.txt", msg);
        try {
            JSONObject jo = new JSONObject(msg);
            // getString throws JSONException when a key is missing; the outer catch then skips the
            // broadcast entirely.
            String mDeviceId = jo.getString("gwId");
            String mOption = jo.getString("gwType");
            String mGroup = jo.getString("gwGroup");
            String mItem = jo.getString("gwItem");

            Intent mIntent = new Intent();
            AlarmRecord alarmRecord = new AlarmRecord();
            alarmRecord.deviceId = mDeviceId;
            // If a field fails to parse, the fields before it keep their values, the rest keep
            // their defaults, and the record is still broadcast.
            try {
                alarmRecord.alarmType = Integer.valueOf(mOption);
                // A group string longer than nine characters becomes 0 instead of being parsed;
                // any nine-digit string fits in an int, so "12345678901" gives group 0 and no
                // exception.
                alarmRecord.group = Integer.valueOf(mGroup.length() > 9 ? "0" : mGroup);
                alarmRecord.item = Integer.valueOf(mItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIntent.setAction("com.dranovio.ieye.ALARM_MESSAGE");
            mIntent.putExtra("alarmRecord", alarmRecord);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in packages
            // that are in the stopped state.
            mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            MyApp.app.sendBroadcast(mIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 报警消息
     * 该方法已废弃
     */
    @Deprecated
    public void alarm(AlarmRecord alarmRecord) {
        // Sends the record unchanged, with the same action, extra key and flag as the JSON
        // overload.
        Intent mIntent = new Intent();
        mIntent.setAction("com.dranovio.ieye.ALARM_MESSAGE");
        mIntent.putExtra("alarmRecord", alarmRecord);
        mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        MyApp.app.sendBroadcast(mIntent);
    }


    public void notifyMsg(String info) {
        ELog.file("apppush.txt", info);
        try {
            Gson gson = new Gson();
            // Any failure from here on, including a parse error or a null result, is caught below,
            // and then nothing is stored or broadcast.
            SystemMesgCenter mesgCenter = gson.fromJson(info, SystemMesgCenter.class);
            // These fields are set after parsing and override the payload: the message belongs to
            // the current three number, is unread, is shown, has msgType 1 and is stamped with the
            // time of receipt.
            mesgCenter.setActiveUser(NpcCommon.mThreeNum);
            mesgCenter.setIsRead(0);
            mesgCenter.setRecieveTime(System.currentTimeMillis());
            mesgCenter.setIsShow(1);
            mesgCenter.setMsgType(1);
            // The insert runs before the broadcast, so a receiver that reloads the list finds the
            // new message.
            BaseMessgeList.getInstance().insert(mesgCenter);

            Intent intent = new Intent();
            intent.setAction("com.dranovio.ieye.RET_REFRESH_SYSTEM_MESSAGE");
            intent.putExtra("SystemMesgCenter", mesgCenter);
            MyApp.app.sendBroadcast(intent);
            // The message id is saved per three number only after a successful insert and
            // broadcast.
            SharedPreferencesManager.getInstance().putMessageCenterMsgID(MyApp.app, mesgCenter.getMesgId(), NpcCommon.mThreeNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息统一接口
     * 该方法已废弃
     */
    @Deprecated
    public void alarm(Map<String , String> pushContent) {
        ELog.file("apppush.txt", pushContent.toString());
        // Map.get returns null for a missing key; a null group makes mGroup.length() throw inside
        // the try below, so the record is still broadcast with default fields.
        String mDeviceId = pushContent.get("gwId");
        String mOption = pushContent.get("gwType");
        String mGroup = pushContent.get("gwGroup");
        String mItem = pushContent.get("gwItem");

        Intent mIntent = new Intent();
        AlarmRecord alarmRecord = new AlarmRecord();
        alarmRecord.deviceId = mDeviceId;
        try {
            alarmRecord.alarmType = Integer.valueOf(mOption);
            alarmRecord.group = Integer.valueOf(mGroup.length() > 9 ? "0" : mGroup);
            alarmRecord.item = Integer.valueOf(mItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIntent.setAction("com.dranovio.ieye.ALARM_MESSAGE");
        mIntent.putExtra("alarmRecord", alarmRecord);
        // Unlike the other overloads, this broadcast does not add FLAG_INCLUDE_STOPPED_PACKAGES.
        MyApp.app.sendBroadcast(mIntent);
    }

    /**
     * 统一的报警数据接口
     * @param deviceId
     * @param alarmTypeStr
     * @param optionStr
     * @param groupStr
     * @param itemStr
     * @param timeStr
     * @param countStr
     * @param alarmPictruePath
     * @param deviceName
     * @param deviceTypeStr
     */
    public void alarm(String deviceId, String alarmTypeStr, String optionStr, String groupStr, String itemStr,String timeStr,
                      String countStr, String alarmPictruePath, String deviceName, String deviceTypeStr) {
        //解析失败时捕获异常，防止崩溃；出错项及其后的值保持为 0
        int option=0, group=0, item=0, deviceType=0, count=0;
        // Parsing stops at the first bad value: with itemStr "x", option and group are set while
        // item, count and deviceType stay 0.
        try {
            option = Integer.parseInt(optionStr);
            group = Integer.parseInt(groupStr);
            item = Integer.parseInt(itemStr);
            count = Integer.parseInt(countStr);
            deviceType = Integer.parseInt(deviceTypeStr);
        } catch (NumberFormatException e) {
            // 其余值保持默认的 0
        }

        byte optionByte = 0;
        String pictruePath;
        try {
            // deviceType is split into bytes; the two-byte values at offsets 0 and 2 become stype
            // and wVersion, which choose the path format below.
            byte[] stypeBytes = Utils.intToBytes(deviceType);
            // Only the byte at index 2 of option is kept; it stays 0 if this conversion throws.
            optionByte = MyUtils.intToBytes(option)[2];

            int stype = MyUtils.bytes2ToInt(stypeBytes,0);
            int wVersion = MyUtils.bytes2ToInt(stypeBytes,2);
            // timeStr must have at least six slash-separated parts; with fewer, the index error is
            // caught and the path becomes empty. The first part is used as given, and each of the
            // other five goes through compleInteger with width 2.
            String[] times = timeStr.split("/");
            String time = times[0] + MyUtils.compleInteger(Integer.valueOf(times[1]), 2) + MyUtils.compleInteger(Integer.valueOf(times[2]), 2)
                    + MyUtils.compleInteger(Integer.valueOf(times[3]), 2) + MyUtils.compleInteger(Integer.valueOf(times[4]), 2)
                    + MyUtils.compleInteger(Integer.valueOf(times[5]), 2);
            // For a device matched by is868Device, "0000" replaces group and item; otherwise the
            // path is alarmPictruePath, "G", group, item, time and count.
            pictruePath = MyUtils.is868Device(stype, wVersion)
                    ? alarmPictruePath + "G0000" + time + MyUtils.compleInteger(count, 2)
                    : alarmPictruePath + "G" + MyUtils.compleInteger(group, 2) + MyUtils.compleInteger(item,2)
                    + time + MyUtils.compleInteger(count, 2);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the byte, time or path steps leaves an empty picture path, while the
            // record is still built and sent.
            pictruePath = "";
        }

        Intent mIntent = new Intent();
        AlarmRecord alarmRecord = new AlarmRecord();
        alarmRecord.deviceId = deviceId;

        // setOption receives the extracted byte, not the parsed option int.
        alarmRecord.setOption(optionByte);//防区
        alarmRecord.group = group;//组号
        alarmRecord.item = item;//子设备号
        alarmRecord.setCount(count);//报警图片数量
        alarmRecord.alarmPictruePath = pictruePath;//图片路径
        alarmRecord.name = deviceName;//设备名称
        alarmRecord.setDeviceType(deviceType);//设备类型
        // A non-numeric alarmTypeStr leaves the alarm type at its default, and the broadcast is
        // still sent.
        try {
            alarmRecord.alarmType = Integer.parseInt(alarmTypeStr);//报警类型
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //报警类型为 99 时使用传入的原始图片路径
        if (alarmRecord.alarmType == 99) {
            alarmRecord.alarmPictruePath = alarmPictruePath;
        }
        mIntent.setAction("com.dranovio.ieye.ALARM_MESSAGE");
        // The flag lets the alarm reach receivers in packages that are in the stopped state, as in
        // the JSON overload.
        mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        mIntent.putExtra("alarmRecord", alarmRecord);
        MyApp.app.sendBroadcast(mIntent);
    }
}
