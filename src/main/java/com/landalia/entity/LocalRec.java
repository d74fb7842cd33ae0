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

    public void setFile(File file) {
        this.file = file;
    }

    private String[] parts() {
        return (file == null ? localName == null ? "" : localName : file.getName()).split("_|-|\\.| |#");
    }

    public int getSubtype() {
        try {
            return Integer.parseInt(subtype);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCutRatio() {
        return cutRatio;
    }

    /** The first part of the name (names start with the device ID). */
    public String getContactId() {
        return parts()[0];
    }

    public String getFileFormat() {
        String[] s = parts();
        return s[s.length - 1];
    }

    /** Width and height from the name (contactId_user_subtype_width_height_...). */
    public int[] getResolution() {
        String[] s = parts();
        try {
            return new int[]{Integer.parseInt(s[3]), Integer.parseInt(s[4])};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
    }
}
