/*
 * Builds a consent dialog whose body text carries two tappable links, one for the privacy policy
 * and one for the user agreement, plus agree and disagree buttons. The constructor inflates the
 * layout and wires every handler at once. The caller registers a PolicyListener afterward, and
 * each handler reads that field at tap time, so a listener set at any point before the tap is
 * used. Both buttons dismiss the dialog before notifying the listener.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.utils.DensityUtil;
import com.dranovio.ieye.R;

public class PrivatePolicyDialog extends BaseDialog {
    private Context mContext;
    private TextView yesTv;
    private TextView noTv;
    private PolicyListener listener;
    private TextView content;

    public PrivatePolicyDialog(Context context) {
        this(context, R.style.dialog);
    }

    public PrivatePolicyDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_private_policy, null);
        setContentView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Height is two thirds of the screen height in integer math: a 1920 px screen gives
        // 2*1920/3 = 1280. This read must come after setContentView, which attaches the view with
        // layout params.
        params.height=2*DensityUtil.getScreenHeight(mContext)/3;
        view.setLayoutParams(params);
        yesTv = (TextView) view.findViewById(R.id.tv_yes);
        noTv = (TextView) view.findViewById(R.id.tv_no);
        content = (TextView) view.findViewById(R.id.content);
        String privatePolicyContent = mContext.getString(R.string.private_policy_content);
        String privatePolicy = mContext.getString(R.string.private_policy);

        String userPolicy = mContext.getString(R.string.user_policy);

        SpannableString spanableInfo = new SpannableString(privatePolicyContent);
        // lastIndexOf finds the final occurrence, so if the phrase also appears earlier in the
        // text, only the last one becomes clickable. A match at index 0 is treated the same as -1,
        // not found.
        int privatePolicyIndex = privatePolicyContent.lastIndexOf(privatePolicy);
        if (privatePolicyIndex > 0) {
            spanableInfo.setSpan(new TextClick() {
                @Override
                public void onClick(View widget) {
                    if(listener!=null){
                        listener.onPrivateClick();
                    }
                }
            }, privatePolicyContent.lastIndexOf(privatePolicy), privatePolicyContent.lastIndexOf(privatePolicy) + privatePolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The user agreement phrase follows the same rule: last occurrence only, and index 0
        // counts as missing.
        int userPolicyIndex = privatePolicyContent.lastIndexOf(userPolicy);
        if (userPolicyIndex > 0) {
            spanableInfo.setSpan(new TextClick() {
                @Override
                public void onClick(View widget) {
                    if(listener!=null) {
                        listener.onUserClick();
                    }
                }
            }, privatePolicyContent.lastIndexOf(userPolicy), privatePolicyContent.lastIndexOf(userPolicy) + userPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Links are shown only when both phrases are found. If either is missing, the plain string
        // is appended with no links at all. append adds to any text the view already holds.
        if(privatePolicyIndex>0&&userPolicyIndex>0){
            content.append(spanableInfo);
        }else{
            content.append(privatePolicyContent);
        }
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it their
        // onClick would never fire.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onPolicyConfirm();
                }
            }
        });
        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onPolicyCancel();
                }
            }
        });
    }
    /**
     * This can be replaced or cleared with null. With null, all four callbacks are skipped, but
     * both buttons still dismiss the dialog.
     */
    public void setPolicyAndCheckListener(PolicyListener listener) {
        this.listener = listener;
    }
    public interface PolicyListener {
        /**
         * 隐私政策
         */
        void onPrivateClick();
        /**
         * 用户协议
         */
        void onUserClick();
        /**
         * 同意协议
         */
        void onPolicyConfirm();
        /**
         * 不同意协议
         */
        void onPolicyCancel();
    }
    /**
     * Shared link style: the color comes from bg_protocol_blue and the underline is removed,
     * replacing ClickableSpan's default underlined look. Subclasses supply only onClick.
     */
    private abstract class TextClick extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mContext.getResources().getColor(R.color.bg_protocol_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public abstract void onClick(View widget);

    }

}
