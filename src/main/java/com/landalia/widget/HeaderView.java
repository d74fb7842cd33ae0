/*
 * Shows a picture file stored for a contact, cropped to fill the view.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landalia.utils.Utils;

import java.io.File;

/** The camera's last picture, shown while the live picture is not up yet. */
public class HeaderView extends ImageView {
    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBlackFore() {
        setBackgroundColor(Color.BLACK);
    }

    public void updateMonitorImage(String contactId) {
        File f = new File(Utils.getHeaderImagePath(contactId));
        // When no file exists the current image stays; the file is decoded at full size on the
        // calling thread.
        if (f.exists()) setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
    }
}
