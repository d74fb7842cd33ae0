package com.landalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;

import java.util.List;

/** The countries where a phone number can register: name and dialling code. */
public class SupportCountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CountryCode.CountryCodeBean> list;

    public SupportCountryAdapter(Context context) {
        this.context = context;
        this.list = CountryCodeList.getInstance().getSupportPhoneRegisterList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country_code, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryCode.CountryCodeBean bean = list.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tx_country)).setText(bean.getCountryName());
        ((TextView) holder.itemView.findViewById(R.id.tx_countrycode)).setText(bean.getCountryCode());
        holder.itemView.findViewById(R.id.iv_radio).setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
