package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landalia.utils.Utils;
import com.rendador.FeedBackMessage;
import com.rendador.ShareMessage;
import com.rendador.SystemMesgCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: devices per user, AP hotspots, third-party sign-ins and the message
 * center (system, share and feedback messages).
 */
public class DataManager {
    private static final String DB_NAME = "raltara.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_CONTACT = "contact";
    private static final String TABLE_SYS_MESSAGE = "sys_message";
    private static final String TABLE_AP_DEVICE = "ap_device";
    private static final String TABLE_WECHAT_LOGIN = "wechat_login_rec";

    private static DBHelper helper;

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CONTACT + " (id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, contact_id varchar, contact_name varchar, contact_password varchar,"
                    + " user_password varchar, cur_version varchar, modify_time varchar, drop_flag integer,"
                    + " permission integer)");
            db.execSQL("CREATE TABLE " + TABLE_SYS_MESSAGE + " (id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, MesgId varchar, MesgType integer, isRead integer, isShow integer,"
                    + " recieve_time integer, topic_type varchar, title varchar, summary varchar, content varchar,"
                    + " topic_version varchar, show_option varchar, opt_option varchar, page_index varchar, url varchar)");
            db.execSQL("CREATE TABLE " + TABLE_AP_DEVICE + " (id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, contact_id varchar, ap_name varchar, ap_mark integer)");
            db.execSQL("CREATE TABLE " + TABLE_WECHAT_LOGIN + " (id integer PRIMARY KEY AUTOINCREMENT,"
                    + " union_id varchar, login_type varchar, contact_id varchar, email varchar, country_code varchar,"
                    + " phone_no varchar, auto_id varchar, nickname varchar, head_image_url varchar)");
            db.execSQL(ShareMesgDB.getCreateTableString());
            db.execSQL(FeedBackMesgDB.getCreateTableString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : new String[]{TABLE_CONTACT, TABLE_SYS_MESSAGE, TABLE_AP_DEVICE, TABLE_WECHAT_LOGIN}) {
                db.execSQL(SqlHelper.formDeleteTableSqlString(table));
            }
            db.execSQL(ShareMesgDB.getDeleteTableSQLString());
            db.execSQL(FeedBackMesgDB.getDeleteTableSQLString());
            onCreate(db);
        }
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DBHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    // ---- devices ----

    /** The user's devices, without those marked removed. */
    public static List<Contact> findContactByActiveUser(Context context, String activeUser) {
        return queryContacts(context, "active_user=? AND drop_flag<>0", activeUser);
    }

    /** The user's devices, including those marked removed. */
    public static List<Contact> findContactByActiveUserAll(Context context, String activeUser) {
        return queryContacts(context, "active_user=?", activeUser);
    }

    public static Contact findContactByActiveUserAndContactId(Context context, String activeUser, String contactId) {
        List<Contact> list = queryContacts(context, "active_user=? AND contact_id=?", activeUser, contactId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Writes the contact over its stored row (same user and ID), or adds it. */
    public static void saveContact(Context context, Contact contact) {
        ContentValues cv = new ContentValues();
        cv.put("active_user", contact.activeUser);
        cv.put("contact_id", contact.contactId);
        cv.put("contact_name", contact.contactName);
        cv.put("contact_password", contact.contactPassword);
        cv.put("user_password", contact.userPassword);
        cv.put("cur_version", contact.cur_version);
        cv.put("modify_time", contact.getModifyTime());
        cv.put("drop_flag", contact.getDropFlag());
        cv.put("permission", contact.getPermission());
        SQLiteDatabase db = db(context);
        int rows = db.update(TABLE_CONTACT, cv, "active_user=? AND contact_id=?",
                new String[]{contact.activeUser, contact.contactId});
        if (rows == 0) {
            db.insert(TABLE_CONTACT, null, cv);
        }
    }

    public static void deleteContact(Context context, String activeUser, String contactId) {
        db(context).delete(TABLE_CONTACT, "active_user=? AND contact_id=?", new String[]{activeUser, contactId});
    }

    private static List<Contact> queryContacts(Context context, String where, String... args) {
        List<Contact> list = new ArrayList<>();
        Cursor c = db(context).query(TABLE_CONTACT, null, where, args, null, null, "id");
        while (c.moveToNext()) {
            Contact contact = new Contact();
            contact.activeUser = c.getString(c.getColumnIndexOrThrow("active_user"));
            contact.contactId = c.getString(c.getColumnIndexOrThrow("contact_id"));
            contact.contactName = c.getString(c.getColumnIndexOrThrow("contact_name"));
            contact.contactPassword = c.getString(c.getColumnIndexOrThrow("contact_password"));
            contact.userPassword = c.getString(c.getColumnIndexOrThrow("user_password"));
            contact.cur_version = c.getString(c.getColumnIndexOrThrow("cur_version"));
            contact.setModifyTime(c.getString(c.getColumnIndexOrThrow("modify_time")));
            contact.setDropFlag(c.getInt(c.getColumnIndexOrThrow("drop_flag")));
            contact.setPermission(c.getInt(c.getColumnIndexOrThrow("permission")));
            list.add(contact);
        }
        c.close();
        return list;
    }

    // ---- AP hotspots ----

    public static ApDevice findApDeviceByApName(Context context, String apName) {
        Cursor c = db(context).query(TABLE_AP_DEVICE, null, "ap_name=?", new String[]{apName}, null, null, null);
        ApDevice apDevice = null;
        if (c.moveToFirst()) {
            apDevice = new ApDevice(c.getString(c.getColumnIndexOrThrow("active_user")),
                    c.getString(c.getColumnIndexOrThrow("contact_id")), apName,
                    c.getInt(c.getColumnIndexOrThrow("ap_mark")));
        }
        c.close();
        return apDevice;
    }

    // ---- third-party sign-ins ----

    public static void updateOrInsertWechatLoginRec(Context context, WeChatLoginRec rec) {
        ContentValues cv = new ContentValues();
        cv.put("union_id", rec.unionId);
        cv.put("login_type", rec.jwlogintype);
        cv.put("contact_id", rec.jwcontactid);
        cv.put("email", rec.jwemail);
        cv.put("country_code", rec.jwcountrycode);
        cv.put("phone_no", rec.jwphoneno);
        cv.put("auto_id", rec.jwautoid);
        cv.put("nickname", rec.nickname);
        cv.put("head_image_url", rec.headimageurl);
        SQLiteDatabase db = db(context);
        if (db.update(TABLE_WECHAT_LOGIN, cv, "union_id=?", new String[]{rec.unionId}) == 0) {
            db.insert(TABLE_WECHAT_LOGIN, null, cv);
        }
    }

    // ---- system messages ----

    public static List<SystemMesgCenter> findSysMessageByActiveUser(Context context, String activeUser) {
        List<SystemMesgCenter> list = new ArrayList<>();
        Cursor c = db(context).query(TABLE_SYS_MESSAGE, null, "active_user=?", new String[]{activeUser}, null, null, null);
        while (c.moveToNext()) {
            SystemMesgCenter m = new SystemMesgCenter(c.getString(c.getColumnIndexOrThrow("topic_version")),
                    c.getString(c.getColumnIndexOrThrow("show_option")), c.getString(c.getColumnIndexOrThrow("opt_option")),
                    c.getString(c.getColumnIndexOrThrow("page_index")), c.getString(c.getColumnIndexOrThrow("url")),
                    c.getString(c.getColumnIndexOrThrow("active_user")));
            m.setMesgId(c.getString(c.getColumnIndexOrThrow("MesgId")));
            m.setMsgType(c.getInt(c.getColumnIndexOrThrow("MesgType")));
            m.setIsRead(c.getInt(c.getColumnIndexOrThrow("isRead")));
            m.setIsShow(c.getInt(c.getColumnIndexOrThrow("isShow")));
            m.setRecieveTime(c.getLong(c.getColumnIndexOrThrow("recieve_time")));
            m.setTopicType(c.getString(c.getColumnIndexOrThrow("topic_type")));
            m.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
            m.setSummary(c.getString(c.getColumnIndexOrThrow("summary")));
            m.setContent(c.getString(c.getColumnIndexOrThrow("content")));
            list.add(m);
        }
        c.close();
        return list;
    }

    public static void insertSysMessage(Context context, SystemMesgCenter m) {
        ContentValues cv = new ContentValues();
        cv.put("active_user", m.getActiveUser());
        cv.put("MesgId", m.getMesgId());
        cv.put("MesgType", m.getMsgType());
        cv.put("isRead", m.getRead());
        cv.put("isShow", m.getIsShow());
        cv.put("recieve_time", m.getRecieveTime());
        cv.put("topic_type", m.getTopicType());
        cv.put("title", m.getTitle());
        cv.put("summary", m.getSummary());
        cv.put("content", m.getContent());
        cv.put("topic_version", m.getTopicVersion());
        cv.put("show_option", m.getShowOption());
        cv.put("opt_option", m.getOptOption());
        cv.put("page_index", m.getPageIndex());
        cv.put("url", m.getUrl());
        db(context).insert(TABLE_SYS_MESSAGE, null, cv);
    }

    public static void deleteSysMessage(Context context, String mesgId) {
        db(context).delete(TABLE_SYS_MESSAGE, "MesgId=?", new String[]{mesgId});
    }

    public static void updateSysMessageReadState(Context context, SystemMesgCenter m) {
        ContentValues cv = new ContentValues();
        cv.put("isRead", m.getRead());
        db(context).update(TABLE_SYS_MESSAGE, cv, "active_user=? AND MesgId=?", new String[]{m.getActiveUser(), m.getMesgId()});
    }

    // ---- share messages ----

    public static List<ShareMessage> findShareMessageByActiveUser(Context context, String activeUser) {
        return new ShareMesgDB(db(context)).findByActiveUserId(activeUser);
    }

    public static void insertShareMessage(Context context, ShareMessage m) {
        new ShareMesgDB(db(context)).insert(m);
    }

    public static void deleteShareMessage(Context context, String mesgId) {
        new ShareMesgDB(db(context)).delete(mesgId);
    }

    public static void updateShareMessageReadState(Context context, ShareMessage m) {
        new ShareMesgDB(db(context)).update(m);
    }

    // ---- feedback messages ----

    public static List<FeedBackMessage> findFeedbackMessageByActiveUser(Context context, String activeUser) {
        return new FeedBackMesgDB(db(context)).findByActiveUserId(activeUser);
    }

    public static void insertFeedBackMessage(Context context, FeedBackMessage m) {
        new FeedBackMesgDB(db(context)).insert(m);
    }

    public static void deleteFeedbackMessage(Context context, String mesgId) {
        new FeedBackMesgDB(db(context)).delete(mesgId);
    }

    public static void updateFeedbackMessageReadState(Context context, FeedBackMessage m) {
        new FeedBackMesgDB(db(context)).update(m);
    }

    // ---- alarm records and defence areas ----
    private static final String TABLE_ALARM_RECORD = "alarm_record";
    private static final String TABLE_DEFENCE_AREA = "defence_area";
    private static SQLiteDatabase alarmTablesDb;

    private static synchronized SQLiteDatabase alarmDb(Context context) {
        SQLiteDatabase db = db(context);
        if (db != alarmTablesDb) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ALARM_RECORD + " (id integer PRIMARY KEY AUTOINCREMENT,"
                    + " active_user varchar, device_id varchar, alarm_time varchar, alarm_type integer, group_id integer,"
                    + " item_id integer, name varchar, sensor_name varchar, pic_path varchar, load_pic_path varchar,"
                    + " is_check integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEFENCE_AREA + " (id integer PRIMARY KEY AUTOINCREMENT,"
                    + " device_id varchar, group_id integer, item_id integer, name varchar)");
            alarmTablesDb = db;
        }
        return db;
    }

    public static void insertAlarmRecord(Context context, AlarmRecord r) {
        alarmDb(context).insert(TABLE_ALARM_RECORD, null, alarmValues(r));
    }

    public static void updateAlarmRecord(Context context, AlarmRecord r) {
        alarmDb(context).update(TABLE_ALARM_RECORD, alarmValues(r), "id=?", new String[]{String.valueOf(r.id)});
    }

    /** The user's records, newest first; limit is {offset, count}. */
    public static List<AlarmRecord> findAlarmRecordByActiveUser(Context context, String activeUser, int[] limit) {
        return queryAlarms(context, "active_user=?", new String[]{activeUser}, limit[0] + "," + limit[1]);
    }

    public static List<AlarmRecord> findAlarmRecordByDeviceId(Context context, String activeUser, String deviceId) {
        return queryAlarms(context, "active_user=? AND device_id=?", new String[]{activeUser, deviceId}, null);
    }

    public static AlarmRecord findAlarmRecordByDeviceIdAndPicPath(Context context, String activeUser, String deviceId, String picPath) {
        List<AlarmRecord> list = queryAlarms(context, "active_user=? AND device_id=? AND pic_path=?",
                new String[]{activeUser, deviceId, picPath}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static void deleteAlarmRecordById(Context context, int id) {
        alarmDb(context).delete(TABLE_ALARM_RECORD, "id=?", new String[]{String.valueOf(id)});
    }

    public static void clearAlarmRecord(Context context, String activeUser) {
        alarmDb(context).delete(TABLE_ALARM_RECORD, "active_user=?", new String[]{activeUser});
    }

    /** The stored name of the device's area (group, item), or null. */
    public static DefenceArea findDefenceAreaByDeviceID(Context context, String deviceId, DefenceArea area) {
        Cursor c = alarmDb(context).query(TABLE_DEFENCE_AREA, null, "device_id=? AND group_id=? AND item_id=?",
                new String[]{deviceId, String.valueOf(area.getGroup()), String.valueOf(area.getItem())}, null, null, null);
        DefenceArea found = null;
        if (c.moveToFirst()) {
            found = new DefenceArea();
            found.setGroup(area.getGroup());
            found.setItem(area.getItem());
            found.setName(c.getString(c.getColumnIndexOrThrow("name")));
        }
        c.close();
        return found;
    }

    /** Keeps the name of the device's area (group, item), in place of an earlier one. */
    public static void saveDefenceArea(Context context, String deviceId, DefenceArea area) {
        alarmDb(context).delete(TABLE_DEFENCE_AREA, "device_id=? AND group_id=? AND item_id=?",
                new String[]{deviceId, String.valueOf(area.getGroup()), String.valueOf(area.getItem())});
        ContentValues cv = new ContentValues();
        cv.put("device_id", deviceId);
        cv.put("group_id", area.getGroup());
        cv.put("item_id", area.getItem());
        cv.put("name", area.getName());
        alarmDb(context).insert(TABLE_DEFENCE_AREA, null, cv);
    }

    private static ContentValues alarmValues(AlarmRecord r) {
        ContentValues cv = new ContentValues();
        cv.put("active_user", r.activeUser);
        cv.put("device_id", r.deviceId);
        cv.put("alarm_time", r.alarmTime);
        cv.put("alarm_type", r.alarmType);
        cv.put("group_id", r.group);
        cv.put("item_id", r.item);
        cv.put("name", r.name);
        cv.put("sensor_name", r.sensorName);
        cv.put("pic_path", r.alarmPictruePath);
        cv.put("load_pic_path", r.loadPicPath);
        cv.put("is_check", r.isCheck);
        return cv;
    }

    private static List<AlarmRecord> queryAlarms(Context context, String where, String[] args, String limit) {
        List<AlarmRecord> list = new ArrayList<>();
        Cursor c = alarmDb(context).query(TABLE_ALARM_RECORD, null, where, args, null, null,
                "CAST(alarm_time AS INTEGER) DESC", limit);
        while (c.moveToNext()) {
            AlarmRecord r = new AlarmRecord();
            r.id = c.getInt(c.getColumnIndexOrThrow("id"));
            r.activeUser = c.getString(c.getColumnIndexOrThrow("active_user"));
            r.deviceId = c.getString(c.getColumnIndexOrThrow("device_id"));
            r.alarmTime = c.getString(c.getColumnIndexOrThrow("alarm_time"));
            r.alarmType = c.getInt(c.getColumnIndexOrThrow("alarm_type"));
            r.group = c.getInt(c.getColumnIndexOrThrow("group_id"));
            r.item = c.getInt(c.getColumnIndexOrThrow("item_id"));
            r.name = c.getString(c.getColumnIndexOrThrow("name"));
            r.sensorName = c.getString(c.getColumnIndexOrThrow("sensor_name"));
            r.alarmPictruePath = c.getString(c.getColumnIndexOrThrow("pic_path"));
            r.loadPicPath = c.getString(c.getColumnIndexOrThrow("load_pic_path"));
            r.isCheck = c.getInt(c.getColumnIndexOrThrow("is_check"));
            list.add(r);
        }
        c.close();
        return list;
    }

    // ---- device messages ----

    private static SQLiteDatabase recordDb(Context context) {
        SQLiteDatabase db = db(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS message (id integer PRIMARY KEY AUTOINCREMENT, active_user varchar,"
                + " from_id varchar, to_id varchar, msg varchar, msg_time varchar, msg_flag varchar, msg_state varchar)");
        return db;
    }

    public static void insertMessage(Context context, Message m) {
        ContentValues cv = new ContentValues();
        cv.put("active_user", m.activeUser);
        cv.put("from_id", m.fromId);
        cv.put("to_id", m.toId);
        cv.put("msg", m.msg);
        cv.put("msg_time", m.msgTime);
        cv.put("msg_flag", m.msgFlag);
        cv.put("msg_state", m.msgState);
        recordDb(context).insert("message", null, cv);
    }

    /** Stores a changed contact (its row is replaced). */
    public static void updateContact(Context context, Contact contact) {
        saveContact(context, contact);
    }

    public static ApDevice findApDeviceByActiveUserAndName(Context context, String activeUser, String apName) {
        Cursor c = db(context).query(TABLE_AP_DEVICE, null, "active_user=? AND ap_name=?", new String[]{activeUser, apName}, null, null, null);
        ApDevice d = c.moveToFirst() ? new ApDevice(activeUser, c.getString(c.getColumnIndexOrThrow("contact_id")), apName,
                c.getInt(c.getColumnIndexOrThrow("ap_mark"))) : null;
        c.close();
        return d;
    }

    public static void insertApDevice(Context context, ApDevice d) {
        db(context).insert(TABLE_AP_DEVICE, null, apValues(d));
    }

    public static void updateApDevice(Context context, ApDevice d) {
        db(context).update(TABLE_AP_DEVICE, apValues(d), "active_user=? AND ap_name=?", new String[]{d.activeUser, d.apName});
    }

    private static ContentValues apValues(ApDevice d) {
        ContentValues cv = new ContentValues();
        cv.put("active_user", d.activeUser);
        cv.put("contact_id", d.contactId);
        cv.put("ap_name", d.apName);
        cv.put("ap_mark", d.apMark);
        return cv;
    }

    // ---- live view ----
    /** The pictures of the device's preset points that are on the phone. */
    public static List<String> findPrepointByDevice(Context context, String contactId) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            String p = Utils.getPrepointPath(contactId, i);
            if (new File(p).exists()) paths.add(p);
        }
        return paths;
    }

    // ---- cloud playback downloads ----
    private static SQLiteDatabase downloadTableDb;

    private static synchronized PlaybackDownloadDB downloadDb(Context context) {
        SQLiteDatabase db = db(context);
        if (db != downloadTableDb) {
            db.execSQL(PlaybackDownloadDB.getCreateTableString());
            downloadTableDb = db;
        }
        return new PlaybackDownloadDB(db);
    }

    public static void insertPlaybackDownload(Context context, PlaybackDownload d) {
        downloadDb(context).insert(d);
    }

    public static void updatePlaybackDownload(Context context, PlaybackDownload d) {
        downloadDb(context).update(d);
    }

    public static List<PlaybackDownload> findPlaybackDownloadListByState(Context context, String activeUser, int state) {
        return downloadDb(context).findByActiveUserIdAndState(activeUser, state);
    }

    public static List<PlaybackDownload> findPlaybackDownloadListByState(Context context, String activeUser, int state1, int state2) {
        return downloadDb(context).findByActiveUserIdAndState(activeUser, state1, state2);
    }

    public static List<PlaybackDownload> findPlaybackDownloadListByStateNot(Context context, String activeUser, int state) {
        return downloadDb(context).findByActiveUserIdAndStateNot(activeUser, state);
    }

    public static int deletePlayback(Context context, String activeUser, String url) {
        return downloadDb(context).deleteByActiveUserAndUrl(activeUser, url);
    }
}
