/*
 * Holds the fixed text and drawable resource ids of one onboarding slide. TopUserBenefitsModel
 * reads every getter to flatten a list of slides into parallel arrays for BenefitsActivity.
 */
package com.belnodex.libraries.onboarding.obj;

/** One onboarding slide. */
public class Page {
    private final String title;
    private final String subtitle;
    private final String buttonText;
    private final int buttonBackgroundRes;
    private final int illustrationRes;

    public Page(String title, String subtitle, int illustrationRes) {
        // A slide without a button gets empty text and background id 0. BenefitsActivity adds a
        // button only for non-empty text or a non-zero background, so this slide shows none.
        this(title, subtitle, "", 0, illustrationRes);
    }

    /** A slide with the button that ends the onboarding (text and/or background drawable). */
    public Page(String title, String subtitle, String buttonText, int buttonBackgroundRes, int illustrationRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.buttonText = buttonText;
        this.buttonBackgroundRes = buttonBackgroundRes;
        this.illustrationRes = illustrationRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getButtonBackgroundRes() {
        return buttonBackgroundRes;
    }

    public int getIllustrationRes() {
        return illustrationRes;
    }
}
