package com.landalia.listener;

/**
 * Outcome of signing in to the account server with a third-party identity. onNoUser (the
 * identity is bound to no account yet) is optional.
 */
public interface ThirdLoginListener<T> {
    void onStart();

    void onError(String errorCode, Throwable e);

    void onLoginSuccess(T result);

    default void onNoUser() {
    }
}
