/*
 * A horizontal list whose cells are about a sixth of the view's width each. The selection is
 * stored as day of month minus one, while adapter positions include PAD leading entries, so a
 * day's position is its index plus PAD. Tapping a non-empty cell moves the highlight and reports
 * the day number to the listener.
 */
package com.vallavel.ruler;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavel.ruler.bean.OnDateItemChangedListener;

import java.util.ArrayList;
import java.util.List;

/** A strip of the month's days ("month/day", padded with empty entries); tapping a day picks it. */
public class DateSelectRecycleView extends RecyclerView {
    private static final int PAD = 3;
    private final LinearLayoutManager manager;
    private final DateSelectAdapter adapter = new DateSelectAdapter();
    private OnDateItemChangedListener listener;

    public DateSelectRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(manager);
        setAdapter(adapter);
    }

    public void setOnDateItemChangedListener(OnDateItemChangedListener l) {
        listener = l;
    }

    /** The days and the selected one (day of the month). */
    public void setDateList(List<String> days, int currentDay) {
        // The list is copied, so later changes to days do not reach the adapter. The highlighted
        // position is the index plus PAD, which lines up with the days only when the list starts
        // with PAD padding entries.
        adapter.days = new ArrayList<>(days);
        adapter.setSelectPosition(currentDay - 1);
        // Day 10 sits at position 12, so scrolling to position 9 leaves three cells to the left of
        // it.
        manager.scrollToPositionWithOffset(Math.max(0, currentDay - 1), 0);
    }

    public LinearLayoutManager getLayoutMananger() {
        return manager;
    }

    public DateSelectAdapter getDateSelectAdapter() {
        return adapter;
    }

    public class DateSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> days = new ArrayList<>();
        private int selected;

        /** Selects the day at index (day of the month - 1). */
        public void setSelectPosition(int index) {
            selected = index;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            // getWidth is the outer view's width and is 0 before layout, so max keeps each cell at
            // least 1 pixel wide.
            tv.setLayoutParams(new RecyclerView.LayoutParams(Math.max(1, getWidth() / 6), ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            final String day = days.get(position);
            tv.setText(day);
            // With PAD 3, position 3 is index 0, which is day 1.
            tv.setTextColor(position - PAD == selected ? Color.BLUE : Color.DKGRAY);
            tv.setOnClickListener(day.isEmpty() ? null : v -> {
                // Reads the holder's position at tap time, because the position passed to bind can
                // be stale after data changes. Tapping position 12 selects index 9 and reports day
                // 10.
                int index = holder.getAdapterPosition() - PAD;
                setSelectPosition(index);
                if (listener != null) listener.onDateItemChanged(index + 1);
            });
        }

        @Override
        public int getItemCount() {
            return days.size();
        }
    }
}
