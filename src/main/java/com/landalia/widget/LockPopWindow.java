/*
 * Builds a full-width popup with one or two lock rows whose labels come from SharedPreferences
 * entries keyed by the contact id. Taps on a lock icon and long presses on a row are reported to
 * OnLockListener with an index of 0, 1 or 2, chosen from the tapped view and showState.
 * resetLockState briefly shows the open icon and disables both icons for one second.
 */
package com.landalia.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.SharedPreferencesManager;
import com.dranovio.ieye.R;

public class LockPopWindow extends BasePopWindow implements View.OnClickListener, View.OnLongClickListener {

    private LayoutInflater inflater;
    private View conentView;
    private int showState;
    private Context context;
    private String contactId;

    private ImageView img_lock_one;
    private ImageView img_lock_two;
    private LinearLayout ll_lock_one;
    private LinearLayout ll_lock_two;
    private TextView tx_lock_one;
    private TextView tx_lock_two;

    /**
     * state selects the layout: 0 shows one lock row, and any other value shows two.
     */
    public LockPopWindow(Context context, AttributeSet attrs, int height, int state, String contactId) {

        super(context, attrs, height);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.conentView = inflater.inflate(R.layout.popwin_lock, null);
        setHeight(height);
        this.context = context;
        this.contactId = contactId;
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.showState = state;

        initUI(conentView);
    }

    private void initUI(View v) {
        ll_lock_one = (LinearLayout) v.findViewById(R.id.ll_lock_one);
        ll_lock_two = (LinearLayout) v.findViewById(R.id.ll_lock_two);
        img_lock_one = (ImageView) v.findViewById(R.id.img_lock_one);
        img_lock_two = (ImageView) v.findViewById(R.id.img_lock_two);
        tx_lock_one = (TextView) v.findViewById(R.id.tx_lock_one);
        tx_lock_two = (TextView) v.findViewById(R.id.tx_lock_two);

        // All three reads use the same key "lock" + contactId and differ only in their last
        // argument.
        String nameOne = SharedPreferencesManager.getInstance().getData(context, "lock" + contactId, "0");
        String nameTwo = SharedPreferencesManager.getInstance().getData(context, "lock" + contactId, "1");
        String nameThree = SharedPreferencesManager.getInstance().getData(context, "lock" + contactId, "2");
        // In state 0 row one uses nameOne. Otherwise row one uses nameTwo, so with two rows the
        // first row's label and index both shift to 1. An empty name keeps the layout's default
        // text.
        if (showState == 0) {
            ll_lock_one.setVisibility(View.VISIBLE);
            ll_lock_two.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(nameOne)) {
                tx_lock_one.setText(nameOne);
            }
        } else {
            ll_lock_one.setVisibility(View.VISIBLE);
            ll_lock_two.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nameTwo)) {
                tx_lock_one.setText(nameTwo);
            }
        }
        // Row two's label is set from nameThree even when that row is hidden.
        if (!TextUtils.isEmpty(nameThree)) {
            tx_lock_two.setText(nameThree);
        }

        img_lock_one.setOnClickListener(this);
        img_lock_two.setOnClickListener(this);
        ll_lock_one.setOnLongClickListener(this);
        ll_lock_two.setOnLongClickListener(this);
    }

    /**
     * Index mapping: icon one gives 0 in state 0 and 1 in state 1. Icon two always gives 2. Any
     * other state leaves -1 for icon one.
     */
    @Override
    public void onClick(View v) {
        if (onLockListener == null) return;
        int extra = -1;
        if (v.getId() == R.id.img_lock_one) {
            if (showState == 0) {
                extra = 0;
            } else if (showState == 1) {
                extra = 1;
            }
        } else if (v.getId() == R.id.img_lock_two) {
            extra = 2;
        }
        // The cast holds because this listener is attached only to the two ImageViews.
        onLockListener.dealLockClick((ImageView) v, extra);
    }

    /**
     * Always returns true, so the long press is consumed even without a listener. The TextView
     * passed on is the row's label, or null for an unknown view.
     */
    @Override
    public boolean onLongClick(View v) {
        TextView tv = null;

        if (onLockListener == null) return true;

        int extra = -1;
        if (v.getId() == R.id.ll_lock_one) {
            if (showState == 0) {
                extra = 0;
            } else if (showState == 1) {
                extra = 1;
            }
            tv = tx_lock_one;
        } else if (v.getId() == R.id.ll_lock_two) {
            extra = 2;
            tv = tx_lock_two;
        }
        // Any showState other than 0 or 1 sends -1 for row one, as in onClick.
        onLockListener.dealLongLockClick(tv, extra);
        return true;
    }

    /**
     * A type of 1 animates icon one, and any other value animates icon two. Both icons stay
     * unclickable for 1000 ms so a second press cannot overlap. new Handler() binds to the calling
     * thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    public void resetLockState(int type) {
        if (type == 1) {
            img_lock_one.setImageResource(R.drawable.lock_open);
            img_lock_one.setClickable(false);
            img_lock_two.setClickable(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    img_lock_one.setImageResource(R.drawable.lock_close);
                    img_lock_one.setClickable(true);
                    img_lock_two.setClickable(true);
                }
            }, 1000);
        } else {
            img_lock_two.setImageResource(R.drawable.lock_open);
            img_lock_two.setClickable(false);
            img_lock_one.setClickable(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    img_lock_two.setImageResource(R.drawable.lock_close);
                    img_lock_two.setClickable(true);
                    img_lock_one.setClickable(true);
                }
            }, 1000);
        }
    }

    private OnLockListener onLockListener;

    public void setOnLockListener(OnLockListener onLockListener) {
        this.onLockListener = onLockListener;
    }

    public interface OnLockListener{
        void dealLockClick(ImageView img, int extra);
        void dealLongLockClick(TextView tx, int extra);
    }
}
