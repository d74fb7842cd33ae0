/*
 * Starts a payment from an order string for one of two pay types and relays the outcome to a
 * PayListener. Input that is null, empty or the literal undefined, or WXPAY JSON missing a field,
 * only triggers onError with a generic failure message. Otherwise a new PayManager for the chosen
 * type runs the payment, and its callbacks are mapped to onStart, onError, onCancel, a result
 * string of SUCC, FAIL or CANCEL through onPayFinished, and finally onCompleted.
 */
package com.landalia.activity.vas.cloudservice;

import android.app.Activity;
import android.text.TextUtils;

import com.vallavel.elog.ELog;
import com.landalia.entity.pay.PayCallback;
import com.landalia.entity.pay.PayType;
import com.landalia.entity.pay.WXPayOrderInfo;
import com.landalia.listener.PayListener;
import com.valtano.pay.PayManager;
import com.dranovio.ieye.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueAddedModelImpl implements ValueAddedContact.IValueAddedModel {

    /**
     * Order strings equal to this literal are rejected the same way as null or empty ones.
     */
    private static final String STR_UNDEFINED = "undefined";

    @Override
    public void wxPay(Activity context, String jsonStr, final PayListener listener) {
        if (TextUtils.isEmpty(jsonStr) || STR_UNDEFINED.equals(jsonStr)) {
            // This early failure skips onPayFinished and onCompleted, unlike a failure reported by
            // PayManager.
            listener.onError("-1", new Throwable(context.getString(R.string.vas_pay_failed)));
            return;
        }

        WXPayOrderInfo wxPayOrderInfo = new WXPayOrderInfo();
        try {
            // All seven keys must be present; a missing one throws JSONException and ends with the
            // same onError as empty input. The JSON key package is stored through setPackageX.
            JSONObject object = new JSONObject(jsonStr);
            wxPayOrderInfo.setAppid(object.getString("appid"));
            wxPayOrderInfo.setSign(object.getString("sign"));
            wxPayOrderInfo.setPartnerid(object.getString("partnerid"));
            wxPayOrderInfo.setPrepayid(object.getString("prepayid"));
            wxPayOrderInfo.setNoncestr(object.getString("noncestr"));
            wxPayOrderInfo.setPackageX(object.getString("package"));
            wxPayOrderInfo.setTimestamp(object.getString("timestamp"));
        } catch (JSONException e) {
            listener.onError("-1", new Throwable(context.getString(R.string.vas_pay_failed)));
            e.printStackTrace();
            return;
        }

        PayManager<WXPayOrderInfo> wxPayManager = new PayManager<>(context, PayType.WXPAY);
        wxPayManager.pay(wxPayOrderInfo, new PayCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onError(String code, Throwable throwable) {
                // Here FAIL is reported before onError; the ALIPAY path reports onError first.
                listener.onPayFinished("FAIL");
                listener.onError(code, throwable);
                listener.onCompleted();
            }

            @Override
            public void onSuccess(Object o) {
                listener.onPayFinished("SUCC");
                listener.onCompleted();
            }

            @Override
            public void onCancle() {
                listener.onCancel();
                listener.onPayFinished("CANCEL");
                listener.onCompleted();
            }
        });
    }

    @Override
    public void aliPay(Activity context,String jsonStr, final PayListener listener) {

        if (TextUtils.isEmpty(jsonStr) || STR_UNDEFINED.equals(jsonStr)) {
            listener.onError("-1", new Throwable(context.getString(R.string.vas_pay_failed)));
            return;
        }

        PayManager<String> aliPayManager = new PayManager<>(context, PayType.ALIPAY);
        // The ALIPAY order string is handed to PayManager as is, without parsing.
        aliPayManager.pay(jsonStr, new PayCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onError(String code, Throwable throwable) {
                listener.onError(code, throwable);
                listener.onPayFinished("FAIL");
                listener.onCompleted();
            }

            @Override
            public void onSuccess(Object o) {
                ELog.hdl("回调了");
                listener.onPayFinished("SUCC");
                listener.onCompleted();
            }

            @Override
            public void onCancle() {
                listener.onCancel();
                listener.onPayFinished("CANCEL");
                listener.onCompleted();
            }
        });
    }
}
