/*
 * Maps a WeChat Pay response to one of three in-app broadcast actions, then closes. ERR_OK gives
 * success, ERR_USER_CANCEL gives cancel, and any other code gives failed; each broadcast carries
 * the raw errCode extra. An intent that handleIntent does not accept closes the screen straight
 * away.
 */
package com.dranovio.ieye.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landalia.global.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat Pay's callback screen: broadcasts the payment's answer to WXPayStrategy. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String action = resp.errCode == BaseResp.ErrCode.ERR_OK ? Constants.Action.KEY_ACTION_WXPAY_SUCCESS
                : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? Constants.Action.KEY_ACTION_WXPAY_CANCEL
                : Constants.Action.KEY_ACTION_WXPAY_FAILED;
        // setPackage delivers the payment result only to receivers in this app's package.
        sendBroadcast(new Intent(action).putExtra("errCode", resp.errCode).setPackage(getPackageName()));
        finish();
    }
}
