package com.landalia;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    @Test
    public void appName() {
        assertEquals("iEye", RuntimeEnvironment.getApplication().getString(com.dranovio.ieye.R.string.app_name));
    }
}
