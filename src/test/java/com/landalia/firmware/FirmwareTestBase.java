package com.landalia.firmware;

import android.app.Dialog;
import android.widget.TextView;

import com.landalia.alarm.AlarmTestBase;
import com.landalia.widget.RemindUpdateFirmwareDialog;
import com.dranovio.ieye.R;

import org.robolectric.shadows.ShadowDialog;

/** A signed-in account; the firmware prompt as the user sees it. */
abstract class FirmwareTestBase extends AlarmTestBase {

    /** The firmware prompt on screen, waiting a little for the check thread; null when none. */
    static RemindUpdateFirmwareDialog prompt() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof RemindUpdateFirmwareDialog && d.isShowing()) {
                    return (RemindUpdateFirmwareDialog) d;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /** Taps "update now" and returns the prompt that follows it. */
    static RemindUpdateFirmwareDialog update(RemindUpdateFirmwareDialog d) throws InterruptedException {
        tap(d, R.id.tx_firmware_update);
        return prompt();
    }
}
