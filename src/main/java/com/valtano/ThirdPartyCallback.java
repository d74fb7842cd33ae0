/*
 * Reports a third-party login's start, its success result, an error or a cancellation.
 */
package com.valtano;

/**
 * 第三方登录接口回调
 *
 * @param <T>
 */
public interface ThirdPartyCallback<T> {

    void onStart();

    void onSuccess(T t);

    void onError(Throwable throwable);

    void onCancel();

}
