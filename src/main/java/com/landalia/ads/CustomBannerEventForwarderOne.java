/*
 * Relays each banner callback from an AdView to a mediation custom-event listener, so the
 * mediation layer hears when the banner loads, fails, opens, closes, is clicked or leaves the app.
 * Every callback checks the listener for null first, so a forwarder built with a null listener
 * drops events instead of throwing.
 */
package com.landalia.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class CustomBannerEventForwarderOne extends AdListener {

    private AdView adView;
    public CustomEventBannerListener mListener ;

    public CustomBannerEventForwarderOne(
            CustomEventBannerListener listener, AdView adView) {
        mListener = listener;
        this.adView = adView;
    }

    @Override
    public void onAdClosed() {
        if(mListener != null){
            mListener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if(mListener != null){
            mListener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if(mListener != null){
            mListener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdOpened() {
        if(mListener != null){
            mListener.onAdOpened();
        }
    }

    @Override
    public void onAdLoaded() {
        if(mListener != null){
            // Only this event carries a view: the AdView stored at construction is handed over so
            // the mediation layer can display it.
            mListener.onAdLoaded(adView);
        }
    }

    @Override
    public void onAdClicked() {
        if(mListener != null){
            mListener.onAdClicked();
        }
    }

}
