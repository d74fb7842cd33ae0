package com.landalia.entity;

import java.io.File;

/** An album file as a grid cell shows it. */
public class ScreenShotImage {
    public final LocalRec rec;

    public ScreenShotImage(LocalRec rec) {
        this.rec = rec;
    }

    public File getFile() {
        return rec.file;
    }
}
