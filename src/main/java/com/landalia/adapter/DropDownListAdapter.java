/*
 * Keeps its own copy of the items, which freshData replaces wholesale, and renders each as an
 * item_drop_down TextView with its name and selected state. getContentData returns that internal
 * list itself, so a caller that changes an item's selected flag must call notifyDataSetChanged for
 * the change to show.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranovio.ieye.R;
import com.landalia.entity.DropDownItemBean;

import java.util.ArrayList;
import java.util.List;

/** Rows of a drop-down filter; the selected entry is marked. */
public class DropDownListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled by copying the constructor argument, so later changes to the caller's list do not
     * show here.
     */
    private final List<DropDownItemBean> data = new ArrayList<>();

    public DropDownListAdapter(Context context, List<DropDownItemBean> data) {
        this.context = context;
        this.data.addAll(data);
    }

    public void freshData(List<DropDownItemBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<DropDownItemBean> getContentData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_drop_down, parent, false));
        DropDownItemBean item = data.get(position);
        tv.setText(item.getItemName());
        tv.setSelected(item.isSelected());
        return tv;
    }
}
