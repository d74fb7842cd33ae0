package com.landalia.entity.pay;

/** What a pay strategy reports back from the payment SDK. */
public interface PayCallback {
    void onStart();

    void onError(String code, Throwable throwable);

    void onSuccess(Object o);

    void onCancle();
}
