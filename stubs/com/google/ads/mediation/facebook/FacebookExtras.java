// Stand-in for the Facebook mediation adapter's extras builder.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookExtras {
    private boolean nativeBanner;

    public FacebookExtras setNativeBanner(boolean nativeBanner) {
        this.nativeBanner = nativeBanner;
        return this;
    }

    public Bundle build() {
        Bundle b = new Bundle();
        b.putBoolean("nativeBanner", nativeBanner);
        return b;
    }
}
