/*
 * Shows a two-button password dialog with a header image, a message and a close icon. Its labels,
 * image, description visibility and spacing are set once in initUI from the DialogType given to
 * the constructor. Callers then register optional listeners through the chainable setters and may
 * replace texts with the other setters. Clicks on the left label, right label and close icon all
 * reach onClick, which calls the matching listener if one is set. The right label and close icon
 * then dismiss the dialog, while the left label leaves it open.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.dranovio.ieye.R;

public class UpdatePwdDialog extends BaseDialog implements View.OnClickListener {
    Context mContext;
    TextView contentMsgTV;
    ImageView closeImageIV;
    LinearLayout contentLLaout;
    ImageView topImageIV;
    View.OnClickListener onLeftClickListener;
    View.OnClickListener onRightClickListener;
    View.OnClickListener onCloseClickListener;
    /**
     * The three-argument constructor, which the other two delegate to, overwrites this before
     * initUI reads it.
     */
    DialogType dialogType = DialogType.GO_TO_UPDATE_DIALOG;
    TextView leftOptionTV;
    TextView rightOptionTV;
    /**
     * Holds only the last String given to setContentMsg(String); the SpannableStringBuilder
     * overload and setTitle change the shown text without updating it.
     */
    String contentMsg;
    private TextView update_description;

    public UpdatePwdDialog(Context context) {
        this(context, R.style.transparent_dialog, DialogType.GO_TO_UPDATE_DIALOG);
    }

    public UpdatePwdDialog(Context context, DialogType dialogType) {
        this(context, R.style.transparent_dialog, dialogType);
    }

    /**
     * Order matters: setContentView must come before initUI so findViewById can find the layout's
     * views, and mContext and dialogType must be assigned first because initUI reads both.
     */
    public UpdatePwdDialog(Context context, int theme, DialogType dialogType) {

        super(context, theme);
        this.mContext = context;
        this.dialogType = dialogType;
        setContentView(R.layout.dialog_update_pwd);
        initUI();
    }

    public UpdatePwdDialog setOnLeftClickListener(View.OnClickListener onLeftClickListener) {
        this.onLeftClickListener = onLeftClickListener;
        return this;
    }

    public UpdatePwdDialog setOnRightClickListener(View.OnClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
        return this;
    }

    public UpdatePwdDialog setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
        return this;
    }

    public void setContentMsg(String contentMsg) {
        this.contentMsg = contentMsg;
        contentMsgTV.setText(contentMsg);
    }

    public void setContentMsg(SpannableStringBuilder contentMsg) {
        contentMsgTV.setText(contentMsg);
    }


    /**
     * Writes the resource text into the message view, replacing any message set before, and does
     * not call the superclass, so no dialog title is set.
     */
    @Override
    public void setTitle(int resource) {
        contentMsgTV.setText(resource);
    }

    public void setLeftOptionText(String string) {
        leftOptionTV.setText(string);
    }

    public void setRightOptionText(String string) {
        rightOptionTV.setText(string);
    }


    /**
     * Public, so calling it again re-runs the type defaults and overwrites labels changed through
     * setLeftOptionText or setRightOptionText.
     */
    public void initUI() {
        contentMsgTV = (TextView) findViewById(R.id.content_msg_tv);

        leftOptionTV = (TextView) findViewById(R.id.tv_left_option);
        rightOptionTV = (TextView) findViewById(R.id.tv_right_option);
        topImageIV = (ImageView) findViewById(R.id.update_state_iv);
        closeImageIV = (ImageView) findViewById(R.id.close_dialog_iv);
        contentLLaout = (LinearLayout) findViewById(R.id.ll_content);
        update_description = (TextView) findViewById(R.id.update_description);


        // The first type and UPDATE_RTSP_PWD use the larger top margins (80 dp and 73 dp); the
        // success and failure types use 56 dp and 52 dp. A value outside these four cases would
        // leave the layout's own texts and image.
        switch (dialogType) {
            case GO_TO_UPDATE_DIALOG:
                leftOptionTV.setText(mContext.getString(R.string.learn_more_info));
                rightOptionTV.setText(mContext.getString(R.string.now_update));
                topImageIV.setImageResource(R.drawable.update_pwd_hint);
                update_description.setVisibility(View.GONE);
                setMargins(contentLLaout, 0, MARGIN_TOP1, 0, 0);
                setMargins(contentMsgTV, 0, TEXT_MARGIN_TOP1, 0, TEXT_MARGIN_BUTTOM);
                break;
            case UPDATE_SUCCESSFUL_DIALOG:
                leftOptionTV.setText(mContext.getString(R.string.look_over_more_info));
                rightOptionTV.setText(mContext.getString(R.string.now_share_device));
                topImageIV.setImageResource(R.drawable.upate_device_pwd_successful_image);
                update_description.setVisibility(View.GONE);
                setMargins(contentLLaout, 0, MARGIN_TOP2, 0, 0);
                setMargins(contentMsgTV, 0, TEXT_MARGIN_TOP2, 0, TEXT_MARGIN_BUTTOM);
                break;
            case UPDATE_FAILURE_DIALOG:
                leftOptionTV.setText(mContext.getString(R.string.next_time));
                rightOptionTV.setText(mContext.getString(R.string.strong_retry));
                topImageIV.setImageResource(R.drawable.upate_device_pwd_failure_image);
                setMargins(contentLLaout, 0, MARGIN_TOP2, 0, 0);
                setMargins(contentMsgTV, 0, TEXT_MARGIN_TOP2, 0, TEXT_MARGIN_BUTTOM);
                update_description.setVisibility(View.GONE);
                break;
            case UPDATE_RTSP_PWD:
                leftOptionTV.setText(mContext.getString(R.string.set_pwd));
                rightOptionTV.setText(mContext.getString(R.string.close_rtsp));
                topImageIV.setImageResource(R.drawable.update_pwd_hint);
                setMargins(contentLLaout, 0, MARGIN_TOP1, 0, 0);
                setMargins(contentMsgTV, 0, TEXT_MARGIN_TOP1, 0, TEXT_MARGIN_BUTTOM);
                // Only this type shows the description area from the start; the others keep it
                // hidden until setDescription is called.
                update_description.setVisibility(View.VISIBLE);
                break;
        }

        leftOptionTV.setOnClickListener(this);
        rightOptionTV.setOnClickListener(this);
        closeImageIV.setOnClickListener(this);

        // Stops touches outside the dialog from cancelling it, so it closes only through dismiss,
        // here or from a caller.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * These are computed once, when the class is first initialised, from MyApp.app at that moment,
     * not from the context passed to the constructor.
     */
    public static final int MARGIN_TOP1 = Utils.dip2px(MyApp.app, 80);
    public static final int MARGIN_TOP2 = Utils.dip2px(MyApp.app, 56);
    public static final int TEXT_MARGIN_TOP1 = Utils.dip2px(MyApp.app, 73);
    public static final int TEXT_MARGIN_TOP2 = Utils.dip2px(MyApp.app, 52);
    /**
     * The same bottom margin for the message is used by all four types.
     */
    public static final int TEXT_MARGIN_BUTTOM = Utils.dip2px(MyApp.app, 25);

    public void setGravity(int gravity) {
        contentMsgTV.setGravity(gravity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }


    /**
     * Views whose layout params do not support margins are silently left unchanged. requestLayout
     * is needed because editing the existing params object in place does not start a new layout
     * pass.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private String description;

    public String getDescription() {
        return description;
    }

    /**
     * Makes the description visible for any type, overriding the GONE set in initUI.
     */
    public void setDescription(String description) {
        this.description = description;
        update_description.setText(description);
        update_description.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the other two views, the left label does not dismiss; a caller that wants the
            // dialog closed must do so in its listener.
            case R.id.tv_left_option:
                if (onLeftClickListener != null) {
                    onLeftClickListener.onClick(v);
                }

                break;
            // The listener runs before dismiss, so it sees the dialog still showing.
            case R.id.tv_right_option:
                if (onRightClickListener != null) {
                    onRightClickListener.onClick(v);
                }
                dismiss();

                break;
            // Same order as the right label: the listener runs first, then the dialog is
            // dismissed.
            case R.id.close_dialog_iv:
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    /**
     * Picks the preset applied in initUI; changing it after construction has no effect on the
     * views.
     */
    public enum DialogType {
        GO_TO_UPDATE_DIALOG,          //跳转修改设备密码Dialog
        UPDATE_SUCCESSFUL_DIALOG,     //修改设备密码成功Dialog
        UPDATE_FAILURE_DIALOG,        //修改设备密码失败Dialog
        UPDATE_RTSP_PWD              //修改rtsp密码
    }
}
