/*
 * Lists a camera's alarm sensors, built from its stored alarm records. Each type 1 record adds its
 * group and item once, and the list is sorted by area number. Each row shows label: the stored
 * name, or "Area" plus the number. Tapping a row opens a dialog that saves a non-empty name with
 * DataManager. It then broadcasts a refresh for the alarm records and redraws the list.
 */
package com.landalia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.DefenceArea;
import com.landalia.global.NpcCommon;
import com.landalia.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's alarm sensors (defence areas); opened with the camera ("mContact"). Lists the
 * areas its sensor alarms came from, named as KeyboardFrag names them ("Area N", 8 items a
 * group), and lets the user name one; the alarm records then show that name.
 */
public class DefenceAreaControlActivity extends Activity {
    private Contact contact;
    /**
     * Each group and item pair appears once; find keeps it that way while loading.
     */
    private final List<DefenceArea> areas = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defence_area);
        contact = (Contact) getIntent().getSerializableExtra("mContact");
        ((TextView) findViewById(R.id.defence_area_device)).setText(contact.contactName);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        ListView lv = (ListView) findViewById(R.id.lv_area);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lv.setAdapter(adapter);
        lv.setEmptyView(findViewById(R.id.tx_no_area));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showNameDialog(areas.get(position));
            }
        });
        // The records are the logged-in account's records for this camera.
        for (AlarmRecord r : DataManager.findAlarmRecordByDeviceId(this, NpcCommon.mThreeNum, contact.contactId)) {
            // Only type 1 records are used, and a pair already listed is skipped.
            if (r.alarmType == 1 && find(r.group, r.item) == null) {
                DefenceArea d = new DefenceArea();
                d.setGroup(r.group);
                d.setItem(r.item);
                areas.add(d);
            }
        }
        // Sorted by area number, so group 2 item 0 (9) follows group 1 item 7 (8).
        areas.sort((a, b) -> number(a) - number(b));
        refresh();
    }

    private DefenceArea find(int group, int item) {
        for (DefenceArea d : areas) {
            if (d.getGroup() == group && d.getItem() == item) {
                return d;
            }
        }
        return null;
    }

    private static int number(DefenceArea d) {
        // Groups count from 1 and items from 0, eight items per group. Group 1 item 0 is 1, and
        // group 2 item 3 is 12.
        return (d.getGroup() - 1) * 8 + (d.getItem() + 1);
    }

    /** The area's stored name, else "Area N" (as KeyboardFrag.setAlarmRecordName). */
    public static String label(Context context, String deviceId, DefenceArea d) {
        // Looked up for every row on each refresh, so a name saved in the dialog shows at once.
        DefenceArea sd = DataManager.findDefenceAreaByDeviceID(context, deviceId, d);
        return sd != null ? sd.getName() : context.getString(R.string.area) + number(d);
    }

    private void refresh() {
        adapter.clear();
        for (DefenceArea d : areas) {
            adapter.add(label(this, contact.contactId, d));
        }
    }

    private void showNameDialog(final DefenceArea d) {
        final EditText et = new EditText(this);
        // The field starts with the current label, so saving it unchanged stores the "Area N" text
        // as a real name.
        et.setText(label(this, contact.contactId, d));
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.area) + number(d)).setView(et)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString().trim();
                        // The builder's buttons close the dialog even here, so after the
                        // empty-name message the user must tap the row again.
                        if (TextUtils.isEmpty(name)) {
                            T.showShort(DefenceAreaControlActivity.this, R.string.not_empty);
                            return;
                        }
                        // The name is set on the listed object and saved under this camera's ID.
                        // refresh then reads it back through label.
                        d.setName(name);
                        DataManager.saveDefenceArea(DefenceAreaControlActivity.this, contact.contactId, d);
                        sendBroadcast(new Intent("com.dranovio.ieye.REFRESH_ALARM_RECORD"));
                        refresh();
                    }
                }).show();
    }
}
