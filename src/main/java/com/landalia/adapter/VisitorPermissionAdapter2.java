/*
 * Builds the permission switch list framed by a header at position 0 and a save-button footer at
 * position list.size()+1, so items fill positions 1 to list.size(). Switch clicks reach
 * OnItemClickListener with the list index. The changeSaveBg flag drives both the footer's
 * background and whether a footer click reaches onSaveClick. setSaveBgChange only stores the flag,
 * so the background changes on the footer's next bind, while the click check reads the flag at
 * once.
 */
package com.landalia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.entity.PermissionItem;
import com.landalia.widget.SwitchView;
import com.dranovio.ieye.R;

import java.util.List;

public class VisitorPermissionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header takes position 0 and has nothing to bind.
     */
    private final static int TYPE_HEADER = 0;
    /**
     * Permission rows, one per list item, at positions 1 to list.size().
     */
    private final static int TYPE_BODY = 1;
    /**
     * The save-button footer always takes the last position, list.size()+1.
     */
    private final static int TYPE_FOOTER = 2;
    private static final String TAG = "PermissionAdapter2";
    OnItemClickListener listener;
    List<PermissionItem> list;
    private Context context;
    //判断底部保存按钮是否可以点击
    private boolean changeSaveBg = false;


    public VisitorPermissionAdapter2(Context context, List<PermissionItem> aList) {
        super();
        this.context = context;
        this.list = aList;
    }

    //RecyclerView创建ViewHOlder的方法
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null for any viewType other than the three below.
        RecyclerView.ViewHolder holder = null;

        //根据不同的type加载不不同的item
        switch (viewType) {

            case TYPE_HEADER:
                View view0 = LayoutInflater.from(context).inflate(R.layout.list_visitor_static, null);
                // The header uses the bare ViewHolder, which caches no views, because
                // onBindViewHolder only logs for it.
                holder = new ViewHolder(view0);
                break;

            case TYPE_BODY:
                View view1 = LayoutInflater.from(context).inflate(R.layout.list_visitor_permission, null);
                holder = new ViewHolder2(view1);
                break;

            case TYPE_FOOTER:
                View view2 = LayoutInflater.from(context).inflate(R.layout.list_delete_visitor, null);
                holder = new ViewHolder3(view2);
                break;

        }

        return holder;
    }
    //RecyclerView的适配器绑定数据的方法(进行更新数据和具体的设置数据的操作)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                //header
                Log.d(TAG, "TYPE_HEADER position = " + position);
                break;

            case TYPE_BODY:
                //body
                Log.d(TAG, "TYPE_HEADER position = " + position);
                ViewHolder2 holder = (ViewHolder2) holder1;
                // With 3 items, positions 1 to 3 map to indexes 0 to 2, and position 4 is the
                // footer, so it never reaches this branch.
                final PermissionItem permissionItem = list.get(position - 1);//TYPE_STATIC占了一个position
                holder.tx_name.setText(permissionItem.getPeimissionName());

                // Switch state 1 maps to mode 1, state 0 maps to mode 2, and anything else maps to
                // mode 0.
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
                            // Reports the list index (position - 1), not the adapter position.
                            listener.onSwitchClick(holder.switchView, permissionItem, position - 1);//TYPE_STATIC占了一个position
                        }

                    }
                });
                // Position list.size() is the last item just above the footer, so only that row
                // hides its divider.
                if (position < list.size()) {
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    holder.line.setVisibility(View.GONE);
                }

                break;
            case TYPE_FOOTER:
                //footer
                Log.d(TAG, "TYPE_HEADER position = " + position);
                ViewHolder3 holder2 = (ViewHolder3) holder1;
                // The flag is read when the button is pressed, so setSaveBgChange(true) lets the
                // click through even before the footer is rebound.
                holder2.save_setting_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getSaveBgChange() && listener != null) {
                            listener.onSaveClick();
                        }
                    }
                });
                // The background reflects the flag as it stood at bind time; after changing the
                // flag, the footer must be notified to redraw.
                if (changeSaveBg) {
                    holder2.save_setting_btn.setBackgroundResource(R.drawable.shape_account_share_able);
                } else {
                    holder2.save_setting_btn.setBackgroundResource(R.drawable.shape_account_share_disable);
                }
                break;
        }


    }

    @Override
    public int getItemCount() {
        //多加2,一个header,一个footer
        Log.d(TAG, "itemCount = " + list.size() + "2");
        // Adds 2 for the header and footer, so an empty list gives 2 rows: the header at 0 and the
        // footer at 1.
        return list.size() + 2;
    }

    //获取RecyclerView的View的样式
    @Override
    public int getItemViewType(int position) {
        //当position为0时,为header,为list.size() + 1时,为footer
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == list.size() + 1) {
            // Matches the last position given by getItemCount; with 3 items the footer is at 4.
            return TYPE_FOOTER;
        } else {
            return TYPE_BODY;
        }

    }


    /**
     * Swaps the list by reference and rebinds every row, including the footer; changeSaveBg keeps
     * its value.
     */
    public void notifyData(List<PermissionItem> mList) {
        list = mList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; nothing is redrawn until the footer is bound again.
     */
    public void setSaveBgChange(boolean changeSaveBg) {
        this.changeSaveBg = changeSaveBg;
    }

    public boolean getSaveBgChange() {
        return changeSaveBg;
    }

    public interface OnItemClickListener {

        void onSwitchClick(SwitchView view, PermissionItem permissionItem, int position);

        void onSaveClick();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private View itemView;//根布局
        private TextView tx_name;//备注名
        private SwitchView switchView;//通知开关
        private TextView line;

        public ViewHolder2(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tx_name = (TextView) itemView.findViewById(R.id.tx_name);
            this.switchView = (SwitchView) itemView.findViewById(R.id.switchView);
            this.line = (TextView) itemView.findViewById(R.id.line);
        }
    }

    /**
     * The footer holder caches the save button, which onBindViewHolder wires and styles.
     */
    public static class ViewHolder3 extends RecyclerView.ViewHolder {
        private Button save_setting_btn;

        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
            this.save_setting_btn = itemView.findViewById(R.id.save_setting_btn);
        }
    }
}
