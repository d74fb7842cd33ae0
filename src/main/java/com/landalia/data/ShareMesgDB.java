/*
 * Persists share messages in an SQLite table and rebuilds them as ShareMessage objects for one
 * active user at a time. The static methods produce the SQL text that creates or drops the table,
 * and the caller runs that SQL. insert adds one row per message. update rewrites the rows that
 * share an active user and message id. delete removes rows by message id alone, whatever user they
 * belong to.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.rendador.ShareMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance reads and writes through the handle passed to its constructor.
 */
public class ShareMesgDB {
    public static final String TABLE_NAME = "share_message";
	private SQLiteDatabase myDatabase;

	
	public static final String COLUMN_ID = "id";
	/**
	 * None of the write methods fill this column, so SQLite assigns each new row its id
	 * automatically.
	 */
	public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";
	public static final String COLUMN_ACTIVE_USER = "active_user";
	public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";

    public static final String COLUMN_MASTERNAME = "masterName";
    public static final String COLUMN_MASTERNAME_DATA_TYPE = "varchar";

    public static final String COLUMN_MSG = "msg";
    public static final String COLUMN_MSG_DATA_TYPE = "varchar";

    public static final String COLUMN_INVITECODE = "InviteCode";
    public static final String COLUMN_INVITECODE_DATA_TYPE = "varchar";

    public static final String COLUMN_MESAGID = "MesgId";
    public static final String COLUMN_MESAGID_DATA_TYPE = "varchar";

    public static final String COLUMN_MESAGETYPE = "MesgType";
    public static final String COLUMN_MESAGETYPE_DATA_TYPE = "integer";

    public static final String COLUMN_IS_READ = "isRead";
    public static final String COLUMN_IS_READ_DATA_TYPE = "integer";

    /**
     * Declared as varchar. findByActiveUserId turns the stored text back into a number with
     * Long.parseLong.
     */
    public static final String COLUMN_RECIEVE_TIME = "recieve_time";
    public static final String COLUMN_RECIEVE_TIME_DATA_TYPE = "varchar";

    public static final String COLUMN_IS_SHOW = "isShow";
    public static final String COLUMN_IS_SHOW_DATA_TYPE = "varchar";

    public static final String COLUMN_SHARE_RESULT = "shareResult";
    public static final String COLUMN_SHARE_RESULT_DATA_TYPE = "varchar";

    public static final String COLUMN_SHARE_EXTENSION = "extension";
    public static final String COLUMN_SHARE_EXTENSION_DATA_TYPE = "varchar";


    public ShareMesgDB(SQLiteDatabase myDatabase) {
		this.myDatabase = myDatabase;
	}

	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}
	
    /**
     * Builds the create statement from a column-to-type map. The map is a HashMap, so nothing here
     * fixes the column order.
     */
    public static String getCreateTableString() {
    	HashMap<String, String> columns = new HashMap<String, String>();
        columns.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
    	columns.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
        columns.put(COLUMN_MASTERNAME, COLUMN_MASTERNAME_DATA_TYPE);
        columns.put(COLUMN_MSG, COLUMN_MSG_DATA_TYPE);
        columns.put(COLUMN_INVITECODE, COLUMN_INVITECODE_DATA_TYPE);
        columns.put(COLUMN_MESAGID, COLUMN_MESAGID_DATA_TYPE);
        columns.put(COLUMN_MESAGETYPE, COLUMN_MESAGETYPE_DATA_TYPE);
        columns.put(COLUMN_IS_READ, COLUMN_IS_READ_DATA_TYPE);
        columns.put(COLUMN_RECIEVE_TIME, COLUMN_RECIEVE_TIME_DATA_TYPE);
        columns.put(COLUMN_IS_SHOW, COLUMN_IS_SHOW_DATA_TYPE);
        columns.put(COLUMN_SHARE_RESULT, COLUMN_SHARE_RESULT_DATA_TYPE);
        columns.put(COLUMN_SHARE_EXTENSION, COLUMN_SHARE_EXTENSION_DATA_TYPE);
        return SqlHelper.formCreateTableSqlString(TABLE_NAME, columns);
	}

    /**
     * Returns the new row id, or -1 for a null message or a constraint failure. Other SQL
     * exceptions reach the caller.
     */
    public long insert(ShareMessage shareMsg) {

        if (null != shareMsg) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ACTIVE_USER, shareMsg.getActiveUser());
            cv.put(COLUMN_MASTERNAME, shareMsg.getMasterName());
            cv.put(COLUMN_MSG, shareMsg.getMsg());
            cv.put(COLUMN_INVITECODE, shareMsg.getInviteCode());
            cv.put(COLUMN_MESAGID, shareMsg.getMesgId());
            cv.put(COLUMN_MESAGETYPE, shareMsg.getMsgType());
            cv.put(COLUMN_IS_READ, shareMsg.getIsRead());
            cv.put(COLUMN_RECIEVE_TIME, shareMsg.getRecieveTime());
            cv.put(COLUMN_IS_SHOW, shareMsg.getIsShow());
            cv.put(COLUMN_SHARE_RESULT, shareMsg.getShareResult());
            cv.put(COLUMN_SHARE_EXTENSION, shareMsg.getExtension());

            try {
                // insertOrThrow is used so that constraint errors arrive as exceptions, which the
                // catch below prints.
                return myDatabase.insertOrThrow(TABLE_NAME, null, cv);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Builds one ShareMessage for each row of the given user. The query has no ORDER BY, and the
     * list is empty rather than null when nothing matches.
     */
    public List<ShareMessage> findByActiveUserId(String activeUser) {
        List<ShareMessage> itemList = new ArrayList<ShareMessage>();
        Cursor cursor = myDatabase.rawQuery(
                "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=?",
                new String[]{activeUser});
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String actUser = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
                String masterName = cursor.getString(cursor.getColumnIndex(COLUMN_MASTERNAME));
                String msg = cursor.getString(cursor.getColumnIndex(COLUMN_MSG));
                String InviteCode = cursor.getString(cursor.getColumnIndex(COLUMN_INVITECODE));
                String MesgId = cursor.getString(cursor.getColumnIndex(COLUMN_MESAGID));
                int MesgType = cursor.getInt(cursor.getColumnIndex(COLUMN_MESAGETYPE));
                String shareResult = cursor.getString(cursor.getColumnIndex(COLUMN_SHARE_RESULT));
                String extension = cursor.getString(cursor.getColumnIndex(COLUMN_SHARE_EXTENSION));
                int IsRead = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_READ));
                int isShow = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SHOW));
                String recieveTime = cursor.getString(cursor.getColumnIndex(COLUMN_RECIEVE_TIME));



                ShareMessage item = new ShareMessage();
                item.setActiveUser(actUser);
                item.setMasterName(masterName);
                item.setMsg(msg);
                item.setInviteCode(InviteCode);
                item.setMesgId(MesgId);
                item.setMsgType(MesgType);
                item.setIsRead(IsRead);
                // The receive time is kept as text, so it is parsed here. For example, the stored
                // text "42" becomes 42L.
                item.setRecieveTime(Long.parseLong(recieveTime));
                item.setIsShow(isShow);
                item.setShareResult(shareResult);
                item.setExtension(extension);
                itemList.add(item);
            }
            // The cursor is closed only after every row has been read.
            cursor.close();
        }
        return itemList;
    }

    /**
     * Overwrites all non-id columns of the rows matching this message's active user and message
     * id. If no row matches, nothing changes and nothing is inserted.
     */
    public void update(ShareMessage shareMsg) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ACTIVE_USER, shareMsg.getActiveUser());
        cv.put(COLUMN_MASTERNAME, shareMsg.getMasterName());
        cv.put(COLUMN_MSG, shareMsg.getMsg());
        cv.put(COLUMN_INVITECODE, shareMsg.getInviteCode());
        cv.put(COLUMN_MESAGID, shareMsg.getMesgId());
        cv.put(COLUMN_MESAGETYPE, shareMsg.getMsgType());

        cv.put(COLUMN_IS_READ, shareMsg.getIsRead());
        cv.put(COLUMN_RECIEVE_TIME, shareMsg.getRecieveTime());
        cv.put(COLUMN_IS_SHOW, shareMsg.getIsShow());
        cv.put(COLUMN_SHARE_RESULT, shareMsg.getShareResult());
        cv.put(COLUMN_SHARE_EXTENSION, shareMsg.getExtension());

        try {
            // The where arguments come from the message itself, so the active user and message id
            // written above always equal the values used to find the row.
            myDatabase.update(TABLE_NAME, cv, COLUMN_ACTIVE_USER + "=? AND " + COLUMN_MESAGID + "=?",
                    new String[]{shareMsg.getActiveUser(), shareMsg.getMesgId()});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches on message id only, so rows for every active user that share this id are removed.
     * Returns the number of deleted rows, which is 0 when none matched.
     */
    public int delete(String mesgId) {
        return myDatabase.delete(TABLE_NAME, COLUMN_MESAGID + "=?", new String[]{mesgId});
    }

}
