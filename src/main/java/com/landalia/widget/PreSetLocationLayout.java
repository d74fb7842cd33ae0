package com.landalia.widget;

/** Preset location panel callbacks: add a preset, go to one. */
public class PreSetLocationLayout {
    public interface PreSetLocationListener {
        void addPresetLocation();

        void lookPresetLocation(int count);
    }
}
