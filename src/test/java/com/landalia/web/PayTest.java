/*
 * Runs the store page's payment bridge. A "pay" message posted to ValueAddedWebActivity's web view
 * carries a pay type and an order JSON. For "WX" the screen starts WeChat's pay request, and the
 * answer comes back through WXPayEntryActivity. The store page is then reloaded with
 * pageName=payResult and a result of SUCC, CANCEL or FAIL. If WeChat is missing, the order is
 * broken or the type is unknown, a toast is shown instead.
 */
package com.landalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.dranovio.ieye.R;
import com.dranovio.ieye.wxapi.WXPayEntryActivity;
import com.landalia.activity.vas.cloudservice.ValueAddedWebActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends WebTestBase {
    /**
     * The store page the screen opens; result pages are this URL plus query parameters.
     */
    static final String STORE = "http://127.0.0.1:8080/vas/buy";
    /**
     * The order JSON has its quotes escaped because pay() embeds it as a string value inside the
     * message JSON.
     */
    static final String ORDER = "{\\\"appid\\\":\\\"wx01\\\",\\\"sign\\\":\\\"S1\\\",\\\"partnerid\\\":\\\"P1\\\",\\\"prepayid\\\":\\\"wx-prepay-7\\\","
            + "\\\"noncestr\\\":\\\"n1\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"timestamp\\\":\\\"1700000000\\\"}";

    static ValueAddedWebActivity store() {
        return start(ValueAddedWebActivity.class, with(ValueAddedWebActivity.class).putExtra("url", STORE));
    }

    static void pay(ValueAddedWebActivity a, String type, String order) {
        // The body is {"payType": type, "payInfo": order}. The order is inserted as given, so it
        // must already be escaped for JSON.
        post(a, msg("pay", "{\"payType\":\"" + type + "\",\"payInfo\":\"" + order + "\"}"));
    }

    /** The WeChat app's part: it answers the payment on the app's WeChat Pay callback screen. */
    static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // Starts the callback activity and hands it the response directly, then drains the looper
        // so the store screen can react.
        start(WXPayEntryActivity.class, with(WXPayEntryActivity.class)).onResp(resp);
        idle();
    }

    static String loaded(ValueAddedWebActivity a) {
        return shadowOf(webView(a)).getLastLoadedUrl();
    }

    @Test
    public void weChatPayCancelledOpensResultPage() {
        installWeChat();
        ValueAddedWebActivity a = store();
        pay(a, "WX", ORDER);
        // WeChat's pay request receives the order's fields as extras, and the page is not reloaded
        // until an answer arrives.
        Bundle req = shadowOf(app()).getNextStartedActivity().getExtras();
        assertEquals("wx-prepay-7", req.getString("_wxapi_payreq_prepayid"));
        assertEquals("P1", req.getString("_wxapi_payreq_partnerid"));
        assertEquals(STORE, loaded(a));
        weChatAnswers(PayResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(str(R.string.vas_pay_cancel), toast());
        // A cancel shows its toast and loads result=CANCEL.
        assertEquals(STORE + "?pageName=payResult&result=CANCEL", loaded(a));
    }

    @Test
    public void weChatAnswersPaidOrFailed() {
        installWeChat();
        ValueAddedWebActivity a = store();
        pay(a, "WX", ORDER);
        weChatAnswers(PayResp.ErrCode.ERR_OK);
        // Success loads result=SUCC and shows no toast.
        assertEquals(STORE + "?pageName=payResult&result=SUCC", loaded(a));
        assertNull(toast());

        pay(a, "WX", ORDER);
        weChatAnswers(PayResp.ErrCode.ERR_COMM);
        assertEquals(str(R.string.vas_pay_failed), toast());
        assertEquals(STORE + "?pageName=payResult&result=FAIL", loaded(a));
    }

    @Test
    public void withoutWeChatPaymentFails() {
        // Without installWeChat, the same order fails at once and loads result=FAIL.
        ValueAddedWebActivity a = store();
        pay(a, "WX", ORDER);
        assertEquals(str(R.string.vas_pay_failed), toast());
        assertEquals(STORE + "?pageName=payResult&result=FAIL", loaded(a));
    }

    @Test
    public void badOrdersAndTypes() {
        installWeChat();
        ValueAddedWebActivity a = store();
        // Renaming the prepayid key leaves the order without it, which fails like an unpayable
        // order.
        pay(a, "WX", ORDER.replace("prepayid", "prepay"));
        assertEquals(str(R.string.vas_pay_failed), toast());
        // "Ali" with payInfo "undefined" fails, while an unknown type such as "Card" gets its own
        // message.
        pay(a, "Ali", "undefined");
        assertEquals(str(R.string.vas_pay_failed), toast());
        pay(a, "Card", ORDER);
        assertEquals(str(R.string.vas_pay_unknow), toast());
        // None of these reloads the page or starts an activity.
        assertEquals(STORE, loaded(a));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
