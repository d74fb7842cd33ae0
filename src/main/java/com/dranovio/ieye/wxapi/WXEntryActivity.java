/*
 * Receives WeChat SDK callbacks through IWXAPI.handleIntent, turns a sign-in response into an
 * in-app broadcast and closes. A successful SendAuth response sends the
 * com.dranovio.ieye.GetAccessTokenTask action with the authorization code in the "code" extra. Any
 * other response, including errors and cancels, sends CLOSE_WXBIND_NETDIALOG. Requests coming from
 * WeChat just close the screen.
 */
package com.dranovio.ieye.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat's callback screen: hands the sign-in code to the login screen as GetAccessTokenTask. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // When the intent is not a WeChat callback, nothing will call onResp, so the screen closes
        // at once instead of staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the already-running screen receives a new
        // callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent;
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            intent = new Intent("com.dranovio.ieye.GetAccessTokenTask").putExtra("code", ((SendAuth.Resp) resp).code);
        } else {
            intent = new Intent("com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG");
        }
        sendBroadcast(intent.setPackage(getPackageName()));
        finish();
    }
}
