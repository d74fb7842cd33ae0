/*
 * Checks the app's custom banner events and forwarders without a network. request() creates a
 * custom event class by name, asks it for a banner with an Events recorder as listener, and reads
 * its private adView field by reflection to inspect the request it built. The first test expects
 * both banner classes to report no fill. The second drives each forwarder through every AdListener
 * callback and checks that its recorder got the same sequence with the shared view.
 */
package com.landalia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.landalia.ads.CustomBannerEventForwarderOne;
import com.landalia.ads.CustomBannerEventForwarderTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest extends WebTestBase {

    /** The mediator's side: records each event a custom banner reports. */
    static class Events implements CustomEventBannerListener {
        /**
         * Holds event names in arrival order, with the error code appended for failures.
         */
        final List<String> seen = new ArrayList<>();
        /**
         * The view passed with the last onAdLoaded.
         */
        View loaded;

        public void onAdLoaded(View view) { loaded = view; seen.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { seen.add("failed " + errorCode); }
        public void onAdOpened() { seen.add("opened"); }
        public void onAdClicked() { seen.add("clicked"); }
        public void onAdClosed() { seen.add("closed"); }
        public void onAdLeftApplication() { seen.add("left"); }
    }

    /** Loads the custom event by its class name, as the ad library does, and requests a banner. */
    static AdView request(String className, String unitId, Events events) throws Exception {
        // The test fails if the class lacks a no-argument constructor or an adView field.
        CustomEventBanner banner = (CustomEventBanner) Class.forName(className).getDeclaredConstructor().newInstance();
        banner.requestBannerAd(app(), events, unitId, AdSize.BANNER, null, null);
        Field f = banner.getClass().getDeclaredField("adView");
        f.setAccessible(true);
        AdView view = (AdView) f.get(banner);
        // The looper is drained after the field is read, so the load has finished and reported
        // before the recorder is checked.
        idle();
        return view;
    }

    @Test
    public void bannersAnswerNoAd() throws Exception {
        Events one = new Events();
        AdView v1 = request("com.landalia.ads.GoogleCustomEventBannerOne", "server-default", one);
        // The first banner ignores the "server-default" unit ID it was given and uses its own
        // fixed unit.
        assertEquals("ca-app-pub-0000000000000000/0000000001", v1.getAdUnitId());
        // It also asks the Facebook adapter for a native banner through the request's network
        // extras.
        assertTrue(v1.getLastRequest().getNetworkExtrasBundle(FacebookAdapter.class).getBoolean("nativeBanner"));
        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_NO_FILL), one.seen);

        Events two = new Events();
        // The second banner uses the unit ID passed to it.
        AdView v2 = request("com.landalia.ads.GoogleCustomEventBannerTwo", "ca-app-pub-1234/42", two);
        assertEquals("ca-app-pub-1234/42", v2.getAdUnitId());
        assertEquals(List.of("failed " + AdRequest.ERROR_CODE_NO_FILL), two.seen);
    }

    @Test
    public void forwardersPassEveryEvent() {
        AdView view = new AdView(app());
        Events one = new Events(), two = new Events();
        for (com.google.android.gms.ads.AdListener f : List.of(
                new CustomBannerEventForwarderOne(one, view), new CustomBannerEventForwarderTwo(two, view))) {
            f.onAdLoaded();
            f.onAdOpened();
            f.onAdClicked();
            f.onAdLeftApplication();
            f.onAdClosed();
            f.onAdFailedToLoad(2);
        }
        for (Events e : List.of(one, two)) {
            // Each forwarder maps its callbacks one to one. It passes the AdView it was built with
            // on load and the error code unchanged on failure.
            assertEquals(List.of("loaded", "opened", "clicked", "left", "closed", "failed 2"), e.seen);
            assertSame(view, e.loaded);
        }
        // With a null listener, a forwarder must take calls without throwing; the test fails only
        // if one does.
        CustomBannerEventForwarderOne silent = new CustomBannerEventForwarderOne(null, view);
        silent.onAdLoaded();
        silent.onAdFailedToLoad(3);
    }
}
