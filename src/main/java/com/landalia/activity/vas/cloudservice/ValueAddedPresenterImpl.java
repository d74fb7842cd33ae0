/*
 * Presenter that routes a pay request by PayType to ValueAddedModelImpl and turns the model's
 * callbacks into messages or a result page on the view. A single listener serves both pay types.
 * onDestroy drops the view reference, after which every listener callback that touches the view is
 * skipped by its null checks.
 */
package com.landalia.activity.vas.cloudservice;

import com.vallavel.elog.ELog;
import com.landalia.entity.pay.PayType;
import com.landalia.listener.PayListener;
import com.dranovio.ieye.R;

public class ValueAddedPresenterImpl  implements ValueAddedContact.IValueAddedPresenter {

    private ValueAddedContact.IValueAddedView valueAddedView;

    private ValueAddedContact.IValueAddedModel valueAddedModle;

    public ValueAddedPresenterImpl(ValueAddedContact.IValueAddedView identifyAuthPager) {

        valueAddedView = identifyAuthPager;
        valueAddedModle = new ValueAddedModelImpl();
    }

    private PayListener payListener = new PayListener() {

        @Override
        public void onStart() {
            ELog.hdl("开始支付了");
        }

        @Override
        public void onError(String errorCode, Throwable throwable) {
            // Callbacks can arrive after onDestroy or when the view has no context, so each one
            // checks both before touching the view.
            if (valueAddedView != null && valueAddedView.getContext() != null) {
                valueAddedView.showMsg(valueAddedView.getContext().getString(R.string.vas_pay_failed));
            }
        }

        @Override
        public void onPayFinished(String result) {
            ELog.hdl("回调了");
            if (valueAddedView != null && valueAddedView.getContext() != null) {
                // result is SUCC, FAIL or CANCEL as sent by the model.
                valueAddedView.toPayResultPager(result);
            }
        }

        @Override
        public void onCancel() {
            if (valueAddedView != null && valueAddedView.getContext() != null) {
                valueAddedView.showMsg(valueAddedView.getContext().getString(R.string.vas_pay_cancel));
            }

        }

        @Override
        public void onCompleted() {
        }
    };

    @Override
    public void pay(String orderInfo, PayType payType) {
        // Uses the view without a null check, so this must only be called before onDestroy.
        switch (payType) {
            case ALIPAY:
                valueAddedModle.aliPay(valueAddedView.getContext(),orderInfo, payListener);
                break;
            case WXPAY:
                valueAddedModle.wxPay(valueAddedView.getContext(), orderInfo, payListener);
                break;
            default:
                valueAddedView.showMsg(valueAddedView.getContext().getString(R.string.vas_pay_unknow));
                break;
        }
    }

    @Override
    public void onDestroy() {

        valueAddedView = null;
        System.gc();
    }
}
