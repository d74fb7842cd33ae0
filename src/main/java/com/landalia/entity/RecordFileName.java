/*
 * Splits a record file's name once, in the constructor, into its date, start time, type and
 * length. Start and end are kept as epoch milliseconds, shifted by an optional offset. Records
 * sort newest first and are equal when their full names match.
 */
package com.landalia.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A record file on the camera's SD card, named "disc1/yyyy-MM-dd_HH:mm:ss_T(seconds).av": start,
 * record type (M plan, A alarm) and length.
 */
public class RecordFileName implements Serializable, Comparable<RecordFileName> {
    private final String fileName;
    private String date = "", time = "", eTime = "", recordType = "";
    private long startTime, endTime;

    public RecordFileName(String fileName) {
        this(fileName, 0L);
    }

    /** offset: ms added to the times the name gives. */
    public RecordFileName(String fileName, long offset) {
        this.fileName = fileName;
        // Any folder prefix before the last '/' is dropped; a name with no '/' is used whole.
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        try {
            String[] p = name.split("_");
            date = p[0];
            time = p[1];
            recordType = p[2].substring(0, p[2].indexOf('('));
            // For a last piece "A(30).av", the type is "A" and the 30 between the brackets is read
            // as seconds, so endTime lands 30000 ms after startTime.
            long seconds = Long.parseLong(p[2].substring(p[2].indexOf('(') + 1, p[2].indexOf(')')));
            // The name is parsed in the phone's default time zone and offset is added. time is
            // then reformatted so it shows the shifted clock time rather than the one written in
            // the name.
            startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date + " " + time).getTime() + offset;
            time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(startTime);
            endTime = startTime + seconds * 1000;
            eTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(endTime);
        } catch (RuntimeException | ParseException e) {
            startTime = endTime = 0;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String geteTime() {
        return eTime;
    }

    public String getRecordType() {
        return recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Newest first. */
    @Override
    public int compareTo(RecordFileName o) {
        return Long.compare(o.startTime, startTime);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecordFileName && fileName.equals(((RecordFileName) o).fileName);
    }

    @Override
    public int hashCode() {
        return fileName.hashCode();
    }
}
