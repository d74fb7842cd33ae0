/*
 * Picks a display aspect ratio: 1 for panoramas, 4:3 when ratioParams is {1, 0} or when
 * ratioParams[0] isn't 1 and contactType is 2, otherwise 16:9.
 */
package com.landalia.utils;

import com.landalia.data.Contact;

public class RatioUtils {

    public static float getRatio(Contact contact,int[] ratioParams) {
        float ratio = 16f / 9f;

        if (contact.isPanorama()) {
            ratio = 1;
        } else {
            if (ratioParams[0] == 1) {
                if (ratioParams[1] == 0) {
                    ratio = 4f / 3f;
                }
            } else {
                if (contact.contactType == 2) {
                    ratio = 4f / 3f;
                }
            }
        }
        return ratio;
    }
}
