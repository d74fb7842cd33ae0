package com.landalia;

/**
 * Recordings of a panorama camera (opened from IntentUtils when the phone decodes in hardware): the
 * same player as PlayBackActivity, with the same extras.
 */
public class PanormaPlayBackActivity extends PlayBackActivity {
}
