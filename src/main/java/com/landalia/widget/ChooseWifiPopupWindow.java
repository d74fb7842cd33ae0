/*
 * Drop-down popup listing scan results in a RecyclerView, full width and tall enough for up to
 * four 45 dp rows. The window height and the content view's layout params are set to the same
 * value. The overridden setContentView measures the view before installing it.
 */
package com.landalia.widget;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.ChooseWifiPopWindowAdapter;
import com.landalia.global.MyApp;
import com.p2p.core.utils.MyUtils;
import com.dranovio.ieye.R;

import java.util.List;

public class ChooseWifiPopupWindow extends PopupWindow {

    /**
     * Row height converted once from 45 dp through the application context, so both height
     * calculations use the same pixel value.
     */
    private int itemHight = MyUtils.dip2px(MyApp.app, 45);

    /**
     * 默认透明度0.88
     */
    private float mShowAlpha = 0.88f;
    private Context context;

    private RecyclerView recyclerView;

    List<ScanResult> scanResults;

    private ChooseWifiPopWindowAdapter adapter;

    public ChooseWifiPopupWindow(Context context, List<ScanResult> scanResults) {
        this.context = context;
        this.scanResults = scanResults;
        init();
    }

    private void init() {
        // Height is rows times row height, capped at four rows. Three results give 135 dp, seven
        // give 180 dp, and an empty list gives zero height.
        if (scanResults.size() <= 4) {
            this.setHeight(itemHight * scanResults.size());
        } else {
            this.setHeight(itemHight * 4);
        }
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        View view = View.inflate(context, R.layout.pop_choose_wifi, null);
        this.setContentView(view);

        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The same cap is applied to the content view, with width -1 meaning match parent.
        if (scanResults.size() <= 4){
            view.setLayoutParams(new LinearLayout.LayoutParams(-1,itemHight * scanResults.size()));
        }else {
            view.setLayoutParams(new LinearLayout.LayoutParams(-1,itemHight * 4));
        }
        adapter = new ChooseWifiPopWindowAdapter(context, scanResults);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);

    }

    @Override
    public void setContentView(View contentView) {
        // A null view is ignored and the previous content stays. Measuring with 0,0 uses
        // unspecified specs to get the view's natural size before the popup takes it.
        if (contentView != null) {
            contentView.measure(0, 0);
            super.setContentView(contentView);
        }
    }

}
