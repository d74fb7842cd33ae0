/*
 * Shares one image file, named by the public filePath, to several chat and social apps from a
 * popup. Each row in the inflated layout gets a click handler that first checks whether the target
 * app is installed and, if not, shows a short toast. The two WeChat rows build an image message
 * with a 100×100 thumbnail and send it through the IWXAPI made in the constructor; they differ
 * only in the target scene. The Facebook row shows a loading dialog before sharing and closes it
 * from the success, error and cancel callbacks, while the LINE and WhatsApp rows hand the file to
 * ThirdPartyShareFactory. filePath is read when a row is tapped, so it has to be set before then.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.share.Sharer;
import com.vallavel.elog.ELog;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtano.ThirdPartyCallback;
import com.valtano.ThirdPartyType;
import com.valtano.share.FacebookShareStrategy;
import com.valtano.share.ThirdPartyShareFactory;
import com.dranovio.ieye.R;

public class SharePopWindow extends BasePopWindow {

    private View conentView;
    private Context mContext;
    private LinearLayout ll_wechat_fri;
    private LinearLayout ll_wechat_pyq;
    private LinearLayout ll_facebook;
    /**
     * Path of the image to share. Every share handler reads it at click time, not at construction.
     */
    public String filePath;

    private OnFacebookSharedClickListener listener;

    /**
     * Loading dialog for the Facebook share. It is created on demand and set back to null when
     * closed, so each later share builds a new one.
     */
    private NormalDialog dialog;

    /**
     * WeChat API handle, created once per popup in each constructor and shared by both WeChat
     * rows.
     */
    private IWXAPI api;

    /**
     * Reuses a dialog that is already open, or creates one. Touches outside it are ignored, so it
     * stays up until a share callback closes it.
     */
    public void showThirdPartySharedDialog() {
        if (dialog == null) {
            dialog = new NormalDialog(mContext);
        }
        dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        dialog.showLoadingDialog();
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Does nothing when no dialog exists, so more than one callback can call it. Clearing the
     * field makes the next showThirdPartySharedDialog create a fresh dialog.
     */
    public void closeThirdPartySharedDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * The resource id goes to BasePopWindow; otherwise both constructors do the same setup.
     */
    public SharePopWindow(Context context, int resource_id) {
        super(context, resource_id);
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER");
        // 获取分享弹窗布局的视图
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and handed straight to setContentView as the popup
        // content.
        conentView = inflater.inflate(R.layout.dialog_share_popup, null);
        setContentView(conentView);
        // This has to run after conentView is assigned, because it looks up every share row inside
        // it.
        initComponet();

    }

    public SharePopWindow(Context context) {
        super(context);
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER");
        // 获取分享弹窗布局的视图
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_share_popup, null);

        setContentView(conentView);
        initComponet();
    }

    public void initComponet() {

        ll_wechat_fri = (LinearLayout) conentView
                .findViewById(R.id.ll_wechat_fri);
        ll_wechat_pyq = (LinearLayout) conentView
                .findViewById(R.id.ll_wechat_pyq);
        ll_facebook = (LinearLayout) conentView
                .findViewById(R.id.ll_facebook);
        // The Facebook row starts hidden, although its click handler is still attached below.
        ll_facebook.setVisibility(View.GONE);

        ll_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isFacebookAvilible(mContext)) {

                    // The dialog is shown before the share starts. onSuccess, onError and onCancel
                    // each close it, and onStart leaves it open.
                    showThirdPartySharedDialog();

                    FacebookShareStrategy
                            .getInstance()
                            .onSharePic(
                                    filePath,
                                    new ThirdPartyCallback<Sharer.Result>() {
                                        @Override
                                        public void onStart() {
                                            ELog.hdl("开始分享了");
                                        }

                                        @Override
                                        public void onSuccess(Sharer.Result result) {
                                            ELog.hdl("成功了");
                                            T.showShort(mContext,
                                                    R.string.wechat_share_success);
                                            closeThirdPartySharedDialog();
                                        }

                                        @Override
                                        public void onError(Throwable error) {

                                            ELog.hdl("出错了" + error);

                                            T.showShort(mContext, R.string.wechat_share_fail);
                                            closeThirdPartySharedDialog();
                                        }

                                        @Override
                                        public void onCancel() {

                                            ELog.hdl("取消l");
                                            closeThirdPartySharedDialog();
                                        }
                                    });
                } else {
                    // Not installed: only a toast is shown, and no dialog is opened.
                    T.showShort(mContext, R.string.facebook_not_install);
                }
            }
        });

        ll_wechat_fri.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Utils.isWeixinAvilible(mContext)) {

                    WXImageObject imageObject = new WXImageObject();
                    // The message carries the file path. The thumbnail below is decoded separately
                    // from the same file.
                    imageObject.setImagePath(filePath);

                    // Decodes the full image and then scales it to exactly 100×100 with filtering,
                    // without keeping the aspect ratio. For example, a 1920×1080 photo becomes a
                    // stretched 100×100 thumbnail.
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100,
                            true);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true); // 缩略图

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    // 分享到会话
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    // The full-size bitmap is no longer needed once the thumbnail bytes are built
                    // and the request is sent.
                    bmp.recycle();
                } else {
                    T.showShort(mContext,R.string.wechat_not_install);
                }
            }

        });

        // Same steps as the chat row, except that the scene is WXSceneTimeline.
        ll_wechat_pyq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isWeixinAvilible(mContext)) {
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.setImagePath(filePath);

                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100,
                            true);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    msg.thumbData = Utils.bmpToByteArray(thumbBmp, true); // 缩略图

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    // 分享到朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                    bmp.recycle();
                } else {
                    T.showShort(mContext, R.string.wechat_not_install);
                }
            }
        });

        // The LINE row is looked up by id on each setup and is not kept in a field.
        conentView.findViewById(R.id.ll_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The install check and the share use the application-wide MyApp.app context
                // instead of the popup's context.
                if (Utils.isLineAvilible(MyApp.app)) {
                    new ThirdPartyShareFactory<>(MyApp.app, ThirdPartyType.LINE).onSharePic(filePath, new ThirdPartyCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    // The share_to_line label fills both format arguments of the app_dont_install
                    // string.
                    T.showShort(mContext, String.format(mContext.getResources().getString(R.string.app_dont_install), mContext.getResources().getString(R.string.share_to_line)
                            , mContext.getResources().getString(R.string.share_to_line)));
                }
            }
        });
        conentView.findViewById(R.id.ll_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isWhatsappAvilible(MyApp.app)) {
                    // Same path as the LINE row, with ThirdPartyType.WHATSAPP and the WhatsApp
                    // label in the toast.
                    new ThirdPartyShareFactory<>(MyApp.app, ThirdPartyType.WHATSAPP).onSharePic(filePath, new ThirdPartyCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onError(Throwable error) {

                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    T.showShort(mContext, String.format(mContext.getResources().getString(R.string.app_dont_install), mContext.getResources().getString(R.string.share_to_WhatsApp)
                            , mContext.getResources().getString(R.string.share_to_WhatsApp)));
                }
            }
        });
    }

    /**
     * Callback type that receives the tapped view and the image path.
     */
    public interface OnFacebookSharedClickListener {
        void onClick(View v, String path);
    }

    public void setOnFacebookSharedClickListener(OnFacebookSharedClickListener listener) {
        this.listener = listener;
    }

}
