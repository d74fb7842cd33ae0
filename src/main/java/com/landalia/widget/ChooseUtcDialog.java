/*
 * Dialog listing the numbers of a double array in a RecyclerView, with an optional highlighted
 * index and an optional item listener, both handed to the adapter. Every constructor stores its
 * fields before calling init. init builds the adapter from those fields, so a listener and index
 * given at construction reach it. The later setters forward straight to that existing adapter.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.ChooseUtcRecyAdapter;
import com.landalia.recycleview.ItemDecor.RecycleViewLinearLayoutManager;
import com.dranovio.ieye.R;

public class ChooseUtcDialog extends BaseDialog {
    private TextView utcTitle;
    private ScrollView scvUtc;
    private RecyclerView rcUtc;
    private Context context;
    private ChooseUtcRecyAdapter adapter;
    /**
     * -1 means nothing is highlighted; init and setSelectIndex pass only values above -1 to the
     * adapter.
     */
    private int selectIndex = -1;
    private ChooseUtcRecyAdapter.ChooseUtcAdapterListener chooseUtcAdapterListener;

    private double[] utc_number;

    public ChooseUtcDialog(Context context, double[] utc_number) {
        super(context);
        this.context = context;
        this.utc_number = utc_number;
        setContentView(R.layout.dialog_chooose_device_utc);
        init();
    }

    public ChooseUtcDialog(Context context, double[] utc_number, int selectIndex) {
        super(context);
        this.context = context;
        this.utc_number = utc_number;
        this.selectIndex = selectIndex;
        setContentView(R.layout.dialog_chooose_device_utc);
        init();
    }

    public ChooseUtcDialog(Context context, double[] utc_number, int selectIndex, ChooseUtcRecyAdapter.ChooseUtcAdapterListener chooseUtcAdapterListener) {
        super(context);
        this.context = context;
        this.utc_number = utc_number;
        this.selectIndex = selectIndex;
        this.chooseUtcAdapterListener = chooseUtcAdapterListener;
        setContentView(R.layout.dialog_chooose_device_utc);
        init();
    }


    /**
     * Works any time after construction, because init has already created the adapter.
     */
    public void setChooseUtcAdapterListener(ChooseUtcRecyAdapter.ChooseUtcAdapterListener chooseUtcAdapterListener) {
        this.chooseUtcAdapterListener = chooseUtcAdapterListener;
        adapter.setChooseUtcAdapterListener(chooseUtcAdapterListener);
    }


    private void init() {

        // Dims the content behind the dialog to half strength; adding FLAG_DIM_BEHIND is what
        // makes dimAmount take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
//背景透明度
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        utcTitle = findViewById(R.id.utc_title);
        scvUtc = findViewById(R.id.scv_utc);
        rcUtc = findViewById(R.id.rc_utc);

        RecycleViewLinearLayoutManager recycleViewLinearLayoutManager = new RecycleViewLinearLayoutManager(context);
        rcUtc.setLayoutManager(recycleViewLinearLayoutManager);
        adapter = new ChooseUtcRecyAdapter(context, utc_number);
        if (chooseUtcAdapterListener != null)
            adapter.setChooseUtcAdapterListener(chooseUtcAdapterListener);
        rcUtc.setAdapter(adapter);
        // Keeps the list from taking focus, and scrolling the outer ScrollView to 0,0 opens the
        // dialog at the top of the list.
        rcUtc.setFocusable(false);
        scvUtc.scrollTo(0, 0);
        if (selectIndex > -1) adapter.setSelectIndex(selectIndex);
        setCanceledOnTouchOutside(true);
    }

    public void setSelectIndex(int selectIndex) {
        // Negative values are ignored, so the previous highlight stays.
        if (selectIndex > -1) {
            this.selectIndex = selectIndex;
            adapter.setSelectIndex(selectIndex);
        }
    }
}
