/*
 * Picks a payment strategy from the PayType once, in the constructor, and forwards every pay()
 * call to it along with the stored Activity.
 */
package com.valtano.pay;

import android.app.Activity;

import com.landalia.entity.pay.PayCallback;
import com.landalia.entity.pay.PayType;

/**
 * Pay管理
 */

public class PayManager<T> {

    private Activity context;
    private IPayStrategy payStrategy;

    public PayManager(Activity context, PayType type) {
        this.context = context;

        switch (type) {
            case ALIPAY:
                payStrategy = new AliPayStrategy();
                break;

            case WXPAY:
                payStrategy = new WXPayStrategy();
                break;

            // Any other type leaves payStrategy null, and a later pay() call then throws a
            // NullPointerException.
            default:
                break;
        }
    }

    public void pay(T payDetails, PayCallback callback) {

        // payStrategy is a raw IPayStrategy, so T is not checked against the payload type the
        // chosen strategy expects; AliPayStrategy takes a String.
        payStrategy.pay(context, payDetails, callback);
    }
}
