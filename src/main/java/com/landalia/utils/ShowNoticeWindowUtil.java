/*
 * Shows a one-time notice stored in shared preferences. showNotice() reports the pending flag.
 * showNoticeWindow() reads the content and notice type, shows a confirm dialog for type 1 or a web
 * dialog that loads the content as a URL for type 2, then clears the flag, content and type so the
 * same notice isn't shown twice.
 */
package com.landalia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallavel.webviewdialog.WebViewDialog;
import com.landalia.CommWebView;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.VasJsInterface;
import com.landalia.widget.ConfirmDialog;

public class ShowNoticeWindowUtil {
    private final static String TAG = "ShowNoticeWindowUtil";

    public static boolean showNotice(Context context) {
        return SharedPreferencesManager.getInstance().getBooleanData(context, "show_notice");
    }

    public static void showNoticeWindow(Context context) {
        String content = SharedPreferencesManager.getInstance().getStringData(context, "content");
        int nType=SharedPreferencesManager.getInstance().getIntData(context,"noticeType");
        Log.d(TAG, "showNoticeWindow type = " + nType + ", content = " + content);
        // Type 1 needs non-empty text, which becomes the dialog title. Any other type, including 0
        // after clearing, shows nothing but still clears the stored notice.
        if(nType==1&&!TextUtils.isEmpty(content)){
            // Both dialogs are built on the application context, not the context passed in.
            ConfirmDialog mConfirmDialog = new ConfirmDialog(context.getApplicationContext());
            mConfirmDialog.setTitle(content);
            mConfirmDialog.show();
        }else if(nType==2){
            final WebViewDialog dialog = new WebViewDialog(context.getApplicationContext());
            dialog.setMargin(0, 0);
            dialog.loadUrl(content);
            dialog.setPlayAnimate(false);
            CommWebView webView =  dialog.getWebView();
            webView.setNetErrorConfig(CommWebView.NetErrorConfig.DEFAULT_BUTTON);

            // Pages loaded in the dialog reach this bridge as nativeObj, and both callbacks close
            // the dialog.
            webView.addJavascriptInterface(
                    new VasJsInterface(context, new VasJsInterface.OnVasJsInterfaceMethod() {
                        @Override
                        public void closeDialog() {
                            dialog.dismiss();
                        }

                        @Override
                        public void toCommWebView(String address) {
                            dialog.dismiss();
                        }
                    }), "nativeObj");
            dialog.show();
        }
        // Runs whether or not a dialog was shown.
        SharedPreferencesManager.getInstance().putBooleanData(context, "show_notice", false);
        SharedPreferencesManager.getInstance().putStringData(context, "content", "");
        SharedPreferencesManager.getInstance().putIntData(context,"noticeType",0);
    }
}
