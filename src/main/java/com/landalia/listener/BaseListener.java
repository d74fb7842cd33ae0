/*
 * Callbacks that report a failure, with an error code and its cause, or completion.
 */
package com.landalia.listener;

public interface BaseListener {
    void onError(String errorCode, Throwable e);

    void onCompleted();
}
