/*
 * Drives ChangeFocusZoomActivity against the simulated camera and checks the pan, tilt and 3-D
 * commands it sends. Each command is read back as the newest entry in MediaPlayer's controls list.
 * Every test goes through watch() before it touches any view: watch() sets config function bit 9
 * on the shared contact, opens the screen and then advances the main looper 1.5 s so the call can
 * connect. The steering-wheel test presses and releases one direction button. The 3-D test turns
 * the gesture checkbox on, then sends a tap and a drag over the picture.
 */
package com.landalia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dranovio.ieye.R;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.widget.control.CameraSteeringWheelView.CommandOption;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pan/tilt and 3-D positioning in ChangeFocusZoomActivity (cameras with config function bit 9). */
@RunWith(RobolectricTestRunner.class)
public class FocusZoomLiveTest extends LiveTestBase {

    ChangeFocusZoomActivity watch() {
        // Set before open(), so the contact put into the intent already carries bit 9.
        contact.setConfigFunction(1 << 9);
        ChangeFocusZoomActivity a = open(ChangeFocusZoomActivity.class, 0);
        idleFor(1500);
        return a;
    }

    /**
     * Returns the newest recorded control, whose index 0 is compared with CommandOption values. On
     * an empty list get(-1) is out of range, so this throws if no control has been sent yet.
     */
    static int[] lastControl() {
        List<int[]> c = MediaPlayer.getInstance().controls;
        return c.get(c.size() - 1);
    }

    /**
     * Sends DOWN at the start point and UP at the end point, 20 ms later. One MOVE at the
     * midpoint, 10 ms after DOWN, goes in between only when the two points differ, so equal points
     * make a plain tap. For example, a drag from 60,40 to 300,200 moves through 180,120.
     */
    static void gesture(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        if (x2 != x1 || y2 != y1) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void steeringWheelSendsTheDirectionThenStop() {
        ChangeFocusZoomActivity a = watch();
        assertEquals(ID, P2PHandler.getInstance().callId);
        View wheel = a.findViewById(R.id.direction_control);
        assertShows(wheel, R.id.control_background, R.id.drag_control_direction, R.id.move_to_top, R.id.move_to_bottom,
                R.id.move_to_left, R.id.move_to_right, R.id.zoom_big_imag, R.id.zoom_small_imag, R.id.cb_switch_gesture);
        View left = wheel.findViewById(R.id.move_to_left);
        // No looper idling is done between press and release, so the turn command and then STOP
        // must be sent on the touch events themselves.
        touch(left, MotionEvent.ACTION_DOWN);
        assertEquals(CommandOption.TURN_LEFT.cmdOption, lastControl()[0]);
        touch(left, MotionEvent.ACTION_UP);
        assertEquals(CommandOption.STOP.cmdOption, lastControl()[0]);
    }

    @Test
    public void threeDGestureTapLocatesAndBoxZoomsIn() {
        ChangeFocusZoomActivity a = watch();
        ((CheckBox) a.findViewById(R.id.cb_switch_gesture)).setChecked(true);
        View picture = a.findViewById(R.id.pView);
        // Start and end are the same point, so no MOVE is sent: a tap, which the test expects to
        // become a locate command.
        gesture(picture, 150, 100, 150, 100);
        idleFor(500);
        assertEquals(CommandOption.THREE_D_ZOOM_LOCATE.cmdOption, lastControl()[0]);
        // A box is dragged from top-left to bottom-right, which is expected to give a zoom-in.
        gesture(picture, 60, 40, 300, 200);
        idleFor(500);
        assertEquals(CommandOption.THREE_D_ZOOM_IN.cmdOption, lastControl()[0]);
    }
}
