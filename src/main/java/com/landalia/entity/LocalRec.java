package com.landalia.entity;

import java.io.File;
import java.io.Serializable;

/** A screenshot or recording saved on the phone; fields parsed from its file name. */
public class LocalRec implements Serializable {
    public static class Type {
        public static final int TypeImage = 0;
        public static final int TypeVideo = 1;
    }

    public String localName;
    public String recDate;
    public int type;
    public File file;
    private String subtype, cutRatio;
    private long lastModify;

    public String getLocalName() {
        return localName;
    }

    public File getFile() {
        return file;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setCutRatio(String cutRatio) {
        this.cutRatio = cutRatio;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public long getLastModify() {
        return lastModify;
    }

    /** Size for display, e.g. "12.3KB". */
    public String getFileSize() {
        long n = file == null ? 0 : file.length();
        return n < 1024 * 1024 ? String.format(java.util.Locale.US, "%.1fKB", n / 1024f) : String.format(java.util.Locale.US, "%.1fMB", n / 1048576f);
    }
}
