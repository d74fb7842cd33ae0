/*
 * Fetches alarm pictures for stored alarm records from devices over P2P and marks a record as
 * checked once a picture of at least 5 KB arrives. onStartCommand reads the target (every contact,
 * or one device with its password), rebuilds the main-thread handler and starts a 240-second
 * countdown. Each RELOAD_MSG starts a LoadThread. That thread posts one DOWNLOAD_MSG per unchecked
 * record and then waits on the class monitor, for up to 10 seconds, until the broadcast receiver
 * reports the reply. The worker, receiver and handler share deviceId, loadThread and handler.
 * After three passes, or when the countdown ends, the service stops itself.
 */
package com.landalia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.vallavel.elog.ELog;
import com.landalia.P2PConnect;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.LoadImageBean;
import com.landalia.global.NpcCommon;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class LoadImageService extends Service {

    /**
     * Seconds left in the countdown: set to 240 by countTime, lowered once per LOAD_MSG tick, and
     * forced to -1 by TIME_OUT.
     */
    private int time;
    private Handler handler;
    /**
     * Number of load passes started since the last onStartCommand; RELOAD_MSG starts a pass only
     * while this is below 3.
     */
    private int count;
    private String password;
    /**
     * Static and rewritten by the worker for each contact in all-device mode, so the receiver
     * accepts replies only for the device being loaded at that moment.
     */
    private static String deviceId;
    private boolean deviceAll;
    /**
     * Volatile so the worker threads see a replacement at once; a worker that is no longer this
     * reference stops posting and never asks for another pass.
     */
    private volatile Thread loadThread;

    /**
     * The four what-codes only need to be distinct, because they are matched in the handler's
     * switch.
     */
    private static final int TIME_OUT = 0x0014;//加载报警图片失败超时
    private static final int LOAD_MSG = 0x0011;
    private static final int RELOAD_MSG = LOAD_MSG + 1;
    private static final int DOWNLOAD_MSG = RELOAD_MSG + 1;


    /**
     * Handles the alarm-image result and always ends by calling notifyAll on the class monitor,
     * which wakes the worker blocked in getListPic so it moves on to the next record.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ELog.hdl("LoadImageService onReceiver intent = " + intent.getAction());
            if (intent.getAction().equals("com.dranovio.ieye.RET_GET_ALLARMIMAGE")) {
                // The worker holds this monitor between sending a request and waiting, so the
                // reply cannot be processed until the worker is already waiting.
                synchronized (LoadImageService.class) {
                    // A missing errorCode defaults to 8 and a missing deviceId to 0, so an
                    // incomplete broadcast only wakes the worker and marks nothing.
                    int errorcode = intent.getIntExtra("errorCode", 8);
                    String filepath = intent.getStringExtra("filename");
                    int id = intent.getIntExtra("deviceId", 0);
                    Log.e("LoadImageService", "receiver errorcode = " + errorcode + ", filename = " + filepath + ",deviceId = " + deviceId);

                    if (errorcode == 0 && !TextUtils.isEmpty(deviceId) && deviceId.equals(String.valueOf(id))) {
                        File file = new File(filepath);
                        FileInputStream is;
                        try {
                            is = new FileInputStream(file);
                            try {
                                // A picture under 5 KB is not treated as received; for example
                                // 4000 bytes gives 4000/1024 = 3, which is below 5. The record
                                // stays unchecked so a later pass requests it again, and the
                                // worker is woken before returning.
                                if (is.available() / 1024 < 5) {
                                    LoadImageService.class.notifyAll();
                                    return;
                                }
                                // The record is looked up by device and by the returned file name.
                                // Setting isCheck to 1 makes getListPic skip it on later passes,
                                // and the refresh broadcast tells listeners to reload alarm
                                // messages.
                                AlarmRecord alarmRecord = DataManager.findAlarmRecordByDeviceIdAndPicPath(getApplicationContext(),
                                        NpcCommon.mThreeNum, deviceId, filepath);
                                if (alarmRecord != null) {
                                    alarmRecord.isCheck = 1;
                                    Log.e("LoadImageService", "alarmRecord" + alarmRecord.alarmPictruePath);
                                    DataManager.updateAlarmRecord(getApplicationContext(), alarmRecord);

                                    Intent refreshIntent = new Intent();
                                    refreshIntent.setAction("com.dranovio.ieye.REFRESH_ALARM_MESSAGE");
                                    sendBroadcast(refreshIntent);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    LoadImageService.class.notifyAll();
                }
            }

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        regFilter();
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancels any image request still pending from an earlier start before the new parameters
        // take effect.
        P2PHandler.getInstance().CancelGetAllarmImage();
        Log.e("LoadImageService", "onStartCommand");
        // The intent can be null when the system restarts the service; reading extras then throws,
        // and the start is ignored.
        try {
            deviceAll = intent.getBooleanExtra("deviceAll", true);
            deviceId = intent.getStringExtra("deviceId");
            password = intent.getStringExtra("password");
        } catch (Exception e) {
            Log.e("LoadImageService", "get data error");
            return super.onStartCommand(intent, flags, startId);
        }
        // Loading runs for all devices, or for one device only when both its ID and its password
        // are present.
        if (deviceAll || (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(password))) {
            if (handler != null) {
                // Clears the old handler's ticks and queued messages before countTime replaces it,
                // so two countdowns never run at once.
                handler.removeCallbacksAndMessages(null);
            }
            countTime();
            // Resetting to 0 after countTime gives a full three passes; the RELOAD_MSG sent next
            // starts the first one.
            count = 0;
            handler.sendEmptyMessage(RELOAD_MSG);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 加载图片
     */
    class LoadThread extends Thread {

        private Context context;
        private String password;
        private boolean deviceAll;

        public LoadThread(Context context, boolean deviceAll, String password) {
            this.context = context;
            this.password = password;
            this.deviceAll = deviceAll;
        }

        /**
         * Before each contact it checks whether a newer start has replaced this thread. Each call
         * to getListPic blocks until every record has been handled or timed out.
         */
        public void run() {

            if (deviceAll) {
                List<Contact> contactList = DataManager.findContactByActiveUser(context, NpcCommon.mThreeNum);
                for (int i = 0; i < contactList.size(); i++) {
                    Contact contact = contactList.get(i);
                    if (loadThread != this) {
                        return;
                    }
                    // Writes the shared static field so the receiver matches replies against this
                    // contact.
                    deviceId = contact.getContactId();
                    String pwd = contact.getPassword();
                    List<AlarmRecord> alarmRecords = DataManager.findAlarmRecordByDeviceId(context, NpcCommon.mThreeNum, deviceId);
                    getListPic(alarmRecords, pwd);
                }
            } else {
                List<AlarmRecord> alarmRecords = DataManager.findAlarmRecordByDeviceId(context, NpcCommon.mThreeNum, deviceId);
                getListPic(alarmRecords, this.password);
            }
        }

    }

    /**
     * 加载图片
     *
     * @param deviceAll 是否全部设备
     * @param password  设备密码
     */
    private void loadImageByDB(boolean deviceAll, String password) {
        // Published before start() so the new thread already sees itself as the current loader;
        // any older thread sees the mismatch and stops.
        LoadThread loadThread = new LoadThread(this, deviceAll, password);
        this.loadThread = loadThread;
        loadThread.start();
    }

    /**
     * 加载图片
     *
     * @param deviceId        设备ID
     * @param password        设备密码
     * @param loadPicPath     加载本地路径
     * @param alarmPicturePath 报警图片路劲
     */
    private void loadImage(String deviceId, String password, String loadPicPath, String alarmPicturePath) {
        Log.e("LoadImageService", "loadImage GetAllarmImage" + alarmPicturePath + ",path = " + loadPicPath);
        // Nothing is sent when either path is empty; no reply then arrives, and the worker waits
        // its full 10 seconds.
        if (!TextUtils.isEmpty(loadPicPath) && !TextUtils.isEmpty(alarmPicturePath))
            P2PHandler.getInstance().GetAllarmImage(deviceId, password, loadPicPath, alarmPicturePath);
    }

    public void regFilter() {
        Log.e("LoadImageService", "regFilter");
        IntentFilter it = new IntentFilter();
        it.addAction("com.dranovio.ieye.RET_GET_ALLARMIMAGE");
        registerReceiver(receiver, it);

    }

    @SuppressLint("HandlerLeak")
    private void countTime() {
        time = 4 * 60;
        // A Handler built with no arguments uses the calling thread's looper. countTime runs from
        // onStartCommand, so every message below is handled on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD_MSG:
                        // Reschedules itself every second; after 240 ticks, or at once when
                        // TIME_OUT has set time to -1, the service stops.
                        if (time <= 0) {
                            stopSelf();
                            return;
                        }
                        sendEmptyMessageDelayed(LOAD_MSG, 1000);
                        time--;
                        break;
                    case TIME_OUT:
                        time = -1;
                        break;
                    case RELOAD_MSG:
                        // A pass that finishes after TIME_OUT stops the service immediately
                        // instead of starting another pass.
                        if (time < 0) {
                            stopSelf();
                            return;
                        }
                        if (count < 3) {
                            loadImageByDB(deviceAll, password);
                            count++;
                        } else {
                            // On the fourth reload, with count at 3, the countdown is cut short;
                            // the next LOAD_MSG tick then sees time at -1 and calls stopSelf.
                            sendEmptyMessage(TIME_OUT);
                        }
                        break;
                    case DOWNLOAD_MSG:
                        // The bean is built by getListPic on the worker thread and sent on to
                        // P2PHandler from the main thread.
                        LoadImageBean loadPicBean = (LoadImageBean) msg.obj;
                        Log.e("LoadImageService", "loadIMageBean" + loadPicBean.getAlarmPath());
                        if (loadPicBean == null)
                            return;
                        try {
                            loadImage(loadPicBean.getDeviceId(), loadPicBean.getPassword(), loadPicBean.getLocalPath(),
                                    loadPicBean.getAlarmPath());
                        } catch (Exception e) {
                            Log.e("LoadImageService", "loadImage error loadPicPath = " + loadPicBean.getLocalPath() +
                                    ",alarmPicturePath = " + loadPicBean.getAlarmPath() + e.getMessage() + "," + e.getCause() + "," + e.toString());
                        }
                        break;
                }
            }
        };
        handler.sendEmptyMessage(LOAD_MSG);
    }

    /**
     * 获取图片列表
     *
     * @param alarmRecords
     * @param pwd
     */
    private void getListPic(List<AlarmRecord> alarmRecords, String pwd) {
        // Records already marked checked are skipped, so each pass only asks again for pictures
        // that have not yet arrived.
        for (int i = 0; i < alarmRecords.size(); i++) {
            if (alarmRecords.get(i).isCheck == 1) {
                continue;
            } else {
                synchronized (LoadImageService.class) {
                    String alarmPicturePath = alarmRecords.get(i).alarmPictruePath;
                    String loadPicPath = alarmRecords.get(i).loadPicPath;
                    ELog.hdl("alarmPicturePath  = " + alarmPicturePath + ",loadPicPath = " + loadPicPath);
                    Message msg = new Message();
                    msg.what = DOWNLOAD_MSG;
                    LoadImageBean loadPicBean = new LoadImageBean();
                    loadPicBean.setDeviceId(alarmRecords.get(i).deviceId);
                    loadPicBean.setPassword(pwd);
                    loadPicBean.setLocalPath(loadPicPath);
                    loadPicBean.setAlarmPath(alarmPicturePath);
                    msg.obj = loadPicBean;
                    // The handler is read once into a local variable because onDestroy can set the
                    // field to null. A null handler, or a newer loader thread, ends this pass
                    // without posting RELOAD_MSG.
                    Handler current = handler;
                    if (current == null || loadThread != Thread.currentThread()) {
                        return;
                    }
                    current.sendMessage(msg);
                    try {
                        // Releases the monitor while waiting so the receiver can run. The call
                        // returns when notifyAll is called, or after 10 seconds with no reply, and
                        // the next record follows.
                        LoadImageService.class.wait(10000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Handler current = handler;
        if (current == null || loadThread != Thread.currentThread()) {
            return;
        }
        // Asks the handler for another pass; RELOAD_MSG decides, from count and time, whether one
        // starts.
        current.sendEmptyMessage(RELOAD_MSG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the P2P connection state and drops the handler. With the handler null, a running
        // worker stops at its next check.
        P2PConnect.setCurrent_state(0);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterReceiver(receiver);
    }
}
