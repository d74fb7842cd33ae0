/*
 * A popup that offers share targets (WeChat chat, WeChat Moments, Facebook, LINE, WhatsApp) for
 * one image file or one link. Callers set the content with withImage or withLink, may hide targets
 * or set a title, and then show the popup. A click goes through onClick to a per-target check and
 * then to share, which builds a ThirdPartyShareFactory for the chosen type and passes it the
 * stored content together with shareCallback. That callback opens a loading dialog on start and
 * closes it on success, error or cancel, showing a toast for success and error.
 */
package com.valtano.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.BasePopWindow;
import com.landalia.widget.NormalDialog;
import com.p2p.core.utils.MyUtils;
import com.valtano.ThirdPartyCallback;
import com.valtano.ThirdPartyType;
import com.dranovio.ieye.R;

/**
 * a panel for sharing an image or a link to third party apps
 */

public class SharePanel extends BasePopWindow implements View.OnClickListener {
    private Context mContext;
    private String shareTitle = "";
    private LinearLayout llWechatFri;
    private LinearLayout llWechatPyq;
    private LinearLayout llFacebook;
    private LinearLayout llLine;
    private LinearLayout llWhatsapp;
    private TextView tvTitle;
    private NormalDialog dialog;
    private OnFacebookSharedClickListener listener;
    private String link = "";
    private String desc = "";
    /**
     * Image path used in IMAGE mode; a null or empty value stops the share with a toast.
     */
    private String filePath;
    /**
     * Defaults to IMAGE, so a panel set up with neither withImage nor withLink stops at the empty
     * filePath check.
     */
    private ShareType shareType = ShareType.IMAGE;
    private View contentView;
    /**
     * Shared by every target; only onStart opens the loading dialog, and the other three close it,
     * so how the dialog behaves depends on which callbacks a strategy fires.
     */
    private ThirdPartyCallback shareCallback = new ThirdPartyCallback() {
        @Override
        public void onStart() {
            showThirdPartySharedDialog();
        }

        @Override
        public void onError(Throwable throwable) {
            closeThirdPartySharedDialog();
            T.showShort(mContext, R.string.wechat_share_fail);
        }

        @Override
        public void onSuccess(Object data) {
            closeThirdPartySharedDialog();
            T.showShort(mContext, R.string.wechat_share_success);
        }

        @Override
        public void onCancel() {
            closeThirdPartySharedDialog();
        }
    };


    public enum ShareType {
        IMAGE, LINK
    }

    public SharePanel(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the popup's root through
        // setContentView.
        contentView = inflater.inflate(R.layout.dialog_share_panel, null);
        setContentView(contentView);
        initComponet();
    }


    public void initComponet() {
        tvTitle = (TextView) contentView.findViewById(R.id.tv_sharepanel_title);
        llWechatFri = (LinearLayout) contentView.findViewById(R.id.ll_wechat_fri);
        llLine = (LinearLayout) contentView.findViewById(R.id.ll_line);
        llLine.setOnClickListener(this);
        llWhatsapp = (LinearLayout) contentView.findViewById(R.id.ll_whatsapp);
        llWhatsapp.setOnClickListener(this);
        // When MyUtils.isZhCn returns true for the app, the LINE and WhatsApp entries are hidden.
        if (MyUtils.isZhCn(MyApp.app)) {
            llLine.setVisibility(View.GONE);
            llWhatsapp.setVisibility(View.GONE);
        }

        llWechatFri.setOnClickListener(this);
        llWechatPyq = (LinearLayout) contentView.findViewById(R.id.ll_wechat_pyq);
        llWechatPyq.setOnClickListener(this);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_sharepanel_cancel);
        tvCancel.setOnClickListener(this);
        llFacebook = (LinearLayout) contentView.findViewById(R.id.ll_facebook);
        llFacebook.setOnClickListener(this);
        llWechatFri.setOnClickListener(this);
        llWechatPyq.setOnClickListener(this);
    }

    public SharePanel setPanelTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public SharePanel hideWeXin() {
        llWechatFri.setVisibility(View.GONE);
        return this;
    }

    public SharePanel hideWeXinCircle() {
        llWechatPyq.setVisibility(View.GONE);
        return this;
    }

    public SharePanel hideFacebook() {
        llFacebook.setVisibility(View.GONE);
        return this;
    }

    /**
     * Only shareType decides which content is used, so link fields set earlier stay in place but
     * are ignored.
     */
    public SharePanel withImage(String path) {
        shareType = ShareType.IMAGE;
        this.filePath = path;
        return this;
    }


    /**
     * A later withImage switches back to IMAGE without clearing these values.
     */
    public SharePanel withLink(String link, String shareTitle, String desc) {
        shareType = ShareType.LINK;
        this.link = link;
        this.shareTitle = shareTitle;
        this.desc = desc;
        return this;
    }

    public void showThirdPartySharedDialog() {
        // Reuses an open dialog; closeThirdPartySharedDialog sets the field to null, so the next
        // share builds a new one.
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }


    public void closeThirdPartySharedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference lets showThirdPartySharedDialog tell whether a dialog is
            // open.
            dialog = null;
        }
    }


    private void shareToWeChatCircle() {
        if (!Utils.isWeixinAvilible(mContext)) {
            T.showShort(mContext, R.string.wechat_not_install);
        } else {
            share(ThirdPartyType.WEXIN_CIRCLE);
        }
    }


    /**
     * The factory is held as a raw type, so the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private void share(ThirdPartyType type) {
        // mContext is cast to Activity here, so the panel must be built with an Activity.
        ThirdPartyShareFactory shareFactory = new ThirdPartyShareFactory<Context>((Activity) mContext, type);
        switch (shareType) {
            case LINK:
                shareFactory.onShareLink(link, shareTitle, desc, shareCallback);
                break;
            case IMAGE:
                // Only images are checked; a link is passed on even when empty, since link
                // defaults to "".
                if (TextUtils.isEmpty(filePath)) {
                    T.showShort(mContext, R.string.choose_one_at_least);
                    return;
                } else {
                    shareFactory.onSharePic(filePath, shareCallback);
                }
                break;
        }
    }


    private void shareToWeChat() {
        if (!Utils.isWeixinAvilible(mContext)) {
            T.showShort(mContext, R.string.wechat_not_install);
        } else {
            share(ThirdPartyType.WEIXIN);
        }
    }

    private void shareToFacebook() {
        // Facebook and both WeChat targets require the app to be installed; LINE and WhatsApp go
        // straight to share without that check.
        if (!Utils.isFacebookAvilible(mContext)) {
            T.showShort(mContext, R.string.facebook_not_install);
        } else {
            share(ThirdPartyType.FACEBOOK);
        }
    }

    public void setOnFacebookSharedClickListener(OnFacebookSharedClickListener listener) {
        this.listener = listener;
    }

    public interface OnFacebookSharedClickListener {
        void onClick(View v, String shareUrl);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the cancel text only dismisses the popup.
        switch (view.getId()) {
            case R.id.tv_sharepanel_cancel:
                dismiss();
                break;
            case R.id.ll_wechat_fri:
                shareToWeChat();
                break;
            case R.id.ll_wechat_pyq:
                shareToWeChatCircle();
                break;
            case R.id.ll_facebook:
                shareToFacebook();
                break;
            case R.id.ll_line:
                share(ThirdPartyType.LINE);
                break;
            case R.id.ll_whatsapp:
                share(ThirdPartyType.WHATSAPP);
                break;
        }
    }
}
