package com.landalia.entity;

import java.io.File;

/** A screenshot or recording saved on the phone. */
public class LocalRec implements java.io.Serializable {
    public static class Type {
        public static final int TypeImage = 0;
        public static final int TypeVideo = 1;
    }

    public String localName;
    public String recDate;
    public File file;
    public int type;
    private String subtype;
    private String cutRatio;
    private long lastModify;

    public String getRecDate() {
        return recDate;
    }

    public String getLocalName() {
        return localName;
    }

    public File getFile() {
        return file;
    }

    public String getFileSize() {
        long len = file == null ? 0 : file.length();
        return len >= 1024 * 1024 ? String.format("%.1fM", len / 1048576f) : String.format("%.1fK", len / 1024f);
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
}
