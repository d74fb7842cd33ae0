/*
 * Holds the string keys and integer command codes used by the authorization-management message
 * format, grouped into three nested constant holders. Nothing here parses or builds messages;
 * callers use these values for that.
 */
package com.rendador;

/**
 * 授权管理 告警消息格式
 */
public class AuthManageMsg {

    /**
     * Each constant is the literal key text in a payload, so changing a value changes what is read
     * or written, not just the Java name.
     */
    public static class Key {
        public static final String SESSIONID = "sessionID";
        public static final String SESSIONID2 = "sessionID2";
        public static final String MESAGE_TYPE = "cmd";
        public static final String DESID = "desID";
        public static final String APPOS = "AppOS";
        public static final String USERID = "userId";
        public static final String RSFLAG = "RsFlag";
        public static final String MESAGEID = "msgID";
        public static final String MSG = "msg";
        public static final String MASTER_NAME = "masterName";
        public static final String INVITECODE = "InviteCode";
        public static final String KEY = "key";
        public static final String EXTENSION = "extension";
        public static final String CREATETIME = "createTime";
        public static final String TYPE = "type";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String URL = "url";
        public static final String VALUE = "value";
        public static final String MODIFY_TIME = "modifyTime";
        public static final String FEEDBACKINFO = "feedbackInfo";
    }

    //授权管理操作type
    public static class MesageType {
        /**
         * Command values carried under the cmd key; 1 and the 101 to 104 codes sit apart from 201
         * and 301.
         */
        public static final int CHECK_LOGIN_STATE = 1;
        public static final int RELOAD_RELATIONSHIP_CHAIN = 101;
        public static final int UPDATE_DEVICE_PERMISSION = 102;
        public static final int CONFIG_NETWORK_SUCCESS = 103;
        public static final int DEVICE_OPEN_PERMMISSION_MANAGEMENT = 104;

        public static final int SHARE_MESGE = 201;  // 分享信息
        public static final int REVERT_MSG = 301;   // 第三方数据回传
    }

    /**
     * Two string values, delete and permission, grouped under the relationship-chain update holder
     * as named.
     */
    public  static class UndateRelationshipChain{
        public static final String DELETE = "delete";
        public static final String PERMISSION = "permission";
    }
}
