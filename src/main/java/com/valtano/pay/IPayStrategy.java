/*
 * Declares the one payment operation every strategy implements, typed by its payload.
 */
package com.valtano.pay;

import android.app.Activity;

import com.landalia.entity.pay.PayCallback;

/**
 * 支付策略
 */
interface IPayStrategy<T> {

    void pay(Activity activity, T payInfo, PayCallback cb);

}
