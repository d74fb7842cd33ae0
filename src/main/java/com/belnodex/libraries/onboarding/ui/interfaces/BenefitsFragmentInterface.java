/*
 * Declares what an onboarding benefits screen supplies for each page: getFragmentSize gives the
 * page count, and the other methods take a page index and return that page's texts, resources and
 * colour.
 */
package com.belnodex.libraries.onboarding.ui.interfaces;

public interface BenefitsFragmentInterface {
    public int getFragmentSize();
    public String getTitleText(int index);
    public String getSubtitleText(int index);
    public String getButtonText(int index);
    public int getIllustrationResource(int index);
    public int getBackgroundResource(int index);
    public String getBackgroundColor(int index);
    public int getButtonBackroundRes(int index);
    public void setButtonVisible(int index);
}
