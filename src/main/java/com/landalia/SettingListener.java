/*
 * Receives the P2P library's ISetting callbacks (device settings, alarms, chat and system
 * messages, account notices) and turns most of them into Android broadcasts. Each broadcast's
 * action names the reply and its extras carry the reply's values. Most callbacks build a fresh
 * Intent and send it through MyApp.app. Some go through sendAppBroadcast, which pins the Intent to
 * this app's package. Several also update shared state first: the FList contact list (defence
 * state, device type, permissions, ContactConfig), the message, alarm and system-message stores,
 * and shared preferences. Two static fields are shared by every instance; MonitorDeviceID decides
 * whether a custom-command alarm opens the alarm activity or goes to a monitor view as a
 * broadcast.
 */
package com.landalia;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.vallavel.elog.ELog;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.Message;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.ContactConfig;
import com.landalia.entity.NetworkSuccessMsg;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.DeviceSyncSPUtils;
import com.landalia.utils.MusicManger;
import com.landalia.utils.Utils;
import com.rendador.BaseMessgeList;
import com.rendador.SystemMesgCenter;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.utils.MyUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Instances hold no fields of their own; the mutable fields are static, so every instance
 * registered with the library reads and writes the same monitor ID and alarm flag.
 */
public class SettingListener implements ISetting {

  private static final String TAG = "SettingListener";
  private static boolean isAlarming = false;
  /**
   * ID of the device shown in a monitor view, or the empty string when none is. vRetCustomCmd and
   * toAlarm both call equals on it, so it must never be set to null or those alarm paths throw.
   */
  private static String MonitorDeviceID = "";

  public static void setAlarm(boolean isAlarm) {
    isAlarming = isAlarm;
  }

  /**
   * An empty string means no device is being monitored, so custom-command alarms open
   * AlarmWithPictrueActivity. Any other value sends them as a MONITOR_NEWDEVICEALARMING broadcast,
   * except in vRetCustomCmd, where an alarm from the monitored device itself is only logged.
   */
  public static void setMonitorID(String deviceID) {
    MonitorDeviceID = deviceID;
  }

  /**
   * Setting the package limits delivery to receivers inside this application. The replies sent
   * this way carry things such as passwords, WiFi names, e-mail and FTP settings, device IP and
   * MAC addresses, and network-config results. The other replies go out with sendBroadcast on
   * MyApp.app and no package set.
   */
  private static void sendAppBroadcast(Intent intent) {
    intent.setPackage(MyApp.app.getPackageName());
    MyApp.app.sendBroadcast(intent);
  }

  /** 检查设备密码结果 */
  @Override
  public void ACK_vRetCheckDevicePassword(int result, int i1, String deviceId) {
    // The second argument i1, not the one named result, goes out as the result extra. The device
    // ID goes with it so a receiver can match the reply to the device it checked. Sent app-scoped
    // because it concerns a password.
    Log.e(TAG, "ACK_vRetCheckDevicePassword:" + i1);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_CHECK_PASSWORD");
    mIntent.putExtra("result", i1);
    mIntent.putExtra("deviceId", deviceId);
    sendAppBroadcast(mIntent);
  }
  /**
   * 请求视频参数设置状态返回值
   *
   * @param result
   */
  @Override
  public void ACK_vRetGetNpcSettings(String contactId, int param, int result) {


    // Only result and contactId are put in the Intent; the param argument is not forwarded. Unlike
    // the password replies, this goes out as an ordinary broadcast.
    Log.e(TAG, "ACK_vRetGetNpcSettings:contactId=" + contactId + "result=" + result);
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.putExtra("contactId", contactId);
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_NPC_SETTINGS");
    MyApp.app.sendBroadcast(intent);
  }


  /**
   * Maps special result codes to defence states before reporting the ack. 9998 stores state 4 in
   * FList and broadcasts it, 9999 stores and broadcasts state 3, and 9996 broadcasts state 5
   * without storing it. Every result, special or not, then also goes out as ACK_GET_REMOTE_DEFENCE
   * carrying the raw code.
   */
  @Override
  public void ACK_vRetGetDefenceStates(String contactId, int msgId, int result) {
    Log.e(TAG, "ACK_vRetGetDefenceStates:" + result);
    if (result == 9998) {
      // FList is written before the broadcast is sent, so a receiver handling
      // RET_GET_REMOTE_DEFENCE that reads the contact's stored state already finds the new value.
      FList.getInstance().setDefenceState(contactId, 4);
      Intent intent = new Intent();
      intent.putExtra("state", 4);
      intent.putExtra("contactId", contactId);
      intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
      MyApp.app.sendBroadcast(intent);
    } else if (result == 9999) {
      FList.getInstance().setDefenceState(contactId, 3);
      Intent intent = new Intent();
      intent.putExtra("state", 3);
      intent.putExtra("contactId", contactId);
      intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
      MyApp.app.sendBroadcast(intent);
    } else if (result == 9996) {
      // State 5 is only broadcast; FList keeps whatever defence state it already held for this
      // contact.
      Intent intent = new Intent();
      intent.putExtra("state", 5);
      intent.putExtra("contactId", contactId);
      intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
      MyApp.app.sendBroadcast(intent);
    }
    // Sent for every result, after any state broadcast above. Listeners waiting on the ack
    // therefore hear it even when the code matched none of the special values.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE");
    mIntent.putExtra("contactId", contactId);
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 请求设备时间结果
   *
   * @param
   */
  @Override
  public void vRetGetDeviceTimeResult(String time) {
    // The time string is passed through unparsed; receivers get it exactly as the library
    // delivered it.
    Log.e(TAG, "vRetGetDeviceTimeResult:" + time);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_TIME");
    mIntent.putExtra("time", time);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置设备时间结果
   *
   * @param
   */
  @Override
  public void vRetSetDeviceTimeResult(int result) {
    // Result of a set-time request, sent under result. The ACK_ variant below uses a separate
    // ACK_RET_SET_TIME action, so one screen can tell the delivery ack from the device's answer.
    Log.e(TAG, "vRetSetDeviceTimeResult:" + result);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SET_TIME");
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置设备时间返回值 */
  @Override
  public void ACK_vRetSetDeviceTime(int result, int i1) {
    // As in the other ACK_ callbacks here, i1 is sent as result and the first argument is dropped.
    Log.e(TAG, "ACK_vRetSetDeviceTime:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_TIME");
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 请求设备时间返回值 */
  @Override
  public void ACK_vRetGetDeviceTime(int result, int i1) {
    // The get-time ack carries only i1; the time value itself arrives later through
    // vRetGetDeviceTimeResult.
    Log.e(TAG, "ACK_vRetGetDeviceTime:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GET_TIME");
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置图像格式返回值 */
  @Override
  public void ACK_vRetSetNpcSettingsVideoFormat(int result, int i1) {
    // Forwards i1 as result for the video-format set ack.
    Log.e(TAG, "ACK_vRetSetNpcSettingsVideoFormat:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_VIDEO_FORMAT");
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置图像格式结果 */
  @Override
  public void vRetSetVideoFormatResult(int result) {
    // The device's answer to a set-format request is sent under result, paired with the ack above.
    Log.e(TAG, "vRetSetVideoFormatResult:" + result);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_VIDEO_FORMAT");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 请求图像格式结果 */
  @Override
  public void vRetGetVideoFormatResult(int i1) {
    // The format code goes under the type extra rather than result. Receivers of
    // RET_GET_VIDEO_FORMAT therefore read a different key than receivers of the set reply.
    Log.e(TAG, "vRetGetVideoFormatResult:" + i1);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_VIDEO_FORMAT");
    mIntent.putExtra("type", i1);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置视频音量返回值 */
  @Override
  public void ACK_vRetSetNpcSettingsVideoVolume(int result, int i1) {
    // i1 is the ack result; the first argument is not forwarded.
    Log.e(TAG, "ACK_vRetSetNpcSettingsVideoVolume:" + i1);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_VIDEO_VOLUME");
    mIntent.putExtra("result", i1);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置视频音量结果 */
  @Override
  public void vRetSetVolumeResult(int state) {
    // The set-volume outcome arrives as state and is renamed to the result extra.
    Log.e(TAG, "vRetSetVolumeResult:" + state);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_VIDEO_VOLUME");
    mIntent.putExtra("result", state);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 请求视频音量返回值 */
  @Override
  public void vRetGetVideoVolumeResult(int videoVolume) {
    // The current volume goes under value, not result.
    Log.e(TAG, "vRetGetVideoVolumeResult:" + videoVolume);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_VIDEO_VOLUME");
    mIntent.putExtra("value", videoVolume);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置设备密码返回值 */
  @Override
  public void ACK_vRetSetDevicePassword(int result, int i1) {
    // Both ints are forwarded here: the first as msgId and i1 as result, so a receiver can tell
    // which request this ack answers.
    Log.e(TAG, "ACK_vRetSetDevicePassword:" + i1);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_DEVICE_PASSWORD");
    mIntent.putExtra("msgId", result);
    mIntent.putExtra("result", i1);
    sendAppBroadcast(mIntent);
  }

  /** 设置设备密码结果 */
  @Override
  public void vRetSetDevicePasswordResult(int result) {
    // Final outcome of a password change, sent app-scoped like its ack.
    Log.e(TAG, "vRetSetDevicePasswordResult:" + result);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_DEVICE_PASSWORD");
    mIntent.putExtra("result", result);
    sendAppBroadcast(mIntent);
  }

  /** 设置网络类型返回值 */
  @Override
  public void ACK_vRetSetNpcSettingsNetType(int result, int i1) {
    // Ack for a network-type change; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetNpcSettingsNetType:" + i1);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_NET_TYPE");
    mIntent.putExtra("result", i1);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置网络类型结果 */
  @Override
  public void vRetSetNetTypeResult(int result) {
    // The device's answer to the network-type change, under result.
    Log.e(TAG, "vRetSetNetTypeResult:" + result);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_NET_TYPE");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 请求网络类型结果 */
  @Override
  public void vRetGetNetTypeResult(int i1) {
    // The current network type goes under type, matching the key vRetGetVideoFormatResult uses for
    // its own code.
    Log.e(TAG, "vRetGetNetTypeResult:" + i1);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_NET_TYPE");
    mIntent.putExtra("type", i1);
    MyApp.app.sendBroadcast(mIntent);
  }
  /** 设置设备WiFi结果 */
  @Override
  public void ACK_vRetSetWifi(int result, int i1) {
    // Ack for a WiFi change; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetWifi:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_WIFI");
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 请求设备WiFi列表结果 */
  @Override
  public void ACK_vRetGetWifiList(int result, int i1) {
    // The ack for a WiFi list request uses the action ACK_GET_SET_WIFI; receivers must register
    // that exact string.
    Log.e(TAG, "ACK_vRetGetWifiList:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_GET_SET_WIFI");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * wifi设置
   *
   * @param result
   * @param currentId
   * @param names
   */
  @Override
  public void vRetWifiResult(int result, int currentId, int count, int[] iType, int[] iStrength, String[] names) {
    // A result of 1 means the reply carries the scanned list: current index, count and the
    // parallel arrays iType, iStrength and names, sent app-scoped under RET_GET_WIFI. Any other
    // result is treated as the outcome of a set-WiFi request and broadcast as RET_SET_WIFI with
    // only that result.
    Log.e(TAG, "vRetWifiResult:" + result + ":" + currentId);
    if (result == 1) {
      Intent mIntent = new Intent();
      mIntent.setAction("com.dranovio.ieye.RET_GET_WIFI");
      mIntent.putExtra("iCurrentId", currentId);
      mIntent.putExtra("iCount", count);
      mIntent.putExtra("iType", iType);
      mIntent.putExtra("iStrength", iStrength);
      mIntent.putExtra("names", names);
      sendAppBroadcast(mIntent);
    } else {
      // The set branch uses the ordinary broadcast, while the list branch above is app-scoped
      // because it carries network names.
      Intent mIntent = new Intent();
      mIntent.putExtra("result", result);
      mIntent.setAction("com.dranovio.ieye.RET_SET_WIFI");
      MyApp.app.sendBroadcast(mIntent);
    }
  }

  /**
   * 设置设备绑定过的报警ID结果
   *
   * @param result
   * @param srcID
   */
  @Override
  public void ACK_vRetSetAlarmBindId(int result, String srcID, int i1) {
    // srcID is forwarded as a string, so the receiver can tell which device the bind-ID ack
    // belongs to.
    Log.e(TAG, "ACK_vRetSetAlarmBindId:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.putExtra("srcID", srcID);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_BIND_ALARM_ID");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 请求设备绑定信息结果
   *
   * @param result
   */
  @Override
  public void ACK_vRetGetAlarmBindId(int result, int i1) {
    // The first argument is the source ID; it is turned into a string under srcID, while i1
    // carries the ack result. For example, arguments 12345 and 0 give srcID "12345" and result 0.
    Log.e(TAG, "ACK_vRetGetAlarmBindId:srcID=" + result + "result" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.putExtra("srcID", result + "");
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GET_BIND_ALARM_ID");
    MyApp.app.sendBroadcast(mIntent);
  }
  /**
   * 设置设备绑定过的报警ID结果
   *
   * @param result
   * @param srcID
   * @param data
   */
  @Override
  public void vRetBindAlarmIdResult(int srcID, int result, int max_count, String[] data) {
    // A result of 1 is a get reply: the bound alarm IDs go out in data with the limit max_count,
    // app-scoped, under RET_GET_BIND_ALARM_ID. Any other result answers a set request and carries
    // no data. In both branches srcID becomes a decimal string by concatenation with an empty
    // string.
    Log.e(TAG, "vRetBindAlarmIdResult:" + result);
    if (result == 1) {
      Intent mIntent = new Intent();
      mIntent.setAction("com.dranovio.ieye.RET_GET_BIND_ALARM_ID");
      mIntent.putExtra("data", data);
      mIntent.putExtra("max_count", max_count);
      mIntent.putExtra("srcID", srcID + "");
      sendAppBroadcast(mIntent);
    } else {
      Intent mIntent = new Intent();
      mIntent.putExtra("result", result);
      mIntent.setAction("com.dranovio.ieye.RET_SET_BIND_ALARM_ID");
      mIntent.putExtra("max_count", max_count);
      mIntent.putExtra("srcID", srcID + "");
      MyApp.app.sendBroadcast(mIntent);
    }
  }

  /** 设置邮件回复结果 */
  @Override
  public void ACK_vRetSetAlarmEmail(int result, int i1) {
    // Ack for an alarm e-mail change; i1 becomes result and no device ID is attached.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_ALARM_EMAIL");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 请求设备邮件信息回复
   *
   * @param result
   * @param deviceId
   */
  @Override
  public void ACK_vRetGetAlarmEmail(int result, String deviceId, int i1) {
    // Forwards the device ID with i1 as result so the e-mail screen can match the ack to its
    // device.
    Log.e(TAG, "ACK_vRetGetAlarmBindId:deviceId=" + deviceId + "result" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.putExtra("deviceId", deviceId);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GET_ALARM_EMAIL");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 发送邮件结果
   *
   * @param option
   * @param email
   */
  @Override
  public void vRetAlarmEmailResult(int option, String email) {
    // When bit 0 of option is set, the address is broadcast app-scoped as RET_GET_ALARM_EMAIL,
    // with the whole option passed as result. For option 3, 3 & 1 = 1 and the broadcast is sent;
    // for option 2 the bit is 0 and this callback sends nothing.
    Log.e("option", "vRetAlarmEmailResult:" + option + ":" + email);
    byte buy = (byte) (option & 0x01);
    byte buy1 = (byte) ((option << 1) & 0x01);
    Log.e("option", "option:" + buy + "ooo-->" + buy1);
    if (buy == (byte) 1) {
      Intent mIntent = new Intent();
      mIntent.setAction("com.dranovio.ieye.RET_GET_ALARM_EMAIL");
      mIntent.putExtra("email", email);
      mIntent.putExtra("result", option);
      sendAppBroadcast(mIntent);
    }
  }

  /** 设置移动侦测结果 */
  @Override
  public void ACK_vRetSetNpcSettingsMotion(int result, String deviceId, int i1) {
    // Forwards the device ID and i1 for the motion-detection set ack.
    Log.e(TAG, "ACK_vRetSetNpcSettingsMotion:deviceId=" + deviceId + "result=" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.putExtra("deviceId", deviceId);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_MOTION");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 请求移动侦测结果
   *
   * @param state
   * @param srcID
   */
  @Override
  public void vRetGetMotionResult(int srcID, int state) {
    // The numeric source ID becomes its decimal string, so the deviceId extra has the same type as
    // the string IDs other replies use. The motion state goes under motionState.
    Log.e(TAG, "vRetGetMotionResult:" + state);
    String sID;
    try {
      sID = String.valueOf(srcID);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_MOTION");
    mIntent.putExtra("motionState", state);
    mIntent.putExtra("deviceId", sID);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置移动侦测结果
   *
   * @param result
   * @param srcID
   */
  @Override
  public void vRetSetMotionResult(int srcID, int result) {
    // Same ID conversion as vRetGetMotionResult; the set outcome goes under result.
    Log.e(TAG, "vRetSetMotionResult:" + result);
    String sID;
    try {
      sID = String.valueOf(srcID);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_MOTION");
    mIntent.putExtra("result", result);
    mIntent.putExtra("deviceId", sID);
    MyApp.app.sendBroadcast(mIntent);
  }

  /** 设置蜂鸣器结果 */
  @Override
  public void ACK_vRetSetNpcSettingsBuzzer(int result, String deviceId, int i1) {
    // Buzzer set ack with device ID; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetNpcSettingsBuzzer:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.putExtra("deviceId", deviceId);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_BUZZER");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetBuzzerResult(int state) {
    // The buzzer state goes under buzzerState rather than result.
    Log.e(TAG, "vRetGetBuzzerResult:" + state);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_BUZZER");
    mIntent.putExtra("buzzerState", state);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetBuzzerResult(int result) {
    // Outcome of a buzzer change under result.
    Log.e(TAG, "vRetSetBuzzerResult:" + result);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_BUZZER");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetNpcSettingsRecordType(int result, int i1) {
    // Record-type set ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetNpcSettingsRecordType:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_RECORD_TYPE");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetRecordTypeResult(int type) {
    // The current record type goes under type.
    Log.e(TAG, "vRetGetRecordTypeResult:" + type);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_RECORD_TYPE");
    mIntent.putExtra("type", type);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetRecordTypeResult(int result) {
    // Outcome of a record-type change under result.
    Log.e(TAG, "vRetSetRecordTypeResult:" + result);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_RECORD_TYPE");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetNpcSettingsRecordTime(int result, int i1) {
    // Record-time set ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetNpcSettingsRecordTime:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_RECORD_TIME");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetRecordTimeResult(int time) {
    // The record time is an int here, while the plan-time reply below sends a string under the
    // same key, time.
    Log.e(TAG, "vRetGetRecordTimeResult:" + time);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_RECORD_TIME");
    mIntent.putExtra("time", time);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetRecordTimeResult(int result) {
    // Outcome of a record-time change.
    Log.e(TAG, "vRetSetRecordTimeResult:" + result);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_RECORD_TIME");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetNpcSettingsRecordPlanTime(int result, int i1) {
    // Record-plan-time set ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetNpcSettingsRecordPlanTime:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_RECORD_PLAN_TIME");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetRecordPlanTimeResult(String time) {
    // The plan time is forwarded as the string the library delivers.
    Log.e(TAG, "vRetGetRecordPlanTimeResult:" + time);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_RECORD_PLAN_TIME");
    mIntent.putExtra("time", time);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetRecordPlanTimeResult(int result) {
    // Outcome of a plan-time change.
    Log.e(TAG, "vRetSetRecordPlanTimeResult:" + result);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_RECORD_PLAN_TIME");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetDefenceArea(int result, int i1) {
    // Defence-area set ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetDefenceArea:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_DEFENCE_AREA");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetClearDefenceAreaState(int result, int i1) {
    // Clear-defence-area ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetClearDefenceAreaState:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_CLEAR_DEFENCE_AREA");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetClearDefenceAreaState(int result) {
    // The device's answer to clearing defence areas.
    Log.e(TAG, "vRetClearDefenceAreaState:" + result);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_CLEAR_DEFENCE_AREA");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetGetDefenceArea(int result, int i1) {
    // Get-defence-area ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetGetDefenceArea:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GET_DEFENCE_AREA");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetDefenceAreaResult(int result, ArrayList<int[]> data, int group, int item) {
    // A result of 1 is a get reply: the list of int arrays goes out as data under
    // RET_GET_DEFENCE_AREA. Any other result answers a set request and carries the group and item
    // values of this callback under RET_SET_DEFENCE_AREA.
    Log.e(TAG, "vRetDefenceAreaResult:" + result);
    if (result == 1) {
      Intent mIntent = new Intent();
      mIntent.putExtra("result", result);
      mIntent.setAction("com.dranovio.ieye.RET_GET_DEFENCE_AREA");
      // ArrayList is Serializable, so putExtra stores the list as a Serializable; receivers must
      // read it back with getSerializableExtra and cast it.
      mIntent.putExtra("data", data);
      MyApp.app.sendBroadcast(mIntent);
    } else {
      Intent mIntent = new Intent();
      mIntent.putExtra("result", result);
      mIntent.setAction("com.dranovio.ieye.RET_SET_DEFENCE_AREA");
      mIntent.putExtra("group", group);
      mIntent.putExtra("item", item);
      MyApp.app.sendBroadcast(mIntent);
    }
  }

  @Override
  public void ACK_vRetSetRemoteDefence(String contactId, int result, int i1) {
    // Unlike the get ack, this one broadcasts nothing for ordinary codes. Only the special values
    // below act, and i1 is the code inspected, not result.
    Log.e(TAG, "ACK_vRetSetRemoteDefence:" + i1);
    Log.e("remote_defence", "ACK_vRetSetRemoteDefence--contactId=" + contactId + "---result=" + i1);
    // 9997 sends a fresh settings request to the device using the contact's stored password and
    // IP. Nothing is broadcast here, so the new values reach the app only through the replies to
    // that request. Contacts missing from FList are skipped.
    if (i1 == 9997) {
      Contact contact = FList.getInstance().isContact(contactId);
      if (contact != null) {
        P2PHandler.getInstance()
            .getNpcSettings(contactId, contact.contactPassword, contact.getDeviceIp());
      }
    } else if (i1 == 9998) {
      // Same mapping as in ACK_vRetGetDefenceStates: 9998 stores and broadcasts state 4, and 9999
      // below stores and broadcasts state 3.
      FList.getInstance().setDefenceState(contactId, 4);
      Intent intent = new Intent();
      intent.putExtra("state", 4);
      intent.putExtra("contactId", contactId);
      intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
      MyApp.app.sendBroadcast(intent);
    } else if (i1 == 9999) {
      FList.getInstance().setDefenceState(contactId, 3);
      Intent intent = new Intent();
      intent.putExtra("state", 3);
      intent.putExtra("contactId", contactId);
      intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
      MyApp.app.sendBroadcast(intent);
    } else if (i1 == 9996) {
      // 9996 broadcasts state 5 without touching FList.
      Intent intent = new Intent();
      intent.putExtra("state", 5);
      intent.putExtra("contactId", contactId);
      intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
      MyApp.app.sendBroadcast(intent);
    } else if (i1 == 9995) {
      // 9995 marks the contact offline in memory by setting onLineState to 0, then sends
      // RET_GET_REMOTE_DEFENCE with only contactId and no state extra. Unknown contacts get
      // neither the update nor the broadcast.
      Contact contact = FList.getInstance().isContact(contactId);
      if (contact != null) {
        contact.onLineState = 0;
        Intent intent = new Intent();
        intent.putExtra("contactId", contactId);
        intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
        MyApp.app.sendBroadcast(intent);
      }
    }
  }

  @Override
  public void ACK_vRetSetRemoteRecord(int result, int i1) {
    // Remote-record set ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetRemoteRecord:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_REMOTE_RECORD");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetRemoteDefenceResult(String contactId, int state) {
    // FList stores 1 for state 1 and 0 for any other state, but the broadcast carries the raw
    // state. For example, state 2 is stored as 0 while receivers see 2.
    Log.e(TAG, "vRetGetRemoteDefenceResult:" + state + "contactId:" + contactId);
    Intent intent = new Intent();
    if (state == 1) {
      FList.getInstance().setDefenceState(contactId, 1);
    } else {
      FList.getInstance().setDefenceState(contactId, 0);
    }
    intent.setAction("com.dranovio.ieye.RET_GET_REMOTE_DEFENCE");
    intent.putExtra("state", state);
    intent.putExtra("contactId", contactId);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetRemoteRecordResult(int srcID, int state) {
    // The source ID becomes a decimal string under deviceId, as in the motion replies.
    Log.e(TAG, "vRetGetRemoteRecordResult:" + state);
    String sID;
    try {
      sID = String.valueOf(srcID);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_REMOTE_RECORD");
    mIntent.putExtra("state", state);
    mIntent.putExtra("deviceId", sID);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetRemoteDefenceResult(String contactId, int state) {
    // Only broadcasts the set outcome with its contact ID; this callback does not touch the
    // defence state stored in FList.
    Log.e(TAG, "vRetSetRemoteDefenceResult:" + state);
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_SET_REMOTE_DEFENCE");
    intent.putExtra("state", state);
    intent.putExtra("contactId", contactId);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetSetRemoteRecordResult(int state) {
    // Remote-record outcome under state, without a device ID.
    Log.e(TAG, "vRetSetRemoteRecordResult:" + state);
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_SET_REMOTE_RECORD");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetInitPassword(int result, int i1) {
    // Initial-password ack, app-scoped because it concerns a password; i1 becomes result.
    Log.e(TAG, "ACK_vRetSetInitPassword:" + i1);
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_INIT_PASSWORD");
    intent.putExtra("result", i1);
    sendAppBroadcast(intent);
  }

  @Override
  public void vRetSetInitPasswordResult(int result) {
    // Outcome of setting the initial password, also app-scoped.
    Log.e(TAG, "vRetSetInitPasswordResult******:" + result);
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_SET_INIT_PASSWORD");
    intent.putExtra("result", result);
    sendAppBroadcast(intent);
  }

  @Override
  public void ACK_vRetGetDeviceVersion(int srcId, int result, int i1) {
    // srcId becomes the deviceId string and i1 is sent as result; the middle argument is not
    // forwarded.
    Log.e(TAG, "ACK_vRetGetDeviceVersion:" + i1);
    String id;
    try {
      id = String.valueOf(srcId);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("result", i1);
    intent.putExtra("deviceId", id);
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_DEVICE_INFO");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetDeviceVersion(int result, String cur_version, int iUbootVersion,
      int iKernelVersion, int iRootfsVersion,
      int contactId) {
    // All version fields pass through unchanged. contactId arrives as an int and becomes a string,
    // the same type FList.isContact takes elsewhere in this class.
    Log.e(TAG, "vRetGetDeviceVersion:" + result + ", cur_version = " + cur_version + ", iUbootVersion = " + iUbootVersion + ", iKernelVersion = " + iKernelVersion + ",iRootfsVersion" + iRootfsVersion + "contactId = " + contactId);
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.putExtra("cur_version", cur_version);
    intent.putExtra("iUbootVersion", iUbootVersion);
    intent.putExtra("iKernelVersion", iKernelVersion);
    intent.putExtra("iRootfsVersion", iRootfsVersion);
    intent.putExtra("contactId", String.valueOf(contactId));
    intent.setAction("com.dranovio.ieye.RET_GET_DEVICE_INFO");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetCheckDeviceUpdate(int result, int i1) {
    // Update-check ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetCheckDeviceUpdate:" + i1);
    Intent intent = new Intent();
    intent.putExtra("result", i1);
    intent.setAction("com.dranovio.ieye.ACK_RET_CHECK_DEVICE_UPDATE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetCheckDeviceUpdate(String contactId, int result, String cur_version, String upg_version) {
    // FList records the check result and both version strings for the contact before the
    // broadcast. The contact therefore keeps them even for screens that were not listening when
    // the reply arrived.
    Log.e("vRetCheckDeviceUpdate",
        "vRetCheckDeviceUpdate:" + result + "cur_version-->" + cur_version + "upg_version-->" + upg_version);
    FList.getInstance().setUpdate(contactId, result, cur_version, upg_version);
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.putExtra("cur_version", cur_version);
    intent.putExtra("upg_version", upg_version);
    intent.putExtra("contactId", contactId);
    intent.setAction("com.dranovio.ieye.RET_CHECK_DEVICE_UPDATE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetDoDeviceUpdate(int result, int i1) {
    // Ack for starting an update; i1 becomes result.
    Log.e(TAG, "ACK_vRetDoDeviceUpdate:" + i1);
    Intent intent = new Intent();
    intent.putExtra("result", i1);
    intent.setAction("com.dranovio.ieye.ACK_RET_DO_DEVICE_UPDATE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetDoDeviceUpdate(String contactId, int result, int sub_result) {
    // sub_result goes under value next to result and contactId.
    Log.e(TAG, "vRetDoDeviceUpdate:" + result);
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.putExtra("value", sub_result);
    intent.putExtra("contactId", contactId);
    intent.setAction("com.dranovio.ieye.RET_DO_DEVICE_UPDATE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetCancelDeviceUpdate(int result, int i1) {
    Log.e(TAG, "ACK_vRetCancelDeviceUpdate:" + i1);
    Intent intent = new Intent();
    intent.putExtra("result", i1);
    intent.setAction("com.dranovio.ieye.ACK_RET_CANCEL_DEVICE_UPDATE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetCancelDeviceUpdate(int result) {
    // Uses the RET_CHECK_DEVICE_UPDATE action shared with vRetCheckDeviceUpdate. Receivers of that
    // action also get this cancel result, without version or contactId extras.
    Log.e(TAG, "vRetCancelDeviceUpdate:" + result);
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.setAction("com.dranovio.ieye.RET_CHECK_DEVICE_UPDATE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetGetRecordFileList(int result, int i1) {
    // Record-file-list ack; i1 becomes result.
    Log.e(TAG, "ACK_vRetGetRecordFileList:" + i1);
    Intent intent = new Intent();
    intent.putExtra("result", i1);
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_PLAYBACK_FILES");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetRecordFiles(String[] names, byte option0, byte option1) {
    // The names array and both option bytes pass through unchanged. Receivers read the bytes with
    // getByteExtra.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_PLAYBACK_FILES");
    intent.putExtra("recordList", names);
    intent.putExtra("option0", option0);
    intent.putExtra("option1", option1);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetFriendStatus(int count, String[] ids, int[] iOnlines, int[] iCallStates,
      boolean voice) {
    // Only refreshes FList with the counts and parallel arrays; no broadcast is sent from here,
    // and the voice flag is not forwarded.
    Log.e(TAG, "vRetGetFriendStatus:" + count);
    FList.getInstance().frushContact(count, ids, iOnlines, iCallStates);
  }

  @Override
  public void ACK_vRetMessage(int result, int i1) {
    // The first argument becomes msgFlag as a string, the same type Message.msgFlag uses in
    // vRetMessage; i1 is the ack result.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RECEIVE_MSG");
    mIntent.putExtra("msgFlag", result + "");
    mIntent.putExtra("result", i1);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetMessage(String from, String message) {
    // Messages from senders not in FList are dropped without storing, counting or notifying.
    Contact contact = FList.getInstance().isContact(from);
    if (contact == null) {
      return;
    }
    // The message is stored as received by the current account: activeUser and toId are both
    // NpcCommon.mThreeNum, msgFlag is "-1", msgState is "4", and msgTime is the current time in
    // milliseconds as a string.
    Message ms = new Message();
    ms.activeUser = NpcCommon.mThreeNum;
    ms.fromId = from;
    ms.toId = NpcCommon.mThreeNum;
    ms.msg = message;
    ms.msgTime = System.currentTimeMillis() + "";
    ms.msgFlag = -1 + "";
    ms.msgState = 4 + "";
    // The contact's messageCount lives on the in-memory contact and is raised before the insert
    // and the refresh broadcast.
    contact.messageCount++;
    DataManager.insertMessage(MyApp.app, ms);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.refresh.contants");
    MyApp.app.sendBroadcast(mIntent);
    // The sound plays only after the message is stored and the refresh is sent.
    MusicManger.getInstance().playMsgMusic();
  }

  /** 系统消息回复处理，告知来新消息啦 */
  @Override
  public void vRetSysMessage(String text) {
    // Sends two broadcasts in order, com.landalia.REFRESH and then RECEIVE_SYS_MSG; the text
    // argument is not put in either Intent.
    Intent mainIntennt = new Intent();
    mainIntennt.setAction("com.landalia.REFRESH");

    MyApp.app.sendBroadcast(mainIntennt);
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RECEIVE_SYS_MSG");
    MyApp.app.sendBroadcast(mIntent);
  }


  /** 收到自定义消息处理，显示对软件呼叫处理中 */
  @Override
  public void vRetCustomCmd(int contactId, int result, byte[] cmd) {
    // Decodes the payload with the platform default charset and checks for two text commands.
    // Unless one of the returns inside the try is taken, the raw bytes are then broadcast as
    // USER_DEFINDE_MESSAGE.
    Log.e(TAG, "vRetCustomCmd" + contactId);
    String mMessage = new String(cmd);
    try {

      String strID = String.valueOf(contactId);

      // Taking the first 11 characters throws StringIndexOutOfBoundsException for payloads shorter
      // than 11 characters. The empty catch below absorbs it, and only the pass-through broadcast
      // is sent. "anerfa:call" is exactly 11 characters, so any payload starting with it matches
      // the call branch, with or without a suffix.
      String call = mMessage.substring(0, 11);

      // The disconnect command is compared on the whole string. Its first 11 characters are
      // "anerfa:disc", so it cannot reach the call test. It returns early, so no pass-through
      // broadcast follows.
      if (mMessage.equals("anerfa:disconnect"))
      {
        Intent mmIntent = new Intent();
        mmIntent.setAction("com.dranovio.ieye.RET_CUSTOM_CMD_DISCONNECT");
        mmIntent.putExtra("contactId", strID);
        MyApp.app.sendBroadcast(mmIntent);
        return;
      } else if (call.equals("anerfa:call"))
      {
        // 增加告警记录
        AlarmRecord ar = new AlarmRecord();
        // The alarm record is written and the record list refreshed before any suppression check,
        // so a call is logged even when no popup follows. Type 13 is the same value used below for
        // the activity and the monitor broadcast; group and item are -1.
        ar.alarmTime = System.currentTimeMillis() + "";
        ar.deviceId = strID;
        ar.alarmType = 13;
        ar.activeUser = NpcCommon.mThreeNum;
        ar.group = -1;
        ar.item = -1;
        DataManager.insertAlarmRecord(P2PConnect.mContext, ar);

        Intent i1 = new Intent();
        i1.setAction("com.dranovio.ieye.REFRESH_ALARM_RECORD");
        P2PConnect.mContext.sendBroadcast(i1);

        // ignoreTime is a stored timestamp in milliseconds; interval is multiplied by 1000 below,
        // so it is read as seconds.
        long ignoreTime =
            SharedPreferencesManager.getInstance().getIgnoreAlarmTime(MyApp.app);
        int interval =
            SharedPreferencesManager.getInstance().getAlarmTimeInterval(MyApp.app);
        // Example: interval 10 and ignoreTime 4000 ms ago give 4000 < 10000, so the method returns
        // with no popup and no pass-through broadcast. At 12000 ms ago it goes on. interval * 1000
        // is int arithmetic and overflows for intervals above 2,147,483 seconds.
        if (System.currentTimeMillis() - ignoreTime < interval * 1000) {
          return;
        } else if (FList.getInstance().isContact(String.valueOf(contactId)) != null
            && FList.getInstance().isContact(String.valueOf(contactId)).notifyType != 0) {
          // A contact whose notifyType is not 0 is also silenced; IDs missing from FList pass this
          // test and still alert.
          return;
        }
        // Three outcomes depend on the monitor state. With nothing monitored, the alarm activity
        // opens. If this same device is monitored, the alarm is only logged. If another device is
        // monitored, a MONITOR_NEWDEVICEALARMING broadcast goes to the open view.
        if (MonitorDeviceID.equals("")) {
          Intent mIntent = new Intent();
          // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from a context that is not an
          // Activity.
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mIntent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
          // alarm_id is an int here, while the monitor branch below sends contactId as a string;
          // each receiver must use the matching getter.
          mIntent.putExtra("alarm_id", contactId);

          mIntent.putExtra("alarm_type", 13);

          // The fixed extras describe an alarm with no picture and no sensor: zero images, empty
          // picture and sensor name, group and item 0, mainType 5, subType 0.
          mIntent.putExtra("isSupport", false);
          mIntent.putExtra("group", 0);
          mIntent.putExtra("item", 0);
          mIntent.putExtra("isSupportDelete", false);
          mIntent.putExtra("time", System.currentTimeMillis() + "");
          mIntent.putExtra("imageCounts", 0);
          mIntent.putExtra("picture", "");
          mIntent.putExtra("hasPictrue", false);
          mIntent.putExtra("alarmTime", System.currentTimeMillis() + "");
          mIntent.putExtra("sensorName", "");
          mIntent.putExtra("mainType", 5);
          mIntent.putExtra("subType", 0);
          P2PConnect.mContext.startActivity(mIntent);


        } else if (MonitorDeviceID.equals(strID)) {
          Log.i("dxsalarmmessage", "正在监控此设备" + strID + "MonitorDeviceID-->" + MonitorDeviceID);
        } else {
          Log.i("dxsalarmmessage", "正在监控但不是此设备" + strID + "MonitorDeviceID-->" + MonitorDeviceID);
          // The AlarmMessage is built from the device ID, type 13 and the same fixed values as the
          // activity extras above. messagetype 2 and CustomCmdDoorAlarm true mark it for the
          // monitor view.
          Intent mIntent = new Intent();
          mIntent.setAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
          mIntent.putExtra("messagetype",2);
          mIntent.putExtra("alarmMessage", new AlarmMessage(strID, 13,false
              ,0,0,false,"",5,0));
          mIntent.putExtra("contactId",strID);
          mIntent.putExtra("CustomCmdDoorAlarm",true);
          mIntent.putExtra("alarm_type",13);
          MyApp.app.sendBroadcast(mIntent);
        }


      }
    } catch (Exception e) {
    }

    // 透传数据
    Intent mIntent = new Intent();
    // Reached for every payload except disconnect and suppressed calls, including payloads whose
    // handling threw inside the try. fromwhichdevice is the int ID and Data the raw, unmodified
    // bytes.
    mIntent.setAction("com.dranovio.ieye.USER_DEFINDE_MESSAGE");
    mIntent.putExtra("fromwhichdevice", contactId);
    mIntent.putExtra("Data", cmd);

    MyApp.app.sendBroadcast(mIntent);
  }
  /**
   * Raises a custom-message alarm: it opens the alarm activity when no device is monitored and
   * otherwise broadcasts MONITOR_NEWDEVICEALARMING. Unlike the call branch of vRetCustomCmd, it
   * writes no alarm record and applies no interval or notifyType check. It also does not compare
   * the monitored ID with contactId, so the monitored device's own alarm is broadcast too.
   */
  public void toAlarm(int contactId, String info) {
    if (MonitorDeviceID.equals("")) {
      Intent mIntent = new Intent();
      mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mIntent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
      mIntent.putExtra("alarm_id", contactId);

      // Type 999, mainType 7 and the customMsg text set this alarm apart from the custom-command
      // call alarm, which uses 13 and 5.
      mIntent.putExtra("alarm_type", 999);

      mIntent.putExtra("isSupport", false);
      mIntent.putExtra("group", 0);
      mIntent.putExtra("item", 0);
      mIntent.putExtra("isSupportDelete", false);
      mIntent.putExtra("time", System.currentTimeMillis() + "");
      mIntent.putExtra("imageCounts", 0);
      mIntent.putExtra("picture", "");
      mIntent.putExtra("hasPictrue", false);
      mIntent.putExtra("alarmTime", System.currentTimeMillis() + "");
      mIntent.putExtra("sensorName", "");
      mIntent.putExtra("mainType", 7);
      mIntent.putExtra("subType", 0);
      mIntent.putExtra("customMsg", info);
      // Started from MyApp.app rather than P2PConnect.mContext; the NEW_TASK flag set above is
      // what permits starting an activity from that context.
      MyApp.app.startActivity(mIntent);


    } else {
      Intent mIntent = new Intent();
      mIntent.setAction("com.dranovio.ieye.MONITOR_NEWDEVICEALARMING");
      mIntent.putExtra("messagetype", 2);
      // contactId is sent as a string in this branch, but as an int under alarm_id in the activity
      // branch.
      mIntent.putExtra("contactId", String.valueOf(contactId));
      mIntent.putExtra("CustomCmdDoorAlarm", true);
      mIntent.putExtra("customMsg", info);
      mIntent.putExtra("alarm_type", 999);


      MyApp.app.sendBroadcast(mIntent);
    }
  }

  @Override
  public void ACK_vRetCustomCmd(int msgId, int result) {
    // The custom-command ack is only logged; no broadcast is sent.
    Log.e("my", "" + result);
  }

  @Override
  public void vRetDeviceNotSupport(String contactId) {
    Log.e("my", "vRetDeviceNotSupport");
    // Tells listeners that the named device rejected a request as unsupported; the device ID goes
    // under deviceId.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT");
    intent.putExtra("deviceId", contactId);
    MyApp.app.sendBroadcast(intent);

  }

  @Override
  public void ACK_vRetSetImageReverse(int msgId, int state) {
    // state is forwarded as result; msgId is not.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_VRET_SET_IMAGEREVERSE");
    intent.putExtra("result", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetImageReverseResult(int type) {
    // The image-reverse setting goes under type.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_IMAGE_REVERSE");
    intent.putExtra("type", type);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetInfraredSwitch(int msgId, int state) {
    // Infrared set ack; state becomes result.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_INFRARED_SWITCH");
    intent.putExtra("result", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetInfraredSwitch(int srcID, int state) {
    // The source ID becomes a decimal string under deviceId, with the switch value under state.
    String sID;
    try {
      sID = String.valueOf(srcID);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_INFRARED_SWITCH");
    mIntent.putExtra("state", state);
    mIntent.putExtra("deviceId", sID);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetWiredAlarmInput(int msgId, int state) {
    // Wired-input ack; state is passed under state, not result.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_WIRED_ALARM_INPUT");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetWiredAlarmOut(int msgId, int state) {
    // Wired-output ack; state is passed under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_WIRED_ALARM_OUT");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetAutomaticUpgrade(int msgId, int state) {
    // Auto-upgrade ack; state is passed under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_AUTOMATIC_UPGRADE");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetWiredAlarmInput(int state) {
    // Current wired-input setting under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_WIRED_ALARM_INPUT");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetWiredAlarmOut(int state) {
    // Current wired-output setting under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_WIRED_ALARM_OUT");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetAutomaticUpgrade(int state) {
    // Current auto-upgrade setting under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_AUTOMATIC_UPGRAD");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_VRetSetVisitorDevicePassword(int msgId, int state) {
    // Visitor-password ack with msgId, app-scoped because it concerns a password.
    Log.i("dxssetting","state-->"+state);
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
    intent.putExtra("state", state);
    intent.putExtra("msgId", msgId);
    sendAppBroadcast(intent);
  }

  @Override
  public void vRetSetVisitorDevicePassword(int result) {
    // Outcome of setting the visitor password, app-scoped.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD");
    intent.putExtra("result", result);
    sendAppBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetTimeZone(int msgId, int state) {
    // Time-zone set ack under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_TIME_ZONE");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetTimeZone(int state) {
    // The current time-zone value goes under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_TIME_ZONE");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 获取SD卡属性
   * @param total_capacity
   * @param remain_capacity
   * @param state
   */
  @Override
  public void vRetGetSdCard(int total_capacity, int remain_capacity, int SDcardID, int state) {

    // Capacities, card ID and state pass through unchanged; the ID is logged after the broadcast
    // is sent.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_SD_CARD_CAPACITY");
    intent.putExtra("total_capacity", total_capacity);
    intent.putExtra("remain_capacity", remain_capacity);
    intent.putExtra("SDcardID",SDcardID);
    intent.putExtra("state", state);

    MyApp.app.sendBroadcast(intent);
    Log.e("sdid",""+SDcardID);
  }

  @Override
  public void ACK_vRetGetSDCard(int msgId, int state) {
    // SD-card query ack; state becomes result.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_GET_SD_CARD_CAPACITY");
    intent.putExtra("result", state);
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 设备返回sd格式化结果
   * @param msgID
   * @param result
   */
  @Override
  public void ACK_vRetSdFormat(int msgID, int result) {
    // Format ack; msgID is not forwarded.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_GET_SD_CARD_FORMAT");
    intent.putExtra("result", result);
    MyApp.app.sendBroadcast(intent);

  }

  /**
   * 设备返回格式化结果
   * @param result
   */
  @Override
  public void vRetSdFormat(int result) {
    // Format outcome under result.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_SD_CARD_FORMAT");
    intent.putExtra("result", result);
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 获取u盘属性
   *
   * @param total_capacity
   * @param remain_capacity
   * @param udiskID
   * @param state
   */
  @Override
  public void VRetGetUsb(int total_capacity, int remain_capacity, int udiskID, int state) {
    // The USB disk ID goes under the SDcardID key, the same key vRetGetSdCard uses, so one
    // receiver can read both replies alike.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_USB_CAPACITY");
    intent.putExtra("total_capacity", total_capacity);
    intent.putExtra("remain_capacity", remain_capacity);
    intent.putExtra("SDcardID", udiskID);
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 返回GPIO高低电平
   *
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetGPIO(int contactId, int result) {
    // contactId is not put in the Intent; only result travels.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_GPIO");
    intent.putExtra("result", result);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetGPIO1_0(int contactId, int result) {
    // Same shape as ACK_vRetSetGPIO with its own action.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_GPIO1_0");
    intent.putExtra("result", result);
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 返回高低电平单片机类型
   *
   * @param type
   */
  @Override
  public void vRetGetAudioDeviceType(int type) {
    // The type code goes under type.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_AUDIO_DEVICE_TYPE");
    intent.putExtra("type", type);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetPreRecord(int result, int state) {
    // Pre-record ack; state is passed under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_PRE_RECORD");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetPreRecord(int state) {
    // Current pre-record setting under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_PRE_RECORD");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetSetPreRecord(int result) {
    // Outcome of a pre-record change under result.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_SET_PRE_RECORD");
    intent.putExtra("result", result);
    MyApp.app.sendBroadcast(intent);
  }


  @Override
  public void ACK_vRetGetSensorSwitchs(int result, int i1) {
    // Sensor-switch get ack; i1 becomes result.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GET_SENSOR_SWITCH");
    mIntent.putExtra("result", i1);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetSensorSwitchs(int result, int i1) {
    // Sensor-switch set ack; i1 becomes result.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_SENSOR_SWITCH");
    mIntent.putExtra("result", i1);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetSensorSwitchs(int result, ArrayList<int[]> data) {
    // The sensor list is an ArrayList of int arrays stored as Serializable, read back with
    // getSerializableExtra, as in vRetDefenceAreaResult.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_SENSOR_SWITCH");
    mIntent.putExtra("result", result);
    mIntent.putExtra("data", data);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetSensorSwitchs(int result) {
    // Outcome of a sensor-switch change.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_SET_SENSOR_SWITCH");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRecvSetLAMPStatus(String fromId, int result) {
    // Lamp set reply with the sender's ID under deviceId.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.SET_LAMP_STATUS");
    mIntent.putExtra("result", result);
    mIntent.putExtra("deviceId", fromId);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vACK_RecvSetLAMPStatus(int msgId, int result) {
    // Lamp set ack; msgId is not forwarded.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_SET_LAMP_STATUS");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRecvGetLAMPStatus(String fromId, int result) {
    // Current lamp state with the sender's ID.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.GET_LAMP_STATUS");
    mIntent.putExtra("result", result);
    mIntent.putExtra("deviceId", fromId);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetAlarmEmailResultWithSMTP(int option, String email, int smtpport, byte encrypt,
      String[] SmtpMessage, byte Ability) {
    // As in vRetAlarmEmailResult, bit 0 of option picks the reply kind. Set means a get reply
    // carrying the full SMTP configuration; clear means a set reply with only option and email.
    // Both are app-scoped. For option 5, 5 & 1 = 1 and the get branch runs.
    byte buy = (byte) (option & 0x01);
    if (buy == (byte) 1) {
      Intent mIntent = new Intent();
      mIntent.setAction("com.dranovio.ieye.RET_GET_ALARM_EMAIL_WITHSMTP");
      // Index 5 of SmtpMessage is read as the contact ID, so the get branch needs an array of at
      // least six entries or it throws ArrayIndexOutOfBoundsException.
      mIntent.putExtra("contactId", SmtpMessage[5]);
      mIntent.putExtra("result", option);
      mIntent.putExtra("email", email);
      mIntent.putExtra("smtpport", smtpport);
      mIntent.putExtra("SmptMessage", SmtpMessage);
      // encrypt and Ability are cast to int so receivers read them with getIntExtra. The cast
      // keeps the sign, so a byte of 0x80 arrives as -128.
      mIntent.putExtra("encrypt", (int) encrypt);
      mIntent.putExtra("isSupport", (int) Ability);
      sendAppBroadcast(mIntent);

    } else {
      Intent mIntent = new Intent();
      mIntent.putExtra("result", option);
      mIntent.putExtra("email", email);
      mIntent.setAction("com.dranovio.ieye.RET_SET_ALARM_EMAIL");
      sendAppBroadcast(mIntent);
    }
  }

  /**
   * 存储点位返回
   *
   * @param result
   */
  @Override
  public void vRetPresetMotorPos(byte[] result) {
    // The third byte selects the action: 0 TOSEE, 1 SET, 2 GET, 3 DELETE and 4 GET_IS. Any other
    // value leaves the Intent without an action. The array must hold at least three bytes, and it
    // is forwarded whole under result.
    Log.e("dxsprepoint", Arrays.toString(result));
    Intent mIntent = new Intent();
    if (result[2] == 0x00) {
      mIntent.setAction("com.dranovio.ieye.RET_TOSEE_PRESETMOTOROS");
    } else if (result[2] == 0x01) {
      mIntent.setAction("com.dranovio.ieye.RET_SET_PRESETMOTOROS");
    } else if (result[2] == 0x02) {
      mIntent.setAction("com.dranovio.ieye.RET_GET_PRESETMOTOROS");
    } else if (result[2] == 0x03) {
      mIntent.setAction("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS");
    } else if (result[2] == 0x04) {
      mIntent.setAction("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS");
    }
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 存储点位返回
   *
   * @param result
   */
  @Override
  public void vRetHxstPresetMotorPos(byte[] result) {
    // Dispatches on the third byte with a different mapping from vRetPresetMotorPos: 0 SET, 1
    // DELETE, 3 GET, 4 GET_IS, and 2 gets no action. A receiver of RET_SET_PRESETMOTOROS may
    // therefore get arrays whose third byte is either 0 or 1.
    Log.e("dxsprepoint", "vRetHxstPresetMotorPos:" + Arrays.toString(result));
    Intent mIntent = new Intent();
    if (result[2] == 0x00) {
      mIntent.setAction("com.dranovio.ieye.RET_SET_PRESETMOTOROS");
    } else if (result[2] == 0x01) {
      mIntent.setAction("com.dranovio.ieye.RET_DELETE_PRESETMOTOROS");
    } else if (result[2] == 0x02) {
      // 0x02 不设置action

    } else if (result[2] == 0x03) {
      mIntent.setAction("com.dranovio.ieye.RET_GET_PRESETMOTOROS");
    } else if (result[2] == 0x04) {
      mIntent.setAction("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS");
    }
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置报警类型
   *
   * @param result
   */
  @Override
  public void vRetAlarmPresetMotorPos(byte[] result) {
    // The raw bytes are forwarded under result with no parsing.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.P2P_SET_ALARM_PRESET_MOTOR_POS");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 访客密码回复
   *
   * @param result
   */
  @Override
  public void vRetNPCVistorPwd(int result) {
    // The visitor password goes under visitorpwd, app-scoped.
    Intent intent = new Intent();
    intent.putExtra("visitorpwd", result);
    intent.setAction("com.dranovio.ieye.RET_GET_VISTOR_PASSWORD");
    sendAppBroadcast(intent);
  }

  /**
   * 删除告警id回复
   *
   * @param contactId
   * @param result
   * @param resultforall
   */
  @Override
  public void vRetDeleteDeviceAlarmID(String contactId, int result, int resultforall) {
    // The delete result and the scope flag resultforall go under deleteResult and resultType.
    Intent intent = new Intent();
    intent.putExtra("deviceId", contactId);
    intent.putExtra("deleteResult", result);
    intent.putExtra("resultType", resultforall);
    intent.setAction("com.dranovio.ieye.DELETE_BINDALARM_ID");
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 语言回复
   *
   * @param i1
   * @param languagecount
   * @param curlanguege
   * @param languageteges
   */
  @Override
  public void vRetDeviceLanguege(int i1, int languagecount, int curlanguege, int[] languageteges) {
    // An i1 of 1 is a language-list reply carrying the count, the current language and the list
    // array. Any other i1 answers a set request and is sent as result.
    if (i1 == 1) {
      Intent intent = new Intent();
      intent.putExtra("languegecount", languagecount);
      intent.putExtra("curlanguege", curlanguege);
      intent.putExtra("langueges", languageteges);
      intent.setAction("com.dranovio.ieye.RET_GET_LANGUEGE");
      MyApp.app.sendBroadcast(intent);
    } else {
      Intent intent = new Intent();
      intent.putExtra("result", i1);
      intent.setAction("com.dranovio.ieye.RET_SET_LANGUEGE");
      MyApp.app.sendBroadcast(intent);
    }
  }

  /**
   * 焦距管理
   *
   * @param result
   */
  @Override
  public void vRetFocusZoom(String deviceid, int result) {
    // Logged under two tags before broadcasting the result with the device ID.
    Log.e("SettingListener", "vRetFocusZoom:" + result);
    Log.e("vRetFocusZoom", "vRetFocusZoom:" + result);
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.putExtra("deviceId", deviceid);
    mIntent.setAction("com.dranovio.ieye.RET_GET_FOCUS_ZOOM");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 获取告警ID对应告警图片回复
   *
   * @param deviceId
   * @param ex
   * @param errorcode
   */
  @Override
  public void vRetGetAllarmImage(int deviceId, String ex, int errorcode) {
    // deviceId is put as an int here, while most replies in this class send it as a string.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", deviceId);
    mIntent.putExtra("filename", ex);
    mIntent.putExtra("errorCode", errorcode);
    mIntent.setAction("com.dranovio.ieye.RET_GET_ALLARMIMAGE");
    MyApp.app.sendBroadcast(mIntent);
  }


  /**
   * 鱼眼推送数据
   *
   * @param iSrcID
   * @param data
   * @param iDataLen
   */
  @Override
  public void vRetFishEyeData(int iSrcID, byte[] data, int iDataLen) {
    // Routes a binary reply by its second byte. The third byte is copied into boption and the
    // whole array into data in every case. The array needs at least three bytes, or data[2] throws
    // before the switch.
    Intent mIntent = new Intent();
    mIntent.putExtra("iSrcID", iSrcID);
    mIntent.putExtra("boption", data[2]);
    mIntent.putExtra("data", data);
    Log.e("vRetFishEyeData", "iSrcID-->" + iSrcID + "--data-->" + Arrays.toString(data));
    // Only the codes listed below map to actions; any other value leaves the Intent without one.
    // Example: data[1] = 10 sends RET_GET_CURRENT_WORKMODE.
    switch (data[1]) {
      case 2:
        mIntent.setAction("com.dranovio.ieye.RET_SET_IPC_WORKMODE");
        break;
      case 4:
        mIntent.setAction("com.dranovio.ieye.RET_SET_SENSER_WORKMODE");
        break;
      case 6:
        mIntent.setAction("com.dranovio.ieye.RET_SET_SCHEDULE_WORKMODE");
        break;
      case 8:
        mIntent.setAction("com.dranovio.ieye.RET_DELETE_SCHEDULE");
        break;
      case 10:
        mIntent.setAction("com.dranovio.ieye.RET_GET_CURRENT_WORKMODE");
        break;
      case 12:
        mIntent.setAction("com.dranovio.ieye.RET_GET_SENSOR_WORKMODE");
        break;
      case 14:
        mIntent.setAction("com.dranovio.ieye.RET_GET_SCHEDULE_WORKMODE");
        break;
      case 16:
        mIntent.setAction("com.dranovio.ieye.RET_SET_ALLSENSER_SWITCH");
        break;
      case 18:
        mIntent.setAction("com.dranovio.ieye.RET_GET_ALLSENSER_SWITCH");
        break;
      case 20:
        mIntent.setAction("com.dranovio.ieye.RET_SET_LOWVOL_TIMEINTERVAL");
        break;
      case 22:
        mIntent.setAction("com.dranovio.ieye.RET_GET_LOWVOL_TIMEINTERVAL");
        break;
      case 24:
        mIntent.setAction("com.dranovio.ieye.RET_DELETE_ONE_CONTROLER");
        break;
      case 26:
        mIntent.setAction("com.dranovio.ieye.RET_DELETE_ONE_SENSOR");
        break;

      case 28:
        mIntent.setAction("com.dranovio.ieye.RET_CHANGE_CONTROLER_NAME");
        break;
      case 30:
        mIntent.setAction("com.dranovio.ieye.RET_CHANGE_SENSOR_NAME");
        break;
      case 32:
        mIntent.setAction("com.dranovio.ieye.RET_INTO_LEARN_STATE");
        break;
      case 34:
        mIntent.setAction("com.dranovio.ieye.RET_TURN_SENSOR");
        break;
      case 36:
        mIntent.setAction("com.dranovio.ieye.RET_SHARE_TO_MEMBER");
        break;
      case 37:
        mIntent.setAction("com.dranovio.ieye.RET_GOT_SHARE");
        break;

      case 39:
        mIntent.setAction("com.dranovio.ieye.RET_DEV_RECV_MEMBER_FEEDBACK");
        break;
      case 41:
        mIntent.setAction("com.dranovio.ieye.RET_ADMIN_DELETE_ONE_MEMBER");
        break;
      case 43:
        mIntent.setAction("com.dranovio.ieye.RET_DELETE_DEV");
        break;
      case 45:
        mIntent.setAction("com.dranovio.ieye.RET_GET_MEMBER_LIST");
        break;
      case 47:
        mIntent.setAction("com.dranovio.ieye.RET_SET_ONE_SPECIAL_ALARM");
        break;
      case 49:
        mIntent.setAction("com.dranovio.ieye.RET_GET_ALL_SPECIAL_ALARM");
        break;
      case 51:
        mIntent.setAction("com.dranovio.ieye.RET_GET_LAMPSTATE");
        break;
      case 53:
        mIntent.setAction("com.dranovio.ieye.RET_KEEP_CLIENT");
        break;
      case 61:
        mIntent.setAction("com.dranovio.ieye.SET_LED_LIGHT");
        break;
      case 63:
        mIntent.setAction("com.dranovio.ieye.RET_LED_LIGHT");
        break;
      case 65:
        mIntent.setAction("com.dranovio.ieye.RET_SET_SENSOR_PREPOINT");
        break;
      default:
        break;
    }
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 请求NVR IPC列表返回
   * @param result
   * @param i1
   */
  @Override
  public void ACK_VRetGetNvrIpcList(int result, int i1) {
    // i1 goes under state, and the log comes after the broadcast.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_GET_NVR_IPC_LIST");
    intent.putExtra("state", i1);
    MyApp.app.sendBroadcast(intent);
    Log.e("ACK_VRetGetNvrIpcList", "state=" + i1);
  }

  /**
   * 返回NVR IPC列表
   * @param deviceId
   * @param mRetCameraList
   * @param number
   */
  @Override
  public void vRetGetNvrIpcList(String deviceId, String[] mRetCameraList, int number) {
    // The camera list and its count go with the NVR's ID under contactId.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_GET_NVR_IPC_LIST");
    intent.putExtra("contactId", deviceId);
    intent.putExtra("data", mRetCameraList);
    intent.putExtra("number", number);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetSetWifiMode(String fromId, int result) {
    // The sender's ID goes under id, not deviceId or contactId.
    Intent intent = new Intent();
    intent.putExtra("id", fromId);
    intent.putExtra("result", result);
    intent.setAction("com.dranovio.ieye.RET_SET_AP_MODE");
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * Ap模式回复
   * @param from
   * @param result
   */
  @Override
  public void vRetAPModeSurpport(String from, int result) {
    // Same id key as vRetSetWifiMode.
    Intent intent = new Intent();
    intent.putExtra("id", from);
    intent.putExtra("result", result);
    intent.setAction("com.dranovio.ieye.RET_AP_MODESURPPORT");
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 回复设备类型
   * @param id
   * @param mainType
   * @param subType
   */
  @Override
  public void vRetDeviceType(String id, int mainType, int subType) {
    // FList records the type pair first, so the stored contact already has it by the time
    // receivers of RET_DEVICE_TYPE run.
    FList.getInstance().setDeviceType(id, mainType, subType);
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_DEVICE_TYPE");
    intent.putExtra("id", id);
    intent.putExtra("mainType", mainType);
    intent.putExtra("subType", subType);

    Log.d("SettingListener", "vRetDeviceType mainType = " + mainType + ",subType = " + subType);
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * 回复Nvr
   * @param deviceId
   * @param msgId
   * @param state
   */
  @Override
  public void ACK_VRetGetNvrInfo(String deviceId, int msgId, int state) {
    // msgId is not forwarded; state and deviceId are.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_GET_NVRINFO");
    intent.putExtra("state", state);
    intent.putExtra("deviceId",deviceId);
    MyApp.app.sendBroadcast(intent);
  }

  /**
   * NVR信息返回
   * @param iSrcID
   * @param data
   * @param iDataLen
   */
  @Override
  public void vRetNVRInfo(int iSrcID, byte[] data, int iDataLen) {
    // boption comes from the second byte here, while vRetFishEyeData reads it from the third.
    Intent mIntent = new Intent();
    mIntent.putExtra("iSrcID", iSrcID);
    mIntent.putExtra("boption", data[1]);
    mIntent.putExtra("data", data);
    mIntent.setAction("com.dranovio.ieye.RET_GET_NVRINFO");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetFocusZoom(String deviceId, int result, int value) {
    // Current zoom value with result and device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", deviceId);
    mIntent.putExtra("result", result);
    mIntent.putExtra("value", value);
    mIntent.setAction("com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetFocusZoom(String deviceId, int result, int value) {
    // Same extras as the get reply, under the set action.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", deviceId);
    mIntent.putExtra("result", result);
    mIntent.putExtra("value", value);
    mIntent.setAction("com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetGPIO(String deviceId, int result) {
    // Only result is sent; deviceId is not included.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_SET_GPIO");
    intent.putExtra("result", result);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetDefenceWorkGroup(String iSrcID, byte[] data) {
    // boption is the second byte; the array must hold at least two bytes.
    Intent mIntent = new Intent();
    mIntent.putExtra("iSrcID", iSrcID);
    mIntent.putExtra("data", data);
    mIntent.putExtra("boption", data[1]);
    mIntent.setAction("com.dranovio.ieye.RET_GET_DEFENCE_WORK_GROUP");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetDefenceWorkGroup(String srcId, byte[] data) {
    // Same layout as the get reply, under the set action.
    Intent mIntent = new Intent();
    mIntent.putExtra("iSrcID", srcId);
    mIntent.putExtra("data", data);
    mIntent.putExtra("boption", data[1]);
    mIntent.setAction("com.dranovio.ieye.RET_SET_DEFENCE_WORK_GROUP");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetFTPConfigInfo(String iSrcID, byte[] data) {
    // A second byte of 0x01 or 0x6B makes it a get reply; any other value is a set reply. Both
    // carry the raw array and are app-scoped because FTP settings travel in them.
    if (data[1] == 0x01 || data[1] == 0x6B) {
      Intent mIntent = new Intent();
      mIntent.putExtra("iSrcID", iSrcID);
      mIntent.putExtra("data", data);
      mIntent.setAction("com.dranovio.ieye.RET_GET_FTP_CONFIG_INFO");
      sendAppBroadcast(mIntent);
    } else {
      Intent mIntent = new Intent();
      mIntent.putExtra("iSrcID", iSrcID);
      mIntent.putExtra("data", data);
      mIntent.setAction("com.dranovio.ieye.RET_SET_FTP_CONFIG_INFO");
      sendAppBroadcast(mIntent);
    }
  }

  @Override
  public void vRetGetDefenceSwitch(int state) {
    // The get reply uses value, while the set reply below uses result.
    Intent mIntent = new Intent();
    mIntent.putExtra("value", state);
    mIntent.setAction("com.dranovio.ieye.RET_GET_DEFENCE_SWITCH");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetDefenceSwitch(int state) {
    // Outcome of a defence-switch change.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", state);
    mIntent.setAction("com.dranovio.ieye.RET_SET_DEFENCE_SWITCH");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 防区名称、灯控、画面色彩等回复，按data[1]区分
   * @param iSrcID
   * @param data
   */
  @Override
  public void vRetDefenceAreaName(String iSrcID, byte[] data) {
    // Dispatches on the second byte: 3 and 5 for area names, 7 and 9 for light control, and 16 for
    // video colour. Code 17 is sent as RET_GET_IS_PRESETMOTOROS with isNew 1, so receivers can
    // tell it from the preset-motor arrays. Other values leave the action unset.
    Intent mIntent = new Intent();
    mIntent.putExtra("iSrcID", iSrcID);
    mIntent.putExtra("data", data);
    switch (data[1]) {
      case 3:
        mIntent.setAction("com.dranovio.ieye.RET_GET_DEFENCE_AREA_NAME");
        break;
      case 5:
        mIntent.setAction("com.dranovio.ieye.RET_SET_DEFENCE_AREA_NAME");
        break;
      case 7:
        mIntent.setAction("com.dranovio.ieye.RET_SETTING_LIGHT_CONTROL");
        break;
      case 9:
        mIntent.setAction("com.dranovio.ieye.RET_GET_LIGHT_CONTROL_SETTING");
        break;
      case 16:
        // Example: data[1] = 16 with data[2] = 0 gives RET_SET_VIDEO_COLOR_SWITCH; any nonzero
        // third byte gives the get action.
        if (data[2] == 0) {
          mIntent.setAction("com.dranovio.ieye.RET_SET_VIDEO_COLOR_SWITCH");
        } else {
          mIntent.setAction("com.dranovio.ieye.RET_GET_VIDEO_COLOR_SWITCH");
        }
        break;
      case 17:
        mIntent.putExtra("isNew", 1);
        mIntent.setAction("com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS");
        break;
      default:
        break;
    }
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_OpenDoor(int msgId, int state) {
    // Door-open ack; msgId is not forwarded.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_OPEN_DOOR");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGPIOStatus(String iSrcID, byte[] data) {


    // Reads a fixed layout: byte 1 source, bytes 2 and 3 fail code, a time from byte 4, byte 8
    // enable mask, byte 9 levels. The array needs at least 10 bytes. Only the level byte reaches
    // the broadcast.
    boolean[] level = new boolean[8];
    byte sourceId = data[1];
    short failcode = MyUtils.byte2ToShort(data,2);
    long iTime = MyUtils.bytes2ToInt(data,4);
    byte iEnableMask = data[8];

    byte iLevel = data[9];
    // Entries of the array returned by Utils.getByteBinnery are copied into level, nonzero as
    // true. level has 8 slots, so that array must not be longer than 8.
    int[] finalLevel =  Utils.getByteBinnery(iLevel,true);
    Log.i("dxsgpio", Arrays.toString(finalLevel));
    for (int i = 0; i < finalLevel.length; i++) {
      level[i] = finalLevel[i]==0?false:true;
    }

    //发送广播，返回高低电平
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.GET_GPIO");
    mIntent.putExtra("Level", level);
    MyApp.app.sendBroadcast(mIntent);

  }

  @Override
  public void vRecvSetGPIOStatus(String iSrcID, byte[] data) {
    // The raw array is forwarded without parsing.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.SET_GPIO_STATUS");
    mIntent.putExtra("data", data);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetGetFTPInfo(int msgId, int state) {
    // FTP info ack under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_GET_FTP_INFO");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetPIRLightControl(int result) {
    // PIR light value under result.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SETPIRLIGHT");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetGetPIRLight(int msgId, int state) {
    // PIR light get ack under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_GET_PIRLight");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetPIRLight(int msgId, int state) {
    // PIR light set ack under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_SET_PIRLight");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetFishInfo(String iSrcID, byte[] data) {
    // Raw bytes with the source ID.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GETFISHINFO");
    mIntent.putExtra("iSrcID", iSrcID);
    mIntent.putExtra("data", data);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetGetDefenceWorkGroup(int msgId, int state) {
    // Work-group ack under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_GET_DEFENCE_WORK_GROUP");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);

  }

  @Override
  public void ACK_VRetGetPresetPos(int msgId, int state) {
    // Preset-position ack under state.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_PRESET_POS");
    intent.putExtra("state", state);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_VRetSetKeepClient(String iSrcID, int msgId, int state) {
    // Keep-client ack with the device ID.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_KEEP_CLIENT");
    intent.putExtra("state", state);
    intent.putExtra("deviceId",iSrcID);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetGetAutoSnapshotSwitch(int state) {
    // The get reply uses value and the set reply result, as with the defence switch.
    Intent mIntent = new Intent();
    mIntent.putExtra("value", state);
    mIntent.setAction("com.dranovio.ieye.RET_GET_AUTO_SNAPSHOT_SWITCH");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetAutoSnapshotSwitch(int state) {
    // Outcome of an auto-snapshot change.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", state);
    mIntent.setAction("com.dranovio.ieye.RET_SET_AUTO_SNAPSHOT_SWITCH");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_VRetGetLed(String deviceId, int msgId, int result) {
    // LED get ack; the device ID goes under contactId.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_LIGHT");
    intent.putExtra("contactId", deviceId);
    intent.putExtra("state", result);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_VRetSetLed(String deviceId, int msgId, int result) {
    // LED set ack with the same keys.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_LIGHT");
    intent.putExtra("contactId", deviceId);
    intent.putExtra("state", result);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRecvGetPrepointSurpporte(String iSrcID, int result) {
    // Preset-point support flag with the device ID.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.GET_PREPOINT_SURPPORTE");
    intent.putExtra("result", result);
    intent.putExtra("deviceId",iSrcID);
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetNpcSettingsMotionSens(int msgId, String deviceId, int state) {
    // Sensitivity set ack; state becomes result.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_vRetSetNpcSettingsMotionSens");
    mIntent.putExtra("result", state);
    mIntent.putExtra("deviceId", deviceId);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetMotionSensResult(int state) {
    // Current sensitivity under value.
    Intent mIntent = new Intent();
    mIntent.putExtra("value", state);
    mIntent.setAction("com.dranovio.ieye.RET_GET_MOTION_SENS");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetSetMotionSensResult(int state) {
    // Outcome of a sensitivity change.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", state);
    mIntent.setAction("com.dranovio.ieye.RET_SET_MOTION_SENS");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetVideoQuality(String deviceId, byte[] data) {
    // A second byte of 1 is a get reply carrying a quality int read from offset 2; any other value
    // is a set reply without quality. If reading the int throws, quality stays 0. result is cast
    // to int for getIntExtra.
    byte result = data[1];
    int quality = 0;
    try {
       quality = MyUtils.bytesToInt(data,2);
    }catch (Exception e){

    }

    Intent mIntent = new Intent();
    mIntent.putExtra("contactId", deviceId);
    mIntent.putExtra("result", (int)result);
    if (result==1){
      mIntent.putExtra("quality",quality);
      mIntent.setAction("com.dranovio.ieye.RET_GET_VIDEO_QUALITY");
    }else {
      mIntent.setAction("com.dranovio.ieye.RET_SET_VIDEO_QUALITY");
    }
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetGetVideoQuality(int msgId, int result) {
    // Video-quality get ack.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GET_VIDEO_QUALITY");
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetVideoQuality(int msgId, int result) {
    // Video-quality set ack.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_VIDEO_QUALITY");
    mIntent.putExtra("result",result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetIndexFriendStatus(int count, String[] userId, int[] iXmppOnline, int[] onlineState, int[] iPppState, int[] iPppMode,
      int[] iPppStatus, byte pppToken, long[] mCallID,int[][] mContactCallType,int[][] mContactCallID, int []uid,short[] mContactCallNickName) {
    // Only refreshes FList with the extended status arrays; no broadcast is sent from here.
    FList.getInstance()
        .frushContact(count, userId, iXmppOnline, onlineState, iPppState, iPppMode, iPppStatus, pppToken, mCallID,mContactCallType,mContactCallID,
        uid,mContactCallNickName);
  }

  @Override
  public void vRetGetApIsWifiSetting(String deviceId, byte[] data) {
    // The option comes from the second byte, and the flag from an int read at offset 2; it stays 0
    // if that read throws.
    byte option = data[1];
    int isWifiSetting = 0;
    try {
      isWifiSetting = MyUtils.bytesToInt(data,2);
    }catch (Exception e){

    }
    Intent intent = new Intent();
    intent.putExtra("contactId",deviceId);
    intent.putExtra("option",(int)option);
    intent.putExtra("isSetting",isWifiSetting);
    intent.setAction("com.dranovio.ieye.RET_GET_AP_IS_WIFI_SETTING");
    MyApp.app.sendBroadcast(intent);

  }

  @Override
  public void ACK_vRetGetApIsWifiSetting(String deviceId, int msgId, int result) {
    // AP WiFi-setting ack with contactId.
    Intent intent = new Intent();
    intent.putExtra("contactId",deviceId);
    intent.putExtra("result",result);
    intent.setAction("com.dranovio.ieye.ACK_RET_GET_AP_IS_WIFI_SETTING");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetSetApStaWifiInfo(String deviceId, byte[] data) {
    // Only the option byte, cast to int, is forwarded; the rest of the array is not.
    byte option = data[1];
    Intent intent = new Intent();
    intent.putExtra("contactId",deviceId);
    intent.putExtra("option",(int)option);

    intent.setAction("com.dranovio.ieye.RET_SET_AP_STA_WIFI_INFO");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetSetApStart(String deviceId, int result) {
    // AP start reply with contactId and result.
    Intent intent = new Intent();
    intent.putExtra("contactId",deviceId);
    intent.putExtra("result",result);
    intent.setAction("com.dranovio.ieye.RET_AP_START");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetLoginAnother(int iResult) {
    // The action alone signals the event; iResult is not put in the Intent.
    Intent intent = new Intent();
    intent.setAction("com.dranovio.ieye.RET_LOGIN_ANOTHER");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetApStaWifiInfo(String deviceId, int msgId, int result) {
    // AP station WiFi ack with contactId.
    Intent intent = new Intent();
    intent.putExtra("contactId",deviceId);
    intent.putExtra("result",result);
    intent.setAction("com.dranovio.ieye.ACK_RET_SET_AP_STA_WIFI_INFO");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetApStart(String deviceId, int msgId, int result) {
    // AP start ack with contactId.
    Intent intent = new Intent();
    intent.putExtra("contactId",deviceId);
    intent.putExtra("result",result);
    intent.setAction("com.dranovio.ieye.ACK_RET_AP_START");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetDefenceFrag(String strContactID, int i1) {
    // The flag is stored only for known contacts where isSupportFunction2(1) is false; for the
    // others, and for unknown IDs, this call changes nothing.
    Contact contact = FList.getInstance().isContact(strContactID);
    if (contact!=null && !contact.isSupportFunction2(1)){
      contact.setDefenceFlag(i1);
    }
  }

  @Override
  public void ACK_vResult(String fromId, int i1) {
    // Passes i1 to FList as the device's permission value; no broadcast.
    FList.getInstance().modifyDevicePermision(fromId, i1);
  }

  @Override
  public void vRetGetRTSPResult(String deviceId, int result) {
    // RTSP type with device ID.
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.putExtra("deviceId",deviceId);
    intent.setAction("com.dranovio.ieye.RET_GET_RTSP_TYPE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetSetRTSPResult(String deviceId, int result) {
    // Only result travels; deviceId is not included.
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.setAction("com.dranovio.ieye.RET_SET_RTSP_TYPE");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetRTSPType_M3(String deviceId, int result) {
    // Result under the M3 action, without device ID.
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.setAction("com.dranovio.ieye.RET_RTSP_TYPE_M3");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void vRetSetRTSPPWD(String deviceID, int result) {
    // RTSP password outcome, without device ID.
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.setAction("com.dranovio.ieye.RET_SET_RTSP");
    MyApp.app.sendBroadcast(intent);
  }

  @Override
  public void ACK_vRetSetUpdateId(String id, int msgId, int result) {

    // 9997 passes true to updateLocalDeviceId and every other result passes false; nothing is
    // broadcast.
    if (result == 9997) {
      FList.getInstance().updateLocalDeviceId(id, true);
    } else {
      FList.getInstance().updateLocalDeviceId(id, false);
    }

  }

  @Override
  public void vRetGetLockState(String deviceId, int result) {
    // Lock state under result, without device ID.
    Intent intent = new Intent();
    intent.putExtra("result", result);
    intent.setAction("com.dranovio.ieye.RET_GET_LOCK_STATE");
    MyApp.app.sendBroadcast(intent);
  }



  @Override
  public void vRetGetDeviceIPInfo(String deviceId, byte[] data) {

    // 17 bytes are required because the MAC is copied from bytes 11 to 16; the IP is read from
    // offset 7. A shorter array is logged and dropped.
    if (data.length<17){
      Log.e("SettingListener","vRetGetDeviceIPInfo data error" + Arrays.toString(data));
      return;
    }
    InetAddress address = MyUtils.intToInetAddress(data,7);
    byte b[] = new byte[6];
    // The six bytes at offsets 11 to 16 form the MAC, which MyUtils.getMacAddress joins with
    // colons.
    System.arraycopy(data, 11, b, 0, b.length);

    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GET_DEVICE_IP_INFO");
    mIntent.putExtra("ipaddress", address.getHostAddress());
    mIntent.putExtra("macaddress", MyUtils.getMacAddress(b, ":"));
    sendAppBroadcast(mIntent);
  }

  @Override
  public void vRetRetGarageLightStatus(String contactId, byte[] data) {
    // Raw garage-light bytes with the device ID.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE");
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("data", data);
    MyApp.app.sendBroadcast(mIntent);
  }
  

  /**
   * 设置白光灯返回
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSetWhiteLight(String contactId, int result) {
  // White-light set outcome, without device ID.
  Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SET_WHITELIGHT");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置白光灯计划回复
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSetWhiteLightSchedule(String contactId, int result) {
    // Schedule set outcome with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.putExtra("deviceId",contactId);
    mIntent.setAction("com.dranovio.ieye.RET_SET_WHITELIGHT_SCHEDULE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 白光灯状态回复
   * @param contactId
   * @param result
   */
  @Override
  public void vRetGetWhiteLightState(String contactId, int result) {
    // White-light state with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.putExtra("deviceId",contactId);
    mIntent.setAction("com.dranovio.ieye.RET_GET_WHITELIGHT_STATE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 白光灯计划回复
   * @param contactId
   * @param scheduleTime
   */
  @Override
  public void vRetWhiteLightScheduleTimeSetting(String contactId, byte[] scheduleTime) {
    // Besides broadcasting the schedule, marks the contact's ContactConfig as supporting white
    // light with the value 1. A config is created if the contact has none. Any schedule reply from
    // a known contact turns the flag on; unknown IDs are skipped.
    Intent mIntent = new Intent();
    mIntent.putExtra("data", scheduleTime);
    mIntent.putExtra("deviceId",contactId);
    mIntent.setAction("com.dranovio.ieye.RET_WHITELIGHT_SCHEDULETIMESETTING");
    MyApp.app.sendBroadcast(mIntent);
    if (FList.getInstance().isContact(contactId)!=null){
      if (FList.getInstance().isContact(contactId).getContactConfig()==null){
        ContactConfig contactConfig = new ContactConfig();
        contactConfig.setSupportWhiteLight(1);
        FList.getInstance().isContact(contactId).setContactConfig(contactConfig);
      }else {
        ContactConfig contactConfig = FList.getInstance().isContactWithConfig(contactId);
        contactConfig.setSupportWhiteLight(1);
      }
    }
  }

  /**
   * 白光灯支持回复
   * @param contactId
   * @param result
   */
  @Override
  public void vRetGetWhiteLightSupport(String contactId, int result) {
    // Support flag only; contactId is not forwarded.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 是否支持443版本门铃
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSupport443DoorBell(String contactId, int result) {
    // Doorbell support flag without device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_443_DOORBELL_SUPPORT");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetNPCSettings(int iSrcID, int nImgQuality, int[] nSevID, int[] nServPort) {
    // Stores the image quality and the server ID and port arrays on the contact's ContactConfig. A
    // config is created with these values if absent, otherwise updated in place. No broadcast;
    // unknown IDs are ignored.
    ELog.hdl("iSrcID = " +iSrcID);
    if (FList.getInstance().isContact(String.valueOf(iSrcID))!=null){
      if (FList.getInstance().isContact(String.valueOf(iSrcID)).getContactConfig()==null){
        ContactConfig contactConfig = new ContactConfig(nImgQuality,nSevID,nServPort);
        FList.getInstance().isContact(String.valueOf(iSrcID)).setContactConfig(contactConfig);
      }else {
        FList.getInstance().isContact(String.valueOf(iSrcID)).getContactConfig().setNPCSetting(nImgQuality,nSevID,nServPort);
      }
    }
  }

  @Override
  public void vRetSystemMsgNotify(long iSrcSeq, int iMsgType, byte[] msg, int iMsgLen) {
    // Only message type 4101 is handled; other types are logged and dropped.
    Log.e(TAG, "msgType:" + iMsgType);
    if (iMsgType == 4101) {
      Log.i(TAG, "vRetSystemMsgNotify" + new String(msg));
      try {

        // The payload must be UTF-8 JSON holding all nine string keys below. getString throws
        // JSONException for any missing key; the catch prints it, and nothing is stored, broadcast
        // or saved.
        String json = new String(msg, "utf-8");

        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(json);
        String topicVersion = jsonObject.getString("topicVersion");
        String showOption = jsonObject.getString("showOption");
        String optOption = jsonObject.getString("optOption");
        String pageIndex = jsonObject.getString("pageIndex");
        String url = jsonObject.getString("url");
        String topicType = jsonObject.getString("topicType");
        String title = jsonObject.getString("title");
        String summary = jsonObject.getString("summary");
        String content = jsonObject.getString("content");

        // Stored as unread (isRead 0), shown (isShow 1), msgType 1, stamped with the receive time
        // in milliseconds and keyed by the source sequence as a string.
        SystemMesgCenter systemMesgCenter =
            new SystemMesgCenter(topicVersion, showOption, optOption, pageIndex,
                url, NpcCommon.mThreeNum);
        systemMesgCenter.setTopicType(topicType);
        systemMesgCenter.setTitle(title);
        systemMesgCenter.setSummary(summary);
        systemMesgCenter.setContent(content);
        systemMesgCenter.setIsRead(0);
        systemMesgCenter.setRecieveTime(System.currentTimeMillis());
        systemMesgCenter.setMesgId(String.valueOf(iSrcSeq));
        systemMesgCenter.setIsShow(1);
        systemMesgCenter.setMsgType(1);
        // Inserted before broadcasting, so a receiver reloading the list finds the entry. The
        // object itself also travels in the Intent. The last message ID is saved for the current
        // user only after both steps succeed.
        BaseMessgeList.getInstance().insert(systemMesgCenter);
        Log.i(TAG, "vRetSystemMsgNotify insert" + json);
        Intent intent = new Intent();
        intent.setAction("com.dranovio.ieye.RET_REFRESH_SYSTEM_MESSAGE");
        intent.putExtra("SystemMesgCenter", systemMesgCenter);
        MyApp.app.sendBroadcast(intent);

        //设置最后一条消息ID
        SharedPreferencesManager.getInstance()
            .putMessageCenterMsgID(MyApp.app, systemMesgCenter.getMesgId(),
                NpcCommon.mThreeNum);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * 权限管理相关消息
   * @param srcId 发送方id
   * @param dstId 播报的对象id
   * @param msg
   * @param msglen
   */
  @Override
  public void vRetAuthManageMsgNotify(long srcId, byte dstId, byte[] msg, int msglen) {
    // Dispatches JSON by cmd: 102 syncs a permission change or a visitor deletion, 201 stores a
    // share invitation, 301 stores feedback, 103 reports a finished network configuration, 104
    // records an authority-management opening. 1 and other values do nothing. A missing required
    // key aborts the rest through the outer catch.
    Log.i(TAG, "vRetAuthManageMsgNotify" + new String(msg));
    Intent intent = new Intent();
    try {
      String json = new String(msg,"UTF-8");
      JSONObject jsonObject = new JSONObject(json);
      int cmd = jsonObject.getInt("cmd");
      Log.i(TAG, "vRetAuthManageMsgNotify" +cmd);
      // srcId is saved before the switch, so it is recorded even when the cmd is unknown or later
      // parsing fails. It is skipped when mThreeNum is null or empty.
      if (!TextUtils.isEmpty(NpcCommon.mThreeNum)){
        SharedPreferencesManager.getInstance().putMsgID(MyApp.app,srcId, NpcCommon.mThreeNum,"permission_message");
      }
      switch (cmd){
        case 1:
          break;
        case 102:
          //同步修改
          {
            // A permission value must parse as an int; a bad value skips only that update, and
            // RsFlag is still saved. Keys other than permission and delete change nothing but also
            // save RsFlag.
            int desID = jsonObject.getInt("desID");
            long modify_time = jsonObject.getLong("modifyTime");
            int RsFlag = jsonObject.getInt("RsFlag");
            String key = jsonObject.getString("key");
            if (key.equals("permission")){
              String value = jsonObject.getString("value");
              try {
                FList.getInstance().updatePermission(String.valueOf(desID), Integer.parseInt(value),modify_time);
              }catch (NumberFormatException e){
                e.printStackTrace();
              }

            }else if (key.equals("delete")){
              FList.getInstance().deleteVisitor(String.valueOf(desID),modify_time);
            }
            //保存最后一次修改的flag
            DeviceSyncSPUtils.build().with(MyApp.app).saveLastUpgradeFlag(String.valueOf(RsFlag));
            break;
          }
        case 201:
          //分享消息
          {
            // All four keys are required; a missing one aborts before the insert.
            String masterName = jsonObject.getString("masterName");
            String shareMsg = jsonObject.getString("msg");
            String shareCode = jsonObject.getString("InviteCode");
            String extension = jsonObject.getString("extension");
            BaseMessgeList.getInstance().insertShareMsg(srcId,masterName,shareMsg,shareCode,extension);
            break;
          }
        case 301:
          //反馈消息
          {
            // content and url use optString, so they may be absent and then become empty strings;
            // the other five keys are required.
            String userId = jsonObject.getString("userId");
            String feedBackInfo = jsonObject.getString("feedbackInfo");
            String feedBackType = jsonObject.getString("type");
            String title = jsonObject.getString("title");
            String content = jsonObject.optString("content");
            String url = jsonObject.optString("url");
            String createTime = jsonObject.getString("createTime");
            BaseMessgeList.getInstance().insertFeedBackMsg(srcId,userId,feedBackInfo,feedBackType,title,content,url,createTime);

            break;
          }
        case 103:
          //配网成功
          {
            // InitPwd is a hex string. It is converted to bytes, passed through P2PEncryAndDecry
            // with mode 1, and the int read from offset 0 of the output becomes the password
            // string in NetworkSuccessMsg.
            String SessionID = jsonObject.getString("SessionID");
            String  DeviceID = jsonObject.getString("DeviceID");
            String initPwd = jsonObject.getString("InitPwd");
            int devPwd ;
            Log.e(TAG, "config network success" +SessionID+ ", deviceId = " +DeviceID);
            byte[] pwd = Utils.hex2byte(initPwd);
            // 解密设备初始密码的密钥
            byte[] key = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
            byte[] devPwdByte = P2PHandler.getInstance().P2PEncryAndDecry(pwd, key,1);
            devPwd = MyUtils.bytesToInt(devPwdByte,0);
            try {
              // DeviceType, DeviceSubType and isBind arrive as strings that must parse as ints. If
              // any fails, the exception is swallowed and no broadcast is sent. The broadcast is
              // app-scoped because it carries the device password.
              int DeviceType = Integer.parseInt(jsonObject.getString("DeviceType"));
              int DeviceSubType = Integer.parseInt(jsonObject.getString("DeviceSubType"));
              int isBind = Integer.parseInt(jsonObject.getString("isBind"));
              NetworkSuccessMsg networkSuccessMsg = new NetworkSuccessMsg(SessionID,DeviceID,String.valueOf(devPwd),isBind,DeviceType,DeviceSubType);
              intent.setAction("com.dranovio.ieye.RET_CONFIG_NETWORK_SUCCESS");
              intent.putExtra("NetworkSuccessMsg",networkSuccessMsg);
              sendAppBroadcast(intent);
            }catch (NumberFormatException e){

            }
            break;
          }
        case 104:
          {
            // Runs only for a non-empty deviceID and a nonzero desID. The sign bit is cleared and
            // a "0" prefixed: -2147483643 (0x80000005) becomes 5 and then "05", and 123 becomes
            // "0123".
            int desId = jsonObject.getInt("desID");
            String deviceId = jsonObject.getString("deviceID");
            if (!TextUtils.isEmpty(deviceId)
                && desId != 0
               ){
              try {
                String value = "0"+String.valueOf(desId&0x7fffffff);
                Log.d(TAG, "openDeviceManager deviceId:" + deviceId);
                FList.getInstance().openDeviceAuthorityManagementSuccess(value,deviceId);
              }catch (NumberFormatException e){
                e.printStackTrace();
              }
            }
            break;
          }
        default: break;
      }
    }catch (Exception e){
      e.printStackTrace();

    }
  }

  @Override
  public void vRetGetSupportSetVisitorUnlock(String contactId, int result) {
    // Visitor-unlock support flag with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_SUPPORT_VISITOR_UNLOCK");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 返回是否支持目标跟踪
   * @param strContactID
   * @param i1
   */
  @Override
  public void vRetGetObjectTracking(String strContactID, int i1) {
    // Object-tracking support with device ID.
    Log.d(TAG, "vRetGetObjectTracking deviceId:" + strContactID + ",iResult:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strContactID);
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.RET_GET_OBJECT_TRACKING");
    MyApp.app.sendBroadcast(mIntent);
  }


  /**
   * 设置访客开锁返回
   * @param strContactID
   * @param iResult
   */
  @Override
  public void vRetSetVisitorUnlock(String strContactID, int iResult) {
    // Visitor-unlock set outcome.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strContactID);
    mIntent.putExtra("result", iResult);
    mIntent.setAction("com.dranovio.ieye.RET_SET_VISITOR_UNLOCK");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置目标跟踪返回
   * @param strContactID
   * @param i1
   */
  @Override
  public void vRetSetObjectTracking(String strContactID, int i1) {
    // Object-tracking set outcome.
    Log.d(TAG, "vRetSetObjectTracking deviceId:" + strContactID + ",iResult:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strContactID);
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.RET_SET_OBJECT_TRACKING");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置访客开锁返回
   * @param strContactID
   * @param iResult
   */
  @Override
  public void ACK_vRetSetVisitorUnlock(String strContactID, int iResult) {
    // Visitor-unlock ack.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strContactID);
    mIntent.putExtra("result", iResult);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_VISITOR_UNLOCK");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetGetGarageLight(String contactId, int result) {
    // Garage-light get ack with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GET_GARAGE_LIGHT_STATUE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetGarageLight(String contactId, int result) {
    // Garage-light set ack with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_GARAGE_LIGHT_STATUE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置目标跟踪返回
   * @param strContactID
   * @param i1
   */
  @Override
  public void ACK_vRetSetObjectTracking(String strContactID, int i1) {
    // Object-tracking set ack.
    Log.d(TAG, "ACK_vRetSetObjectTracking deviceId:" + strContactID + "result:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strContactID);
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_OBJECT_TRACKING");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 获取设备布防返回
   * @param contactId
   * @param result
   */
  @Override
  public void vRetGetScheduleDefence(String contactId, int result) {
    // Scheduled-defence state with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_SCHEDULE_DEFENCE");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetSupportAddSensor(String contactId, int result) {
    // Add-sensor support flag with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_SUPPORT_ADDSENSOR");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 获取报警间隔
   * @param contactId
   * @param result
   */
  @Override
  public void vRetGetAlarmInterval(String contactId, int result) {
    // Alarm interval with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_ALARM_INTERVAL");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置设备布防返回
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSetScheduleDefence(String contactId, int result) {
    // Scheduled-defence set outcome.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SET_SCHEDULE_DEFENCE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置报警间隔
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSetAlarmInterval(String contactId, int result) {
    // Alarm-interval set outcome.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SET_ALARM_INTERVAL");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 查询布防计划返回
   * @param contactId
   * @param result
   */
  @Override
  public void vRetGuardPlan(String contactId, byte[] result) {
    // Raw guard-plan bytes under data.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("data", result);
    mIntent.setAction("com.dranovio.ieye.RET_GUARD_PLAN");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置布防计划的值返回
   * @param strDeviceId
   * @param i1
   */
  @Override
  public void ACK_vRetSetGuardPlan(String strDeviceId, int i1) {

    // 9997 sends a fresh settings request with the stored password and IP, as in
    // ACK_vRetSetRemoteDefence. Unlike there, the ack is then broadcast for every code.
    if (i1 == 9997) {
      Contact contact = FList.getInstance().isContact(strDeviceId);
      if (contact != null) {
        P2PHandler.getInstance()
            .getNpcSettings(strDeviceId, contact.contactPassword, contact.getDeviceIp());
      }
    }
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strDeviceId);
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_GUARD_PLAN");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置布防计划
   * @param strDeviceId
   * @param result
   */
  @Override
  public void vRetGuardSetting(String strDeviceId, byte[] result) {
    // Raw guard-setting bytes under data.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strDeviceId);
    mIntent.putExtra("data", result);
    mIntent.setAction("com.dranovio.ieye.RET_GUARD_SET");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGetHaveRecordDays(String strDeviceId, byte[] data) {
    // Raw bytes listing recorded days under data.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strDeviceId);
    mIntent.putExtra("data", data);
    mIntent.setAction("com.dranovio.ieye.RET_GET_HAVE_VIDEO_DAYS");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置布防计划返回
   * @param strDeviceId
   * @param result
   */
  @Override
  public void ACK_vRetGuardSetting(String strDeviceId, int result) {
    // Guard-setting ack with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strDeviceId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_GUARD_SETTING");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 通知更新
   * @param iSrcID
   * @param data
   * @param iDataLen
   */
  @Override
  public void vRetFgP2PNotifyAppUpdate(int iSrcID, byte[] data, int iDataLen) {
    // Only stores the source ID as a string in preferences; no broadcast is sent.
    SharedPreferencesManager.getInstance()
        .putNeedUpdateApp(MyApp.app, String.valueOf(iSrcID));
  }

  /**
   * 设置警戒灯返回
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetWarmLightSetting(String contactId, int result) {
    // Warning-light set ack with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_WARM_LIGHT_SET");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 警戒灯回复
   * @param contacId
   * @param result
   */
  @Override
  public void vRetWarmLightSetting(String contacId, int result) {
    // Warning-light reply with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contacId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_WARM_LIGHT");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置白光灯计划
   * @param contactId
   * @param result
   */
  @Override
  public void vRetWhiteLightSchedule(String contactId, int result) {
    // White-light schedule reply with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_WHITE_LIGHT_SCHEDULE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 是否支持云存储录像画质设置返回
   * @param contactId
   * @param result
   */
  @Override
  public void vRetGetDownloadVideoQuality(String contactId, int result) {
    // After broadcasting, sets cloud playback quality support to 1 on the contact's ContactConfig,
    // whatever the result. The config is created if missing; unknown IDs are skipped.
    Log.e(TAG, "vRetGetDownLoadVideoQuality deviceId = " +contactId +",result = " +result);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_DOWNLOAD_VIDEO_QUALITY");
    MyApp.app.sendBroadcast(mIntent);
    if (FList.getInstance().isContact(contactId)!=null){
      if (FList.getInstance().isContact(contactId).getContactConfig()==null){
        ContactConfig contactConfig = new ContactConfig();
        contactConfig.setSupportCloudPlayBackQuality(1);
        FList.getInstance().isContact(contactId).setContactConfig(contactConfig);
      }else {
        ContactConfig contactConfig = FList.getInstance().isContactWithConfig(contactId);
        contactConfig.setSupportCloudPlayBackQuality(1);
      }
    }

  }

  /**
   * 设置云存储录像画质返回
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetDownloadVideoQuality(String contactId, int result) {
    // Cloud-playback quality set ack with device ID.
    Log.e(TAG, "ACK_vRetSetDownloadVideoQuality deviceId = " +contactId +",result = " +result);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_DOWNLOAD_VIDEO_QUALITY");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 查询人体侦测是否支持
   * @param contactId
   * @param result
   */
  @Override
  public void vRetGetBodyDetection(String contactId, int result) {
    // Body-detection support with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_BODY_DETECTION");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 返回人体侦测是否设置成功
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetBodyDetection(String contactId, int result) {
    // Body-detection set ack.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_BODY_DETECTION");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 红蓝灯回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void vRetRedBlueAlarmLightSetting(String contactId, int result) {
    // Red-blue light reply with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RED_BLUE_ALARM_LIGHT_ON");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 特别报警音回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSpecialAlarmSoundSetting(String contactId, int result) {
    // Special alarm sound reply.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SPECIAL_ALARM_SOUND_ON");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 白光灯回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void vRetWhiteAlarmLightSetting(String contactId, int result) {
    // White alarm light reply, logged first.
    Log.d(TAG,"vRetWhiteAlarmLightSetting deviceId:" + contactId + ",result:"+result);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_WHITE_ALARM_LIGHT_ON");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 红蓝灯设置回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSetRedBlueAlarmLight(String contactId, int result) {
    // Red-blue light set reply.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RED_SET_BLUE_ALARM_LIGHT_ON");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 特别报警音设置回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSetSpecialAlarmSound(String contactId, int result) {
    // Special alarm sound set reply.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SET_SPECIAL_ALARM_SOUND_ON");
    MyApp.app.sendBroadcast(mIntent);

  }

  /**
   * 白光灯设置回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void vRetSetWhiteAlarmLight(String contactId, int result) {
    // White alarm light set reply.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_SET_WHITE_ALARM_LIGHT_ON");
    MyApp.app.sendBroadcast(mIntent);
  }
  /**
   * 特别报警音回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetSpecialAlarmSound(String contactId, int result) {
    // Special alarm sound set ack.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_SET_SPECIAL_ALARM_SOUND_ON");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 红蓝灯回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetRedBlueAlarmLight(String contactId, int result) {
    // Red-blue light set ack.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_SET_BLUE_ALARM_LIGHT_ON");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 白光灯回复
   *
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetWhiteAlarmLight(String contactId, int result) {
    // White alarm light set ack.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_SET_WHITE_ALARM_LIGHT_ON");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 获取灯状态回复
   * @param contactId
   * @param result
   */
  @Override
  public void vRetRedLightSetting(String contactId, int result) {
    // Red light state with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_REDLIGHT_STATE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置灯状态回复
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetSetRedLight(String contactId, int result) {
    // Red light set ack.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 获取双摄像头变倍回复
   * @param contacId
   * @param result
   */
  @Override
  public void vRetDoubleCameraZoom(String contacId, int result) {
    // Dual-camera zoom reply.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contacId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 设置双摄像头变倍回复
   * @param contacId
   * @param result
   */
  @Override
  public void ACK_vRetSetDoubleCameraZoom(String contacId, int result) {
    // Dual-camera zoom set ack.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contacId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetUploadCloudPlayback(String contactId, int result) {
    // Cloud playback upload state with device ID.
    Log.d(TAG,"vRetUploadCloudPlayback deviceId = " +contactId +", result = " +result);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_UPLOAD_CLOUD_PLAYBACK");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetUploadCloudPlayback(String contactId, int result) {
    // Cloud playback upload set ack.
    Log.d(TAG, "ACK_vRetSetUploadCloudPlayback deviceId = " +contactId +", result = " +result);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_UPLOAD_CLOUD_PLAYBACK");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRetGet4GModuleVersion(String deviceId, byte[] iResult) {
    // Scans from the end down to index 1 for the last nonzero byte, uses its index as len, and
    // copies len - 2 bytes from offset 3, that is indexes 3 through len. The copied bytes are
    // joined with dots and sent under result. Example: 12 bytes whose last nonzero is at index 8
    // give len 8 and the six bytes at indexes 3 to 8.
    Log.d(TAG,"vRetGet4GModuleVersion deviceId:" + deviceId +", iResult:" + iResult);
    int len = 0;
    for (int i = iResult.length-1; i > 0; i--) {
      Log.d(TAG,"iResult[i] : " + iResult[i] + (iResult[i] == 0));
      if (iResult[i] != 0){
        len = i;
        break;
      }
    }
    Log.d(TAG,"len = " +len);
    byte[] b = new byte[len-2];
    System.arraycopy(iResult, 3, b, 0, b.length);
    Log.d(TAG, "b:" + Arrays.toString(b));
    String macAddr = MyUtils.getMacAddress(b, ".");
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", deviceId);
    mIntent.putExtra("result", macAddr);
    mIntent.setAction("com.dranovio.ieye.RET_4GMODULE_VERSION");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void vRet4GBindStatus(String deviceId, byte iResult) {
    // iResult is a byte, so receivers read it with getByteExtra.
    Log.d(TAG, "vRet4GBindStatus deviceId:" + deviceId + ", iResult:" + iResult);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", deviceId);
    mIntent.putExtra("result", iResult);
    mIntent.setAction("com.dranovio.ieye.RET_4G_BIND_STATUS");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 目标跟踪回复
   * @param strContactID
   * @param i1
   */
  @Override
  public void vRetObjectTrackingSplite(String strContactID, int i1) {
    // Object-tracking reply with device ID.
    Log.d(TAG,"vRetObjectTrackingSplite deviceId:" + strContactID + ", iResult:" + i1);
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", strContactID);
    mIntent.putExtra("result", i1);
    mIntent.setAction("com.dranovio.ieye.RET_OBJECT_TRACKING");
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 查询人形位置侦测开关回复
   * @param contactId
   * @param result
   */
  @Override
  public void vRectHumanLocationSwitch(String contactId, int result) {
    // Human-location switch with device ID.
    Intent mIntent = new Intent();
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    mIntent.setAction("com.dranovio.ieye.RET_GET_HUMAN_LOCATION_SWITCH");
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetGetLockInfo(String deviceId, int msgId, int state) {

  }

  /**
   * 人形位置侦测回复
   * @param strContactID
   * @param i1
   */
  @Override
  public void ACK_vRetSetHumanLocationSwitch(String strContactID, int i1) {
    // Human-location set ack; only result is sent.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_HUMAN_LOCATION_SWITCH");
    mIntent.putExtra("result",i1);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 是否支持隐藏SD卡信息回复
   * @param contactId
   * @param result
   */
  @Override
  public void vRectHideSDCardInfo(String contactId, int result) {
    // Hide-SD-card support flag with device ID.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.RET_HIDE_SDCARD_INFO");
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  /**
   * 是否支持设置上传图片服务器回复
   * @param contactId
   * @param result
   */
  @Override
  public void vRectShowUploadImageCloud(String contactId, int result) {
    // Upload-image-cloud support flag.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.UPLOAD_IMAGE_CLOUD");
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }

  @Override
  public void ACK_vRetSetLEDStatus(String deviceId, int msgId, int state) {

  }

  @Override
  public void ACK_vRetSetLockInfo(String deviceId, int msgId, int state) {

  }

  /**
   * 设置上传图片服务器回复
   * @param contactId
   * @param result
   */
  @Override
  public void ACK_vRetUploadImageCloud(String contactId, int result) {
    // Upload-image-cloud set ack with device ID.
    Intent mIntent = new Intent();
    mIntent.setAction("com.dranovio.ieye.ACK_RET_SET_UPLOAD_IMAGE_CLOUD");
    mIntent.putExtra("deviceId", contactId);
    mIntent.putExtra("result", result);
    MyApp.app.sendBroadcast(mIntent);
  }


  /**
   * From here to the end of the class, every callback has an empty body, so these replies produce
   * no broadcast or state change.
   */
  @Override
  public void vRetLockInfo(String deviceId, byte[] data) {

  }

  @Override
  public void vRetDeviceNotSupportAlarmCenter() {

  }

  @Override
  public void ACK_vRetGetAlarmCenter(int msgId, int state) {

  }

  @Override
  public void ACK_vRetSetAlarmCenter(int msgId, int state) {

  }


  @Override
  public void vRetGroupMessageOver() {

  }

  @Override
  public void vRetIpConfig(byte[] data) {

  }


  @Override
  public void vRetOfflineGroupMessage(String msgId, int i1, int i2, byte[] data, int i3, int i4) {

  }


  @Override
  public void vRetGetAlarmCenter(int i2, int port, String id, int result, String address) {

  }

  @Override
  public void vRetSetAlarmCenter(int state) {

  }

  @Override
  public void ACK_vRetSetNightColorSupport(String deviceId, int result) {

  }

  @Override
  public void vRetDefenceSwitchStatus(int state) {

  }

  @Override
  public void vRetDefenceSwitchStatusResult(byte[] data) {

  }

  @Override
  public void vRetGetGPIO(String deviceId, int i1, int i2) {

  }

  @Override
  public void vRetGetIRLEDResult(int result) {

  }

  @Override
  public void vRetGetLEDResult(String deviceId, int result) {

  }

  @Override
  public void vRetGetNightColorSupport(String deviceId, int result) {

  }

  @Override
  public void vRetGroupMessage(String msgId, int i1, int i2, byte[] data, int i3, int i4) {

  }

  @Override
  public void vRetGroupMessageAck(String msgId, int i1, int i2) {

  }

  @Override
  public void vRetSetAutomaticUpgrade(int result) {

  }

  /**
   * This int-only overload does nothing; RET_SET_GPIO is sent only by the overload that also takes
   * a device ID.
   */
  @Override
  public void vRetSetGPIO(int result) {

  }

  @Override
  public void vRetSetIRLEDResult(String deviceId, int result) {

  }

  /**
   * Only the ACK_ counterpart broadcasts for image reverse; this final-result callback does
   * nothing.
   */
  @Override
  public void vRetSetImageReverse(int result) {

  }

  @Override
  public void vRetSetInfraredSwitch(int result) {

  }

  @Override
  public void vRetSetLEDResult(String deviceId, int result) {

  }

  @Override
  public void vRetSetTimeZone(int result) {

  }

  @Override
  public void vRetSetWiredAlarmInput(int result) {

  }

  @Override
  public void vRetSetWiredAlarmOut(int result) {

  }
}
