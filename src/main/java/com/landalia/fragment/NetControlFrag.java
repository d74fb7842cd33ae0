package com.landalia.fragment;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.p2p.core.P2PHandler;

/** A camera's network settings: moving it to a Wi-Fi chosen in the WifiAdapter list. */
public class NetControlFrag extends BaseFragment {
    public Contact contact;

    /** An open network (type 0) is set at once; a secured one asks for its password first. */
    public void showModfyWifi(final int type, final String name) {
        if (type == 0) {
            setWifi(type, name, "");
            return;
        }
        final EditText pwd = new EditText(getActivity());
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(getActivity()).setTitle(name).setView(pwd)
                .setPositiveButton(R.string.yes, (d, w) -> setWifi(type, name, pwd.getText().toString()))
                .setNegativeButton(R.string.no, null).show();
    }

    private void setWifi(int type, String name, String wifiPwd) {
        P2PHandler.getInstance().setWifi(contact.getRealContactID(), contact.contactPassword, type, name, wifiPwd, contact.getDeviceIp());
    }
}
