/*
 * Shows each RecordFileName of a list as one TextView with its date, start time and end time.
 * setList swaps the list without refreshing the view, and getLastItem returns the last entry, or
 * null when the list is empty. startTime is static, so a single value is shared by every instance.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landalia.entity.RecordFileName;

import java.util.Date;
import java.util.List;

/** The camera's record files, one row each (day, start and end time). */
public class RecordAdapter extends BaseAdapter {
    /** The lower bound of the files asked for page by page. */
    public static Date startTime;
    private final Context context;
    private List<RecordFileName> list;

    public RecordAdapter(Context context, List<RecordFileName> list) {
        this.context = context;
        this.list = list;
    }

    public static void setStartTime(Date start) {
        startTime = start;
    }

    public List<RecordFileName> getList() {
        return list;
    }

    public void setList(List<RecordFileName> list) {
        this.list = list;
    }

    public RecordFileName getLastItem() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView; otherwise a new one is created.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setPadding(24, 24, 24, 24);
        RecordFileName r = list.get(position);
        // Row text is the date and start time, then " - " and the end time.
        tv.setText(r.getDate() + " " + r.getTime() + " - " + r.geteTime());
        return tv;
    }
}
