/*
 * Shows the supported countries in a scrolling list, with a button that closes the dialog. Only
 * the single-argument constructor applies R.style.dialog and runs init. The themed constructor
 * shows no content.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landalia.adapter.SupportCountryAdapter;
import com.landalia.global.CountryCodeList;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class SupportCountryDialog extends BaseDialog {

    private Context context;
    private TextView tx_know;
    private RecyclerView recyclerView;

    private SupportCountryAdapter adapter;

    public SupportCountryDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    public SupportCountryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_support_country, null);
        setContentView(view);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        adapter = new SupportCountryAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // With more than 6 supported countries, the list is capped at 240dp and scrolls. With 6 or
        // fewer, the height from the layout is kept. Seven entries would trigger the cap.
        if (CountryCodeList.getInstance().getSupportPhoneRegisterList().size() > 6) {
            recyclerView.getLayoutParams().height = Utils.dip2px(context, 240);
        }

        tx_know = (TextView) view.findViewById(R.id.tx_know);
        tx_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only dismisses the dialog and reports no choice.
                dismiss();
            }
        });
    }

}
