/*
 * Builds a vertical list with one check box per key in KEYS, each bound to a boolean in
 * SharedPreferencesManager. Each box starts from the stored value, and every toggle writes the new
 * value back at once. There is no save button; the preference is the only state.
 */
package com.landalia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.landalia.data.SharedPreferencesManager;
import com.dranovio.ieye.R;

/** Picture settings the monitor reads when a call is answered: horizontal and vertical flip. */
public class SettingSystemActivity extends Activity {
    /**
     * The order must match the texts array in onCreate: index 0 is horizontal flip and index 1 is
     * vertical flip. A key added without a matching text makes texts[i] throw
     * ArrayIndexOutOfBoundsException.
     */
    static final String[] KEYS = {"gesture_horizontal_flip", "gesture_vertical_flip"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int[] texts = {R.string.flip_horizontal, R.string.flip_vertical};
        for (int i = 0; i < KEYS.length; i++) {
            // Each loop pass has its own final key, so every listener writes its own preference
            // rather than the last one.
            final String key = KEYS[i];
            CheckBox cb = new CheckBox(this);
            cb.setTag(key);
            cb.setText(texts[i]);
            cb.setChecked(SharedPreferencesManager.getInstance().getBooleanData(this, key));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean checked) {
                    SharedPreferencesManager.getInstance().putBooleanData(SettingSystemActivity.this, key, checked);
                }
            });
            root.addView(cb);
        }
        setContentView(root);
    }
}
