// Stand-in for the Facebook SDK's com.facebook.CallbackManager (not available here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // No Facebook sign-in activity runs, so there is no result to hand on.
                    return false;
                }
            };
        }
    }
}
