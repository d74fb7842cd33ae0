/*
 * Runs the app's start in Robolectric with native graphics and follows each activity the launcher
 * opens until none starts another. One test draws the final screen to a PNG, prints its visible
 * texts and expects the login screen. The other test checks that a log line written after the
 * start lands in the single file of the log folder.
 */
package com.landalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.activity.LoginActivity;
import com.landalia.activity.LogoActivity;
import com.raltara.liblog.LogUtils;
import com.raltara.liblog.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The program's start: the launcher as Android opens it, followed to the screen it ends on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts the launcher and each activity it opens in turn; returns the last one. */
    static Activity launch() {
        // The same MAIN/LAUNCHER intent the home screen sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
        // At most ten hops, so a screen that keeps opening others cannot loop forever.
        for (int i = 0; i < 10; i++) {
            // Idling the main looper for 2 s lets delayed posts such as a splash timer run and
            // start the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Stops when nothing was started or the intent names no component, since no class
            // could be built from it.
            if (next == null || next.getComponent() == null) {
                break;
            }
            try {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    static void texts(View v, List<String> out) {
        // GONE and INVISIBLE views are skipped along with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            // Text is taken first; the hint is used, in brackets, only when the text is empty.
            if (t != null && t.length() > 0) out.add(t.toString());
            else if (h != null && h.length() > 0) out.add("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Saves the screen as a PNG and prints its texts. */
    static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 720 × 1280 exact measure and layout, so the PNG does not depend on the test
        // window's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The stream is closed even if compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("Screen: " + activity.getClass().getName() + " (" + png + ")");
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    @Test
    public void firstStartEndsOnLogin() throws Exception {
        Activity last = launch();
        show(last, new File("target/screen.png"));
        assertEquals(LoginActivity.class, last.getClass());
    }

    @Test
    public void theStartOpensTheFileLog() throws Exception {
        launch();
        LogUtils.w("StartTest", "a line after the start");
        File[] logs = new File(StorageManager.getDocPath(), "Log").listFiles();
        // Exactly one log file is expected; if the Log folder is missing, listFiles returns null
        // and reading its length throws.
        assertEquals(1, logs.length);
        // The file line is expected in the form level/tag: message.
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("W/StartTest: a line after the start"));
    }
}
