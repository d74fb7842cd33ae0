/*
 * Hosts a WebView with JavaScript enabled and a PayBridge exposed as nativeObj; a pay request from
 * the page is parsed there and handed to ValueAddedPresenterImpl on the UI thread. The presenter
 * is created with this activity as its view and reports back through showMsg and toPayResultPager.
 * toPayResultPager reloads the starting URL with result parameters. presenter.onDestroy runs
 * before super.onDestroy.
 */
package com.landalia.activity.vas.cloudservice;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.landalia.activity.BaseActivity;
import com.landalia.entity.pay.PayType;
import com.landalia.entity.pay.PostMsgType;
import com.landalia.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The value-added service pages (buy cloud storage or cloud alarms), shown from the "url" extra. The page asks
 * to pay with nativeObj.postMsg({"mesgType":"pay","mesgContent":{"payType":"WX"|"Ali","payInfo":order}}).
 */
public class ValueAddedWebActivity extends BaseActivity implements ValueAddedContact.IValueAddedView {
    private WebView web;
    private ValueAddedPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        web = new WebView(this);
        setContentView(web);
        web.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl, so the first page can already call nativeObj.
        web.addJavascriptInterface(new PayBridge(), "nativeObj");
        presenter = new ValueAddedPresenterImpl(this);
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public int getActivityInfo_2() {
        return 130;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void showMsg(String msg) {
        T.showShort(this, msg);
    }

    /** The service's result page for this payment state ("SUCC", "FAIL", "CANCEL"). */
    @Override
    public void toPayResultPager(String result) {
        // Rebuilt from the "url" extra each time, so the starting URL's own query parameters are
        // kept. pageName set to PostMsgType.PageName.PAY_RESULT and result are appended; for
        // example, "FAIL" adds result=FAIL.
        web.loadUrl(Uri.parse(getIntent().getStringExtra("url")).buildUpon()
                .appendQueryParameter("pageName", PostMsgType.PageName.PAY_RESULT)
                .appendQueryParameter("result", result).toString());
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    class PayBridge {
        @JavascriptInterface
        public void postMsg(String msg) {
            try {
                JSONObject o = new JSONObject(msg);
                // Messages of any other type are dropped without a response.
                if (!PostMsgType.MesgType.PAY.equals(o.getString("mesgType"))) return;
                JSONObject content = o.getJSONObject("mesgContent");
                String type = content.optString("payType");
                // A payType that matches neither the WX nor the ALI constant, or a missing one,
                // becomes PayType.UNKNOWN and is still passed to the presenter; a missing payInfo
                // becomes an empty string.
                final PayType payType = PostMsgType.PayType.WX.equals(type) ? PayType.WXPAY
                        : PostMsgType.PayType.ALI.equals(type) ? PayType.ALIPAY : PayType.UNKNOWN;
                final String payInfo = content.optString("payInfo");
                // JavascriptInterface methods are called on a WebView background thread, not the
                // main thread, so the presenter call is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.pay(payInfo, payType);
                    }
                });
            } catch (JSONException e) {
                // Malformed JSON, or a missing mesgType or mesgContent, ends here with a stack
                // trace and no payment.
                e.printStackTrace();
            }
        }
    }
}
