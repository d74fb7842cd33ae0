/*
 * Covers what comes after binding. The naming screen, DeviceBindMasterAndAddVisitorActivity, must
 * finish without ever routing to the cloud-storage offer. The offer screen,
 * AddSuccessBuyVasActivity, must lead to sharing, to the live view or to buying. Both tests take
 * their contact from owned().
 */
package com.landalia.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dranovio.ieye.R;
import com.landalia.activity.AddSuccessBuyVasActivity;
import com.landalia.activity.DeviceBindMasterAndAddVisitorActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.global.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** After adding, the cloud-storage offer only under the code's conditions. */
@RunWith(RobolectricTestRunner.class)
public class AfterAddTest extends AddBase {
    /**
     * Builds the contact both tests pass in the contact extra, with permission 271 set on it.
     */
    private static Contact owned() {
        Contact c = contact();
        c.setPermission(271);
        return c;
    }

    @Test
    public void withoutVasSupportTheProgramGoesOnWithoutTheOffer() {
        Contact c = owned();
        FList.getInstance().insert(c);
        // The same three extras open this screen in CloudSupportAfterAddTest, so both tests drive
        // the same path.
        DeviceBindMasterAndAddVisitorActivity a = start(DeviceBindMasterAndAddVisitorActivity.class,
                new Intent().putExtra("contact", c).putExtra("isMaster", true).putExtra("firstBind", 1));
        shows(a, R.id.back_btn, R.id.et_name, R.id.bt_add);
        type(a, R.id.et_name, "Porch");
        click(a, R.id.bt_add);
        assertTrue(a.isFinishing());
        // Drains every activity the screen started, because the offer could follow another screen;
        // none of them may be the offer.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            assertNotEquals("AddSuccessBuyVasActivity", cls(i));
        }
    }

    @Test
    public void offerScreenBuysViewsOrShares() {
        AddSuccessBuyVasActivity a = start(AddSuccessBuyVasActivity.class, new Intent().putExtra("contact", owned()));
        shows(a, R.id.back_btn, R.id.share_tv, R.id.view_device_btn, R.id.buy_vas_btn);
        click(a, R.id.share_tv);
        assertEquals("ShareDeviceActivity", next(a));

        // A fresh screen is started for each button, as each click before it has either moved on
        // to another screen or finished this one.
        a = start(AddSuccessBuyVasActivity.class, new Intent().putExtra("contact", owned()));
        click(a, R.id.view_device_btn);
        assertTrue(next(a).endsWith("MonitorActivity"));

        a = start(AddSuccessBuyVasActivity.class, new Intent().putExtra("contact", owned()));
        click(a, R.id.buy_vas_btn);
        // Buying shows up as a broadcast, not a started activity, so the last intent the app sent
        // must carry the cloud-storage action.
        List<Intent> sent = shadowOf(MyApp.app).getBroadcastIntents();
        assertEquals("com.dranovio.ieye.ENTER_CLOUD_STORAGE", sent.get(sent.size() - 1).getAction());
        assertTrue(a.isFinishing());
    }
}
