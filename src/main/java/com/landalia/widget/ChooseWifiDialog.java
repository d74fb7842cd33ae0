/*
 * Dialog listing Wi-Fi scan results, strongest first, in a RecyclerView inside a ScrollView, with
 * the window height sized to the number of rows. Construction filters and sorts the list in place,
 * builds the adapter from it, then inflates the layout and sizes the window. That order matters:
 * init needs the adapter, and the height needs the filtered count. setNowWifis repeats the
 * filtering, resizing and adapter update for a new scan.
 */
package com.landalia.widget;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.recycleview.ItemDecor.RecycleViewLinearLayoutManager;
import com.landalia.utils.ApUtils;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseWifiDialog extends BaseDialog {
    private TextView wifiTitle;
    private ScrollView scvWifi;
    private RecyclerView rcWifi;
    private Context context;
    private ChooseWifiAdapter wifiAdapter;
    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener;
    private List<ScanResult> scanResults;
    private boolean isShow5G;
    private boolean isShowAp;
    /**
     * Sizes in dp used by changeDialogHeight: row height, overall cap, title height and the margin
     * above and below the list.
     */
    private float itemHeight = 34f;
    private float maxHeight = 446f;
    private float textViewHeight = 43.5f;
    private float rcvMargin = 11f;

    public ChooseWifiDialog(Context context, List<ScanResult> scanResults, String nowSsid, boolean isConnect,
                            boolean isShow5G, boolean isShowAp) {
        super(context);
        this.context = context;
        this.scanResults = scanResults;
        this.isShow5G = isShow5G;
        this.isShowAp = isShowAp;
        // Filtering runs before the adapter is built, so the adapter receives the trimmed, sorted
        // list.
        filterScanResult(nowSsid);
        createAdapter(nowSsid, isConnect);
        init();
    }

    public ChooseWifiDialog(Context context, List<ScanResult> scanResults, String nowSsid, boolean isConnect,
                            boolean isShow5G, boolean isShowAp, ChooseWifiAdapter.ChooseWifiAdapterListener
                                    wifiAdapterListener) {
        super(context);
        this.context = context;
        this.scanResults = scanResults;
        this.isShow5G = isShow5G;
        this.isShowAp = isShowAp;
        this.wifiAdapterListener = wifiAdapterListener;
        filterScanResult(nowSsid);
        createAdapter(nowSsid, isConnect);
        init();
    }

    public void setTitle(String title) {
        // A null title leaves the current text unchanged.
        if (title != null) {
            wifiTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        wifiTitle.setText(titleId);
    }

    private void init() {
        // Inflated by hand so the views can be looked up before setContentView; both title setters
        // depend on init having run.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chooose_wifi, null);
        wifiTitle = (TextView) view.findViewById(R.id.wifi_title);
        scvWifi = (ScrollView) view.findViewById(R.id.scv_wifi);
        rcWifi = (RecyclerView) view.findViewById(R.id.rc_wifi);

        RecycleViewLinearLayoutManager recycleViewLinearLayoutManager = new
                RecycleViewLinearLayoutManager(context);
        rcWifi.setLayoutManager(recycleViewLinearLayoutManager);
        if (wifiAdapterListener != null)
            wifiAdapter.setChooseWifiAdapterListener(wifiAdapterListener);
        rcWifi.setAdapter(wifiAdapter);
        rcWifi.setFocusable(false);
        scvWifi.scrollTo(0, 0);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        changeDialogHeight();
    }

    public void setChooseWifiAdapterListener(ChooseWifiAdapter.ChooseWifiAdapterListener clickListener) {
        // Calls made before the adapter exists are ignored.
        if (wifiAdapter != null) {
            wifiAdapter.setChooseWifiAdapterListener(clickListener);
        }
    }

    private void createAdapter(String nowSsid, boolean isConnect) {
        wifiAdapter = new ChooseWifiAdapter(context, scanResults, nowSsid, isConnect);
    }

    private void filterScanResult(String nowSsid) {
        // A null list becomes empty, so the later size-based height math still works.
        if (scanResults == null) {
            scanResults = new ArrayList<>();
        }
        // Iterates over a copy while removing from scanResults, so the loop never walks the list
        // it is changing.
        List<ScanResult> tempResults = new ArrayList<>();
        tempResults.addAll(scanResults);
        for (ScanResult scanResult : tempResults) {
            // The network named by nowSsid is always kept, even when it is 5 GHz or matches
            // ApUtils.isApWifi. Other entries with an empty SSID are dropped, as are AP-style
            // names and 5 GHz entries unless their flags allow them.
            if (nowSsid != null && !nowSsid.equals("") && scanResult.SSID.equals(nowSsid)) {
                continue;
            }
            if (scanResult.SSID.equals("")) {
                scanResults.remove(scanResult);
                continue;
            }

            if (!isShowAp && ApUtils.isApWifi(scanResult.SSID)) {
                scanResults.remove(scanResult);
                continue;
            }
            if (!isShow5G) {
                if (Utils.is5GWifi(scanResult.frequency))
                    scanResults.remove(scanResult);
            }
        }
        sortByLevel();
    }

    public void setNowWifis(List<ScanResult> scanResults, String nowSsid) {
        // The new list is filtered and sorted in place, then the same list is handed to the
        // adapter.
        this.scanResults = scanResults;
        filterScanResult(nowSsid);
        changeDialogHeight();
        wifiAdapter.setNowWifis(scanResults);
        scvWifi.scrollTo(0, 0);
    }

    private void changeDialogHeight() {
        // Here 446 - 43.5 - 2 * 11 = 380.5 dp is left for rows. Eleven rows need 374 dp, giving
        // 374 + 43.5 + 22 = 439.5 dp. Twelve rows need 408 dp, so the window caps at 446 dp. An
        // empty list gives 65.5 dp, title and margins only.
        float maxWifiHeight = maxHeight - textViewHeight - rcvMargin * 2;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
//背景透明度
        lp.dimAmount = 0.5f;
        if (scanResults.size() * itemHeight > maxWifiHeight) {
            lp.height = Utils.dip2px(context, maxHeight);
        } else {
            float height = scanResults.size() * itemHeight;
            lp.height = Utils.dip2px(context, (float) height + textViewHeight + rcvMargin * 2);
        }
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void sortByLevel() {
        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                // Sorts by descending level; levels are negative dBm, so -40 comes before -70.
                return (rhs.level - lhs.level);
            }
        });
    }
}
