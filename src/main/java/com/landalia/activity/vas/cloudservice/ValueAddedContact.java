/*
 * Groups the three roles of the pay flow: the view supplies an Activity, shows messages and opens
 * the result page; the presenter takes an order and a pay type and is released by onDestroy; the
 * model runs WX or Ali payment and reports to a PayListener.
 */
package com.landalia.activity.vas.cloudservice;

import android.app.Activity;

import com.landalia.entity.pay.PayType;
import com.landalia.listener.PayListener;

/** The cloud-service page's view, presenter and payment model. */
public interface ValueAddedContact {
    interface IValueAddedView {
        Activity getContext();

        void showMsg(String msg);

        void toPayResultPager(String result);
    }

    interface IValueAddedPresenter {
        void pay(String orderInfo, PayType payType);

        void onDestroy();
    }

    interface IValueAddedModel {
        void wxPay(Activity context, String jsonStr, PayListener listener);

        void aliPay(Activity context, String jsonStr, PayListener listener);
    }
}
