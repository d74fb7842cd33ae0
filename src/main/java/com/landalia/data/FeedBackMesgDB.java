/*
 * Maps feedback messages to and from one SQLite table, through a database handle supplied by the
 * caller. The static methods build the CREATE and DROP statements from the column-name and
 * column-type constants, so schema setup can run them before any instance exists. The instance
 * methods then insert, list by active user, update by active user plus message id, and delete by
 * message id. Insert and update each copy the same thirteen fields, and reads rebuild a
 * FeedBackMessage from columns looked up by name.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.rendador.FeedBackMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedBackMesgDB {

    /**
     * Every method here uses this one handle. It arrives from the constructor's caller and is
     * never opened or closed in this class, so its lifetime belongs to that caller.
     */
    private SQLiteDatabase myDatabase;
    public static final String TABLE_NAME = "feedback_message";   /*表名*/
    public static final String COLUMN_ID = "id";                  /*id*/
    /**
     * No insert or update here supplies an id, so SQLite assigns it, and reads do not copy it back
     * into the message object.
     */
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";  /*对应的SQL语句中的数据类型*/
    public static final String COLUMN_ACTIVE_USER = "active_user";  /*当前用户*/
    public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";
    public static final String COLUMN_USERID = "userId";
    public static final String COLUMN_USERID_DATA_TYPE = "varchar";
    public static final String COLUMN_FEEDBACK_INFO = "feedback_info";
    public static final String COLUMN_FEEDBACK_INFO_DATA_TYPE = "varchar";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TYPE_DATA_TYPE = "varchar";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TITLE_DATA_TYPE = "varchar";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_CONTENT_DATA_TYPE = "varchar";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_URL_DATA_TYPE = "varchar";

    public static final String COLUMN_MESAGID = "MesgId";
    public static final String COLUMN_MESAGID_DATA_TYPE = "varchar";

    public static final String COLUMN_MESAGETYPE= "MesgType";
    public static final String COLUMN_MESAGETYPE_DATA_TYPE = "integer";

    public static final String COLUMN_IS_READ = "isRead";
    public static final String COLUMN_IS_READ_DATA_TYPE = "integer";

    public static final String COLUMN_RECIEVE_TIME = "recieve_time";
    public static final String COLUMN_RECIEVE_TIME_DATA_TYPE = "varchar";

    public static final String COLUMN_IS_SHOW = "isShow";/*是否需要在消息列表显示*/
    public static final String COLUMN_IS_SHOW_DATA_TYPE = "varchar";
    public static final String COLUMN_CREATE_TIME = "create_time";
    /**
     * Despite its name, this is the type given to the create_time column, so create_time is
     * declared varchar.
     */
    public static final String COLUMN_SHARE_RESULT_DATA_TYPE = "varchar";


    public FeedBackMesgDB(SQLiteDatabase myDatabase){
        this.myDatabase = myDatabase;
    }
    /**
     * 获取删除表的SQL语句
     * @return
     */
    public static String getDeleteTableSQLString(){
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * 获取创建表的SQL语句
     * @return
     */
    public static String getCreateTableString() {
        // A HashMap keeps no insertion order, so this method does not fix the column order of the
        // generated statement. findByActiveUserId looks columns up by name, which keeps it
        // independent of that order.
        HashMap<String, String> tableColumns = new HashMap<String, String>();
        tableColumns.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
        tableColumns.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
        tableColumns.put(COLUMN_USERID, COLUMN_USERID_DATA_TYPE);
        tableColumns.put(COLUMN_FEEDBACK_INFO, COLUMN_FEEDBACK_INFO_DATA_TYPE);
        tableColumns.put(COLUMN_TYPE, COLUMN_TYPE_DATA_TYPE);
        tableColumns.put(COLUMN_TITLE, COLUMN_TITLE_DATA_TYPE);
        tableColumns.put(COLUMN_CONTENT, COLUMN_CONTENT_DATA_TYPE);
        tableColumns.put(COLUMN_URL, COLUMN_URL_DATA_TYPE);
        tableColumns.put(COLUMN_MESAGID, COLUMN_MESAGID_DATA_TYPE);
        tableColumns.put(COLUMN_MESAGETYPE, COLUMN_MESAGETYPE_DATA_TYPE);
        tableColumns.put(COLUMN_IS_READ, COLUMN_IS_READ_DATA_TYPE);
        tableColumns.put(COLUMN_RECIEVE_TIME, COLUMN_RECIEVE_TIME_DATA_TYPE);
        tableColumns.put(COLUMN_IS_SHOW, COLUMN_IS_SHOW_DATA_TYPE);
        tableColumns.put(COLUMN_CREATE_TIME, COLUMN_SHARE_RESULT_DATA_TYPE);
        return SqlHelper.formCreateTableSqlString(TABLE_NAME, tableColumns);
    }

    /**
     * 存储反馈信息
     * @param feedBackMessage
     * @return
     */
    public long insert(FeedBackMessage feedBackMessage) {
        // A null message inserts nothing and falls through to the -1 result.
        if (null != feedBackMessage) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put(COLUMN_ACTIVE_USER, feedBackMessage.getActiveUser());
            contentvalues.put(COLUMN_USERID, feedBackMessage.getUserId());
            contentvalues.put(COLUMN_FEEDBACK_INFO, feedBackMessage.getFeedbackInfo());
            contentvalues.put(COLUMN_TYPE, feedBackMessage.getType());
            contentvalues.put(COLUMN_TITLE, feedBackMessage.getTitle());
            contentvalues.put(COLUMN_CONTENT, feedBackMessage.getContent());
            contentvalues.put(COLUMN_URL, feedBackMessage.getUrl());
            contentvalues.put(COLUMN_MESAGID, feedBackMessage.getMesgId());
            contentvalues.put(COLUMN_MESAGETYPE, feedBackMessage.getMsgType());
            contentvalues.put(COLUMN_IS_READ, feedBackMessage.getIsRead());
            contentvalues.put(COLUMN_RECIEVE_TIME, feedBackMessage.getRecieveTime());
            contentvalues.put(COLUMN_IS_SHOW, feedBackMessage.getIsShow());
            contentvalues.put(COLUMN_CREATE_TIME, feedBackMessage.getCreateTime());
            try {
                // insertOrThrow returns the new row id. A constraint violation is caught below and
                // reported as -1, but other SQLException types are not caught and reach the
                // caller.
                return this.myDatabase.insertOrThrow(TABLE_NAME, null, contentvalues);
            } catch (SQLiteConstraintException e) {
                e.printStackTrace();
            }
        }
        return -1L;
    }

    /**
     * 以账号遍历反馈消息对象
     *
     * @param activeUserId 账号ID
     * @return 该用户下的反馈消息列表
     */
    public List<FeedBackMessage> findByActiveUserId(String activeUserId) {
        List<FeedBackMessage> feedBackMessageList = new ArrayList<FeedBackMessage>();
        // The user id is bound through the ? placeholder rather than concatenated, so quotes in it
        // need no escaping. No ORDER BY is given, so rows come back in whatever order SQLite scans
        // them.
        Cursor localCursor = this.myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=?", new String[]{activeUserId});
        if (null != localCursor) {
            // The cursor starts before the first row, so an empty result skips the loop and the
            // method returns an empty list, never null.
            while (localCursor.moveToNext()) {
                String active_user = localCursor.getString(localCursor.getColumnIndex(COLUMN_ACTIVE_USER));
                String userId = localCursor.getString(localCursor.getColumnIndex(COLUMN_USERID));
                String feedbackInfo = localCursor.getString(localCursor.getColumnIndex(COLUMN_FEEDBACK_INFO));
                String type = localCursor.getString(localCursor.getColumnIndex(COLUMN_TYPE));
                String title = localCursor.getString(localCursor.getColumnIndex(COLUMN_TITLE));
                String content = localCursor.getString(localCursor.getColumnIndex(COLUMN_CONTENT));
                String url = localCursor.getString(localCursor.getColumnIndex(COLUMN_URL));
                String mesgId = localCursor.getString(localCursor.getColumnIndex(COLUMN_MESAGID));
                int msgType = localCursor.getInt(localCursor.getColumnIndex(COLUMN_MESAGETYPE));
                int isRead = localCursor.getInt(localCursor.getColumnIndex(COLUMN_IS_READ));
                // This is read as an int although the column is declared varchar. SQLite converts
                // numeric text such as "1" to 1 on getInt.
                int isShow = localCursor.getInt(localCursor.getColumnIndex(COLUMN_IS_SHOW));
                String recieveTime = localCursor.getString(localCursor.getColumnIndex(COLUMN_RECIEVE_TIME));
                String createTime = localCursor.getString(localCursor.getColumnIndex(COLUMN_CREATE_TIME));
                FeedBackMessage feedBackMessage = new FeedBackMessage();
                feedBackMessage.setActiveUser(active_user);
                feedBackMessage.setUserId(userId);
                feedBackMessage.setFeedbackInfo(feedbackInfo);
                feedBackMessage.setType(type);
                feedBackMessage.setTitle(title);
                feedBackMessage.setContent(content);
                feedBackMessage.setUrl(url);
                feedBackMessage.setMesgId(mesgId);
                feedBackMessage.setMsgType(msgType);
                feedBackMessage.setIsRead(isRead);
                // The receive time column must hold a decimal long, since it is parsed with
                // Long.parseLong. A null or non-numeric value makes this method throw
                // NumberFormatException.
                feedBackMessage.setRecieveTime(Long.parseLong(recieveTime));
                feedBackMessage.setIsShow(isShow);
                feedBackMessage.setCreateTime(createTime);
                feedBackMessageList.add(feedBackMessage);
            }
            localCursor.close();
        }
        return feedBackMessageList;
    }

    /**
     * 更新反馈数据
     * @param feedBackMessage
     */
    public void update(FeedBackMessage feedBackMessage){
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(COLUMN_ACTIVE_USER, feedBackMessage.getActiveUser());
        contentvalues.put(COLUMN_USERID, feedBackMessage.getUserId());
        contentvalues.put(COLUMN_FEEDBACK_INFO, feedBackMessage.getFeedbackInfo());
        contentvalues.put(COLUMN_TYPE, feedBackMessage.getType());
        contentvalues.put(COLUMN_TITLE, feedBackMessage.getTitle());
        contentvalues.put(COLUMN_CONTENT, feedBackMessage.getContent());
        contentvalues.put(COLUMN_URL, feedBackMessage.getUrl());
        contentvalues.put(COLUMN_MESAGID, feedBackMessage.getMesgId());
        contentvalues.put(COLUMN_MESAGETYPE, feedBackMessage.getMsgType());
        contentvalues.put(COLUMN_IS_READ, feedBackMessage.getIsRead());
        contentvalues.put(COLUMN_RECIEVE_TIME, feedBackMessage.getRecieveTime());
        contentvalues.put(COLUMN_IS_SHOW, feedBackMessage.getIsShow());
        contentvalues.put(COLUMN_CREATE_TIME, feedBackMessage.getCreateTime());
        try {
            // The WHERE arguments come from the same message as the new values, so the two key
            // columns are rewritten with the values they already hold. The affected-row count from
            // update is discarded, so a message with no matching row changes nothing and the
            // caller is not told.
            this.myDatabase.update(TABLE_NAME, contentvalues, COLUMN_ACTIVE_USER + "=?" + " AND " + COLUMN_MESAGID + "=?", new String[]{feedBackMessage.getActiveUser(), feedBackMessage.getMesgId()});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除反馈信息
     * @param mesgId 消息ID
     * @return
     */
    public int delete(String mesgId) {
        // Unlike update, this matches on message id alone, so rows with that id are removed under
        // every active user. It returns how many rows were deleted, or 0 if none matched.
        return this.myDatabase.delete(TABLE_NAME, COLUMN_MESAGID + "=?", new String[]{mesgId});
    }


}
