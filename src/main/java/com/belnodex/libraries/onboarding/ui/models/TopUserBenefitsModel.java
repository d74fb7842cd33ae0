/*
 * Collects slides and optional per-slide backgrounds through chained setters. launch then flattens
 * them into parallel arrays of length pages.length and starts BenefitsActivity with them as extras
 * under BenefitsKeys names. The arrays and the FRAGMENT_SIZE extra always share the same count,
 * which BenefitsActivity relies on when it indexes each array by page. The setters may be called
 * in any order, and nothing is sent until launch.
 */
package com.belnodex.libraries.onboarding.ui.models;

import android.app.Activity;
import android.content.Intent;

import com.belnodex.libraries.onboarding.obj.Page;
import com.belnodex.libraries.onboarding.ui.activity.BenefitsActivity;
import com.belnodex.libraries.onboarding.util.BenefitsKeys;

/** Builds the onboarding slides and opens them in BenefitsActivity. */
public class TopUserBenefitsModel {
    private final Activity activity;
    /**
     * With these empty defaults, calling launch without setupSlides starts the activity with zero
     * pages instead of failing on a null array.
     */
    private Page[] pages = new Page[0];
    private int[] backgroundRes = new int[0];

    public TopUserBenefitsModel(Activity activity) {
        this.activity = activity;
    }

    public TopUserBenefitsModel setupSlides(Page... pages) {
        this.pages = pages;
        return this;
    }

    /** Full-screen background drawable of each slide, in slide order. */
    public TopUserBenefitsModel setBackgroundRes(int[] backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public void launch() {
        int n = pages.length;
        String[] titles = new String[n];
        String[] subtitles = new String[n];
        String[] buttonTexts = new String[n];
        int[] buttonBgs = new int[n];
        int[] illustrations = new int[n];
        int[] backgrounds = new int[n];
        for (int i = 0; i < n; i++) {
            titles[i] = pages[i].getTitle();
            subtitles[i] = pages[i].getSubtitle();
            buttonTexts[i] = pages[i].getButtonText();
            buttonBgs[i] = pages[i].getButtonBackgroundRes();
            illustrations[i] = pages[i].getIllustrationRes();
            // A background array shorter than the slides is padded with 0, which means no
            // background. With 3 slides and {a, b}, the third slide gets 0; extra entries are
            // ignored.
            backgrounds[i] = i < backgroundRes.length ? backgroundRes[i] : 0;
        }
        Intent intent = new Intent(activity, BenefitsActivity.class);
        intent.putExtra(BenefitsKeys.FRAGMENT_SIZE, n);
        intent.putExtra(BenefitsKeys.TITLE_TEXT, titles);
        intent.putExtra(BenefitsKeys.SUBTITLE_TEXT, subtitles);
        intent.putExtra(BenefitsKeys.BUTTON_TEXT, buttonTexts);
        intent.putExtra(BenefitsKeys.BUTTON_BACKGOUND_RES, buttonBgs);
        intent.putExtra(BenefitsKeys.ILLUSTRATION_RES, illustrations);
        intent.putExtra(BenefitsKeys.BACKGOUND_RESOURCE, backgrounds);
        activity.startActivity(intent);
    }
}
