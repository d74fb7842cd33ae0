// Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load on a JVM): the GIF's first frame as a still image; loop count and running state are kept.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    private int loopCount;
    private boolean running = true;

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), decode(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    public GifDrawable(Resources res, int id) {
        super(res, decode(BitmapFactory.decodeResource(res, id)));
    }

    private static Bitmap decode(Bitmap b) {
        return b != null ? b : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void reset() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }
}
