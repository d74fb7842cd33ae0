/*
 * Base class for the settings tests. Before each test it sets up the camera `ID` in the simulated
 * network with the encoded owner password and a visitor password, plus a contact holding the owner
 * password. Its static helpers start activities with extras, flush the main looper and click
 * views. They also read toasts, find clickable text in a view tree, lay out `RecyclerView` rows
 * and hand an activity's result back to its caller. Most helpers idle the main looper after
 * acting, so posted work and simulated camera replies finish before the test asserts.
 */
package com.landalia.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.widget.SwitchView;
import com.p2p.core.P2PHandler;
import com.p2p.core.SimCamera;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A camera known to the simulated network and a contact for it that the owner added with its password. */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsTestBase {
    static final String ID = "3300501";
    static final String PWD = "12345678";
    SimCamera cam;
    Contact contact;

    @Before
    public void camera() {
        // The registry is cleared before `get(ID)` so that settings from an earlier test are not
        // reused. The contact gets the same encoded password as the camera, which is what lets it
        // act as the owner.
        SimCamera.clear();
        cam = SimCamera.get(ID);
        cam.password = P2PHandler.getInstance().EntryPassword(PWD);
        cam.visitorPassword = "4455";
        contact = contact(cam.password);
    }

    /**
     * The password is stored exactly as given, so tests pass the visitor password or another
     * encoded value to act as a different user.
     */
    static Contact contact(String password) {
        Contact c = new Contact();
        c.contactId = ID;
        c.contactName = "Cam";
        c.contactPassword = password;
        return c;
    }

    /**
     * Runs the tasks queued on the main looper that are due now; delayed tasks wait for a clock
     * advance.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extras are read as key/value pairs; `("mContact", contact)` is one pair, and an unpaired
     * trailing key is skipped by the loop bound.
     */
    static <T extends Activity> T start(Class<T> cls, String key, Object... extras) {
        Intent intent = new Intent(MyApp.app, cls);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            Object v = extras[i + 1];
            // `Integer`, `Boolean` and `byte[]` values go to their own `putExtra` overloads.
            // Anything else is cast to `Serializable`, so a value that is not serializable throws
            // `ClassCastException`.
            if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) v);
            } else if (v instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) v);
            } else if (v instanceof byte[]) {
                intent.putExtra((String) extras[i], (byte[]) v);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) v);
            }
        }
        // `setup()` takes the activity through creation, start and resume; the following idle lets
        // work posted on the way complete.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Returns the `SwitchView`'s mode value; the tests compare it with 1 and 2.
     */
    static int mode(Activity a, int id) {
        return ((SwitchView) a.findViewById(id)).getModeStatde();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String str(int id) {
        return MyApp.app.getString(id);
    }

    /** Clicks the view showing text (or ending with it) in the latest dialog. */
    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        idle();
    }

    /**
     * A depth-first search that returns the first clickable `TextView` whose text ends with
     * `text`, so a label with a prefix still matches. Non-clickable text is passed over, and null
     * comes back when nothing matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(text) && v.isClickable()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Lays out a list so its rows exist, and returns row i. */
    static View row(RecyclerView list, int i) {
        // Measures the list at exactly 720×1280 and lays it out so child views are created.
        // `getChildAt(i)` only reaches rows that fit within that size.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(i);
    }

    /** Starts the activity that a returns to with a result, as Android would deliver it. */
    static void result(Activity from, Activity to) {
        // Takes the intent `to` most recently started, which also consumes it. It then delivers
        // `from`'s result code and intent to `to` as the reply to that intent.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivity(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /**
     * A listener whose three callbacks do nothing, for requests whose reply the test does not
     * need.
     */
    static <T> com.libhttp.subscribers.SubscriberListener<T> ignore() {
        return new com.libhttp.subscribers.SubscriberListener<T>() {
            public void onStart() {
            }

            public void onNext(T result) {
            }

            public void onError(String code, Throwable e) {
            }
        };
    }
}
