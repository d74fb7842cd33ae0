package com.landalia.fragment.base;

import com.landalia.fragment.BaseFragment;

/** A page of the home screen; the host tells it when it is shown or hidden. */
public abstract class BaseHomePageFragment extends BaseFragment {
    public abstract void onViewShow();

    public abstract void onViewHide();
}
