// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: holds nothing, sends
// nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
