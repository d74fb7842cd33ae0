/*
 * Hosts a web page in a CommWebView under a title bar, with a load progress bar and an optional
 * feedback button, and lets the page's scripts drive native behavior through a JavaScript bridge
 * named "nativeObj". Intent extras choose the URL, the title and whether the feedback button
 * shows. The bridge parses JSON messages and either acts at once (close, toast, share, open a
 * browser, return a result, show a save-image popup) or records a back-navigation rule in
 * backOptioner and targetUrl. Both the title-bar back button and the hardware back key read that
 * rule through optionBack, so the page must post it before the user presses back. Lifecycle
 * callbacks pass pause, resume and release on to the web view.
 */
package com.landalia.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.vallavel.elog.ELog;
import com.landalia.CommWebView;
import com.landalia.WebViewCallback;
import com.landalia.data.ShowDialogMsgBean;
import com.landalia.entity.BackOptioner;
import com.landalia.utils.PermissionUtils;
import com.landalia.utils.T;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.SaveImagePopWindow;
import com.valtano.share.SharePanel;
import com.dranovio.ieye.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicWebViewActivity extends BaseActivity {
    private static final String TAG = "PublicWebViewActivity";

    private CommWebView webView;
    private TextView tvRight;
    private TextView tvTitle;
    private ProgressBar progressBar;

    private Context mContext;

    /**
     * Destination for the "redirect" back rule, written by a "page" message and loaded by
     * optionBack; it stays empty until such a message arrives.
     */
    private String targetUrl = "";
    /**
     * Title from the intent; when it is empty or null, the page's own title fills the bar once
     * loading reaches TOTAL_PROGRESS.
     */
    private String titleText = "";
    /**
     * Written by bridge calls and read on back presses; an empty backWay means plain history
     * navigation.
     */
    private BackOptioner backOptioner;

    /**
     * Progress value that counts as fully loaded: the bar is hidden and the title fallback
     * applied.
     */
    private static final int TOTAL_PROGRESS = 100;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        mContext = this;
        // Created before initView wires the back listeners, so getBackWay is never called on a
        // null holder.
        backOptioner = new BackOptioner();
        initView();
        initData();
    }

    private void initView() {
        webView = (CommWebView) findViewById(R.id.cwv_webview);
        webView.setNetErrorConfig(CommWebView.NetErrorConfig.DEFAULT_BUTTON);
        progressBar = (ProgressBar) findViewById(R.id.pb_load_progress);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        // With history and no backWay the web view steps back one page; with a backWay, optionBack
        // decides; without history the activity closes whatever backWay holds.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    if (!TextUtils.isEmpty(backOptioner.getBackWay())) {
                        optionBack();
                    }else {
                        webView.goBack();
                    }
                } else {
                    finish();
                }
            }
        });

        // This second back control always closes the activity, ignoring both history and backWay.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Defaults to 0 when the extra is absent; only the value 1 shows the feedback button, and
        // every other value hides it.
        int webPageType = getIntent().getIntExtra("webPageType", 0);
        ELog.hdl("webPageType=" + webPageType);
        if (webPageType == 1) {
            tvRight.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.img_feedback);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvRight.setCompoundDrawables(drawable, null, null, null);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FeedBackActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            tvRight.setVisibility(View.GONE);
        }

        titleText = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleText);
        }
        String url = getIntent().getStringExtra("url");
        // The bridge object is exposed as "nativeObj", so the page calls nativeObj.postMsg with a
        // JSON string.
        webView.setCurWebUrl(url)
                .addJavascriptInterface(new PayJsInteface(), "nativeObj")
                .startCallback(new WebViewCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int curProgress) {
                        ELog.hdl("curProgress=" + curProgress);
                        if (webView == null) {
                            return;
                        }
                        // The bar is shown again on each progress update, so a reload after a
                        // finished load makes it reappear.
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(curProgress);
                        if (curProgress == TOTAL_PROGRESS) {
                            progressBar.setVisibility(View.GONE);

                            // Only fills the title when none came from the intent, so an explicit
                            // title is never replaced by the page's.
                            if (TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(webView.getWebTitle())) {
                                tvTitle.setText(webView.getWebTitle());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String description, String failingUrl) {
                        super.onError(errorCode, description, failingUrl);
                        // Errors are only logged here; any on-page error display is left to the
                        // CommWebView setup and the super call.
                        ELog.e(errorCode + " \t" + description + "\t" + failingUrl);
                    }

                    @Override
                    public void onPageFinished() {
                        super.onPageFinished();
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.getWebview().onPause();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed (true) only when the web view has history; otherwise the activity
        // finishes and false lets normal back handling continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                if (!TextUtils.isEmpty(backOptioner.getBackWay())) {
                    optionBack();
                }else {
                    webView.goBack();
                }
                return true;
            } else {
                finish();
            }
        }
        return false;
    }

    private void optionBack() {

        // Callers enter only after checking that backWay is non-empty; the rule is never cleared
        // here, so it applies to every later back press as well.
        switch (backOptioner.getBackWay()){
            // With an alert message the user confirms before the activity closes; cancelling the
            // dialog leaves the page as it is.
            case "exitWebView":
                final String alertMsg = backOptioner.getAlertMsg();
                if (!TextUtils.isEmpty(alertMsg)) {
                    showTipDialog(alertMsg, new OnClickOkOrCancelBtnListener() {
                        @Override
                        public void onOk() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    finish();
                }

                break;

            case "redirect":
                // Loads the stored targetUrl instead of stepping back in history; if no redirect
                // was stored, targetUrl is still the empty string.
                webView.setCurWebUrl(targetUrl);
                webView.refresh();
                break;

            case "back":
                if (webView.canGoBack()) {

                    webView.goBack();
                }
                break;

            // An unrecognized backWay makes the back press do nothing while history exists, since
            // onKeyDown still returns true.
            default:
                break;
        }

    }

    /**
     * 弹框提示
     */
    private void showTipDialog(String alertMsg, final OnClickOkOrCancelBtnListener listener) {
        NormalDialog netTipDialog = new NormalDialog(mContext);
        // Cancellable, so back or an outside tap fires the cancel listener, which is wired to
        // listener.onCancel below.
        netTipDialog.setCancelable(true);
        netTipDialog.setContentStr(alertMsg);
        netTipDialog.setTitle(getString(R.string.prompt));
        netTipDialog.setbtnStr1(getString(R.string.confirm));
        netTipDialog.setbtnStr2(getString(R.string.cancel));

        netTipDialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
            @Override
            public void onClick() {
                listener.onOk();
            }
        });
        netTipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        netTipDialog.showNetTipDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.getWebview().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.releaseWebview();
        }
    }

    /**
     * H5与js交互
     */
    class PayJsInteface {
        @JavascriptInterface
        public void postMsg(String mesgType) {
            ELog.hdl("当前url：" + webView.getCurWebUrl());
            String msgCont1 = "h5调用本地方法，拿到信息： " + mesgType;
            ELog.hdl(msgCont1);
            // A missing argument, or the literal "undefined" sent when a script passes an unset
            // variable, is rejected with an error toast.
            if (TextUtils.isEmpty(mesgType) || "undefined".equals(mesgType)) {
                showMsg(getString(R.string.operator_error));
                return;
            }

            try {
                // Expects {"mesgType": ..., "mesgContent": {...}}; a missing key or malformed JSON
                // throws JSONException, caught below with an error toast.
                JSONObject jsonObject = new JSONObject(mesgType);

                String msgType = jsonObject.getString("mesgType");
                JSONObject mesgContent = jsonObject.getJSONObject("mesgContent");
                switch (msgType) {
                    case "page":
                        // Tests the raw JSON text, not a key, so the text "option" anywhere takes
                        // this branch; for example {"backWay":"back","alert":"option"} lands here,
                        // getString("option") throws, and no back rule is stored.
                        if (mesgType.contains("option")) {
                            try {
                                final String option = String.valueOf(mesgContent.getString("option"));
                                // Only "close" and "toast" are acted on; any other option value is
                                // silently ignored.
                                if ("close".equals(option)) {  //关闭当前页面
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    });
                                } else if ("toast".equals(option)) {  //展示提示文本

                                    final String msg = "" + mesgContent.getString("msg");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMsg(msg);
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        //else    接下来走backWay方法
                        try {
                            // backWay is stored before the redirect lookup, so a "redirect"
                            // message without a "redirect" key keeps the earlier targetUrl.
                            backOptioner.setBackWay(mesgContent.getString("backWay"));
                            if ("redirect".equals(backOptioner.getBackWay())) {  //backWay的值为：redirect   back   exitWebView
                                targetUrl = mesgContent.getString("redirect");
                            }
                            // optString returns an empty string for absent keys, so a message
                            // without "alert" clears any earlier confirmation text.
                            backOptioner.setAlertMsg(mesgContent.optString("alert"));  //提示弹框
                            backOptioner.setPageName(mesgContent.optString("pageName"));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case "share":  //分享
                        // All three keys are required; a missing one throws and the catch shows
                        // the error toast instead of sharing.
                        final String shareUrl = mesgContent.getString("url");
                        final String shareTitle = mesgContent.getString("title");
                        String msg = mesgContent.getString("msg");
                        shareLink(msg, shareTitle, shareUrl);

                        break;

                    case "openview": //打开浏览器
                        // This local targetUrl shadows the field, so opening a browser never
                        // changes the redirect destination.
                        final String targetUrl = mesgContent.getString("url");
                        if (!TextUtils.isEmpty(targetUrl)) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openView(targetUrl);
                                }
                            });
                        } else {
                            showMsg(getString(R.string.operator_error));
                        }
                        break;

                    case "notificationOperation":
                        // All four keys must be present or the exception path runs, but only
                        // ticket and randstr go back to the caller, with RESULT_OK, before the
                        // activity closes.
                        final String option = mesgContent.getString("option");
                        final String result = mesgContent.getString("result");
                        final String ticket = mesgContent.getString("ticket");
                        final String randstr = mesgContent.getString("randstr");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("ticket", ticket);
                                intent.putExtra("randstr", randstr);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        });

                        break;
                    case "showDialog":
                        // Runs on the bridge thread; the save-image path posts its UI work to the
                        // main thread itself.
                        showDialog(mesgContent);
                        break;
                    default:
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
                showMsg(getString(R.string.operator_error));
            }

        }
    }

    public void showMsg(String mesg) {
        T.showShort(this, mesg);
    }

    private void shareLink(final String msg, final String title, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shares a link with the page-supplied title and message from a panel anchored at
                // the bottom of the web view, with the Facebook target hidden.
                new SharePanel(mContext)
                        .hideFacebook()
                        .withLink(url, String.valueOf(title), String.valueOf(msg))
                        .showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 打开浏览器
     *
     * @param targetUrl
     */
    private void openView(String targetUrl) {
        // Hands the URL to any app that handles ACTION_VIEW; if none is installed, the error toast
        // is shown rather than a crash.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(targetUrl);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showMsg(getString(R.string.operator_error));
        }
    }

    private void showDialog(JSONObject mesgContent) {
        if (null == mesgContent) {
            return;
        }

        ShowDialogMsgBean showDialogMsgBean = null;

        try {
            Gson gson = new Gson();
            // Gson maps mesgContent's JSON onto the bean; a parse failure or null result ends the
            // request silently.
            showDialogMsgBean = gson.fromJson(mesgContent.toString(), ShowDialogMsgBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (null == showDialogMsgBean)
            return;

        // Only the "saveImage" dialog type is handled; other types are ignored.
        if ("saveImage".equals(showDialogMsgBean.getDialogType()))
            showSamgeImageDialog(showDialogMsgBean);
    }

    private void showSamgeImageDialog(final ShowDialogMsgBean showDialogMsgBean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Without storage permission the request is started and the method returns, so the
                // page must post the message again after the user grants it.
                boolean hasPermiss = PermissionUtils.hasPermissions(PublicWebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!hasPermiss) {
                    PermissionUtils.getPermissionCombined(PublicWebViewActivity.this, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }

                // The popup is given the image URL from the message and anchored at the bottom of
                // the web view.
                SaveImagePopWindow saveImagePopWindow = new SaveImagePopWindow(mContext);
                saveImagePopWindow.setDownloadUrl(showDialogMsgBean.getUrl());
                saveImagePopWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Lets showTipDialog report whether the user confirmed or cancelled; optionBack uses onOk to
     * close the activity.
     */
    interface OnClickOkOrCancelBtnListener {
        public void onOk();

        public void onCancel();
    }

    @Override
    public int getActivityInfo_2() {

        return 117;
    }

}
