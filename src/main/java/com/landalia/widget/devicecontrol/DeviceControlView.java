/*
 * Builds a horizontal strip of device menu buttons (edit, settings, playback, share, AI, chat,
 * cloud service) and lays the visible ones out from the right edge. All seven DeviceItemControl
 * buttons are created once, in array order, and kept in group; which of them are attached as
 * children is decided by the bit mask visiblePosition. Construction first measures the label
 * widths to get one common button width, then creates the buttons, then attaches those whose bit
 * is set. Changing the mask through relayoutChild or setShowFunction detaches every child and
 * re-attaches them from group. The other setters reach buttons by their fixed index in group.
 */
package com.landalia.widget.devicecontrol;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.DateUtils;
import com.landalia.utils.Utils;
import com.landalia.utils.VasGetInfoUtils;
import com.dranovio.ieye.R;

import java.util.ArrayList;

public class DeviceControlView extends LinearLayout {
    /**
     * Upper limit for a button's width: four twenty-fifths of the screen width.
     */
    private int DEFAULT_MAX_WIDTH = MyApp.SCREENWIGHT * 4 / 25;
    private int DEFAULT_MIN_WIDTH = Utils.dip2px(MyApp.app, 55);
    private int itemWith = 0;
    /**
     * Height shared by every button, taken from a dimension resource.
     */
    private int itemHeight = (int) getResources().getDimension(R.dimen.item_device_control);
    private int paddingRight = Utils.dip2px(MyApp.app, 30);
    private onItemControlClickListener listener;
    /**
     * Every button in controlIds order, whether shown or not; its index matches the constants in
     * Function.
     */
    private ArrayList<DeviceItemControl> group = new ArrayList<>();
    int number = 0;

    private Context context;
    public static final byte VISIBLE_DEAULT = 0x04;
    public static final byte VISIBLE_NVR = 0x04;
    public static final byte VISIBLE_AP_NO_PWD = 0x04;
    public static final byte VISIBLE_AP_HAS_PWD = 0x05;
    public static final byte VISIBLE_IPC = 0x14;
    public static final byte VISIBLE_IPC_VISIOTOR = 0x04;
    public static final byte VISIBLE_NPC = 0x24;
    public static final byte VISIBLE_SMART_HOME = 0x04;
    /**
     * Mask of which buttons are attached; initChild reads one bit per index of controlIds.
     */
    private byte visiblePosition = VISIBLE_DEAULT;
    /**
     * controlIds and strs are parallel arrays: the icon and label at the same index belong to the
     * same button.
     */
    private int[] controlIds = new int[]{R.drawable.icon_setting_edit_menu, R.drawable.selector_ic_set, R.drawable.selector_playback, R.drawable.icon_share, R.drawable.ai_icon, R.drawable.selector_call, R.drawable.selector_item_cloud_service};
    private String[] strs = new String[]{getResources().getString(R.string.edit), getResources().getString(R.string.device_set), getResources().getString(R.string.playback), getResources().getString(R.string.share), "AI ", getResources().getString(R.string.chat), getResources().getString(R.string.vas_cloud_service)};

    public DeviceControlView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DeviceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DeviceControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Must run first, because addControlView builds its layout params from itemWith.
        getItemWith();
        addControlView();
        initChild();
    }

    private void getItemWith() {
        TextPaint textPaint = new TextPaint();
        Rect rect = new Rect();
        textPaint.setTextSize(Utils.dip2px(context, 12));
        int maxWidth = 0;
        for (int i = 0; i < strs.length; i++) {
            textPaint.getTextBounds(strs[i], 0, strs[i].length(), rect);


            int itemWidth = rect.width();//获取text的相关宽度信息
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        // Widest label clamped to the range: above the maximum gives the maximum, below the
        // minimum gives the minimum, otherwise label width plus paddingRight. The padding is
        // therefore added only in the middle case.
        itemWith = maxWidth > DEFAULT_MAX_WIDTH ? DEFAULT_MAX_WIDTH : (maxWidth < DEFAULT_MIN_WIDTH ? DEFAULT_MIN_WIDTH : (maxWidth + paddingRight));


    }

    private void addControlView() {
        // One params object is shared by all buttons, since they all have the same size.
        LinearLayout.LayoutParams params = new LayoutParams(itemWith, itemHeight);
        for (int i = 0; i < controlIds.length; i++) {
            DeviceItemControl itemControl = new DeviceItemControl(context, controlIds[i], strs[i], itemWith);
            itemControl.setLayoutParams(params);
            // The tag is the button's index, so a click listener can tell which menu entry was
            // pressed from v.getTag().
            itemControl.setTag(i);
            group.add(itemControl);
            itemControl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                }
            });
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first visible child takes the rightmost slot. For example, with width 1000 and
        // itemWith 100, it sits at 900..1000 and the next visible one at 800..900; GONE children
        // take no slot, so later ones close the gap.
        int T = getMeasuredHeight();
        int L = getMeasuredWidth();
        int n = getChildCount();
        // children are laid out from right to left
        int k = 0;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.layout(L - (itemWith * k) - (itemWith), 0, L - (itemWith * k), T);
            k++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemControlClickListener(onItemControlClickListener listener) {
        this.listener = listener;
    }

    /**
     * Hiding marks the button GONE, and onLayout then skips it; an index outside 0..6 throws from
     * group.get.
     */
    public void setHideByPosition(int position) {
        DeviceItemControl deviceItemControl = group.get(position);
        deviceItemControl.setVisibility(View.GONE);
    }

    public void setVisibleByPosition(int position) {
        DeviceItemControl deviceItemControl = group.get(position);
        deviceItemControl.setVisibility(View.VISIBLE);
    }

    public void setVasVisible(boolean isVisible) {
        // Toggles the button at index 3 when the list holds more than three entries.
        if (group != null && group.size() > 3) {
            DeviceItemControl deviceItemControl = group.get(3).getDeviceItemControl();
            if (isVisible) {
                deviceItemControl.setVisibility(View.VISIBLE);
            } else {
                deviceItemControl.setVisibility(View.GONE);
            }
        }
    }

    public void relayoutChild(byte type) {
        // Rebuilds only when the mask actually changes, so repeated calls with the same value cost
        // nothing.
        if (type != visiblePosition) {
            visiblePosition = type;
            removeAllViews();
            initChild();
        }
    }

    private void initChild() {
        // each bit of visiblePosition switches one control on or off
        int[] types = Utils.getByteBinnery(visiblePosition, true);
        for (int i = 0; i < controlIds.length; i++) {
            if (types[i] == 1) {
                // Even with its bit set, index 6 is left out when the Vas check fails, and index 4
                // when the locale check fails.
                if (i == 6 && !VasGetInfoUtils.isSupportVas()) {
                    continue;
                }
                if (i == 4 && !Utils.isZh_CNorTW(context)) {
                    continue;
                }
                View view = group.get(i);
                addView(group.get(i));
            }
        }

    }

    public View getWeakPasswordView() {
        // Returns the image view of the button at index 6, or null if the list is shorter.
        if (group != null && group.size() > 6) {
            return group.get(6).getImgView();
        }
        return null;
    }

    public void setSetTips(boolean isVisibly) {
        if (isVisibly) {
            // Index 1 switches between the tip icon and the normal selector icon.
            group.get(1).setImageViewResource(R.drawable.icon_set_tip);
        } else {
            group.get(1).setImageViewResource(R.drawable.selector_ic_set);
        }
    }

    public void setNewAI(boolean isVisibly) {
        // Index 4 switches between its frame view and its gif image through
        // DeviceItemControl.setImageSize.
        DeviceItemControl deviceItemControl = group.get(4);
        if (isVisibly) {
            deviceItemControl.setImageSize(true);
        } else {
            deviceItemControl.setImageSize(false);
        }
    }

    public void setVasTips(boolean visibly, boolean isCharging) {
        DeviceItemControl deviceItemControl = group.get(6);
        // While charging, index 6 shows the charge-card icon and text. Otherwise it loads the icon
        // named by the saved cloud_icon_skin preference and restores the cloud-service label.
        if (isCharging) {
            deviceItemControl.setImageViewResource(R.drawable.charge_card);
            deviceItemControl.setMenuTextMsg(getResources().getString(R.string.credit_charge));
        } else {
            String cloudIcon = SharedPreferencesManager.getInstance().getStringData(context, "cloud_icon_skin");
            ImageLoaderUtils.getInstance(context).loadCloudIcon(cloudIcon, deviceItemControl.getImgView());
            deviceItemControl.setMenuTextMsg(getResources().getString(R.string.vas_cloud_service));
        }
    }

    /**
     * Returns a seasonal drawable for two short date ranges read from DateUtils, and the coin
     * drawable on every other date.
     */
    private int setVasIconResource() {
        if (DateUtils.getYear() == 2019 && DateUtils.getMonth() == 12) {
            if (DateUtils.getDay() >= 23 && DateUtils.getDay() <= 27) {
                return R.drawable.christmas_icon;
            } else if (DateUtils.getDay() >= 30) {
                return R.drawable.new_year_icon;
            }
        } else if (DateUtils.getYear() == 2020 && DateUtils.getMonth() == 1 && DateUtils.getDay() <= 5) {
            return R.drawable.new_year_icon;
        }
        return R.drawable.dynamic_coin;

    }

    public void reviseResByPosition(int position, int resId, String str) {
        // Out-of-range positions are ignored here, unlike the other setters that index group
        // directly.
        if (position < 0 || position >= group.size()) {
            return;
        }
        group.get(position).setImageViewResource(resId);
        group.get(position).setMenuTextMsg(str);
    }


    public void setShowFunction(int functionRes, boolean isShow) {
        // functionRes is the bit index, matching the Function constants; it is set or cleared in
        // the current mask, and the result goes through relayoutChild, which rebuilds only if the
        // mask changed.
        byte where = visiblePosition;
        if (isShow) {
            where = Utils.ChangeBitTrue(visiblePosition, functionRes);
        } else {
            where = Utils.ChangeByteFalse(visiblePosition, functionRes);
        }
        relayoutChild(where);
    }

    public interface onItemControlClickListener {
        void onItemClick(View v);
    }

    /**
     * Indices into group and bit positions in the mask for the buttons that setShowFunction is
     * used with.
     */
    public static class Function {
        public static final int DEVICE_SET = 1;
        public static final int DEVICE_PLAYBACK = 2;
        public static final int DEVICE_SHARE = 3;
        public static final int DEVICE_AI = 4;
        public static final int CLOUD_STORAGE = 6;
    }

}
