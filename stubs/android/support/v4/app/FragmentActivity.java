// Stand-in for the support library's FragmentActivity (not served by Maven Central): Glide 3 names it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
