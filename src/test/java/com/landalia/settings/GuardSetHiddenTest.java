/*
 * Checks that the guard settings screen keeps Save and the settings hidden when the camera refuses
 * the contact made from "999", and shows Save for the base contact.
 */
package com.landalia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.dranovio.ieye.R;
import com.landalia.activity.GuardSetActivity;

import org.junit.Test;

/** The guard settings and Save show only once the camera has answered. */
public class GuardSetHiddenTest extends SettingsTestBase {
    @Test
    public void refusedCameraLeavesNoSaveToTap() {
        GuardSetActivity a = start(GuardSetActivity.class, "", "mContact", contact("999"));
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.ll_save).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.sw_content).getVisibility());
        a = start(GuardSetActivity.class, "", "mContact", contact);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_save).getVisibility());
    }
}
