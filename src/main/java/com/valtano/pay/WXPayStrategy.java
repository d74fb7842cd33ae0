/*
 * Sends a WeChat Pay request built from the order fields and waits for the answer as a local
 * broadcast. The receiver is registered before the request is sent and removes itself on the first
 * broadcast. The broadcast's action then chooses success, cancel or error on the callback.
 */
package com.valtano.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landalia.entity.pay.PayCallback;
import com.landalia.entity.pay.WXPayOrderInfo;
import com.landalia.global.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat Pay: sends the order to WeChat; WXPayEntryActivity broadcasts WeChat's answer. */
public class WXPayStrategy implements IPayStrategy<WXPayOrderInfo> {

    @Override
    public void pay(Activity activity, WXPayOrderInfo info, final PayCallback cb) {
        // onStart comes first, even when sending later fails.
        cb.onStart();
        // The application context holds the receiver, so it is not tied to the activity that
        // started the payment.
        final Context app = activity.getApplicationContext();
        IWXAPI api = WXAPIFactory.createWXAPI(app, info.getAppid());
        api.registerApp(info.getAppid());
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = info.getPackageX();
        req.sign = info.getSign();
        // Unregistering first makes the receiver one-shot, so only the first answer reaches the
        // callback. The success and cancel actions map to onSuccess("SUCC") and onCancle. Any
        // other action, which here means the failed one, gives onError with the errCode extra, or
        // -1 when the extra is missing.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                app.unregisterReceiver(this);
                String action = intent.getAction();
                if (Constants.Action.KEY_ACTION_WXPAY_SUCCESS.equals(action)) {
                    cb.onSuccess("SUCC");
                } else if (Constants.Action.KEY_ACTION_WXPAY_CANCEL.equals(action)) {
                    cb.onCancle();
                } else {
                    cb.onError(String.valueOf(intent.getIntExtra("errCode", -1)), new Throwable("FAIL"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(Constants.Action.KEY_ACTION_WXPAY_SUCCESS);
        filter.addAction(Constants.Action.KEY_ACTION_WXPAY_FAILED);
        filter.addAction(Constants.Action.KEY_ACTION_WXPAY_CANCEL);
        // Registered before sendReq so an answer that comes quickly is not missed;
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // When the request cannot be sent, no answer will come, so the receiver is removed and
        // "-1" is reported.
        if (!api.sendReq(req)) {
            app.unregisterReceiver(receiver);
            cb.onError("-1", new Throwable("FAIL"));
        }
    }
}
