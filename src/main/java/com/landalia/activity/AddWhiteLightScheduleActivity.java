/*
 * Edits one entry of a schedule list passed in the arrays extra and hands the whole list back as
 * the activity result. Type 2 makes it a guard plan entry, otherwise a white-light entry. A flag
 * inside the list's range selects the entry to edit; any other value appends a new entry. save
 * clamps the hour and minute and builds the entry. It returns the list with flag 1 under
 * GuardPlanActivity's or WhiteLightActivity's result code.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dranovio.ieye.R;
import com.landalia.entity.GuardPlanScheduleInfo;
import com.landalia.entity.WhiteLightScheduleInfo;

import java.util.ArrayList;

/**
 * Schedule editor for the white-light list (result 2) and, with extra type 2, the guard plan list
 * (result 4, checked box = away mode): adds an entry, or edits the one at extra "flag".
 */
public class AddWhiteLightScheduleActivity extends Activity {
    private EditText hour, minute;
    private CheckBox on;
    private boolean guard;
    private int position;
    private ArrayList<Object> arrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);
        guard = getIntent().getIntExtra("type", 0) == 2;
        position = getIntent().getIntExtra("flag", -1);
        // Entries are cast to the type the type extra selects, so the list must hold only that
        // type. A missing list becomes an empty one, and the screen then adds.
        arrays = (ArrayList<Object>) getIntent().getSerializableExtra("arrays");
        if (arrays == null) {
            arrays = new ArrayList<>();
        }
        hour = findViewById(R.id.sched_hour);
        minute = findViewById(R.id.sched_minute);
        on = findViewById(R.id.sched_on);
        if (guard) {
            on.setText(R.string.schedule_away_mode);
        }
        // Out-of-range flags, including the default -1, leave the fields empty for a new entry.
        if (position >= 0 && position < arrays.size()) {
            Object o = arrays.get(position);
            if (guard) {
                GuardPlanScheduleInfo g = (GuardPlanScheduleInfo) o;
                hour.setText(String.valueOf(g.getHour()));
                minute.setText(String.valueOf(g.getMin()));
                on.setChecked(g.getGuardPlanMode() == 1);
            } else {
                WhiteLightScheduleInfo w = (WhiteLightScheduleInfo) o;
                hour.setText(String.valueOf(w.getHour()));
                minute.setText(String.valueOf(w.getMin()));
                on.setChecked(w.getScheduleON() == 1);
            }
        }
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sched_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Parses the field and clamps it to 0..max. "25" with max 23 gives 23 and "-4" gives 0. Empty
     * or non-numeric text gives 0.
     */
    private static byte value(EditText e, int max) {
        try {
            int v = Integer.parseInt(e.getText().toString().trim());
            return (byte) Math.max(0, Math.min(max, v));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private void save() {
        byte h = value(hour, 23), m = value(minute, 59), state = (byte) (on.isChecked() ? 1 : 0);
        boolean edit = position >= 0 && position < arrays.size();
        Object entry;
        if (guard) {
            // Guard entries ignore state: a checked box (away mode) gives mode 1, an unchecked one
            // gives mode 2, and the third value is always 1.
            entry = new GuardPlanScheduleInfo(h, m, (byte) 1, (byte) (on.isChecked() ? 1 : 2));
        } else {
            // An edited white-light entry keeps its index; a new one takes the lowest unused
            // index.
            byte index = edit ? ((WhiteLightScheduleInfo) arrays.get(position)).getIndex() : freeIndex();
            entry = new WhiteLightScheduleInfo(h, m, state, (byte) 1, index);
        }
        if (edit) {
            // The list is changed in place, and the same list object is what goes into the result.
            arrays.set(position, entry);
        } else {
            arrays.add(entry);
        }
        Intent result = new Intent();
        result.putExtra("flag", 1);
        result.putExtra("arrays", arrays);
        setResult(guard ? GuardPlanActivity.RESULTCODE : WhiteLightActivity.RESULTCODE, result);
        finish();
    }

    /**
     * Returns the lowest index no entry uses. With indexes 0, 1 and 3 it returns 2; with an empty
     * list it returns 0. Each candidate rescans the whole list.
     */
    private byte freeIndex() {
        for (byte i = 0; ; i++) {
            boolean used = false;
            for (Object o : arrays) {
                used |= ((WhiteLightScheduleInfo) o).getIndex() == i;
            }
            if (!used) {
                return i;
            }
        }
    }
}
