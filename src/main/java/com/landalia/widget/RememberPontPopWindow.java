/*
 * Popup listing a camera's saved preset points, kept as a byte whose low five bits mark used
 * slots. fill builds one row per set bit, with the slot's stored picture and a check box; tapping
 * a picture calls Utils.setPrePoints with the contact's ID, password, IP, 0 and that slot, then
 * closes the popup. Add passes the lowest free slot to the listener and delete passes the checked
 * slots. Neither button changes the bits, so the caller follows with addPrepoint or
 * DeletePrepoint, which update them and rebuild the list.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Preset points of a camera (5 slots, a bit each): picture, go to, add, delete. */
public class RememberPontPopWindow extends PopupWindow {
    public static final int COUNT = 5;
    private final Context context;
    private final Contact contact;
    private byte points;
    private prepointPopwindow.OnPopwindowListner listner;
    private final LinearLayout list;
    private final List<CheckBox> checks = new ArrayList<>();

    public RememberPontPopWindow(Context context, Contact contact, byte points) {
        this(context, contact, points, 0);
    }

    public RememberPontPopWindow(Context context, Contact contact, byte points, int connectType) {
        super(context);
        this.context = context;
        this.contact = contact;
        this.points = points;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.white);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        Button add = new Button(context);
        add.setId(R.id.btn_add);
        add.setText(R.string.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means all five bits are set, so T.showShort gets prepoint_full and the
                // listener is not called.
                int free = firstFree();
                if (free < 0) {
                    T.showShort(RememberPontPopWindow.this.context, R.string.prepoint_full);
                } else if (listner != null) {
                    listner.addPrepoint(free);
                }
            }
        });
        Button del = new Button(context);
        del.setId(R.id.btn_delete);
        del.setText(R.string.delete);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> sel = new ArrayList<>();
                int mask = 0;
                for (CheckBox c : checks) {
                    if (c.isChecked()) {
                        sel.add(String.valueOf(c.getTag()));
                        // The tag holds the slot number as an Integer. Example: checking slots 0
                        // and 2 gives names "0" and "2" and mask 0b101 = 5.
                        mask |= 1 << (Integer) c.getTag();
                    }
                }
                // Called even when nothing is checked, with an empty list and mask 0.
                if (listner != null) listner.onDeletePrepoint(sel, mask);
            }
        });
        root.addView(add);
        root.addView(del);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        fill();
    }

    private int firstFree() {
        // Returns the lowest clear bit: points 0b00101 (5) gives 1.
        for (int i = 0; i < COUNT; i++) if ((points >> i & 1) == 0) return i;
        return -1;
    }

    private void fill() {
        // The check boxes are created anew, so every rebuild clears earlier ticks.
        list.removeAllViews();
        checks.clear();
        for (int i = 0; i < COUNT; i++) {
            if ((points >> i & 1) == 0) continue;
            final int point = i;
            LinearLayout row = new LinearLayout(context);
            ImageView iv = new ImageView(context);
            iv.setTag("prepoint" + i);
            File f = new File(Utils.getPrepointPath(contact.contactId, i));
            // A slot with no picture file still gets a row, with an empty image.
            if (f.exists()) iv.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.setPrePoints(contact.getRealContactID(), contact.getPassword(), 0, point, contact.getDeviceIp());
                    dismiss();
                }
            });
            CheckBox cb = new CheckBox(context);
            cb.setTag(i);
            checks.add(cb);
            // The image size is in raw pixels, not dp.
            row.addView(iv, new LinearLayout.LayoutParams(200, 112));
            row.addView(cb);
            list.addView(row);
        }
    }

    public void setOnPopwindowListner(prepointPopwindow.OnPopwindowListner l) {
        listner = l;
    }

    /** A point was saved (its picture is in place). */
    public void addPrepoint(int point) {
        // The int result is narrowed back to byte, which holds slots 0 to 4 without loss.
        points |= 1 << point;
        fill();
    }

    /** The camera deleted the points of this bit mask. */
    public void DeletePrepoint(byte mask) {
        // Only the bits set in mask are cleared: points 22 (0b10110) with mask 6 (0b00110) gives
        // 16 (0b10000).
        points &= ~mask;
        fill();
    }

    public void disMiss() {
        dismiss();
    }
}
