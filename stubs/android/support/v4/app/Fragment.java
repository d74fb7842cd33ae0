// Stand-in for the support library's Fragment (not served by Maven Central): Glide 3 names it.
package android.support.v4.app;

public class Fragment {
}
