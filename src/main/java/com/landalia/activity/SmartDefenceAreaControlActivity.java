package com.landalia.activity;

/** The smart-home camera's alarm sensors (defence areas); opened with the camera ("mContact"), as DefenceAreaControlActivity. */
public class SmartDefenceAreaControlActivity extends DefenceAreaControlActivity {
}
