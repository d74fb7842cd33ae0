/*
 * Presents a list of country codes in a RecyclerView backed by a CountryCodeAdapter, which
 * receives the currently selected entry. Only the constructor that takes a selection inflates the
 * layout and builds the adapter. setOnItemClickListener passes the listener on to that adapter, so
 * it needs that constructor to have run first. When there are more than eight supported entries,
 * the window is given a fixed, larger size.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.CountryCodeAdapter;
import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class CountryCodeDialog extends Dialog {

    private Context context;
    private RecyclerView recyclerView;
    CountryCodeAdapter adapter;
    CountryCodeAdapter.onItemClickListener listener;
    CountryCode.CountryCodeBean select ;

    public CountryCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CountryCodeDialog(@NonNull Context context, CountryCode.CountryCodeBean select) {
        // Always uses the CustomnewInputDialog theme.
        super(context, R.style.CustomnewInputDialog);
        this.context = context;
        this.listener = listener;
        this.select = select;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_country_code, null);
        setContentView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        adapter = new CountryCodeAdapter(context, select);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);


        // With more than 8 entries, the window is set to big_dialog_width wide and 404dp tall, so
        // the list scrolls inside a fixed height. With 8 or fewer, the window keeps the size its
        // theme gives it.
        if (CountryCodeList.getInstance().getSupportPhoneRegisterList().size() > 8) {
            Window windows = getWindow();
            WindowManager.LayoutParams layoutParams = windows.getAttributes();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.big_dialog_width);
            layoutParams.height = Utils.dip2px(context, 404);
            windows.setAttributes(layoutParams);
        }
    }

    /**
     * The adapter is what calls the listener when an item is tapped.
     */
    public void setOnItemClickListener(CountryCodeAdapter.onItemClickListener listener) {
        this.listener = listener;
        adapter.setOnItemClickListener(listener);
    }

}
