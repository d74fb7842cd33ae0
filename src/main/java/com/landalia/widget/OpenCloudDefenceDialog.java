/*
 * Dialog asking the user to confirm turning on cloud defence, with a privacy-policy text and two
 * checkboxes. The constructor sets the content view and then runs initView before initData,
 * because initData uses the views that initView looks up. Confirm and cancel notify an optional
 * OnViewClickListener and then dismiss the dialog. The first checkbox controls whether confirm can
 * be tapped, and the second sets the remind flag passed to onConfirmClick. Every checkbox change
 * is also logged through MobileStatUtils.onEvent.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.p2p.core.utils.MobileStatUtils;
import com.dranovio.ieye.R;

/**
 * 开启云防守dialog
 */
public class OpenCloudDefenceDialog extends BaseDialog {
    private Context mContext;
    private OnViewClickListener listener;

    private TextView policyTv;
    private TextView confirmTv, cancelTv;
    private CheckBox cb1, cb2;
    /**
     * Follows cb2's checked state; it starts true to match cb2, which initData checks.
     */
    private boolean remind = true;


    public OpenCloudDefenceDialog(Context context) {
        this(context, R.style.transparent_dialog);
    }

    public OpenCloudDefenceDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.dialog_open_cloud_defence);
        initView();

        initData();
    }

    private void initView() {
        policyTv = (TextView) findViewById(R.id.private_tv);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
    }


    public void SetOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    //初始化数据
    private void initData() {
        // The policy text combines relative_agreement in gray7 with private_agreement in
        // green_online2, both at text_size_14; getDimension returns pixels, which the casts
        // truncate to int.
        SpannableStringBuilder style = Utils.getTwoColorSizeStyleString(mContext.getResources().getString(R.string.relative_agreement),
                mContext.getResources().getString(R.string.private_agreement),
                mContext.getResources().getColor(R.color.gray7),
                mContext.getResources().getColor(R.color.green_online2),
                (int) mContext.getResources().getDimension(R.dimen.text_size_14),
                (int) mContext.getResources().getDimension(R.dimen.text_size_14));

        policyTv.setText(style);

        // Both boxes are checked before their listeners are registered, so the initial state logs
        // no event and leaves confirm's clickability and colour as the layout defines them.
        cb1.setChecked(true);
        cb2.setChecked(true);

        // The listener is told first, and the dialog is dismissed even when no listener is set.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClick(remind);
                }
                dismiss();
            }
        });
        // The whole policy text reacts to taps, not only the coloured part, and the dialog stays
        // open.
        policyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击隐私协议
                if (listener != null) {
                    listener.onPrivateClick();
                }
            }
        });
        // Unchecking cb1 makes confirm non-clickable and changes its colour to bg_tv_input;
        // checking it again restores clicks and the bg_btn_blue colour.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MobileStatUtils.onEvent(mContext, "check_privacy_policy_cloud", "CHECK_PRIVACY_POLICY_CLOUD");
                    confirmTv.setClickable(true);
                    confirmTv.setTextColor(mContext.getResources().getColor(R.color.bg_btn_blue));

                } else {
                    MobileStatUtils.onEvent(mContext, "uncheck_privacy_policy_cloud", "UNCHECK_PRIVACY_POLICY_CLOUD");
                    confirmTv.setClickable(false);
                    confirmTv.setTextColor(mContext.getResources().getColor(R.color.bg_tv_input));

                }
            }
        });
        // remind is read only when confirm is tapped, so the last state of cb2 at that moment is
        // what the listener receives.
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MobileStatUtils.onEvent(mContext, "check_never_remind_cloud", "CHECK_NEVER_REMIND_CLOUD");
                    remind = true;
                } else {
                    MobileStatUtils.onEvent(mContext, "uncheck_never_remind_cloud", "UNCHECK_NEVER_REMIND_CLOUD");
                    remind = false;
                }
            }
        });
    }

    /**
     * Callbacks for the three tappable texts; onConfirmClick receives the current remind value.
     */
    public interface OnViewClickListener {
        void onCancelClick();

        void onConfirmClick(boolean remind);

        void onPrivateClick();
    }
}
