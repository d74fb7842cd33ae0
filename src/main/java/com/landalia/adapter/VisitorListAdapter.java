/*
 * Shows one visitor list in which pending share invitations (preList) come first and accepted
 * guests (list) follow. getItemCount adds the two sizes, getItemViewType picks the row type by
 * comparing the position with preList's size, and onBindViewHolder subtracts that size to index
 * into list. Both row types use the same layout. Only the right-hand icon and its click differ:
 * pending rows send the click to the listener's delete, and accepted rows send it to onItemClick.
 * Both lists are kept by reference, not copied, so the caller owns their contents.
 */
package com.landalia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.utils.Utils;
import com.libhttp.entity.GetGuestListResult;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

public class VisitorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for rows backed by preList, which take positions 0 to preList.size()-1.
     */
    private final static int TYPE_SHARE_UNACCEPT = 0;
    /**
     * View type for rows backed by list, which take the positions after every preList row.
     */
    private final static int TYPE_SHARE_ACCEPT = 1;

    private final static String TAG = "VisitorListAdapter";
    private Context context;
    private List<GetGuestListResult.GuestListBean> list;
    private List<GetGuestListResult.PreGuestListBean> preList;
    private itemOnclickListener listener;

    /**
     * With this constructor preList is an empty list, so every position is TYPE_SHARE_ACCEPT and
     * list is indexed from 0.
     */
    public VisitorListAdapter(Context context, List<GetGuestListResult.GuestListBean> aList) {
        super();
        this.context = context;
        this.list = aList;
        this.preList = new ArrayList<>();
    }

    /**
     * preList must not be null, because getItemCount and getItemViewType call size() on it.
     */
    public VisitorListAdapter(Context context, List<GetGuestListResult.GuestListBean> aList, List<GetGuestListResult.PreGuestListBean> preList) {
        super();
        this.context = context;
        this.list = aList;
        this.preList = preList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same row layout; onBindViewHolder alone tells pending and
        // accepted rows apart.
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.list_item_visitor, null);
        RecyclerView.ViewHolder holder = new ViewHolder(viewGroup);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        // onCreateViewHolder only ever builds this ViewHolder, so the cast holds for every
        // position.
        ViewHolder holder = (ViewHolder) holder1;
        switch (getItemViewType(position)) {
            case TYPE_SHARE_UNACCEPT:
                try {
                    Log.d(TAG, "TYPE_SHARE_UNACCEPT position = " + position);
                    holder.share_set_iv.setImageResource(R.drawable.share_delete);
                    // Pending rows sit at the start, so the adapter position is used directly as
                    // the preList index.
                    final GetGuestListResult.PreGuestListBean preGuestListBean = preList.get(position);

                    // When the nickname is empty or null, the guest ID is shown instead; either
                    // text goes through Utils.setTextWithLimit with a limit of 12.
                    if (TextUtils.isEmpty(preGuestListBean.getNickName())) {
                        Utils.setTextWithLimit(holder.name, preGuestListBean.getGuestID(), 12);
                    } else {
                        Utils.setTextWithLimit(holder.name, preGuestListBean.getNickName(), 12);
                    }

                    holder.tx_time.setText(R.string.waiting_for_confirm);
                    // The click handler captures the bind-time position and the pending item, and
                    // passes both to delete().
                    holder.share_set_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.delete(preGuestListBean, position);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_SHARE_ACCEPT:
                try {
                    Log.d(TAG, "TYPE_SHARE_ACCEPT position = " + position);
                    holder.share_set_iv.setImageResource(R.drawable.share_more);
                    // Accepted rows follow the pending ones, so preList's size is subtracted; with
                    // 2 pending and 3 accepted, position 3 maps to list index 1.
                    final GetGuestListResult.GuestListBean visitor = list.get(position - preList.size());
                    if (TextUtils.isEmpty(visitor.getName())) {
                        Utils.setTextWithLimit(holder.name, visitor.getGuestID(), 12);
                    } else {
                        Utils.setTextWithLimit(holder.name, visitor.getName(), 12);
                    }
                    // The subtitle is the create time converted by Utils.utc2Local, followed by a
                    // space and the accepted-share string.
                    holder.tx_time.setText(Utils.utc2Local(visitor.getCreateTime()) + " " + context.getResources().getString(R.string.share_accept));
                    holder.share_set_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onItemClick(visitor, position);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The + after a string joins the two sizes as text, so sizes 3 and 2 log as "32"; the
        // return value below is the numeric sum, 5.
        Log.d(TAG, "getItemCount = " + list.size() + preList.size());
        return list.size() + preList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.d(TAG, "getItemViewType = " + position);
        // With an empty preList every position is an accepted row; otherwise, for a preList of
        // size 2, positions 0 and 1 are pending and 2 onward are accepted.
        if (preList.size() > 0) {
            if (position < preList.size()) {
                return TYPE_SHARE_UNACCEPT;
            } else {
                return TYPE_SHARE_ACCEPT;
            }
        } else {
            return TYPE_SHARE_ACCEPT;
        }
    }


    /**
     * Looks up each row view once per inflated layout, so binding does no further findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;//根布局
        private TextView name;//备注名
        private ImageView iv_delete;//删除图标
        private TextView tx_time;//分享时间
        private ImageView iv_new;//新消息按钮
        private ImageView share_set_iv;//分享设置按钮

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.name = (TextView) itemView.findViewById(R.id.tx_name);
            this.iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            this.tx_time = (TextView) itemView.findViewById(R.id.tx_time);
            this.iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
            this.share_set_iv = (ImageView) itemView.findViewById(R.id.share_set_iv);
        }
    }


    /**
     * onItemClick comes from an accepted row's icon with its GuestListBean, and delete comes from
     * a pending row's icon with its PreGuestListBean.
     */
    public interface itemOnclickListener {
        void onItemClick(GetGuestListResult.GuestListBean visitor, int position);

        void delete(GetGuestListResult.PreGuestListBean visitor, int position);
    }

    /**
     * Only one listener is kept, and a new call replaces it; click handlers read the field at
     * click time, so null stops the callbacks.
     */
    public void setItemOnclickListener(itemOnclickListener listener) {
        this.listener = listener;

    }

}
