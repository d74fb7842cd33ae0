/*
 * Dialog showing device information. Each show resets it to a "view more" link. A later call to
 * setNVRInfos with non-empty text replaces the link with that text. Confirm dismisses the dialog.
 * The link calls OnClickMoreInfo without dismissing, so the caller can fetch the information and
 * pass it back.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranovio.ieye.R;

public class InquireNVRInfoDialog extends BaseDialog implements View.OnClickListener{
    Context context;
    TextView confirmTV, displayInfosTV, viewMoreInfoTV;
    OnClickMoreInfo clickMoreInfo;
    public InquireNVRInfoDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public InquireNVRInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.dialog_inquiry_nvr_info);
        initUI();
    }

    private void initUI(){
        confirmTV = (TextView) findViewById(R.id.tv_confirm);
        displayInfosTV = (TextView) findViewById(R.id.nvr_infos_iv);
        viewMoreInfoTV = (TextView) findViewById(R.id.view_more_info_iv);
        confirmTV.setOnClickListener(this);
        viewMoreInfoTV.setOnClickListener(this);
    }

    public void setClickMoreInfo(OnClickMoreInfo clickMoreInfo){
        this.clickMoreInfo = clickMoreInfo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                dismiss();
                break;
            case R.id.view_more_info_iv:
                // The listener is optional. Without it, the link does nothing.
                if(clickMoreInfo != null){
                    clickMoreInfo.onClick();
                }
                break;
        }
    }

    public void setNVRInfos(String infos){
        // Null or empty text is ignored, so the link stays visible.
        if(TextUtils.isEmpty(infos)){
            return;
        }
        displayInfosTV.setVisibility(View.VISIBLE);
        viewMoreInfoTV.setVisibility(View.GONE);
        displayInfosTV.setText(infos);
    }

    @Override
    public void show() {
        // show runs this reset every time, so setNVRInfos has to be called after show, or its text
        // is hidden again.
        super.show();
        displayInfosTV.setVisibility(View.GONE);
        viewMoreInfoTV.setVisibility(View.VISIBLE);
    }

    public interface OnClickMoreInfo{
        void onClick();
    }
}
