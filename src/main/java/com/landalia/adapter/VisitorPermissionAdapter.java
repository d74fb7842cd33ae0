/*
 * Lists permission switches under a fixed header row. Position 0 is always the static header, and
 * every later position p shows list item p-1, so getItemCount is the list size plus one. The
 * header uses StaticViewHolder and is never bound. Permission rows show the item's name and a
 * SwitchView whose mode comes from the item's switch state, and clicks on the switch go to
 * OnItemClickListener with the list index. notifyData swaps in a new list and redraws every row.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.entity.PermissionItem;
import com.landalia.widget.SwitchView;
import com.dranovio.ieye.R;

import java.util.List;

public class VisitorPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_STATIC = 0;
    public static final int TYPE_SHARED = 1;
    OnItemClickListener listener;
    List<PermissionItem> list;
    private Context context;

    public VisitorPermissionAdapter(Context context, List<PermissionItem> aList) {
        super();
        this.context = context;
        this.list = aList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only yields these two types; any other viewType falls through to the
        // null return.
        switch (viewType) {
            case TYPE_STATIC:
                View view = LayoutInflater.from(context).inflate(R.layout.list_visitor_static, null);
                RecyclerView.ViewHolder holder = new StaticViewHolder(view);
                return holder;

            case TYPE_SHARED:
                View view2 = LayoutInflater.from(context).inflate(R.layout.list_visitor_permission, null);
                RecyclerView.ViewHolder holder2 = new ViewHolder(view2);
                return holder2;

        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {

        switch (getItemViewType(position)) {

            case TYPE_SHARED:
                ViewHolder holder = (ViewHolder) holder1;
                // The list index is the position minus the header's slot, so position 1 shows item
                // 0.
                final PermissionItem permissionItem = list.get(position - 1);//TYPE_STATIC占了一个position
                holder.tx_name.setText(permissionItem.getPeimissionName());

                // Switch state 1 maps to mode 1, state 0 maps to mode 2, and any other state maps
                // to mode 0.
                if (permissionItem.getSwitchState() == 1) {
                    holder.switchView.setModeStatde(1);
                } else if (permissionItem.getSwitchState() == 0) {
                    holder.switchView.setModeStatde(2);
                } else {
                    holder.switchView.setModeStatde(0);
                }

                holder.switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The listener gets the list index (position - 1), not the adapter
                            // position.
                            listener.onSwitchClick(holder.switchView, permissionItem, position - 1);//TYPE_STATIC占了一个position
                        }

                    }
                });
                // The last item sits at position list.size(), so only that row hides its divider;
                // with 3 items, positions 1 and 2 show a line and position 3 does not.
                if (position < list.size()) {
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    holder.line.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }


    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows one row.
        return list.size() + 1;//TYPE_STATIC占了一个position
    }

    /**
     * Replaces the reference without copying and rebinds every row; mList must not be null, since
     * getItemCount calls size() on it.
     */
    public void notifyData(List<PermissionItem> mList) {
        list = mList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a permission row.
        if (position == 0) {
            return TYPE_STATIC;
        } else {
            return TYPE_SHARED;
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;//根布局
        private TextView tx_name;//备注名
        private SwitchView switchView;//通知开关
        private TextView line;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tx_name = (TextView) itemView.findViewById(R.id.tx_name);
            this.switchView = (SwitchView) itemView.findViewById(R.id.switchView);
            this.line = (TextView) itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        void onSwitchClick(SwitchView view, PermissionItem permissionItem, int position);
    }

    /**
     * Finds tx_name, but onBindViewHolder never writes to it, so the header shows whatever text
     * the layout defines.
     */
    public static class StaticViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public StaticViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tx_name);
        }
    }
}
