/*
 * Dialog that asks why the user is unregistering, with four toggle buttons (each an independent
 * multi-select choice) and a free-text box. Each toggle click and each text change updates its own
 * flag, then calls checkTextColor. checkTextColor makes the continue label clickable and colored
 * once any of the five flags is true. Pressing continue passes all five flags and the trimmed text
 * to the listener set through setOnContinueListener. The wrong-click label only dismisses the
 * dialog.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovio.ieye.R;

public class ChooseUnregistedDialog extends BaseDialog {
    private final static String TAG = "ChooseUnregistedDialog";
    private Button deviceCb;
    private Button appCb;
    private Button adsCb;
    private Button otherCb;
    private TextView wrongClickTv;
    private TextView continueTv;
    private TextView tx_char_num;
    /**
     * Receives the result on continue; the click handler calls it directly, so it has to be set
     * before the user presses continue.
     */
    private OnContinueClickListener listener;

    // 四个选择都是可以多选 列表选择
    private boolean deviceChecked = false;
    private boolean appChecked = false;
    private boolean adsChecked = false;
    private boolean otherChecked = false;
    //编辑框是否有内容
    private boolean etChecked = false;

    private EditText et;
    /**
     * Kept for the color lookups in setButtonStyle and checkTextColor.
     */
    private Context mContext;


    public ChooseUnregistedDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ChooseUnregistedDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // The layout must be set before initView, because initView finds every view by id in it.
        setContentView(R.layout.dialog_choose_unregisted_type);
        initView();
    }

    /**
     * 设置按钮选中
     */
    private void setButtonStyle(Button button, boolean checked) {
        // Text color and background drawable are swapped together, so the button's look always
        // matches its flag.
        if (checked) {
            button.setTextColor(mContext.getResources().getColor(R.color.share_link));
            button.setBackgroundResource(R.drawable.shape_unregisted_selected);
        } else {
            button.setBackgroundResource(R.drawable.shape_unregisted_default);
            button.setTextColor(mContext.getResources().getColor(R.color.black2));
        }
    }

    private void initView() {
        deviceCb = (Button) findViewById(R.id.device_cb);
        appCb = (Button) findViewById(R.id.app_cb);
        adsCb = (Button) findViewById(R.id.ads_cb);
        otherCb = (Button) findViewById(R.id.plotform_cb);
        et = (EditText) findViewById(R.id.other_et);
        wrongClickTv = (TextView) findViewById(R.id.wrongClickTv);
        continueTv = (TextView) findViewById(R.id.continueTv);

        tx_char_num = (TextView) findViewById(R.id.tx_char_num);
        continueTv.setClickable(false);

        // Each of the four buttons flips its flag, restyles itself and rechecks the continue
        // label, so a second click undoes the first.
        deviceCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceChecked) {
                    deviceChecked = false;
                } else {
                    deviceChecked = true;
                }
                setButtonStyle(deviceCb, deviceChecked);
                checkTextColor();
            }
        });

        appCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appChecked) {
                    appChecked = false;
                } else {
                    appChecked = true;
                }
                setButtonStyle(appCb, appChecked);
                checkTextColor();
            }
        });

        adsCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsChecked) {
                    adsChecked = false;
                } else {
                    adsChecked = true;
                }
                setButtonStyle(adsCb, adsChecked);
                checkTextColor();
            }
        });

        otherCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherChecked) {
                    otherChecked = false;
                } else {
                    otherChecked = true;
                }
                setButtonStyle(otherCb, otherChecked);
                checkTextColor();
            }
        });

        // The counter shows length out of 100. beforeTextChanged and onTextChanged write the
        // number of characters in the current edit. afterTextChanged runs last for each change and
        // overwrites that with the full length, so typing a fifth character ends at "5/100".
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tx_char_num.setText("" + count + "/100");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tx_char_num.setText("" + count + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {
                tx_char_num.setText("" + s.toString().length() + "/100");

                // Any non-empty text sets the flag, including whitespace only; the reason handed
                // to the listener is trimmed, so in that case it arrives as an empty string.
                if (!TextUtils.isEmpty(s)) {
                    etChecked = true;
                } else {
                    etChecked = false;
                }
                checkTextColor();
            }
        });

        wrongClickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting a click listener makes a view clickable again, so this check is what
                // keeps continue from reporting when nothing is chosen.
                if (deviceChecked || appChecked || adsChecked || otherChecked || etChecked) {
                    listener.onContinueClick(deviceChecked, appChecked, adsChecked, otherChecked, etChecked, et.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 检测是否有选项被选择
     */
    private void checkTextColor() {
        // Any one of the five flags enables continue. With all false it returns to the disabled
        // color, for example after checking and then unchecking the only chosen button.
        if (deviceChecked || appChecked || adsChecked || otherChecked || etChecked) {
            // 有任何一个被选中 继续按钮可点击
            continueTv.setClickable(true);
            continueTv.setTextColor(mContext.getResources().getColor(R.color.continue_bg));
        } else {
            continueTv.setClickable(false);
            continueTv.setTextColor(mContext.getResources().getColor(R.color.disable_continue_bg));
        }
    }

    public void setOnContinueListener(OnContinueClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called on continue with the booleans in the order device, app, ads, other, text present,
     * followed by the trimmed text.
     */
    public interface OnContinueClickListener {
        void onContinueClick(boolean deviceChecked, boolean appChecked, boolean adsChecked,
                             boolean otherChecked, boolean etChecked, String reason);
    }
}
