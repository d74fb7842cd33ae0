/*
 * Shows each offset of the utc array as a label from label() and marks the row at selectIndex with
 * the select drawable and the selected state. A tap reads the holder's current adapter position,
 * makes it the selection, refreshes all rows, and reports the position and offset to the listener.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;

import java.util.Locale;

/** The UTC offsets a device can take ("UTC+8", "UTC-3:30"); the chosen one is marked. */
public class ChooseUtcRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final double[] utc;
    /**
     * -1 means no row is marked.
     */
    private int selectIndex = -1;
    private ChooseUtcAdapterListener listener;

    public ChooseUtcRecyAdapter(Context context, double[] utc) {
        this.context = context;
        this.utc = utc;
    }

    public void setChooseUtcAdapterListener(ChooseUtcAdapterListener listener) {
        this.listener = listener;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    /**
     * Rounds the absolute offset to whole minutes and adds ":mm" only when minutes remain. For
     * example, -3.5 gives 210 minutes and "UTC-3:30", 5.75 gives "UTC+5:45", 8 gives "UTC+8", and
     * 0 gives "UTC+0".
     */
    static String label(double offset) {
        int minutes = (int) Math.round(Math.abs(offset) * 60);
        String s = String.format(Locale.US, "UTC%s%d", offset < 0 ? "-" : "+", minutes / 60);
        return minutes % 60 == 0 ? s : s + String.format(Locale.US, ":%02d", minutes % 60);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        tv.setText(label(utc[position]));
        tv.setSelected(position == selectIndex);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, position == selectIndex ? R.drawable.icon_select : 0, 0);
        tv.setOnClickListener(v -> {
            // Read at click time instead of capturing position, so the tap maps to the right row
            // after the list has changed.
            int p = holder.getAdapterPosition();
            setSelectIndex(p);
            if (listener != null) listener.onChooseUtc(p, utc[p]);
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return utc == null ? 0 : utc.length;
    }

    public interface ChooseUtcAdapterListener {
        void onChooseUtc(int position, double utc);
    }
}
