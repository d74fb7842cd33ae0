/*
 * Serves a banner for a mediation custom event. It creates an AdView, points it at the given unit
 * id or a fallback, sets the requested size, and loads it with Facebook network extras asking for
 * a native banner. Callbacks return to the mediation listener through
 * CustomBannerEventForwarderTwo. The view is kept in a field so onDestroy can release it, while
 * pause and resume do nothing here.
 */
package com.landalia.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class GoogleCustomEventBannerTwo implements CustomEventBanner {

    private AdView adView;

    private static final String TAG = "GoogleCustomEventBannerTwo";

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener listener,
                                String unitId, AdSize adSize, MediationAdRequest mediationAdRequest,
                                Bundle customEventExtras) {


        adView = new AdView(context);

        Log.e(TAG, "unitId banner two:" + unitId);
        // A null id, or one without "ca-app-pub", falls back to the fixed unit id below.
        if(unitId != null && unitId.contains("ca-app-pub")){
            adView.setAdUnitId(unitId);
        }else{
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        }
        adView.setAdSize(adSize);
        adView.setAdListener(new CustomBannerEventForwarderTwo(listener, adView));

        FacebookExtras extras = new FacebookExtras()
                .setNativeBanner(true);

        Bundle extrasNew = extras.build();

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(
                FacebookAdapter.class, extrasNew).build();
        adView.loadAd(request);


    }


    @Override
    public void onDestroy() {
        // The field is null before any requestBannerAd call, so destroy is skipped then.
        if(adView != null){
            adView.destroy();
        }
    }

    @Override
    public void onPause() {


    }

    @Override
    public void onResume() {


    }

}
