// Stand-in for the Facebook mediation adapter of Google Mobile Ads (only its class is used, as an extras key).
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
