// Stand-in for Google Mobile Ads' MediationAdRequest (what the mediator passes to a custom event).
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
    boolean isTesting();
}
