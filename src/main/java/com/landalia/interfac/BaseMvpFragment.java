/*
 * Abstract fragment that fixes the setup order for its subclasses: the presenter is bound, the
 * layout is inflated, then initView and initData run, all in onCreateView; the presenter is
 * released in onDestroy.
 */
package com.landalia.interfac;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.fragment.BaseFragment;

/** Fragment of the MVP screens: inflates getLayoutResId, then initView and initData. */
public abstract class BaseMvpFragment extends BaseFragment {
    protected Context mContext;
    private BasePresenter presenter;

    protected abstract BasePresenter bindPresenter();

    public abstract int getLayoutResId();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, so it is already set when onCreateView calls initView and initData.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bound before inflation, so the presenter exists when initView and initData run. A null
        // return is allowed, and onDestroy then skips it.
        presenter = bindPresenter();
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
