/*
 * Compound view that inflates show_image into itself and switches between an image area and a
 * video area. setType makes exactly one of the two areas visible. A default image view is exposed
 * through a getter and setter.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranovio.ieye.R;

public class ShowImageView extends RelativeLayout {

    //定义图片和视频的属性
    private final static int IMAGE_TYPE = 0;
    private final static int VIDEO_TYPE = 1;
    /**
     * Starts at IMAGE_TYPE, but the on-screen visibility follows the layout XML until setType is
     * called.
     */
    private int type = IMAGE_TYPE;

    //线性布局，用于显示视频和图片
    private LinearLayout image_ll,video_ll;

    private ImageView default_iv;

    public ShowImageView(Context context) {
        this(context,null);
    }

    public ShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated layout directly as a child of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.show_image, this);
        default_iv = (ImageView) view.findViewById(R.id.default_iv);
        image_ll = (LinearLayout) view.findViewById(R.id.image_ll);
        video_ll = (LinearLayout) view.findViewById(R.id.video_ll);
    }

    public ImageView getDefault_iv() {
        return default_iv;
    }

    /**
     * Replaces only the field reference. The view already in the layout is neither removed nor
     * swapped.
     */
    public void setDefault_iv(ImageView default_iv) {
        this.default_iv = default_iv;
    }

    /**
     * Only 0 shows the image area. Any other value, not just VIDEO_TYPE, shows the video area.
     */
    public void setType(int type) {
        this.type = type;
        if (type == IMAGE_TYPE) {
            image_ll.setVisibility(View.VISIBLE);
            video_ll.setVisibility(GONE);
        }else {
            image_ll.setVisibility(View.GONE);
            video_ll.setVisibility(VISIBLE);
        }
    }
}
