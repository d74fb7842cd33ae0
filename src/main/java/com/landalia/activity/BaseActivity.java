/*
 * Serves as the base for the app's screens. It picks the status bar style from the number each
 * subclass returns from getActivityInfo_2, restarts the main service on resume when the P2P link
 * is flagged as down, and opens the share-device screen when the clipboard holds another user's
 * share link. It also owns shared dialogs: the loading dialog in the public dialog field, which
 * subclasses dismiss themselves, plus the password error, reset, invalid-share and password input
 * dialogs. Clicks on the last three reach subclasses through the pwdErrorClickListener in
 * listener. That listener is set by setClickListener or by the two-argument showPasswordError.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.landalia.data.Contact;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PasswordErrorDialog;
import com.p2p.core.BaseCoreActivity;
import com.dranovio.ieye.R;

public abstract class BaseActivity extends BaseCoreActivity {
    /**
     * Each showLoadingDialog call creates a new dialog and overwrites this reference.
     */
    public NormalDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks run in order and the first match wins. Code 1 gets a transparent bar and codes
        // 119 to 131 inclusive get white. Any unlisted code gets white with dark icons, but only
        // on Android 6.0 (API 23) and up.
        if (isSetStatusColor()) {
            if (getActivityInfo_2() == 111) {
                Utils.setStatusColor(this, R.color.black_night);
            } else if (getActivityInfo_2() == 2) {
                Utils.setStatusColor(this, R.color.bg_login);
            } else if (getActivityInfo_2() == 87
                    || getActivityInfo_2() == 112
                    || getActivityInfo_2() == 113
                    || getActivityInfo_2() == 23
                    || getActivityInfo_2() == 95) {
                Utils.setStatusColor(this, R.color.white);
            } else if (getActivityInfo_2() == 106
                    || getActivityInfo_2() == 137
                    || getActivityInfo_2() == 138) {
                Utils.setStatusColor(this, R.color.bg_protocol_blue);
            } else if (getActivityInfo_2() >= 119 && getActivityInfo_2() <= 131) {
                Utils.setStatusColor(this, R.color.white);
            } else if (getActivityInfo_2() == 1) {
                Utils.setTransStatusBar(this);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Utils.setStatusColor(this, R.color.white);
                    // The light status bar flag switches the icons to dark so they stay visible on
                    // the white bar.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApp.isP2pDisconnect) {
            Intent intent = new Intent("com.dranovio.ieye.service.MAINSERVICE");
            // Setting the package makes the intent explicit, because Android 5.0 and later reject
            // implicit service intents.
            intent.setPackage(getPackageName());
            startService(intent);
        }
        // Runs on every resume, so returning to any screen after a link is copied triggers the
        // check.
        clipboardTextIsShareUrl();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public abstract int getActivityInfo_2();

    @Override
    protected int onPreFinshByLoginAnother() {
        this.finish();
        return 0;
    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onGoBack() {

    }

    @Override
    protected void onExit() {

    }

    /**
     * Returns false for codes 68, 32, 134, 67 and 135, and onCreate then leaves those screens'
     * status bar untouched.
     */
    protected boolean isSetStatusColor() {
        return getActivityInfo_2() != 68
                && getActivityInfo_2() != 32
                && getActivityInfo_2() != 134
                && getActivityInfo_2() != 67
                && getActivityInfo_2() != 135;
    }

    /**
     * A plain loading dialog, with no cancel listener or mark.
     */
    public void showLoadingDialog() {
        dialog = new NormalDialog(this);
        dialog.showLoadingDialog();
    }

    private InputPasswordDialog inputPwdDialog;

    /**
     * Opens the add-share-device screen when the clipboard holds another user's share link.
     */
    private void clipboardTextIsShareUrl() {
        // Requires a non-empty active user id other than one fixed id. It also requires a share
        // link whose share id differs from that user.
        String text = Utils.getClipboardText();
        ShareUrlEntity entity = new ShareUrlEntity(text);
        if (!TextUtils.isEmpty(NpcCommon.mThreeNum)
            && !NpcCommon.mThreeNum.equals("0517401")) {
            if (entity.isShareUrl()) {
                if (!entity.getShareId().equals(NpcCommon.mThreeNum)) {
                    // Clearing the clipboard first stops the next onResume from opening the screen
                    // again for the same link.
                    Utils.clearClipboard();
                    Intent intent = new Intent(BaseActivity.this, AddShareDeviceActivity.class);
                    intent.putExtra("result", entity.getUrl());
                    startActivity(intent);
                }
            }
        }
    }

    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {
        @Override
        public void onOkClick(String clientNoticePwd, String deviceNoticePwd) {
            // On OK, the dialog stays open and is passed to the listener, which decides when to
            // dismiss it. On cancel, the dialog is dismissed and dropped here before the listener
            // is told.
            if (listener != null) {
                listener.inputPwdClick(inputPwdDialog, clientNoticePwd, deviceNoticePwd);
            }
        }

        @Override
        public void onCancelClick() {
            if (inputPwdDialog != null) {
                inputPwdDialog.dismiss();
                inputPwdDialog = null;
            }
            if (listener != null) {
                listener.cancleClick();
            }
        }
    };

    /**
     * 显示指定模式的加载页面
     */
    public void showLoadingDialog(NormalDialog.OnCustomCancelListner listner, int mark) {
        // The listener may be null, as the Wi-Fi setting screen passes, and the mark is forwarded
        // unchanged.
        dialog = new NormalDialog(this);
        dialog.setOnCustomCancelListner(listner);
        dialog.setLoadingMark(mark);
        dialog.showLoadingDialog();
    }

    PasswordErrorDialog passwordErrorDialog;

    /**
     * A null contact shows the generic error dialog, created once and reused, and leaves listener
     * unchanged. Otherwise, add type 1 opens the reset dialog and 2 the invalid-share dialog. Any
     * other value, for example 3, opens password input.
     */
    public void showPasswordError(Contact contact, pwdErrorClickListener l) {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(this);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        } else {
            // Stored before any dialog is shown, because the dialogs' click handlers read listener
            // when tapped.
            this.listener = l;
            if (contact.getAddType() == 1) {
                showResetDialog();
            } else if (contact.getAddType() == 2) {
                showUnUseDialog();
            } else {
                showPasswordInput(contact);
            }
        }

    }

    /**
     * Dispatches like the overload above, except that any other add type shows the generic error
     * dialog and listener is not replaced. Reset and invalid-share clicks then go to whatever
     * listener was set earlier, or to none.
     */
    public void showPasswordError(Contact contact) {
        if (contact == null) {
            if (passwordErrorDialog == null) {
                passwordErrorDialog = new PasswordErrorDialog(this);
            }
            if (!passwordErrorDialog.isShowing()) {
                passwordErrorDialog.show();
            }
        } else {
            if (contact.getAddType() == 1) {
                showResetDialog();
            } else if (contact.getAddType() == 2) {
                showUnUseDialog();
            } else {
                if (passwordErrorDialog == null) {
                    passwordErrorDialog = new PasswordErrorDialog(this);
                }
                if (!passwordErrorDialog.isShowing()) {
                    passwordErrorDialog.show();
                }
            }
        }
    }

    public pwdErrorClickListener listener;

    /**
     * Lets a subclass receive clicks from dialogs opened by the one-argument showPasswordError.
     */
    public void setClickListener(pwdErrorClickListener l) {
        this.listener = l;
    }

    ConfirmDialog resetDialog;

    public void showResetDialog() {
        // A reset dialog that is already showing is kept; otherwise each call builds a new one.
        if (resetDialog != null && resetDialog.isShowing()) {
            return;
        }
        resetDialog = new ConfirmDialog(this);
        resetDialog.setTitle(getResources().getString(R.string.insufficient_permissions) + "!\n" + getResources().getString(R.string.master_reset_device));
        resetDialog.setGravity(Gravity.CENTER);
        resetDialog.setTxButton(getResources().getString(R.string.i_get_it));
        resetDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetDialog != null) {
                    resetDialog.dismiss();
                }
                if (listener != null) {
                    listener.knowClick();
                }
            }
        });
        resetDialog.show();
    }

    public boolean isShowResetDialog() {
        return (resetDialog != null && resetDialog.isShowing());
    }

    public void showPasswordInput(Contact contact) {
        // Returns early while a password dialog is showing, so repeated errors do not stack
        // dialogs.
        if (inputPwdDialog != null && inputPwdDialog.isShowing()) {
            return;
        }
        inputPwdDialog = new InputPasswordDialog(this);
        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
        inputPwdDialog.setContactId(contact.contactId);
        inputPwdDialog.show();
    }

    ConfirmDialog unUseDialog;

    public void showUnUseDialog() {
        if (unUseDialog != null && unUseDialog.isShowing()) {
            return;
        }
        unUseDialog = new ConfirmDialog(this);
        unUseDialog.setTitle(getResources().getString(R.string.share_device_invalid));
        unUseDialog.setGravity(Gravity.CENTER);
        unUseDialog.setTxButton(getResources().getString(R.string.i_get_it));
        unUseDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unUseDialog != null) {
                    unUseDialog.dismiss();
                }
                if (listener != null) {
                    listener.knowClick();
                }
            }
        });
        unUseDialog.show();
    }

    /**
     * inputPwdClick fires on OK in the input dialog and receives both entered passwords.
     * cancleClick fires on its cancel button, and knowClick on the confirm button of the reset or
     * invalid-share dialog.
     */
    public interface pwdErrorClickListener {
        void inputPwdClick(InputPasswordDialog dialog, String clientNoticePwd, String deviceNoticePwd);

        void cancleClick();

        void knowClick();
    }

}
