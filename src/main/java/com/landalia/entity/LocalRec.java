/*
 * Describes one saved picture or video by its File and derives most other details from the file's
 * name. parts() splits that name at underscores, hyphens, dots, spaces and '#'. The first piece
 * names the device, the last is the extension, and pieces 3 and 4 give a video's size. Records
 * sort by lastModify, newest first, and are equal when their files are.
 */
package com.landalia.entity;

import java.io.File;
import java.io.Serializable;

/** A screenshot or recording saved on the phone. */
public class LocalRec implements Serializable, Comparable<LocalRec> {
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

    /**
     * Below 1 MiB the size is shown in kilobytes, otherwise in megabytes, with one decimal each:
     * 512 bytes gives "0.5K" and 1572864 bytes gives "1.5M". A missing file counts as 0 bytes.
     */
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

    /**
     * An absent name yields no pieces, so the getters below fall back to their empty defaults
     * instead of failing.
     */
    private String[] parts() {
        return localName == null ? new String[0] : localName.split("_|-|\\.| |#");
    }

    /** The device the file came from: the first part of its name. */
    public String getContactId() {
        String[] s = parts();
        return s.length > 0 ? s[0] : "";
    }

    /**
     * A missing or non-numeric subtype gives -1, since parseInt throws for both.
     */
    public int getSubtype() {
        try {
            return Integer.parseInt(subtype);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public String getCutRatio() {
        return cutRatio;
    }

    /** The extension, e.g. "mp4", "ts" or "jpg". */
    public String getFileFormat() {
        String[] s = parts();
        return s.length > 0 ? s[s.length - 1] : "";
    }

    /** Width and height from a video's name (id_user_subtype_width_height_...). */
    public int[] getResolution() {
        // With "123_4_2_1920_1080.mp4" the pieces are 123, 4, 2, 1920, 1080, mp4, giving {1920,
        // 1080}. Fewer than five pieces, or a non-number in either slot, gives {0, 0}.
        String[] s = parts();
        try {
            return new int[]{Integer.parseInt(s[3]), Integer.parseInt(s[4])};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    @Override
    public int compareTo(LocalRec o) {
        // The operands are swapped so that a larger lastModify sorts first.
        return Long.compare(o.lastModify, lastModify);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalRec && file != null && file.equals(((LocalRec) o).file);
    }

    @Override
    public int hashCode() {
        return file == null ? 0 : file.hashCode();
    }

    // ---- playback ----
    /** A file given by its path: its name is read as the record's name. */
    public void setFile(File file) {
        this.file = file;
        localName = file.getName();
    }
}
