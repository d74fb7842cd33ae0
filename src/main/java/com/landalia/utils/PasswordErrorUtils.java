/*
 * Callback for the answers to a device-password-error prompt. Implementers must handle knowClick;
 * the input and cancel answers do nothing unless overridden.
 */
package com.landalia.utils;

import com.landalia.widget.InputPasswordDialog;

/** Answers of the device-password-error prompt. */
public class PasswordErrorUtils {
    public interface ClickListener {
        void knowClick();

        default void inputPwdClick(InputPasswordDialog dialog, String oldPwd, String pwd) {
        }

        default void cancleClick() {
        }
    }
}
