/*
 * Holds one string key constant for each onboarding page attribute: the page count, the title,
 * subtitle and button texts, the illustration, the background resource, the button background and
 * the background colour.
 */
package com.belnodex.libraries.onboarding.util;

public class BenefitsKeys {
    public static final String FRAGMENT_SIZE = "fragmentSize";
    public static final String TITLE_TEXT = "titleText";
    public static final String SUBTITLE_TEXT = "subtitleText";
    public static final String BUTTON_TEXT = "buttonText";
    public static final String ILLUSTRATION_RES = "illustrationRes";
    public static final String BACKGOUND_RESOURCE = "backgroundResource";
    public static final String BUTTON_BACKGOUND_RES = "buttonbackgoundRes";
    public static final String BACKGROUND_COLOR_RES = "backgroundColorRes";
}
