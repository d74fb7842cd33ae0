/*
 * Adds one tappable text for each entry of NAMES, in order, when the view is built. A tap reports
 * the chip's shown, localized text and its index in NAMES. The index stays the same in every
 * language, while the text does not.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** Preset names for a new camera as chips; a tap gives the name and its index. */
public class DeviceName extends LinearLayout {
    public interface ItemOnclick {
        void onclick(String address, int type);
    }

    private static final int[] NAMES = {R.string.living_room, R.string.doorbell, R.string.bedroom, R.string.corridor,
            R.string.shop, R.string.warehouse};
    private ItemOnclick itemOnclick;

    public DeviceName(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < NAMES.length; i++) {
            // Copies i so each chip's handler keeps its own index, from 0 for living_room to 5 for
            // warehouse.
            final int type = i;
            final TextView chip = new TextView(context);
            chip.setText(NAMES[i]);
            chip.setPadding(16, 8, 16, 8);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemOnclick != null) {
                        // The name is read from the chip when it is tapped, so it is the text the
                        // chip shows at that moment.
                        itemOnclick.onclick(chip.getText().toString(), type);
                    }
                }
            });
            addView(chip);
        }
    }

    public void setItemOnclick(ItemOnclick itemOnclick) {
        this.itemOnclick = itemOnclick;
    }
}
