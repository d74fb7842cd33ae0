/*
 * Keeps the state of the current P2P call in static fields and turns call and alarm events into
 * broadcasts, activity starts and stored records, all through the MyApp.app context. vCalling,
 * vAccept and vReject set current_state to 1, 2 and 0. Each alarm is first saved by saveAlarm,
 * which inserts an AlarmRecord and broadcasts REFRESH_ALARM_RECORD. Then, if playing is true, a
 * MONITOR_NEWDEVICEALARMING broadcast goes to the live view; otherwise showAlarm may open
 * AlarmWithPictrueActivity.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;

import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.activity.DefenceAreaControlActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.DefenceArea;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.global.AppConfig;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.service.LoadImageService;

import java.io.File;

/**
 * State of the current P2P call (monitor or playback) and the broadcasts it raises.
 */
public class P2PConnect {
    public static Context mContext;
    private static int current_state;
    private static String current_call_id = "";
    private static boolean playing;
    private static boolean playBack;
    private static int mode;
    private static int number;
    private static int currentDeviceType;

    public static void setCurrent_state(int state) {
        current_state = state;
    }

    public static int getCurrent_state() {
        return current_state;
    }

    public static void setCurrent_call_id(String id) {
        current_call_id = id;
    }

    public static String getCurrent_call_id() {
        return current_call_id;
    }

    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void setPlayBack(boolean isPlayBack) {
        playBack = isPlayBack;
    }

    public static boolean isPlayBack() {
        return playBack;
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static int getMode() {
        return mode;
    }

    public static void setNumber(int n) {
        number = n;
    }

    public static int getNumber() {
        return number;
    }

    public static int getCurrentDeviceType() {
        return currentDeviceType;
    }

    public static void vCalling(boolean isOutgoing, int type) {
        // Records the device type and sets state 1 for a call under way. No broadcast is sent
        // until the call is accepted or rejected.
        currentDeviceType = type;
        current_state = 1;
    }

    public static void vReject(int reasonCode, String reason) {
        // A rejected call also clears playing, so later alarms go to the alarm screen instead of
        // the live view.
        current_state = 0;
        playing = false;
        Intent intent = new Intent("com.dranovio.ieye.P2P_REJECT");
        intent.putExtra("error", reason);
        intent.putExtra("code", reasonCode);
        MyApp.app.sendBroadcast(intent);
    }

    /** The call is answered; type carries {view type, scale} as the SDK reports them. */
    public static void vAccept(int type, int scale) {
        current_state = 2;
        Intent intent = new Intent("com.dranovio.ieye.P2P_ACCEPT");
        // Both values travel in one int array under "type": index 0 is the view type and index 1
        // the scale.
        intent.putExtra("type", new int[]{type, scale});
        MyApp.app.sendBroadcast(intent);
    }

    public static void vConnectReady() {
        MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.P2P_READY"));
    }

    public static void vAllarming(int id, int type, boolean isSupport, int group, int item, boolean isSupportDelete) {
        // The alarm is saved before deciding where to show it, so the record and its refresh
        // broadcast happen even when showAlarm later suppresses the screen.
        saveAlarm(String.valueOf(id), type, group, item, "");
        if (playing) {
            // while watching, the live view shows the alarm (its own camera's, or another's)
            Intent intent = new Intent("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
            intent.putExtra("messagetype", 1);
            intent.putExtra("alarm_type", type);
            intent.putExtra("alarmMessage", new AlarmMessage(String.valueOf(id), type, isSupport, group, item,
                    isSupportDelete, "", 0, 0));
            MyApp.app.sendBroadcast(intent);
        } else {
            // Only type 1 alarms get a sensor name; other types pass an empty name. This path has
            // no picture, so the image count is 0.
            showAlarm(id, type, isSupport, group, item, isSupportDelete, "", 0, type == 1 ? sensorName(String.valueOf(id), group, item) : "");
        }
    }

    public static void vAllarmingWithPath(String id, int type, int option, int group, int item, int imageCount,
                                          String imagePath, String alarmCapDir, String videoPath, String sensorName, int deviceType) {
        saveAlarm(id, type, group, item, imagePath);
        if (!playing) {
            // The id string is parsed to an int for the alarm screen. A non-numeric id throws
            // NumberFormatException here, after the record was already saved.
            showAlarm(Integer.parseInt(id), type, false, group, item, false, imagePath, imageCount, sensorName);
        } else {
            Intent intent = new Intent("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
            intent.putExtra("messagetype", 1);
            intent.putExtra("alarm_type", type);
            intent.putExtra("alarmMessage", new AlarmMessage(id, type, false, group, item,
                    false, "", 0, 0));
            MyApp.app.sendBroadcast(intent);
        }
    }

    /** The sensor's stored name, else its area number, as the records page names a sensor alarm. */
    private static String sensorName(String id, int group, int item) {
        // A fresh DefenceArea carries only group and item, which is what the label lookup needs to
        // find the sensor.
        DefenceArea area = new DefenceArea();
        area.setGroup(group);
        area.setItem(item);
        return DefenceAreaControlActivity.label(MyApp.app, id, area);
    }

    /** Opens the alarm screen as SettingListener does, unless alarms are ignored or the camera's are muted. */
    private static void showAlarm(int id, int type, boolean isSupport, int group, int item, boolean isSupportDelete,
                                  String picture, int imageCount, String sensorName) {
        long ignoreTime = SharedPreferencesManager.getInstance().getIgnoreAlarmTime(MyApp.app);
        int interval = SharedPreferencesManager.getInstance().getAlarmTimeInterval(MyApp.app);
        Contact contact = FList.getInstance().isContact(String.valueOf(id));
        // The screen is suppressed inside the ignore window or when the contact's notifyType is
        // non-zero. The interval is multiplied by 1000 to compare in milliseconds: with interval
        // 10 and ignoreTime 4000 ms ago, 4000 < 10000, so nothing opens.
        if (System.currentTimeMillis() - ignoreTime < interval * 1000 || (contact != null && contact.notifyType != 0)) {
            return;
        }
        String time = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(MyApp.app, AlarmWithPictrueActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alarm_id", id);
        intent.putExtra("alarm_type", type);
        intent.putExtra("isSupport", isSupport);
        intent.putExtra("group", group);
        intent.putExtra("item", item);
        intent.putExtra("isSupportDelete", isSupportDelete);
        // The same timestamp fills both time and alarmTime.
        intent.putExtra("time", time);
        intent.putExtra("alarmTime", time);
        intent.putExtra("imageCounts", imageCount);
        intent.putExtra("picture", picture);
        // hasPictrue is true only when a picture path was given.
        intent.putExtra("hasPictrue", !picture.isEmpty());
        intent.putExtra("sensorName", sensorName);
        MyApp.app.startActivity(intent);
    }

    /** The phone file that keeps the alarm picture at the camera's path devicePath. */
    public static String getAlarmPicturePath(String id, String devicePath) {
        // The camera-side path becomes part of a file name. Id "123" with "/sd/a.jpg" gives
        // SCREENSHORT/alarm/123_sd_a.jpg.
        return AppConfig.Relese.SCREENSHORT + File.separator + "alarm" + File.separator + id + devicePath.replace('/', '_');
    }

    private static void saveAlarm(String id, int type, int group, int item, String picture) {
        AlarmRecord ar = new AlarmRecord();
        ar.alarmTime = String.valueOf(System.currentTimeMillis());
        ar.deviceId = id;
        ar.alarmType = type;
        ar.activeUser = NpcCommon.mThreeNum;
        ar.group = group;
        ar.item = item;
        ar.loadPicPath = picture;
        // loadPicPath keeps the camera's path and alarmPictruePath the local file derived from it.
        // Both stay empty when there is no picture.
        ar.alarmPictruePath = picture.isEmpty() ? "" : getAlarmPicturePath(id, picture);
        DataManager.insertAlarmRecord(MyApp.app, ar);
        MyApp.app.sendBroadcast(new Intent("com.dranovio.ieye.REFRESH_ALARM_RECORD"));
        if (!picture.isEmpty()) {
            // LoadImageService is started only when the alarm has a picture path.
            MyApp.app.startService(new Intent(MyApp.app, LoadImageService.class));
        }
    }
}
