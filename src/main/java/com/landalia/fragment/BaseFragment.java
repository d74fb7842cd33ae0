package com.landalia.fragment;

import androidx.fragment.app.Fragment;

import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.p2p.core.P2PHandler;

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

    // ---- playback ----
    public interface pwdErrorClickListener {
        void knowClick();

        void cancleClick();

        void inputPwdClick(InputPasswordDialog dialog, String contactId, String pwd);
    }

    /** Wrong device password: a new one is kept with the device; giving up closes the screen. */
    protected pwdErrorClickListener listener = new pwdErrorClickListener() {
        @Override
        public void knowClick() {
            if (getActivity() != null) getActivity().finish();
        }

        @Override
        public void cancleClick() {
            if (getActivity() != null) getActivity().finish();
        }

        @Override
        public void inputPwdClick(InputPasswordDialog d, String contactId, String pwd) {
            Contact c = FList.getInstance().isContact(contactId);
            if (c != null && !pwd.isEmpty()) {
                c.userPassword = pwd;
                c.contactPassword = P2PHandler.getInstance().EntryPassword(pwd);
                d.dismiss();
            }
        }
    };

    /** Asks for the device's password again. */
    public void showPasswordError(Contact contact, final pwdErrorClickListener l) {
        if (getActivity() == null) return;
        final InputPasswordDialog d = new InputPasswordDialog(getActivity());
        d.setContactId(contact.contactId);
        d.setInputPasswordClickListener(new InputPasswordDialog.InputPasswordClickListener() {
            @Override
            public void onOkClick(String contactId, String password) {
                l.inputPwdClick(d, contactId, password);
            }

            @Override
            public void onCancelClick() {
                d.dismiss();
                l.cancleClick();
            }
        });
        d.show();
    }

    /** A loading dialog in the dialog field; cancelling it tells cancelListner with loadingMark. */
    public void showLoadingDialog(NormalDialog.OnCustomCancelListner cancelListner, int loadingMark) {
        dialog = new NormalDialog(getActivity());
        dialog.setOnCustomCancelListner(cancelListner);
        dialog.setLoadingMark(loadingMark);
        dialog.showLoadingDialog();
    }
}
