/*
 * Lists the countries from the phone registration list of CountryCodeList, showing each dialing
 * code and name, with a radio icon that marks the entry whose country matches the one given at
 * construction. Tapping a row hands that row's bean to the listener. The adapter never changes the
 * marked entry itself, because the selection field has no setter, so the mark stays fixed for the
 * adapter's lifetime.
 */
package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.dranovio.ieye.R;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CountryCode.CountryCodeBean> list;
    /**
     * Compared by getCountry() on every bind, so both it and its getCountry() value must be
     * non-null or binding throws.
     */
    private CountryCode.CountryCodeBean select;
    private onItemClickListener listener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public CountryCodeAdapter(Context context, CountryCode.CountryCodeBean select) {
        this.context = context;
        // Fetched once here; the row count and each bound bean come from this reference.
        this.list = CountryCodeList.getInstance().getSupportPhoneRegisterList();
        this.select = select;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means layout_ attributes on the row's root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.list_country_code, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        final CountryCode.CountryCodeBean countryCodeBean = list.get(i);
        holder.tx_countrycode.setText(countryCodeBean.getCountryCode());
        holder.tx_country.setText(countryCodeBean.getCountryName());

        // The listener field is read at tap time, and the bean is captured per bind, so the
        // callback gets the row's own entry rather than a position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, countryCodeBean);
                }
            }
        });

        // Both branches set the icon because a recycled holder would otherwise keep the previous
        // row's selected or unselected image.
        if (select.getCountry().equals(countryCodeBean.getCountry())) {
            holder.iv_radio.setImageResource(R.drawable.icon_select);
        } else {
            holder.iv_radio.setImageResource(R.drawable.icon_unselect);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public interface onItemClickListener {
        void onItemClick(View v, CountryCode.CountryCodeBean countryCode);
    }

    /**
     * The private itemView field shadows the public one from RecyclerView.ViewHolder, and both
     * refer to the same row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tx_countrycode, tx_country;
        private ImageView iv_radio;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_radio = (ImageView) itemView.findViewById(R.id.iv_radio);
            tx_countrycode = (TextView) itemView.findViewById(R.id.tx_countrycode);
            tx_country = (TextView) itemView.findViewById(R.id.tx_country);

        }
    }


}
