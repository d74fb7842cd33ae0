/*
 * Implements the payment strategy for string order info by storing the caller's PayCallback and
 * posting a start message to a Handler, which turns message codes into callback calls. pay()
 * writes the shared callback field before sending, and handleMessage reads that field later, so
 * the callback must be set before any message is handled. The handler maps four message codes to
 * onStart, onError, onSuccess and onCancle.
 */
package com.valtano.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.landalia.entity.pay.PayCallback;

/**
 * 支付宝支付
 */

public class AliPayStrategy implements IPayStrategy<String> {

    private static final String KEY_ALIPAY_PAY_RESPONSE_CODE = "10000";
    private static final String KEY_ALIPAY_RESULTSTATUS_CODE = "9000";
    private static final String KEY_ALIPAY_CANCEL_CODE = "6001";

    /**
     * Message codes the handler switches on; they must stay distinct, and codes outside these four
     * fall through to the default and are ignored.
     */
    private static final int WHAT_PAY_START = 340;
    private static final int WHAT_PAY_ERROR = 341;
    private static final int WHAT_PAY_SUCCESS = 342;
    private static final int WHAT_PAY_CANCEL = 343;

    /**
     * 回调
     */
    private PayCallback callback;


    @Override
    public void pay(final Activity activity, String orderInfo, PayCallback cb) {

        // Null or empty order info returns at once, so the callback is never stored or told
        // anything.
        if(TextUtils.isEmpty(orderInfo)) {
            return;
        }

        // A later pay() call replaces this field, so messages still queued then reach the newer
        // callback.
        this.callback = cb;
        mHandler.sendEmptyMessage(WHAT_PAY_START);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this strategy, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PAY_START:
                    callback.onStart();
                    break;

                case WHAT_PAY_ERROR:
                    callback.onError("-1", new Throwable("FAIL"));
                    break;
                case WHAT_PAY_SUCCESS:
                    callback.onSuccess("SUCC");
                    break;

                case WHAT_PAY_CANCEL:
                    callback.onCancle();
                    break;

                default:
                    break;
            }
        }
    };

}
