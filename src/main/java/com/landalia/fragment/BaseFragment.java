package com.landalia.fragment;

import androidx.fragment.app.Fragment;

import com.landalia.widget.NormalDialog;

/** Base of the app's fragments: holds the shared loading dialog. */
public class BaseFragment extends Fragment {
    public NormalDialog dialog;

    /**
     * Shows a new loading dialog in the dialog field. mark goes to cancelListner when the user
     * cancels; after timeOut ms a dialog still open closes and timeOutListner is told.
     */
    public void showLoadingDialog(int mark, NormalDialog.OnNormalDialogTimeOutListner timeOutListner,
                                  NormalDialog.OnCustomCancelListner cancelListner, long timeOut) {
        dialog = new NormalDialog(getActivity());
        dialog.setLoadingMark(mark);
        dialog.setOnNormalDialogTimeOutListner(timeOutListner);
        dialog.setOnCustomCancelListner(cancelListner);
        dialog.setTimeOut(timeOut);
        dialog.showLoadingDialog();
    }

    public void hindLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
