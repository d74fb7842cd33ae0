/*
 * Stores download records in an SQLite table, one row per download, and maps each row to and from
 * a PlaybackDownload object. The static methods only build the SQL text that creates or drops the
 * table; the caller has to run it before the instance methods can work. Rows are added with
 * insert, and later changes are written with update. update finds its rows by the pair of active
 * user and URL, and deleteByActiveUserAndUrl uses the same pair. The finder methods all filter by
 * active user and rebuild every column of each matching row into a new object, with optional
 * filters on the state column.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works through a database handle that the caller supplies. The class never opens or closes that
 * handle, so the handle must stay open for as long as this object is in use.
 */
public class PlaybackDownloadDB {
    public static final String TABLE_NAME = "download_list";
    /**
     * This is the only state an instance holds. Every instance method reads and writes through it.
     */
    private SQLiteDatabase myDatabase;

    public static final String COLUMN_ID = "id";
    /**
     * insert and update never put a value in this column, so SQLite gives each new row the next
     * id. The finders copy that id onto the objects they return.
     */
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";
    public static final String COLUMN_DEVICEID = "deviceId";
    public static final String COLUMN_DEVICEID_DATA_TYPE = "varchar";
    public static final String COLUMN_ACTIVE_USER = "activeUser";
    public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";
    public static final String COLUMN_TIME = "downloadTime";
    public static final String COLUMN_TIME_DATA_TYPE = "varchar";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_STATE_DATA_TYPE = "integer";
    public static final String COLUMN_PROGRESS = "progress";
    public static final String COLUMN_PROGRESS_DATA_TYPE = "integer";
    public static final String COLUMN_TOTAL = "total";
    public static final String COLUMN_TOTAL_DATA_TYPE = "integer";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_URL_DATA_TYPE = "varchar";
    public static final String COLUMN_FILE_SIZE_ITEM = "filesize";
    public static final String COLUMN_FILE_SIZE_ITEM_DATA_TYPE = "integer";
    public static final String COLUMN_FILENAME = "fileName";
    public static final String COLUMN_FILENAME_DATA_TYPE = "varchar";
    public static final String COLUMN_NET_SPEED = "netSpeed";
    public static final String COLUMN_NET_SPEED_DATA_TYPE = "varchar";

    /**
     * No check is made here. A null handle only fails later, when a query or write method is
     * called.
     */
    public PlaybackDownloadDB(SQLiteDatabase myDatabase) {
        this.myDatabase = myDatabase;
    }

    /**
     * Returns the drop statement as text and runs nothing. The caller decides when to execute it.
     */
    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * A HashMap keeps no insertion order, so the order of the puts below does not set the column
     * order. That order depends on hashing and on SqlHelper. The map holds exactly one entry for
     * each COLUMN_ constant.
     */
    public static String getCreateTableString() {
        HashMap<String, String> columns = new HashMap<String, String>();
        columns.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
        columns.put(COLUMN_DEVICEID, COLUMN_DEVICEID_DATA_TYPE);
        columns.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
        columns.put(COLUMN_TIME, COLUMN_TIME_DATA_TYPE);
        columns.put(COLUMN_TOTAL, COLUMN_TOTAL_DATA_TYPE);
        columns.put(COLUMN_PROGRESS, COLUMN_PROGRESS_DATA_TYPE);
        columns.put(COLUMN_STATE, COLUMN_STATE_DATA_TYPE);
        columns.put(COLUMN_URL, COLUMN_URL_DATA_TYPE);
        columns.put(COLUMN_FILE_SIZE_ITEM, COLUMN_FILE_SIZE_ITEM_DATA_TYPE);
        columns.put(COLUMN_FILENAME, COLUMN_FILENAME_DATA_TYPE);
        columns.put(COLUMN_NET_SPEED, COLUMN_NET_SPEED_DATA_TYPE);
        return SqlHelper.formCreateTableSqlString(TABLE_NAME, columns);
    }

    /**
     * Overwrites every column except id in each row whose active user and URL both equal the
     * item's. If no row matches, nothing is written and no row is created, so a new download has
     * to go through insert first.
     */
    public void update(PlaybackDownload item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_DEVICEID, item.getDeviceId());
        cv.put(COLUMN_ACTIVE_USER, item.getActiveUser());
        cv.put(COLUMN_TIME, item.getDownloadTime());
        cv.put(COLUMN_TOTAL, item.getTotal());
        cv.put(COLUMN_PROGRESS, item.getProgress());
        cv.put(COLUMN_STATE, item.getState());
        cv.put(COLUMN_URL, item.getUrl());
        cv.put(COLUMN_FILE_SIZE_ITEM, item.getItemFileSize());
        cv.put(COLUMN_FILENAME, item.getFileName());
        cv.put(COLUMN_NET_SPEED, item.getNetSpeed());
        // A constraint failure is printed and then ignored. The caller gets no signal, and the
        // count of changed rows that update returns is thrown away.
        try {
            // The match values are taken from the item itself, so this call cannot change a row's
            // active user or URL. Rows with other values for those two columns are never touched.
            myDatabase.update(TABLE_NAME, cv, COLUMN_ACTIVE_USER + "=? AND " + COLUMN_URL + "=?", new String[]{item.getActiveUser(), item.getUrl()});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a new row and returns its row id. It returns -1 when the item is null or when SQLite
     * reports a constraint failure. Other SQL exceptions are not caught and reach the caller.
     */
    public long insert(PlaybackDownload item) {
        if (null != item) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_DEVICEID, item.getDeviceId());
            cv.put(COLUMN_ACTIVE_USER, item.getActiveUser());
            cv.put(COLUMN_TIME, item.getDownloadTime());
            cv.put(COLUMN_TOTAL, item.getTotal());
            cv.put(COLUMN_PROGRESS, item.getProgress());
            cv.put(COLUMN_STATE, item.getState());
            cv.put(COLUMN_URL, item.getUrl());
            cv.put(COLUMN_FILE_SIZE_ITEM, item.getItemFileSize());
            cv.put(COLUMN_FILENAME, item.getFileName());
            cv.put(COLUMN_NET_SPEED, item.getNetSpeed());
            try {
                // insertOrThrow raises errors instead of returning -1 silently, which is why the
                // catch below can log a constraint failure. The empty-string second argument only
                // matters for an empty ContentValues, and that cannot happen here because ten
                // columns are always put.
                return myDatabase.insertOrThrow(TABLE_NAME, "", cv);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        // Reached both for a null item and after a caught constraint failure, so a caller cannot
        // tell the two cases apart.
        return -1;
    }

    /**
     * Returns every row for the given user as new objects. The list is empty, never null, when
     * nothing matches.
     */
    public List<PlaybackDownload> findByActiveUserId(String activeUser) {
        List<PlaybackDownload> itemList = new ArrayList<PlaybackDownload>();
        // There is no ORDER BY, so the order of the returned list is not specified.
        Cursor cursor = myDatabase.rawQuery(
                "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=?",
                new String[]{activeUser});
        // The null check keeps an empty list as the result if rawQuery ever hands back no cursor.
        // The cursor is closed only after the loop has read every row.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICEID));
                String aUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                String fileName = cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = cursor.getString(cursor.getColumnIndex(COLUMN_NET_SPEED));
                int total = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL));
                int progress = cursor.getInt(cursor.getColumnIndex(COLUMN_PROGRESS));
                int state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                // The file size is read as a long, while total, progress and state are read as
                // int.
                long size = cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(aUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setState(state);
                item.setUrl(url);
                item.setFileName(fileName);
                item.setItemFileSize(size);
                item.setNetSpeed(netSpeed);
                itemList.add(item);
            }
            cursor.close();
        }
        return itemList;
    }

    /**
     * Same as findByActiveUserId, but only rows whose state equals the given value are kept.
     */
    public List<PlaybackDownload> findByActiveUserIdAndState(String activeUser, int state) {
        List<PlaybackDownload> itemList = new ArrayList<PlaybackDownload>();
        // The state is bound as text through String.valueOf. The column is declared integer, so
        // SQLite applies that column's affinity before comparing: state 3 is sent as "3" and still
        // matches stored 3.
        Cursor cursor = myDatabase.rawQuery(
                "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=? AND " + COLUMN_STATE + "=?",
                new String[]{activeUser, String.valueOf(state)});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICEID));
                String aUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                String fileName = cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = cursor.getString(cursor.getColumnIndex(COLUMN_NET_SPEED));
                int total = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL));
                int progress = cursor.getInt(cursor.getColumnIndex(COLUMN_PROGRESS));
                int dbstate = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                long size = cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(aUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setItemFileSize(size);
                item.setState(dbstate);
                item.setUrl(url);
                item.setNetSpeed(netSpeed);
                item.setFileName(fileName);
                itemList.add(item);
            }
            cursor.close();
        }
        return itemList;
    }

    /**
     * Returns the user's rows whose state differs from the given value, again in no specified
     * order.
     */
    public List<PlaybackDownload> findByActiveUserIdAndStateNot(String activeUser, int state) {
        List<PlaybackDownload> itemList = new ArrayList<PlaybackDownload>();
        // SQL's != is never true against NULL, so rows whose state column is NULL are left out of
        // the result as well.
        Cursor cursor = myDatabase.rawQuery(
                "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=? AND " + COLUMN_STATE + "!=?",
                new String[]{activeUser, String.valueOf(state)});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICEID));
                String aUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                String fileName = cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = cursor.getString(cursor.getColumnIndex(COLUMN_NET_SPEED));
                int total = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL));
                int progress = cursor.getInt(cursor.getColumnIndex(COLUMN_PROGRESS));
                int dbState = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                long size = cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(aUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setItemFileSize(size);
                item.setState(dbState);
                item.setUrl(url);
                item.setNetSpeed(netSpeed);
                item.setFileName(fileName);
                itemList.add(item);
            }
            cursor.close();
        }
        return itemList;
    }

    /**
     * An overload that keeps rows in either of two states. Unlike the other finders, it sorts the
     * result by state and then by id.
     */
    public List<PlaybackDownload> findByActiveUserIdAndState(String activeUser, int state1, int state2) {
        List<PlaybackDownload> itemList = new ArrayList<PlaybackDownload>();
        // The ORDER BY uses the state value, not the order of the arguments. For example, with
        // state1 = 2 and state2 = 1, rows in state 1 come first, and rows in the same state follow
        // their insertion order by id.
        Cursor cursor = myDatabase.rawQuery(
                "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=? AND (" + COLUMN_STATE + "=? OR " + COLUMN_STATE + "=?) order by " + COLUMN_STATE + "," + COLUMN_ID,
                new String[]{activeUser, String.valueOf(state1), String.valueOf(state2)});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String deviceId = cursor.getString(cursor.getColumnIndex(COLUMN_DEVICEID));
                String aUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                String downloadTime = cursor.getString(cursor.getColumnIndex(COLUMN_TIME));
                String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                String fileName = cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME));
                String netSpeed = cursor.getString(cursor.getColumnIndex(COLUMN_NET_SPEED));
                int total = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL));
                int progress = cursor.getInt(cursor.getColumnIndex(COLUMN_PROGRESS));
                int state = cursor.getInt(cursor.getColumnIndex(COLUMN_STATE));
                long size = cursor.getLong(cursor.getColumnIndex(COLUMN_FILE_SIZE_ITEM));

                PlaybackDownload item = new PlaybackDownload();
                item.setId(id);
                item.setDeviceId(deviceId);
                item.setActiveUser(aUser);
                item.setDownloadTime(downloadTime);
                item.setTotal(total);
                item.setProgress(progress);
                item.setItemFileSize(size);
                item.setState(state);
                item.setUrl(url);
                item.setNetSpeed(netSpeed);
                item.setFileName(fileName);
                itemList.add(item);
            }
            cursor.close();
        }
        return itemList;
    }

    /**
     * Removes every row for this user and URL and returns how many were deleted. The result is 0
     * when nothing matched.
     */
    public int deleteByActiveUserAndUrl(String activeUser, String url) {
        return myDatabase.delete(TABLE_NAME, COLUMN_ACTIVE_USER + "=? AND " + COLUMN_URL + "=?", new String[]{activeUser, url});
    }
}
