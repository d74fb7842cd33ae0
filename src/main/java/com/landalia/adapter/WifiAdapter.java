/*
 * A ListView adapter that lists the device's Wi-Fi networks. Each row shows the network's name, a
 * strength icon and a type marker, and a check mark appears on the row whose index equals
 * iCurrentId. updateData replaces the list and the current ID together, then refreshes the view.
 * Tapping any row opens a yes/no warning dialog, and confirming it calls the NetControlFrag's
 * showModfyWifi with that network's type and name.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.DeviceWifiInfo;
import com.landalia.fragment.NetControlFrag;
import com.landalia.widget.NormalDialog;
import com.dranovio.ieye.R;

import java.util.ArrayList;

public class WifiAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until updateData runs.
     */
    ArrayList<DeviceWifiInfo> list = new ArrayList<DeviceWifiInfo>();
    /**
     * Defaults to 0 before updateData, so an entry whose index is 0 would show the check mark.
     */
    int iCurrentId;
    Context mContext;

    NetControlFrag ncf;

    public WifiAdapter(Context context, NetControlFrag ncf) {
        mContext = context;
        this.ncf = ncf;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values for every position; getView reads entries
        // straight from list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused when one is given; its child views are still looked up on
        // every call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.list_wifi_item, null);
        }

        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView strength = (ImageView) view.findViewById(R.id.wifi_strength);
        ImageView choose = (ImageView) view.findViewById(R.id.choose_img);
        ImageView type = (ImageView) view.findViewById(R.id.wifi_type);
        View line = view.findViewById(R.id.line);


        final DeviceWifiInfo deviceWifiInfo = list.get(position);
        // Type 0 hides the type icon with INVISIBLE, which keeps its space in the row; any other
        // type shows it.
        if (deviceWifiInfo.getiType() == 0) {
            type.setVisibility(View.INVISIBLE);
        } else {
            type.setVisibility(View.VISIBLE);
        }

        // Only the last row hides its divider.
        if (position == list.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // If setting the name throws, the row shows empty text instead of failing the whole list.
        try {
            name.setText(deviceWifiInfo.getWifiName());

        } catch (Exception e) {
            name.setText("");
        }

        if (deviceWifiInfo.getIndex() == iCurrentId) {
            choose.setVisibility(View.VISIBLE);
        } else {
            choose.setVisibility(View.GONE);
        }


        // Strength values 3 and 4 share the fourth icon; any other value leaves the icon
        // unchanged, so a reused row keeps the icon from its earlier network.
        switch (deviceWifiInfo.getiStrength()) {
            case 0:
                strength.setImageResource(R.drawable.ic_strength1);
                break;
            case 1:
                strength.setImageResource(R.drawable.ic_strength2);
                break;
            case 2:
                strength.setImageResource(R.drawable.ic_strength3);
                break;
            case 3:
                strength.setImageResource(R.drawable.ic_strength4);
                break;
            case 4:
                strength.setImageResource(R.drawable.ic_strength4);
                break;
            default:
                break;
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Arguments are the title, message and yes/no button labels, all read from string
                // resources.
                final NormalDialog dialog = new NormalDialog(mContext, mContext.getResources().getString(R.string.warning), mContext.getResources().getString(R.string.modify_net_warning), mContext.getResources().getString(R.string.yes), mContext.getResources().getString(R.string.no));
                dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
                    public void onClick() {
                        // Only the OK button leads here; it uses the deviceWifiInfo captured when
                        // this row was bound.
                        ncf.showModfyWifi(deviceWifiInfo.getiType(), deviceWifiInfo.getWifiName());
                    }
                });

                dialog.showNormalDialog();
                // Taps outside the dialog do not close it, so the user must choose one of the
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
            }
        });
        return view;
    }

    /**
     * The list is kept by reference, not copied; arrayList must not be null, since getCount calls
     * size() on it.
     */
    public void updateData(int iCurrentId, ArrayList<DeviceWifiInfo> arrayList) {
        this.iCurrentId = iCurrentId;
        list = arrayList;
        notifyDataSetChanged();
    }

}
