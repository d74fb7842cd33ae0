/*
 * Lists one row per entry of Email.SERVICES, showing the entry's first element, plus a final
 * "other" row only while supportManual is true. A tap passes the service's first and second
 * elements to onChooseEmailClick, or calls onOtherEmailClick for the extra row. With no listener
 * set, taps do nothing.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.entity.Email;

/** The known e-mail services by address ending, then "other" when the device takes any SMTP server. */
public class ChooseEmailAdapter extends RecyclerView.Adapter<ChooseEmailAdapter.Holder> {
    private final Context context;
    private boolean supportManual;
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onChooseEmailClick(String emailEnd, String action);

        void onOtherEmailClick();
    }

    public ChooseEmailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Changes the item count, so the whole list is refreshed.
     */
    public void setisSupportManual(boolean supportManual) {
        this.supportManual = supportManual;
        notifyDataSetChanged();
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) {
            super(v);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView t = new TextView(context);
        // 52 dp converted to pixels by the screen density; the padding on the next line is in raw
        // pixels, not dp.
        t.setMinHeight((int) (52 * context.getResources().getDisplayMetrics().density));
        t.setPadding(48, 24, 48, 24);
        t.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(t);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView t = (TextView) holder.itemView;
        // The extra row sits at index SERVICES.length, and getItemCount includes it only when
        // supportManual is true; with 5 services, for example, it is position 5 of 6.
        final boolean other = position == Email.SERVICES.length;
        final String[] service = other ? null : Email.SERVICES[position];
        t.setText(other ? context.getString(R.string.other_email) : service[0]);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (other) {
                    listener.onOtherEmailClick();
                } else {
                    // Each service entry needs at least two elements: [0] is the address ending
                    // that is shown and reported, and [1] is passed as the action.
                    listener.onChooseEmailClick(service[0], service[1]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return Email.SERVICES.length + (supportManual ? 1 : 0);
    }
}
