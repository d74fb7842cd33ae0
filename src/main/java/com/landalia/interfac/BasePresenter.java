package com.landalia.interfac;

/** A screen's presenter; dropped with its fragment. */
public interface BasePresenter {
    void onDestroy();
}
