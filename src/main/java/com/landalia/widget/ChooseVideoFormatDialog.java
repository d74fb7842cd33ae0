/*
 * Dialog offering a PAL/NTSC choice as a radio group. Each change of the checked button is
 * reported to the listener as an index, PAL as 1 and NTSC as 0. The change handler calls the
 * listener without a check, so it must be set before the user picks.
 */
package com.landalia.widget;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dranovio.ieye.R;

public class ChooseVideoFormatDialog extends BaseDialog {
    private RadioGroup videoFormatRg;
    private RadioButton palRb;
    private RadioButton ntscRb;
    private ChooseVideoFormatListener listener;
    private int index;

    public ChooseVideoFormatDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ChooseVideoFormatDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_video_format);
        videoFormatRg = (RadioGroup) findViewById(R.id.video_format_rg);
        palRb = (RadioButton) findViewById(R.id.palRb);
        ntscRb = (RadioButton) findViewById(R.id.ntscRb);

        videoFormatRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching neither button leaves index at its previous value, which is
                // reported again.
                if (checkedId == palRb.getId()) {
                    index = 1;
                } else if (checkedId == ntscRb.getId()) {
                    index = 0;
                }
                listener.onVideoFormatChoose(index);
            }
        });
    }

    public void setChooseVideoFormatListener(ChooseVideoFormatListener listener) {
        this.listener = listener;
    }

    public void setSelectIndex(int selectIndex) {
        // Zero marks NTSC and any other value marks PAL. This changes the selected state rather
        // than the checked state, so the radio group's change handler is not triggered.
        if (selectIndex == 0) {
            ntscRb.setSelected(true);
            palRb.setSelected(false);
        } else {
            palRb.setSelected(true);
            ntscRb.setSelected(false);
        }
    }

    public interface ChooseVideoFormatListener {
        void onVideoFormatChoose(int index);
    }
}
