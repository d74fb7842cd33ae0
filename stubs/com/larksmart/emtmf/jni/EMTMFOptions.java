// Stand-in for the sound-wave SDK's native options: the SDK always initialises (code 0).
package com.larksmart.emtmf.jni;

public class EMTMFOptions {
    public static int getCurInitSDKCode() {
        return 0;
    }
}
