// Stand-in for the cloud SDK: callback of a cloud request (onStart, then onNext or onError).
package com.libhttp.subscribers;

public interface SubscriberListener<T> {
    void onStart();

    void onNext(T result);

    void onError(String errorCode, Throwable e);
}
