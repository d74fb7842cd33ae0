/*
 * Shows one alarm from the intent extras: the camera's FList name (or the raw ID), a type text,
 * the time, an optional sensor name and an optional picture. The picture is read from its alarm
 * picture path when that file exists. Otherwise, for a known camera, the receiver is registered
 * and the camera is asked to write the picture to that path. A reply with error code 0 and the
 * same file name then shows it. Watch appears only for known cameras; Close stores the current
 * time as the ignore-alarm time.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.P2PConnect;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;

import java.io.File;

/**
 * Shows an alarm that came in while no camera was being watched: the camera, the alarm type, the
 * time, the sensor and the picture (fetched from the camera when the phone lacks it). Watch opens
 * the camera's live view; Close ignores alarms for the alarm interval.
 */
public class AlarmWithPictrueActivity extends Activity {
    /**
     * TYPES and TEXTS are parallel: the type at index i shows the string at index i, so both must
     * keep the same length and order.
     */
    private static final int[] TYPES = {1, 2, 3, 5, 6, 7, 10, 13, 15, 40, 41, 42, 43, 44, 45, 54, 63, 99};
    private static final int[] TEXTS = {R.string.allarm_type1, R.string.allarm_type2, R.string.allarm_type3,
            R.string.allarm_type5, R.string.low_voltage_alarm, R.string.allarm_type4, R.string.battery_low_alarm,
            R.string.guest_coming, R.string.record_failed, R.string.alarm_type40, R.string.alarm_type41,
            R.string.door_alarm, R.string.alarm_type43, R.string.alarm_type44, R.string.allarm_type4,
            R.string.guest_coming, R.string.people_face_monitor, R.string.mask_detection_tip};
    private String picturePath;
    private ImageView iv_picture;
    private boolean fetching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The missing-code default is not 0, so only an explicit success for this exact path
            // shows the picture.
            if (intent.getIntExtra("errorCode", 8) == 0 && picturePath.equals(intent.getStringExtra("filename"))) {
                showPicture();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_with_pictrue);
        Intent in = getIntent();
        // The alarm ID arrives as an int and is turned into the string form FList uses for contact
        // IDs. A missing ID gives "0".
        String id = String.valueOf(in.getIntExtra("alarm_id", 0));
        final Contact contact = FList.getInstance().isContact(id);
        ((TextView) findViewById(R.id.tv_name)).setText(contact == null ? id : contact.contactName);
        int type = in.getIntExtra("alarm_type", 0);
        // customMsg, or else the bare number, is used unless the type is in TYPES. A match in
        // TYPES always replaces customMsg.
        String text = in.getStringExtra("customMsg") != null ? in.getStringExtra("customMsg") : String.valueOf(type);
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                text = getString(TEXTS[i]);
            }
        }
        ((TextView) findViewById(R.id.tv_type)).setText(text);
        // alarmTime is preferred over time. The chosen value is parsed as a long of the form
        // ConvertTimeByLong takes.
        String time = in.getStringExtra("alarmTime") != null ? in.getStringExtra("alarmTime") : in.getStringExtra("time");
        ((TextView) findViewById(R.id.tv_time)).setText(Utils.ConvertTimeByLong(Long.parseLong(time)));
        String sensor = in.getStringExtra("sensorName");
        if (!TextUtils.isEmpty(sensor)) {
            ((TextView) findViewById(R.id.tv_sensor)).setText(sensor);
            findViewById(R.id.tv_sensor).setVisibility(View.VISIBLE);
        }
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        String picture = in.getStringExtra("picture");
        // Both the hasPictrue flag and a non-empty picture name are needed before any picture is
        // looked for.
        if (in.getBooleanExtra("hasPictrue", false) && !TextUtils.isEmpty(picture)) {
            picturePath = P2PConnect.getAlarmPicturePath(id, picture);
            if (new File(picturePath).exists()) {
                showPicture();
            } else if (contact != null) {
                registerReceiver(receiver, new IntentFilter("com.dranovio.ieye.RET_GET_ALLARMIMAGE"));
                // fetching records the registration, so onDestroy unregisters only a receiver that
                // was registered.
                fetching = true;
                P2PHandler.getInstance().GetAllarmImage(id, contact.getPassword(), picture, picturePath);
            }
        }
        if (contact != null) {
            findViewById(R.id.btn_watch).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_watch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent monitor = new Intent();
                    // Built as the home screen builds it: IntentUtils picks the target screen,
                    // then the contact and connectType 0 are added.
                    IntentUtils.getInstance().changeMoniterIntent(AlarmWithPictrueActivity.this, contact, monitor);
                    monitor.putExtra("contact", contact);
                    monitor.putExtra("connectType", 0);
                    startActivity(monitor);
                    finish();
                }
            });
        }
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesManager.getInstance().putTime(AlarmWithPictrueActivity.this, "ignoreAlarmTime",
                        System.currentTimeMillis());
                finish();
            }
        });
    }

    private void showPicture() {
        iv_picture.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        iv_picture.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fetching) {
            unregisterReceiver(receiver);
        }
    }
}
