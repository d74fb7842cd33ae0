/*
 * Collects the app's shared constants: broadcast action strings, integer codes for screens, device
 * settings, results and states, message identifiers for device commands, file and folder names,
 * and string keys. No method runs here; a sender and a receiver agree only when both use the same
 * field or the same text. Action values are mostly PACKAGE_NAME plus a suffix, while the P2P group
 * and a few others type the full text as literals, so editing PACKAGE_NAME changes the first kind
 * only. Outside MsgSection every field is static final with a constant initializer, so javac
 * copies values into using classes, which need recompiling after a change.
 */
package com.landalia.global;

/**
 * Fields and nested classes are all static, so callers write Constants.Group.FIELD and need no
 * instance. Integers in different groups reuse the same numbers, 0 in many of them, so a value
 * means something only together with the group the caller chose. LoginType.EMAIL and
 * RegisterType.EMALL are both 1, so passing one where the other is expected compiles and compares
 * equal without any warning.
 */
public class Constants {
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.dranovio.ieye.";
    /**
     * 用户头像的分辨率
     */
    public static final int USER_HEADER_WIDTH_HEIGHT = 500;

    /**
     * Holds 17, the same number as Update.CHECK_UPDATE_HANDLE_FALSE. If both could reach one
     * handler, the number alone would not show which was meant, so compare against the field that
     * fits the context rather than against a bare 17.
     */
    public static final int KEYBOARD_SHOW_FILTER_USER = 17;
    /**
     * A relative folder name with no slash at either end. Update.SAVE_PATH appends "/apk" to it,
     * giving "roboview/apk". Image.USER_HEADER_PATH spells the same folder name inside its own
     * literal, so renaming this field's value does not move that path.
     */
    public static final String CACHE_FOLDER_NAME = "roboview";
    /**
     * 隐私政策scheme
     */
    public static class PRIVATE_POLICY {
        /**
         * A plain lower-case key kept in its own nested class, reached as
         * Constants.PRIVATE_POLICY.POLICY_SCHEME. Being a compile-time constant, its text is
         * copied into every class that reads it, so a change here needs those classes rebuilt.
         */
        public static final String POLICY_SCHEME = "policy_scheme";
    }
    /**
     * 是否隐藏其他方式添加设备
     */
    public static final boolean HIDE_MANUAL_ADD = true;
    /**
     * 忘记密码url
     */
    public static final String FORGET_PASSWORD_URL = "http://www.vendor.example/pw/";

    /**
     * Broadcast action names. Most values are PACKAGE_NAME plus a suffix, for example
     * "com.dranovio.ieye." + "ACTION_EXIT" gives "com.dranovio.ieye.ACTION_EXIT". That is why PACKAGE_NAME
     * ends in a dot: without it the result would be "com.dranovio.ieyeACTION_EXIT".
     * ACTION_NETWORK_CHANGE is the platform's own connectivity broadcast, so it carries no prefix
     * and must keep its exact text. Receivers match the string value, not the field name.
     * ACTION_EXIT_MONITOR, for instance, sends "com.dranovio.ieye.EXIT_MONITOR", so renaming a field
     * is harmless but editing a value is not.
     */
    public static class Action {


        /**
         * 退出程序接收广播
         */
        public static final String ACTION_EXIT = PACKAGE_NAME + "ACTION_EXIT";
        /**
         * 网络状态改变
         */
        public static final String ACTION_NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
        /**
         * 国家选择返回接收的广播
         */
        public static final String ACTION_COUNTRY_CHOOSE = PACKAGE_NAME + "ACTION_COUNTRY_CHOOSE";
        /**
         * 设备离线后重新连接设备
         */
        public static final String ACTION_P2P_CONNECTED = PACKAGE_NAME + "ACTION_P2P_CONNECTED";
        /**
         * 刷新NearlyFragment
         */
        public static final String ACTION_REFRESH_NEARLY_TELL = PACKAGE_NAME + "ACTION_REFRESH_NEARLY_TELL";
        /**
         * 检查更新操作结束 主面板显示新版本图标
         */
        public static final String ACTION_UPDATE = PACKAGE_NAME + "ACTION_UPDATE";
        /**
         * 应用安装成功广播
         */
        public static final String ACTION_UPDATE_SUCCESS = PACKAGE_NAME + "ACTION_UPDATE_SUCCESS";

        /**
         * Follows the common pattern in which the value keeps the ACTION_ part of the field name:
         * the resulting action is "com.dranovio.ieye.ACTION_SWITCH_USER". Compare the push-message
         * fields further down, whose values drop ACTION_.
         */
        public static final String ACTION_SWITCH_USER = PACKAGE_NAME + "ACTION_SWITCH_USER";
        /**
         * 跳转比至监控之后直接退出
         */
        public static final String ACTION_EXIT_MONITOR = PACKAGE_NAME + "EXIT_MONITOR";
        /**
         * 设备添加成功，发送广播，用于接收，做判断
         */
        public static final String ADD_SUCESS = PACKAGE_NAME + "ADD_SUCESS";
        /**
         * 设置播放类型标志位
         */
        public static final String CHANGE_MODE = PACKAGE_NAME + "CHANGE_MODE";
        /**
         * 新的电话监控，立即转入监控界面
         */
        public static final String NEW_MONITOR = PACKAGE_NAME + "NEW_MONITOR";
        /**
         * 呼叫设备
         */
        public static final String CALL_DEVICE = PACKAGE_NAME + "CALL_DEVICE";
        /**
         * 隐藏TabHost
         */
        public static final String HIDE_TAB_COMPONENT = PACKAGE_NAME + "HIDE_TAB_COMPONENT";
        /**
         * 显示TabHost
         */
        public static final String SHOW_TAB_COMPONENT = PACKAGE_NAME + "SHOW_TAB_COMPONENT";
        /**
         * EtFragment页面信息接收广播
         */
        public static final String EHOME_FRAG = PACKAGE_NAME + "EHOME_FRAG";
        /**
         * 处理点击报警信息之后，发送广播，刷新Current 队列，若current孔为空，则返回
         */
        public static final String CHANGE_ALARM_MESSAGE = PACKAGE_NAME + "CHANGE_ALARM_MESSAGE";
        /**
         * PirLight接收广播对象
         */
        public static final String PIRLIGHT_FRAG = PACKAGE_NAME + "PIRLIGHT_FRAG";
        /**
         * 第一次获取报警信息的时候或者来报警信息的时候，MainTabpage页面显示的小红点
         */
        public static final String REFRESH_ALARM_MESSAGE = PACKAGE_NAME + "REFRESH_ALARM_MESSAGE";
        /**
         * 从MessageFragment的onResume或HomeFragment的onCreate中发出请求报警信息
         */
        public static final String ALARM_MESSAGE = PACKAGE_NAME + "ALARM_MESSAGE";
        /**
         * 当重试次数时设备恢复操作的时候停止重试，重新来获取数据
         */
        public static final String REPEAT_LOADING_DATA = PACKAGE_NAME + "REPEAT_LOADING_DATA";
        /**
         * Differs from REFRESH_ALARM_MESSAGE only in its last word, "..._RECORD" against
         * "..._MESSAGE". Action matching compares whole strings, so a receiver registered for one
         * of them does not get the other.
         */
        public static final String REFRESH_ALARM_RECORD = PACKAGE_NAME + "REFRESH_ALARM_RECORD";
        /**
         * 键盘关闭时的通知主页面进行排序
         */
        public static final String HEARED = PACKAGE_NAME + "HEARED";
        /**
         * 控制面板进行password判断
         */
        public static final String CONTROL_SETTING_PWD_ERROR = PACKAGE_NAME + "CONTROL_SETTING_PWD_ERROR";
        /**
         * 判断监控界面添加设备，是否添加成功
         */
        public static final String ADD_CONTACT_SUCCESS = PACKAGE_NAME + "ADD_CONTACT_SUCCESS";
        /**
         * 肉眼查找设备
         */
        public static final String CHECK_MY_DEVICE = PACKAGE_NAME + "CHECK_MY_DEVICE";
        /**
         * 设备升级时可以使用,弹出输入框
         */
        public static final String CHECK_DEVICE_PWD = PACKAGE_NAME + "CHECK_DEVICE_PWD";
        /**
         * 设备升级时可以使用,关闭输入框
         */
        public static final String CLOSE_INPUT_DIALOG = PACKAGE_NAME + "CLOSE_INPUT_DIALOG";
        /**
         * Field names start with ACTION_ but the values do not, for example
         * "com.dranovio.ieye.RECEIVE_PUSH_MESSAGE_ACTIVITY". Match on the field, not on a retyped
         * string.
         */
        public static final String ACTION_RECEIVE_PUSH_MESSAGE_ACTIVITY = PACKAGE_NAME + "RECEIVE_PUSH_MESSAGE_ACTIVITY";
        /**
         * Same split between field name and value as the field above: the value ends in
         * "RECEIVE_PUSH_MESSAGE_ALARM" with no ACTION_ part. The two push actions differ only in
         * their last word, ACTIVITY against ALARM.
         */
        public static final String ACTION_RECEIVE_PUSH_MESSAGE_ALARM = PACKAGE_NAME + "RECEIVE_PUSH_MESSAGE_ALARM";
        /**
         * The value is the prefix plus the field name,
         * "com.dranovio.ieye.REPLACE_BACK_MAINACTIVITY". Like the other PACKAGE_NAME-based values
         * it is a compile-time constant, so it may serve as a case label in a switch on a received
         * action string.
         */
        public static final String REPLACE_BACK_MAINACTIVITY = PACKAGE_NAME + "REPLACE_BACK_MAINACTIVITY";
        /**
         * The suffix is one run-together word after the underscore, "MONITOR_NEWDEVICEALARMING".
         * Typing it with extra separators, such as NEW_DEVICE_ALARMING, gives a different action
         * that no receiver of this field would match.
         */
        public static final String MONITOR_NEWDEVICEALARMING = PACKAGE_NAME + "MONITOR_NEWDEVICEALARMING";
        /**
         * Gives "com.dranovio.ieye.PHOTO_NEED_REFRESH". When comparing a received action with this
         * field, use equals rather than ==, since a string read back from a broadcast need not be
         * the same object as the constant.
         */
        public static final String PHOTO_NEED_REFRESH = PACKAGE_NAME + "PHOTO_NEED_REFRESH";
        /**
         * 远程替换撤防设置
         */
        public static final String CHANGE_REMOTE_DEFENCE = PACKAGE_NAME + "CHANGE_REMOTE_DEFENCE";
        /**
         * 替换报警参数设置
         */
        public static final String REPLACE_ALARM_CONTROL = PACKAGE_NAME + "REPLACE_ALARM_CONTROL";
        /**
         * 替换设备信息设置
         */
        public static final String REPLACE_DEVICE_INFO = PACKAGE_NAME + "REPLACE_DEVICE_INFO";
        /**
         * 网络类型设置
         */
        public static final String REPLACE_NET_CONTROL = PACKAGE_NAME + "REPLACE_NET_CONTROL";
        /**
         * .视频录像设置
         */
        public static final String REPLACE_RECORD_CONTROL = PACKAGE_NAME + "REPLACE_RECORD_CONTROL";
        /**
         * One of several REPLACE_*_CONTROL actions in this class, each with its own suffix. A
         * filter that lists this one does not receive REPLACE_RECORD_CONTROL or the others; a
         * receiver must add every action it wants one by one.
         */
        public static final String REPLACE_SD_CARD_CONTROL = PACKAGE_NAME + "REPLACE_SD_CARD_CONTROL";
        /**
         * 安全相关设置
         */
        public static final String REPLACE_SECURITY_CONTROL = PACKAGE_NAME + "REPLACE_SECURITY_CONTROL";
        /**
         * 时间设置
         */
        public static final String REPLACE_SETTING_TIME = PACKAGE_NAME + "REPLACE_SETTING_TIME";
        /**
         * 视频设置
         */
        public static final String REPLACE_VIDEO_CONTROL = PACKAGE_NAME + "REPLACE_VIDEO_CONTROL";
        /**
         * The suffix here is REMOTE_CONTROL, which is separate text from CHANGE_REMOTE_DEFENCE and
         * from REPLACE_SECURITY_CONTROL. Keep the field and its value paired; changing the suffix
         * silently cuts off any receiver still listening for the old text.
         */
        public static final String REPLACE_REMOTE_CONTROL = PACKAGE_NAME + "REPLACE_REMOTE_CONTROL";

        /**
         * Begins with INSERT_ rather than REPLACE_, yet still carries the usual prefix, giving
         * "com.dranovio.ieye.INSERT_INFRARED_BACK".
         */
        public static final String INSERT_INFRARED_BACK = PACKAGE_NAME + "INSERT_INFRARED_BACK";
        /**
         * 主界面和设置界面
         */
        public static final String REPLACE_MAIN_CONTROL = PACKAGE_NAME + "REPLACE_MAIN_CONTROL";
        /**
         * 设备密码修改成功广播
         */
        public static final String MODIFY_PASSWORD_SUCCESS = PACKAGE_NAME + "MODIFY_PASSWORD_SUCCESS";
        /**
         * 选择设备类型
         */
        public static final String GET_DEVICE_TYPE = PACKAGE_NAME + "GET_DEVICE_TYPE";
        /**
         * The result is "com.dranovio.ieye.SESSION_ID_ERROR". This is a broadcast action name, not
         * an error code, so test it with equals against the received action string and not against
         * any integer result field.
         */
        public static final String SESSION_ID_ERROR = PACKAGE_NAME + "SESSION_ID_ERROR";
        /**
         * 登录页面广播接收器
         */
        public static final String GetAccessTokenTask = PACKAGE_NAME + "GetAccessTokenTask";
        /**
         * 账号登录广播
         */
        public static final String EMAIL_LOGIN = PACKAGE_NAME + "EMAIL_LOGIN";
        /**
         * 手机登录广播
         */
        public static final String PHONE_LOGIN = PACKAGE_NAME + "PHONE_LOGIN";
        /**
         * 替换手机登录
         */
        public static final String REPLACE_PHONE_LOGIN = PACKAGE_NAME + "REPLACE_PHONE_LOGIN";
        /**
         * 替换邮箱登录
         */
        public static final String REPLACE_EMAIL_LOGIN = PACKAGE_NAME + "REPLACE_EMAIL_LOGIN";
        /**
         * 本地搜索设备完成，删除刷新界面
         */
        public static final String LOCAL_AREA_NET_SEARCH_BACK = PACKAGE_NAME + "LOCAL_AREA_NET_SEARCH_BACK";

        /**
         * The suffix is lower case and action matching is case-sensitive, so
         * "com.dranovio.ieye.refresh_system_message" is a different action from any upper-case
         * spelling. P2P.RET_REFRESH_SYSTEM_MESSAGE is a separate string.
         */
        public static final String REFRESH_SYSTEM_MESSAGE = PACKAGE_NAME + "refresh_system_message";

        /**
         * 通讯录进度
         */
        public static final String LOADDING_CONTANTS = PACKAGE_NAME + "loadding.contants";
        /**
         * 刷新通讯录
         */
        public static final String REFRESH_CONTANTS = PACKAGE_NAME + "refresh.contants";

        /**
         * Gives "com.dranovio.ieye.CURRENT_WIFI_NAME". The value is the name of an action, not a
         * network name; any network name that travels with it has to be carried separately.
         */
        public static final String CURRENT_WIFI_NAME = PACKAGE_NAME + "CURRENT_WIFI_NAME";

        /**
         * RECEIVE_MSG and RECEIVE_SYS_MSG further down are separate actions whose texts differ by
         * the SYS_ part, so a receiver for one does not see the other.
         */
        public static final String RECEIVE_MSG = PACKAGE_NAME + "RECEIVE_MSG";
        /**
         * Paired with RADAR_SET_WIFI_SUCCESS below; the two values differ only in FAILED against
         * SUCCESS, so a receiver that wants both outcomes must register both actions.
         */
        public static final String RADAR_SET_WIFI_FAILED = PACKAGE_NAME + "RADAR_SET_WIFI_FAILED";
        /**
         * The success counterpart of the field above, giving
         * "com.dranovio.ieye.RADAR_SET_WIFI_SUCCESS".
         */
        public static final String RADAR_SET_WIFI_SUCCESS = PACKAGE_NAME + "RADAR_SET_WIFI_SUCCESS";
        /**
         * Another REPLACE_*_CONTROL action; its suffix spells out MODIFY_WIFI_PWD, so it is
         * separate text from REPLACE_MANUAL_CONNECT_WIFI on the next line.
         */
        public static final String REPLACE_MODIFY_WIFI_PWD_CONTROL = PACKAGE_NAME + "REPLACE_MODIFY_WIFI_PWD_CONTROL";
        /**
         * The suffix ends in WIFI, not CONTROL, unlike most REPLACE_* neighbours; copy the text
         * from this field rather than guessing it from the pattern.
         */
        public static final String REPLACE_MANUAL_CONNECT_WIFI = PACKAGE_NAME + "REPLACE_MANUAL_CONNECT_WIFI";
        /**
         * Written as a full literal instead of PACKAGE_NAME plus a suffix. Today the text is the
         * same as that sum would give, but editing PACKAGE_NAME would leave this value unchanged,
         * so the two kinds would then stop sharing a prefix.
         */
        public static final String ACTIVITY_FINISH = "com.dranovio.ieye.ACTIVITY_FINISH";
        /**
         * Gives "com.dranovio.ieye.REPLACE_SMART_DEVICE_CONTROL", following the REPLACE_*_CONTROL
         * pattern of this class.
         */
        public static final String REPLACE_SMART_DEVICE_CONTROL = PACKAGE_NAME + "REPLACE_SMART_DEVICE_CONTROL";
        /**
         * Gives "com.dranovio.ieye.REPLACE_LANGUAGE_CONTROL". Note the spelling LANGUAGE here,
         * unlike the Languege class and the LANGUEGE message and action fields elsewhere in this
         * file.
         */
        public static final String REPLACE_LANGUAGE_CONTROL = PACKAGE_NAME + "REPLACE_LANGUAGE_CONTROL";
        /**
         * Gives "com.dranovio.ieye.CONTROL_BACK"; it has no REPLACE_ part, so a filter built from
         * the REPLACE_* names does not catch it.
         */
        public static final String CONTROL_BACK = PACKAGE_NAME + "CONTROL_BACK";
        /**
         * SEARCH_AP is the start of the next four values as well, but action matching compares
         * whole strings, so a filter for SEARCH_AP does not receive SEARCH_AP_DEVICE or any other
         * longer name.
         */
        public static final String SEARCH_AP = PACKAGE_NAME + "SEARCH_AP";
        /**
         * Extends SEARCH_AP with "_ADDAPDEVICE"; it is a separate action from SEARCH_AP_DEVICE
         * even though both end in DEVICE.
         */
        public static final String SEARCH_AP_ADDAPDEVICE = PACKAGE_NAME + "SEARCH_AP_ADDAPDEVICE";
        /**
         * The suffix is spelled QUITEAPDEVICE as one word after SEARCH_AP_; match by this field,
         * not by retyped text.
         */
        public static final String SEARCH_AP_QUITEAPDEVICE = PACKAGE_NAME + "SEARCH_AP_QUITEAPDEVICE";
        /**
         * Gives "com.dranovio.ieye.SEARCH_AP_APMODE"; APMODE is written without an underscore
         * inside it.
         */
        public static final String SEARCH_AP_APMODE = PACKAGE_NAME + "SEARCH_AP_APMODE";
        /**
         * The shortest of the SEARCH_AP_ extensions, "com.dranovio.ieye.SEARCH_AP_DEVICE".
         */
        public static final String SEARCH_AP_DEVICE = PACKAGE_NAME + "SEARCH_AP_DEVICE";
        /**
         * Gives "com.dranovio.ieye.SET_AP_DEVICE_WIFI_PWD"; the action carries no password itself,
         * only its name.
         */
        public static final String SET_AP_DEVICE_WIFI_PWD = PACKAGE_NAME + "SET_AP_DEVICE_WIFI_PWD";
        /**
         * The suffix is spelled EXITE_AP_MODE, and receivers match that exact text.
         */
        public static final String EXITE_AP_MODE = PACKAGE_NAME + "EXITE_AP_MODE";
        /**
         * Gives "com.dranovio.ieye.DELETE_DEVICE_ALL"; ALL comes last in the suffix.
         */
        public static final String DELETE_DEVICE_ALL = PACKAGE_NAME + "DELETE_DEVICE_ALL";
        /**
         * SETTING_WIFI_SUCCESS here and RADAR_SET_WIFI_SUCCESS above are different texts and
         * therefore different actions.
         */
        public static final String SETTING_WIFI_SUCCESS = PACKAGE_NAME + "SETTING_WIFI_SUCCESS";
        /**
         * Gives "com.dranovio.ieye.FINISH_PLAYBACKLIST", with PLAYBACKLIST as one word.
         */
        public static final String FINISH_PLAYBACKLIST = PACKAGE_NAME + "FINISH_PLAYBACKLIST";

        /**
         * This field and the next share the ending "LOCALDEVICE_CONTACT_ID_NEED_UPDATE" and differ
         * only in their first word, ACK against FOUND.
         */
        public static final String ACK_LOCALDEVICE_CONTACT_ID_NEED_UPDATE = PACKAGE_NAME + "ACK_LOCALDEVICE_CONTACT_ID_NEED_UPDATE";
        /**
         * The FOUND_ counterpart of the field above; a receiver interested in both must list both
         * actions.
         */
        public static final String FOUND_LOCALDEVICE_CONTACT_ID_NEED_UPDATE = PACKAGE_NAME + "FOUND_LOCALDEVICE_CONTACT_ID_NEED_UPDATE";
        /**
         * Gives "com.dranovio.ieye.IS_OPEN_THREAD_CONTACTFRAG". Despite the IS_ prefix it is an
         * action name, not a boolean flag.
         */
        public static final String IS_OPEN_THREAD_CONTACTFRAG = PACKAGE_NAME + "IS_OPEN_THREAD_CONTACTFRAG";

        /**
         * Adds SYS_ to the RECEIVE_MSG text, so the two are distinct actions.
         */
        public static final String RECEIVE_SYS_MSG = PACKAGE_NAME + "RECEIVE_SYS_MSG";

        /**
         * Gives "com.dranovio.ieye.ADD_ALARM_MASK_ID_SUCCESS".
         */
        public static final String ADD_ALARM_MASK_ID_SUCCESS = PACKAGE_NAME + "ADD_ALARM_MASK_ID_SUCCESS";

        /**
         * Gives "com.dranovio.ieye.WIRE_ADD_SUCCESS"; unrelated in text to ADD_SUCESS and
         * ADD_CONTACT_SUCCESS, so none of the three receives the others.
         */
        public static final String WIRE_ADD_SUCCESS = PACKAGE_NAME + "WIRE_ADD_SUCCESS";

        /**
         * GET_FRIENDS_STATE and GET_CONTACT_STATUS below are two separate actions; STATE and
         * STATUS are different words in the text.
         */
        public static final String GET_FRIENDS_STATE = PACKAGE_NAME + "GET_FRIENDS_STATE";

        /**
         * Gives "com.dranovio.ieye.GET_CONTACT_STATUS".
         */
        public static final String GET_CONTACT_STATUS = PACKAGE_NAME + "GET_CONTACT_STATUS";

        /**
         * Gives "com.dranovio.ieye.SYSTEM_MESSAGE_COUNT"; the count itself is not part of the
         * action name.
         */
        public static final String SYSTEM_MESSAGE_COUNT = PACKAGE_NAME + "SYSTEM_MESSAGE_COUNT";

        /**
         * Bare name with no PACKAGE_NAME prefix, unlike its neighbours. Sender and receiver must
         * both use this field; "com.dranovio.ieye.OPEN_DEVICE_AUTHORITY_MANAGEMENT_SUCCESS" would not
         * match it.
         */
        public static final String OPEN_DEVICE_AUTHORITY_MANAGEMENT_SUCCESS = "OPEN_DEVICE_AUTHORITY_MANAGEMENT_SUCCESS";

        /**
         * REPLACE_DEFENCE_AREA_CONTROL and REPLACE_DEFENCE_CONTROL on the next line differ by
         * AREA_, so they are separate actions.
         */
        public static final String REPLACE_DEFENCE_AREA_CONTROL = PACKAGE_NAME + "REPLACE_DEFENCE_AREA_CONTROL";
        /**
         * The shorter of the two defence actions, "com.dranovio.ieye.REPLACE_DEFENCE_CONTROL".
         */
        public static final String REPLACE_DEFENCE_CONTROL = PACKAGE_NAME + "REPLACE_DEFENCE_CONTROL";
        /**
         * Ends in _FRAG rather than _CONTROL, unlike its REPLACE_ neighbours.
         */
        public static final String REPLACE_WXBIND_FRAG = PACKAGE_NAME + "REPLACE_WXBIND_FRAG";
        /**
         * Gives "com.dranovio.ieye.REPLACE_FTP_CONTROL".
         */
        public static final String REPLACE_FTP_CONTROL = PACKAGE_NAME + "REPLACE_FTP_CONTROL";
        /**
         * Gives "com.dranovio.ieye.REPLACE_MODE_CONTROL".
         */
        public static final String REPLACE_MODE_CONTROL = PACKAGE_NAME + "REPLACE_MODE_CONTROL";
        /**
         * 微信支付成功
         */
        public static final String KEY_ACTION_WXPAY_SUCCESS = PACKAGE_NAME + "receiver_wxpay_SUCCESS";
        /**
         * 微信支付失败
         */
        public static final String KEY_ACTION_WXPAY_FAILED = PACKAGE_NAME + "receiver_wxpay_FAILED";

        /**
         * 微信支付取消
         */
        public static final String KEY_ACTION_WXPAY_CANCEL = PACKAGE_NAME + "receiver_wxpay_CANCEL";
        /**
         * 获取云存版本
         */
        public static final String VAS_GET_VERSION = PACKAGE_NAME + "VAS_GET_VERSION";
        /**
         * 显示云存激活的弹窗
         */
        public static final String SHOW_CLOUD_STORAGE_ACTIVATION_POPUP = PACKAGE_NAME + "SHOW_CLOUD_STORAGE_ACTIVATION_POPUP";
        /**
         * 打开云存
         */
        public static final String ENTER_CLOUD_STORAGE = PACKAGE_NAME + "ENTER_CLOUD_STORAGE";
        /**
         * 打开云事件列表
         */
        public static final String ENTER_AI_CLAB_STORAGE = PACKAGE_NAME + "ENTER_AI_CLAB_STORAGE";
        /**
         * LOCAL_DEVICE_SEARCH_END and AP_SEARCH_END on the next line are separate actions; a
         * receiver that waits for both searches must register both.
         */
        public static final String LOCAL_DEVICE_SEARCH_END = PACKAGE_NAME + "LOCAL_DEVICE_SEARCH_END";
        /**
         * Gives "com.dranovio.ieye.AP_SEARCH_END".
         */
        public static final String AP_SEARCH_END = PACKAGE_NAME + "AP_SEARCH_END";
        /**
         * Gives "com.dranovio.ieye.ENTER_DEVICE_SETTING".
         */
        public static final String ENTER_DEVICE_SETTING = PACKAGE_NAME + "ENTER_DEVICE_SETTING";
        /**
         * Starts with RET_ although it is built from PACKAGE_NAME like the Action fields; the P2P
         * class holds other RET_ names as full literals, and the two sets share the same prefix
         * text.
         */
        public static final String RET_LOGIN_ANOTHER = PACKAGE_NAME + "RET_LOGIN_ANOTHER";
        /**
         * SHOW_WXBIND_NETDIALOG and CLOSE_WXBIND_NETDIALOG form a pair that differs only in the
         * first word.
         */
        public static final String SHOW_WXBIND_NETDIALOG = PACKAGE_NAME + "SHOW_WXBIND_NETDIALOG";
        /**
         * The closing half of the pair above, "com.dranovio.ieye.CLOSE_WXBIND_NETDIALOG".
         */
        public static final String CLOSE_WXBIND_NETDIALOG = PACKAGE_NAME + "CLOSE_WXBIND_NETDIALOG";
        /**
         * Gives "com.dranovio.ieye.RET_DELETE_VISITOR".
         */
        public static final String RET_DELETE_VISITOR = PACKAGE_NAME + "RET_DELETE_VISITOR";
        /**
         * Gives "com.dranovio.ieye.RET_PERMISSION_MODIFY".
         */
        public static final String RET_PERMISSION_MODIFY = PACKAGE_NAME + "RET_PERMISSION_MODIFY";
        /**
         * This value and the next differ only by the leading "PAUSE_", so a filter for one does
         * not catch the other.
         */
        public static final String DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK = PACKAGE_NAME + "DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK";
        /**
         * The PAUSE_ counterpart of the field above.
         */
        public static final String PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK = PACKAGE_NAME + "PAUSE_DOWNLOAD_CLOUD_PLAYBACK_VIDEO_TASK";
        /**
         * Gives "com.dranovio.ieye.EXIT_ADD_DEVICE"; it is distinct from ACTION_EXIT and
         * ACTION_EXIT_MONITOR.
         */
        public static final String EXIT_ADD_DEVICE = PACKAGE_NAME + "EXIT_ADD_DEVICE";
        /**
         * Gives "com.dranovio.ieye.MONITOR_ALARM_DOOR_PUSH".
         */
        public static final String MONITOR_ALARM_DOOR_PUSH = PACKAGE_NAME + "MONITOR_ALARM_DOOR_PUSH";
        /**
         * Spells NET_WORK with an underscore; it is separate from ACTION_NETWORK_CHANGE, which is
         * the platform's own connectivity action.
         */
        public static final String NET_WORK_TYPE_CHANGE = PACKAGE_NAME + "NET_WORK_TYPE_CHANGE";
    }

    /**
     * Status codes 0 to 4 for one message; the first three describe sending and the last two
     * describe reading, so a single int can hold either kind. SEND_SUCCESS is 0, which is also the
     * default of an int field that was never assigned, so an unset status reads as success.
     */
    public static class MessageType {
        /**
         * 消息发送成功
         */
        public static final int SEND_SUCCESS = 0;
        /**
         * 消息发送中
         */
        public static final int SENDING = 1;
        /**
         * 发送失败
         */
        public static final int SEND_FAULT = 2;
        /**
         * 未读消息
         */
        public static final int UNREAD = 3;
        /**
         * 已读消息
         */
        public static final int READED = 4;
    }

    /**
     * Two styles, 0 and 1. Any other int passed where a ReplaceStyle is expected still compiles,
     * since these are plain ints with no enum check.
     */
    public static class ReplaceStyle {
        // 切换界面的风格
        /**
         * 滑动界面
         */
        public final static int SLIDE = 0;
        /**
         * 渐变界面
         */
        public final static int FADE = 1;
    }

    /**
     * PHONE is 0 and EMAIL is 1, the same numbers as RegisterType, so a stored login type and a
     * stored register type can be compared or swapped without error.
     */
    public static class LoginType {
        /**
         * 手机
         */
        public final static int PHONE = 0;
        /**
         * 邮箱
         */
        public final static int EMAIL = 1;
    }

    /**
     * The second field is spelled EMALL; refer to it as RegisterType.EMALL.
     */
    public static class RegisterType {
        /**
         * 手机
         */
        public final static int PHONE = 0;
        /**
         * 邮箱
         */
        public final static int EMALL = 1;
    }

    /**
     * Holds one value, 0, which is also the int default, so an unassigned modify type reads as
     * MODIFY_EMAIL.
     */
    public static class ModifyAccountType {
        /**
         * 修改邮箱
         */
        public final static int MODIFY_EMAIL = 0;
    }

    /**
     * Holds 0, so any delay built from this field currently adds no time until the value is
     * raised.
     */
    public static class SettingConfig {
        //设置时间延迟
        public final static int SETTING_CLICK_TIME_DELAY = 0;
    }

    /**
     * Holds a single string used as a status or key.
     */
    public static class MainService {
        /**
         * The value is "DISCONNECT", not the field name DISCONNECTED; code that compares with a
         * typed string must use the value's spelling.
         */
        public static final String DISCONNECTED = "DISCONNECT";
    }

    /**
     * File names and sizes for the user's header image.
     */
    public static class Image {
        /**
         * A bare file name with no folder or extension; combine it with USER_HEADER_PATH to get a
         * full path such as "/sdcard/roboview/header_gray".
         */
        public static final String USER_GRAY_HEADER_FILE_NAME = "header_gray";
        /**
         * The plain header name "header"; it is a prefix of neither "header_gray" nor "temp", so
         * the three name separate files in the same folder.
         */
        public static final String USER_HEADER_FILE_NAME = "header";
        /**
         * 32 is a size in the same int units as USER_HEADER_WIDTH_HEIGHT, which is 500 in the
         * outer class.
         */
        public static final int USER_HEADER_MIN_SIZE = 32;
        /**
         * An absolute path that ends in a slash, so a file name can be appended directly:
         * "/sdcard/roboview/" + "temp" gives "/sdcard/roboview/temp". Adding another slash would
         * give a double slash.
         */
        public static final String USER_HEADER_PATH = "/sdcard/roboview/";
        /**
         * 0.03125 is 1/32, a power of two, so it is stored exactly as a float; multiplied by 500
         * it gives exactly 15.625, and by 32 it gives 1.0.
         */
        public static final float USER_HEADER_ROUND_SCALE = 0.03125F;
        /**
         * A temporary file name in the same folder as the header files.
         */
        public static final String USER_HEADER_TEMP_FILE_NAME = "temp";
    }

    /**
     * Two states, START 0 and STOP 1; 0 is the int default, so an unassigned status reads as
     * started.
     */
    public static class ActivityStatus {
        /**
         * Zero value of ActivityStatus.
         */
        public static final int STATUS_START = 0;
        /**
         * The stop state, 1.
         */
        public static final int STATUS_STOP = 1;
    }

    /**
     * Integer identifiers for screens. Values are not in declaration order and have gaps: no field
     * here holds 44, 74, 89, 90, 91, 93, 94, 103, 104 or 105. ACITIVTY_UPDATEPWDH5ACTIVITY is
     * defined as ACITIVTY_CHANGEFOCUSZOOMACTIVITY, so both hold 142; apart from that pair the
     * numbers differ. Check the full list before picking a new number.
     */
    public static class ActivityInfo {
        /**
         * 0 is also the int default, so an unassigned screen id reads as this first screen.
         */
        public final static int ACTIVITY_LOGOACTIVITY = 0;
        /**
         * Holds 1.
         */
        public final static int ACTIVITY_MAINACTIVITY = 1;
        /**
         * Holds 2.
         */
        public final static int ACTIVITY_LOGINACTIVITY = 2;
        public final static int ACTIVITY_IMAGEBROWSER = 3;
        public final static int ACTIVITY_ABOUTACTIVITY = 4;
        public final static int ACTIVITY_ACCOUNTINFOACTIVITY = 5;
        public final static int ACTIVITY_ADDALARMMASKIDACTIVITY = 6;
        public final static int ACTIVITY_ADDCONTACTACTIVITY = 7;
        public final static int ACTIVITY_ADDCONTACTNEXTACTIVITY = 8;
        public final static int ACTIVITY_ALARMRECORDACTIVITY = 9;
        public final static int ACTIVITY_ALARMSETACTIVITY = 10;
        public final static int ACTIVITY_FORWARDACTIVITY = 11;
        public final static int ACTIVITY_MAINCONTROLACTIVITY = 12;
        public final static int ACTIVITY_MESSAGEACTIVITY = 13;
        public final static int ACTIVITY_MODIFYACCOUNTEMAILACTIVITY = 14;
        public final static int ACTIVITY_MODIFYACCOUNTPHONEACTIVITY = 15;
        public final static int ACTIVITY_MODIFYACCOUNTPHONEACTIVITY2 = 16;
        public final static int ACTIVITY_MODIFYALARMIDACTIVITY = 17;
        public final static int ACTIVITY_MODIFYBOUNDEMAILACTIVITY = 18;
        public final static int ACTIVITY_MODIFYCONTACTACTIVITY = 19;
        public final static int ACTIVITY_MODIFNPCPASSWORDACTIVITY = 20;
        public final static int ACTIVITY_REGISTERACTIVITY = 21;
        public final static int ACTIVITY_REGISTERACTIVITY2 = 22;
        public final static int ACTIVITY_SEARCHLISTACTIVITY = 23;
        public final static int ACTIVITY_SETTINGBELLRINGACTIVITY = 24;
        public final static int ACTIVITY_SETTINGSDBELLACTIVITY = 25;
        public final static int ACTIVITY_SETTINGSYSTEMACTIVITY = 26;
        public final static int ACTIVITY_SYSMSGACTIVITY = 27;
        public final static int ACTIVITY_SYSNOTIFYACTIVITY = 28;
        public final static int ACTIVITY_TELLDETAILACTIVITY = 29;
        public final static int ACTIVITY_UNBINDPHONEACTIVITY = 30;
        public final static int ACTIVITY_VERIFYPHONEACTIVITY = 31;
        public final static int ACTIVITY_PLAYBACKLISTACTIVITY = 32;
        public final static int ACTIVITY_PLAYBACKACTIVITY = 33;
        public final static int ACTIVITY_VIDEOACTIVITY = 34;
        public final static int ACTIVITY_MONITORACTIVITY = 35;
        public final static int ACTIVITY_CALLACTIVITY = 36;
        public final static int ACTIVITY_MODIFYLOGINPASSWORDACTIVITY = 37;
        public final static int ACTIVITY_CUTIMAGEACTIVITY = 38;
        public final static int ACTIVITY_FORWARDDOWNACTIVITY = 39;
        /**
         * This field and ACTIVITY_SHAKE drop the usual run-together form and use underscores in
         * their names; only the numbers, 40 and 41, matter when comparing.
         */
        public final static int ACTIVITY_DEVICE_UPDATE = 40;
        public final static int ACTIVITY_SHAKE = 41;
        /**
         * 红外遥控器
         */
        public final static int ACTIVITY_INFRARED_REMOTE = 42;
        public final static int ACTIVITY_INFRARED_SET_WIFI = 43;
        /**
         * Numbering resumes at 45; 44 is skipped.
         */
        public final static int ACTIVITY_ALTOGETHERREGISTERACTIVITY = 45;
        public final static int ACTIVITY_QRCODE = 46;
        public final static int ACTIVITY_MODIFY_NPC_VISITOR_PASSWORD_ACTIVITY = 47;
        public final static int ACTIVITY_THREEADDCONTACTACTIVITY = 48;
        /**
         * The name lacks the ACTIVITY_ prefix; the value 49 still sits in the same sequence.
         */
        public final static int SMARTKEYSETWIFIACTIVITY = 49;
        /**
         * wifilist
         */
        public final static int WIFILISTACTIVITY = 50;
        /**
         * ACTIVITY_QRCODEACTIVITY is 51, distinct from ACTIVITY_QRCODE, which is 46.
         */
        public final static int ACTIVITY_QRCODEACTIVITY = 51;
        public final static int ACTIVITY_CREATEQRCODEACTIVITY = 52;
        public final static int ACTIVITY_ALARMPUSHACCOUNTACTIVITY = 53;
        public final static int ACTIVITY_IMAGESEE = 54;
        public final static int ACTIVITY_RADARADDFIRSTACTIVITY = 55;
        public final static int ACTIVITY_CONFIGUREDEVICEWIFIACTIVITY = 56;
        public final static int ACTIVITY_WAITDEVICENETWORKACTIVITY = 57;
        public final static int ACTIVITY_ADDWAITACTIVITY = 58;
        public final static int ACTIVITY_ADDAPDEVICEACTIVITY = 59;
        public final static int ACTIVITY_APDEVICEMONITORACTIVITY = 60;
        public final static int ACTIVITY_WAITTING = 61;
        public final static int ACTIVITY_MODIFYAPWIFIPWD = 62;
        /**
         * The next two fields are out of step with their names: ACTIVITY_ALRAM_PICTRUE is 65 while
         * ACTIVITY_APMONITORACTIVITY, declared after it, is 64.
         */
        public final static int ACTIVITY_ALRAM_WITH_PICTRUE = 63;
        /**
         * Holds 65, one above the following field.
         */
        public final static int ACTIVITY_ALRAM_PICTRUE = 65;
        /**
         * Holds 64, declared after the 65 entry.
         */
        public final static int ACTIVITY_APMONITORACTIVITY = 64;
        public final static int ACTIVITY_SANQRCODEACTIVITY = 66;
        public final static int ACTIVITY_NVR_MONITOR = 67;
        public final static int ACTIVITY_NVR_PLAYBACK = 68;
        /**
         * 商城页面
         */
        public final static int ACTIVITY_MALLACTIVITY = 69;
        public final static int ACTIVITY_RECOMMENDINFORMATIONACTIVITY = 70;
        public final static int ACTIVITY_RECOMMENDPRODUCTACTIVITY = 71;
        public final static int ACTIVITY_ADDGROUPTIME = 72;
        /**
         * The next value is 75; 74 is skipped.
         */
        public final static int ACTIVITY_MODIFYSENSOR = 73;
        /**
         * 防区控制页面
         */
        public final static int ACTIVITY_DEFENCE_CONTROL = 75;
        public final static int ACTIVITY_DEFENCE_AREA_CONTROL = 76;
        public final static int ACTIVITY_BINDING_LOCATION = 77;
        public final static int ACTIVITY_FTP_CONTROL = 78;
        public final static int ACTIVITY_DEFENCE_SELECT_TIME = 79;
        public final static int ACTIVITY_RetPwd = 80;
        public final static int ACTIVITY_BINDING_LOCATION2 = 81;
        public final static int ACTIVITY_NVRPLAYBACKLISTACTIVITY = 82;
        /**
         * Numbers run on to 88, then jump; the two entries after ACTIVITY_NETWORKMODEACTIVITY are
         * 96 and 95 in that order.
         */
        public final static int ACTIVITY_REGISTER3 = 83;
        /**
         * 用户注册界面
         */
        public final static int ACTIVITY_REGISTERBYPHONE = 84;
        public final static int ACTIVITY_REGISTERBYEMAIL = 85;
        public final static int ACTIVITY_RETPWDBYPHONE = 86;
        public final static int ACTIVITY_MAINREGISTER = 87;
        public final static int ACTIVITY_NETWORKMODEACTIVITY = 88;
        /**
         * 96, declared before 95.
         */
        public final static int ACTIVITY_WXENTRYACTIVITY = 96;
        /**
         * 95, declared after 96.
         */
        public final static int ACTIVITY_WXBINDACTIVITY = 95;

        /**
         * 邮箱类型选择
         */
        public final static int ACTIVITY_CHOOSEEMAILTYPEACTIVITY = 97;

        /**
         * 用户简单邮箱修改
         */
        public final static int ACTIVITY_MODIFYBOUNDEMAILACTIVITY2 = 98;

        /**
         * 100; 99 appears further down as ACTIVITY_APTOSETTINGWIFIACTIVITY.
         */
        public final static int ACTIVITY_FEEDBACKACTIVITY = 100;

        /**
         * 101; the next value, 102, follows right after it.
         */
        public final static int ACTIVITY_MODIFRTSPPASSWORDACTIVITY = 101;

        /**
         * WEB页面FragmentActiviy
         */
        public final static int ACTIVITY_WEBPAGEACTIVITY = 102;

        /**
         * 点对点设置wifi
         */
        public final static int ACTIVITY_APTOSETTINGWIFIACTIVITY = 99;
        /**
         * 连接AP设备
         */
        public final static int ACTIVITY_CONNECTAPWIFIACTIVITY = 92;

        /**
         * 添加分享设备开始界面
         */
        public final static int ACTIVITY_ADDSHAREDEVICEACTIIVTY = 107;


        /**
         * 添加分享或访客
         */
        public final static int ACTIVITY_SHAREANDVISITORLISTACTIVITY = 106;
        /**
         * 访客权限
         */
        public final static int ACITVITY_VISITORPERMISSIONACTIVITY = 108;

        /**
         * 白灯设置
         */
        public final static int ACTIVITY_WHITELIGHT = 109;
        /**
         * 白灯设置日程设置
         */
        public final static int ACTIVITY_ADDWHITELIGHTSCHEDULE = 110;


        /**
         * 选择添加设备方式
         */
        public final static int ACTIVITY_CHOOSEADDDEVICEWAYACTIVITY = 111;
        /**
         * 找回密码
         */
        public final static int ACTIVITY_RETPWDACTIVITY = 112;
        /**
         * 找回密码
         */
        public final static int ACTIVITY_RETPWDBYPHONEACTIVITY = 113;
        /**
         * 创建登录密码
         */
        public final static int ACTIVITY_CREATELOGINPWDACTIVITY = 114;
        /**
         * Holds 115, continuing from 114 above.
         */
        public final static int ACTIVITY_QRCODECONTENACTIVITY = 115;
        /**
         * Holds 116.
         */
        public final static int ACTIVITY_LOCALPANOACTIVITY = 116;

        /*
         *公共web页Activity
         * */
        public final static int ACTIVITY_PUBLIC_WEBVIEW_ACTIVITY = 117;

        /**
         * 消息通知列表
         */
        public final static int ACTIVITY_NOTIFICATIONCENTERACTIVITY = 118;
        /**
         * 已绑定
         */
        public final static int ACTIVITY_ALREADYBOUNDACTIVITY = 119;

        /**
         * Holds 120, between ACTIVITY_ALREADYBOUNDACTIVITY at 119 and ACTIVITY_DEVICEREADYACTIVITY
         * at 121.
         */
        public final static int ACTIVITY_SMARTLINKCONFIGWIFI = 120;

        /**
         * 设备准备就绪
         */
        public final static int ACTIVITY_DEVICEREADYACTIVITY = 121;
        /**
         * 发送声波指导界面
         */
        public final static int ACTIVITY_SENDSOUNDWAVEGUIDEACTIVITY = 122;
        /**
         * 123 to 126 run in order over these four fields.
         */
        public final static int ACTIVITY_PREPARECAMERAACTIVITY = 123;
        public final static int ACTIVITY_APCONFIGWIFIACTIVITY = 124;
        public final static int ACTIVITY_APMODELISTACTIVITY = 125;
        public final static int ACTIVITY_UNABLECONNECTWIFIACTIVITY = 126;
        /**
         * 配置设备的登录密码
         */
        public final static int ACTIVITY_SETDEVICEPWDACTIVITY = 127;

        /**
         * 本地搜索列表
         */
        public final static int ACTIVITY_LOCAL_DEVICE_LIST = 128;

        /**
         * Holds 129, between 128 and 130.
         */
        public final static int ACTIVITY_CONFIGURATIONDEVICEACTIVITY = 129;
        /**
         * 设备绑定至主机
         */
        public final static int ACTIVITY_DEVICEBINDMASTERACTIVITY = 130;
        /**
         * 等待连接AP
         */
        public final static int ACTIVITY_WAITAPCONNECTWIFIACTIVITY = 131;
        /**
         * 消息详情
         */
        public final static int ACTIVITY_CLOUDMSG_DETAILD = 132;

        /**
         * 消息图片查看
         */
        public final static int ACTIVITY_CLOUDMSG_IMG_SEE = 133;
        /**
         * web页面展示
         */
        public final static int ACTIVITY_COMMWEBACTIVITY = 134;

        /**
         * Holds 135; 136 is declared later as ACTIVITY_VAS_RESOLVENT, after 137 and 138.
         */
        public final static int ACTIVITY_PLAYBACK_DOWNLOAD_LIST_ACTIVITY = 135;

        /**
         * 当面分享
         */
        public final static int ACTIVITY_FACETOFACESHAREACTIVITY = 137;
        /**
         * Holds 138.
         */
        public final static int ACTIVITY_SOCIALTOOLSHAREACTIVITY = 138;
        /**
         * Holds 136, declared after the 137 and 138 entries.
         */
        public final static int ACTIVITY_VAS_RESOLVENT = 136;

        /**
         * Holds 139; the name is spelled ACITIVTY_, as are the AP mode fields below, so searches
         * for ACTIVITY_ miss them.
         */
        public final static int ACITIVTY_GARAGELIGHTSET = 139;

        /**
         * 布防计划
         */
        public final static int ACTIVITY_GUARDPLANACTIVITY = 143;

        /**
         * 布防设置
         */
        public final static int ACTIVITY_GUARDSETACTIVITY = 144;

        /**
         * Holds 145; 140 to 142 are declared after it.
         */
        public final static int ACTIVITY_PUSHSETACTIVITY = 145;

        /**
         * AP
         */
        public final static int ACITIVTY_APMODEACTIVITY = 140;
        /**
         * Holds 141.
         */
        public final static int ACITIVTY_APMODEPANORAMAACTIVITY = 141;
        /**
         * Holds 142.
         */
        public final static int ACITIVTY_CHANGEFOCUSZOOMACTIVITY = 142;
        /**
         * An alias, not a new number: it equals ACITIVTY_CHANGEFOCUSZOOMACTIVITY, so both are 142
         * and a switch over screen ids cannot have a case for each. Code that receives 142 cannot
         * tell from the number which of the two names was meant.
         */
        public final static int ACITIVTY_UPDATEPWDH5ACTIVITY = ACITIVTY_CHANGEFOCUSZOOMACTIVITY;

        /**
         * 智能报警区域控制界面
         */
        public final static int ACTIVITY_SMARTDEFENCEAREACONTROL = 146;

        /**
         * 白灯设置MODE
         */
        public final static int ACTIVITY_WHITELIGHTMODE = 147;
        /**
         * Holds 148, between 147 and 149.
         */
        public final static int ACTIVITY_FEEDBACKREUSLTACTIVITY = 148;
        /**
         * 添加云存购买成功
         */
        public final static int ACTIVITY_ADDSUCCESSBUYVASACTIVITY = 149;

        /**
         * 分享设备确认授权邀请
         */
        public final static int ACTIVITY_SHARECONFIRMACTIVITY = 150;
        /**
         * 分享设备获得邀请码
         */
        public final static int ACTIVITY_SHAREDEVICEACTIVITY = 151;
        /**
         * 分享权限设置
         */
        public final static int ACTIVITY_SHAREPERMISSIONSETACTIVITY = 152;
        /**
         * 分享方式选择
         */
        public final static int ACTIVITY_SHARETYPEACTIVITY = 153;

        /**
         * 账号已注销
         */
        public final static int ACTIVITY_UNREGISTEDACCOUNTACTIVITY = 154;
        /**
         * Holds 155, between 154 and 156.
         */
        public final static int ACTIVITY_CHECKIDENTITYACTIVITY = 155;
        /**
         * 注销成功
         */
        public final static int ACTIVITY_UNREGISTSUCCESSACTIVITY = 156;
        /**
         * 设备已被绑定
         */
        public final static int ACTIVITY_DEVICEHASBINDEDACTIVITY = 157;
        /**
         * 图集
         */
        public final static int ACTIVITY_ALBUMACTIVITY = 158;
    }

    /**
     * Two connection kinds; P2PCONNECT is 0, the int default.
     */
    public static class ConnectType {
        /**
         * Holds 0.
         */
        public static final int P2PCONNECT = 0;
        /**
         * Holds 1.
         */
        public static final int RTSPCONNECT = 1;
    }

    /**
     * Holds one type, MALL_NEW, whose value is 1, not 0, so an unassigned int does not match it.
     */
    public static class SystemMessgeType {
        /**
         * Holds 1.
         */
        public final static int MALL_NEW = 1;
    }


    /**
     * Three session kinds numbered 0 to 2; CALL is 0 and so is the default for an unassigned int.
     */
    public static class P2P_TYPE {
        /**
         * Holds 0.
         */
        public static final int P2P_TYPE_CALL = 0;
        /**
         * Holds 1.
         */
        public static final int P2P_TYPE_MONITOR = 1;
        /**
         * Holds 2.
         */
        public static final int P2P_TYPE_PLAYBACK = 2;
    }

    /**
     * Message identifiers, each a multiple of 1000. Unlike every other group here these fields are
     * not final, so they are not compile-time constants: their values are read at run time, any
     * code can reassign them, and they cannot appear as case labels in a switch. Compare with if
     * statements, or copy them into final locals first.
     */
    public static class MsgSection {
        /**
         * 51000; the values in this class are listed out of numeric order, so scan the whole class
         * before choosing a new one.
         */
        public static int IP_CONFIG = 51000;   // 线控配网的消息段
        /**
         * 55000.
         */
        public static int CONTROL_CAMERA = 55000;   //摄像头的消息段
        /**
         * 35000.
         */
        public static int MESG_ID_STTING_IR_ALARM_EN = 35000;
        public static int MESG_STTING_ID_EXTLINE_ALARM_IN_EN = 36000;
        public static int MESG_STTING_ID_EXTLINE_ALARM_OUT_EN = 37000;
        public static int MESG_STTING_ID_SECUPGDEV = 38000;
        public static int MESG_STTING_ID_GUEST_PASSWD = 39000;
        public static int MESG_SD_CARD_FORMAT = 42000;
        public static int MESG_SET_GPIO = 43000;
        public static int MESG_SET_GPI1_0 = 44000;
        public static int MESG_SET_PRE_RECORD = 45000;
        /**
         * 47000 for SET, while the GET field on the next line is 46000, so GET comes first in
         * value even though it is declared second.
         */
        public static int MESG_SET_DEFENCE_AREA_SWITCH = 47000;
        /**
         * 46000.
         */
        public static int MESG_GET_DEFENCE_AREA_SWITCH = 46000;
        /**
         * 48000; the preset motor fields are 48000, 49000 and 50000, spread across this class.
         */
        public static int MESG_GET_PRESET_MOTOR_POS = 48000;
        /**
         * 50000.
         */
        public static int MESG_PRESET_MOTOR_POS = 50000;
        public static int MESG_GET_ALARM_CENTER_PARAMETER = 52000;
        public static int MESG_GET_LAMP = 53000;
        public static int MESG_SET_LAMP = 52000;
        public static int MESG_SET_ALARM_CENTER_PARAMETER = 53000;
        /**
         * 56000.
         */
        public static int MESG_SET_RECEIVE_DOOBELL = 56000;
        /**
         * 57000; the matching SET field is 58000.
         */
        public static int MESG_GET_LANGUEGE = 57000;
        /**
         * 58000.
         */
        public static int MESG_SET_LANGUEGE = 58000;
        /**
         * 40000.
         */
        public static int MESG_STTING_ID_TIMEZONE = 40000;
        /**
         * 41000.
         */
        public static int MESG_GET_SD_CARD_CAPACITY = 41000;
        public static int SET_USER_DEFINE_MESG = 54000;
        /**
         * 49000.
         */
        public static int MESG_SET_PRESET_MOTOR_POS = 49000;
        /**
         * 34000, the lowest of the MESG_ fields.
         */
        public static int MESG_ID_STTING_PIC_REVERSE = 34000;

        /**
         * 129000, one step above the highest FISHEYE value, 128000.
         */
        public static int MESG_ID_TYPE_QRCODE_LEARN_CODE = 129000;
        public static int MESG_DELETE_DEVICEALARMID = 54000;

        /**
         * 20000.
         */
        public static int MSG_ID_CHECK_DEVICE_PASSWORD = 20000;
        /**
         * 获取File列表
         */
        public static int MSG_ID_GETTING_RECORD_FILE_LIST = 25000;
        /**
         * 获取Wifi列表
         */
        public static int MSG_ID_GETTING_WIFI_LIST = 24000;
        /**
         * 网络配置
         */
        public static int MSG_ID_SETTING_WIFI = 23000;
        /**
         * 21000.
         */
        public static int MSG_ID_SETTING_DEFENCEAREA = 21000;
        /**
         * 19000.
         */
        public static int MSG_ID_SETTING_DEVICE_PASSWORD = 19000;
        /**
         * 18000.
         */
        public static int MSG_ID_SETTING_INIT_PASSWORD = 18000;
        /**
         * 获取防区详细
         **/
        public static int MSG_ID_GETTING_DEFENCEAREA = 22000;
        /**
         * 1000, the lowest value in this class; the MSG_ID_ fields run from 1000 upward in steps
         * of 1000, though not in declaration order.
         */
        public static int MSG_ID_SETTING_DEVICE_TIME = 1000;
        /**
         * 2000.
         */
        public static int MSG_ID_GETTING_DEVICE_TIME = 2000;
        /**
         * 3000.
         */
        public static int MSG_ID_GETTING_NPC_SETTINGS = 3000;
        /**
         * 4000.
         */
        public static int MSG_ID_SET_REMOTE_DEFENCE = 4000;
        /**
         * 5000.
         */
        public static int MSG_ID_SET_REMOTE_RECORD = 5000;
        /**
         * 6000; the NPC_SETTINGS fields take 6000 to 12000 in order.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_VIDEO_FORMAT = 6000;
        /**
         * 7000.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_VIDEO_VOLUME = 7000;
        /**
         * 8000.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_BUZZER = 8000;
        /**
         * 9000.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_MOTION = 9000;
        /**
         * 10000.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_RECORD_TYPE = 10000;
        /**
         * 11000.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_RECORD_TIME = 11000;
        /**
         * 12000.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_RECORD_PLAN_TIME = 12000;//  定时录像的每天的具体时间段的设置
        /**
         * 设置邮件和机器码绑定
         */
        public static int MSG_ID_SETTING_ALARM_EMAIL = 14000;
        /**
         * 15000.
         */
        public static int MSG_ID_GETTING_ALARM_EMAIL = 15000;
        /**
         * 16000.
         */
        public static int MSG_ID_SETTING_ALARM_BIND_ID = 16000;
        /**
         * 17000.
         */
        public static int MSG_ID_GETTING_ALARM_BIND_ID = 17000;
        /**
         * 13000, declared after 14000 to 17000.
         */
        public static int MSG_ID_SETTING_NPC_SETTINGS_NET_TYPE = 13000;
        /**
         * 消息类型
         */
        public static int MSG_ID_SEND_MESSAGE = 26000;

        /**
         * 直接发送自定义指令
         */
        public static int MSG_ID_SEND_CUSTOM_CMD = 27000;

        /**
         * 28000; CANCEL is 29000 and DO is 30000.
         */
        public static int MSG_ID_CHECK_DEVICE_UPDATE = 28000;

        /**
         * 29000.
         */
        public static int MSG_ID_CANCEL_DEVICE_UPDATE = 29000;

        /**
         * 执行升级操作
         **/
        public static int MSG_ID_DO_DEVICE_UPDATE = 30000;

        /**
         * 获取撤防状态
         **/
        public static int MSG_ID_GET_DEFENCE_STATE = 31000;

        /**
         * 获取设备版本
         **/
        public static int MSG_ID_GET_DEVICE_VERSION = 32000;

        /**
         * 33000.
         */
        public static int MSG_ID_CLEAR_DEFENCE_GROUP = 33000;

        /**
         * 124000. The FISHEYE fields take 101000 to 128000, listed out of order.
         */
        public static int MSG_ID_FISHEYE_GET_MEMBER_LIST = 124000;
        /**
         * 101000, the lowest FISHEYE value.
         */
        public static int MSG_ID_FISHEYE_SETTING_WORKMODE_DEFULT = 101000;
        /**
         * 102000.
         */
        public static int MSG_ID_FISHEYE_SETTING_IPC_WORKMODE = 102000;
        /**
         * 103000.
         */
        public static int MSG_ID_FISHEYE_SETTING_SENSOR_WORKMODE = 103000;
        /**
         * 104000.
         */
        public static int MSG_ID_FISHEYE_SETTING_SCHEDULE_WORKMODE = 104000;
        /**
         * 105000.
         */
        public static int MSG_ID_FISHEYE_DELETE_SCHEDULE = 105000;
        /**
         * 114000.
         */
        public static int MSG_ID_FISHEYE_DELETE_ONE_SENSOR = 114000;
        /**
         * 113000.
         */
        public static int MSG_ID_FISHEYE_DELETE_ONE_CONTROLER = 113000;
        /**
         * 106000.
         */
        public static int MSG_ID_FISHEYE_GET_CURRENTWORKMODE = 106000;
        /**
         * 107000.
         */
        public static int MSG_ID_FISHEYE_GET_SENSORWORKMODE = 107000;
        /**
         * 112000; the SET counterpart is 111000.
         */
        public static int MSG_ID_FISHEYE_GET_LOW_VOL_TIMEINTERVAL = 112000;
        /**
         * 108000.
         */
        public static int MSG_ID_FISHEYE_WORKMODE_SCHEDULE = 108000;
        /**
         * 110000; the SETTING counterpart on the next line is 109000.
         */
        public static int MSG_ID_FISHEYE_GET_ALL_SENSOR_SWITCH = 110000;
        /**
         * 109000.
         */
        public static int MSG_ID_FISHEYE_SETTING_ALL_SENSOR_SWITCH = 109000;
        /**
         * 116000.
         */
        public static int MSG_ID_FISHEYE_CHANGE_SENSOR_NAME = 116000;
        /**
         * 115000.
         */
        public static int MSG_ID_FISHEYE_CHANGE_CONTROLER_NAME = 115000;
        /**
         * 111000.
         */
        public static int MSG_ID_FISHEYE_SET_LOW_VOL_TIMEINTERVAL = 111000;
        /**
         * 117000.
         */
        public static int MSG_ID_FISHEYE_INTO_LEARN_STATE = 117000;
        /**
         * 118000.
         */
        public static int MSG_ID_FISHEYE_TURN_SENSOR = 118000;
        /**
         * 121000.
         */
        public static int MSG_ID_FISHEYE_DEV_RECV_MEMBER_FEEDBACK = 121000;
        /**
         * 120000.
         */
        public static int MSG_ID_FISHEYE_GOT_SHARE_MESG = 120000;
        /**
         * 119000.
         */
        public static int MSG_ID_FISHEYE_SHARE_TO_MEMBER = 119000;
        /**
         * 122000.
         */
        public static int MSG_ID_FISHEYE_ADMIN_DELETE_ONE_MEMBER = 122000;
        /**
         * 123000.
         */
        public static int MSG_ID_FISHEYE_DELETE_DEV = 123000;
        /**
         * 125000.
         */
        public static int MSG_ID_FISHEYE_SET_SPECIAL_ALARM = 125000;
        /**
         * 126000.
         */
        public static int MSG_ID_FISHEYE_GET_ALL_SPECIAL_ALARM = 126000;
        /**
         * 127000.
         */
        public static int MSG_ID_FISHEYE_GET_LAMP_STATE = 127000;
        /**
         * 128000, the highest FISHEYE value.
         */
        public static int MSG_ID_FISHEYE_KEEP_CLIENT_STATE = 128000;


    }

    /**
     * Holds one short string key; compare with equals, as it is text, not a number.
     */
    public static class DebugDataType {
        //广告检测位置
        public static final String ADS_POSITION_ID = "ps";
    }

    /**
     * Results and file details for an app update.
     */
    public static class Update {
        //判断前台返回值
        public static final int CHECK_UPDATE_HANDLE_TRUE = 18;
        /**
         * 17, one below CHECK_UPDATE_HANDLE_TRUE at 18, so a two-way check compares with one field
         * and treats the other value as the alternative.
         */
        public static final int CHECK_UPDATE_HANDLE_FALSE = 17;

        /**
         * A bare file name; join it with SAVE_PATH and a slash, for example "roboview/apk" + "/" +
         * "roboview.apk" gives "roboview/apk/roboview.apk".
         */
        public static final String FILE_NAME = "roboview.apk";
        //安装APK的MIME类型
        public final static String INSTALL_APK = "application/vnd.android.package-archive";
        /**
         * Built from CACHE_FOLDER_NAME, so it reads "roboview/apk" with no leading or trailing
         * slash. It is relative, so it must be resolved against some base folder before it can be
         * opened.
         */
        public final static String SAVE_PATH = CACHE_FOLDER_NAME + "/apk";
    }

    /**
     * Language codes 0 to 7. Declaration order differs from value order: LANG_CHS is listed first
     * but holds 1, and LANG_EN holds 0.
     */
    public static class Languege {
        /**
         * 1.
         */
        public static final int LANG_CHS = 1;
        /**
         * 0, the int default, so an unassigned language code reads as this value.
         */
        public static final int LANG_EN = 0;
        /**
         * 2.
         */
        public static final int LANG_JP = 2;
        /**
         * 3.
         */
        public static final int LANG_PT = 3;
        /**
         * 4.
         */
        public static final int LANG_SP = 4;
        /**
         * 5.
         */
        public static final int LANG_CF = 5;
        /**
         * 6.
         */
        public static final int LANG_FR = 6;
        /**
         * 7, the highest value in this class.
         */
        public static final int LANG_RU = 7;
    }

    /**
     * The class shares its name with its last field, reached as
     * Constants.CHANGE_FOCUS_ZOOM.CHANGE_FOCUS_ZOOM. Numerically 3 equals 1 | 2, so a test such as
     * (state & CHANGE_ZOOM) != 0 is true for both CHANGE_ZOOM and CHANGE_FOCUS_ZOOM, while state
     * == CHANGE_ZOOM is true for 1 only.
     */
    public static class CHANGE_FOCUS_ZOOM {
        /**
         * 切换焦距和焦点无状态
         */
        public static final int CHANGE_NO = 0;
        /**
         * 切换焦距
         */
        public static final int CHANGE_ZOOM = 1;
        /**
         * 切换焦点
         */
        public final static int CHANGE_FOCUS = 2;
        /**
         * 切换焦距和焦点
         */
        public final static int CHANGE_FOCUS_ZOOM = 3;
    }

    /**
     * Two byte values; both fit in the signed byte range of -128 to 127, so they need no cast.
     */
    public static class FOCUS {

        /**
         * 0x01 is 1.
         */
        public final static byte FOCUS_BIG = 0x01;
        /**
         * 0x11 is 17 in decimal, not 11; keep the hex form when comparing with other hex values.
         */
        public final static byte FOCUS_SMALL = 0x11;

    }

    /**
     * Groups call results and video data types in two nested classes, reached as
     * Constants.P2P_CALL.CALL_RESULT.CALL_SUCCESS and so on.
     */
    public static class P2P_CALL {
        /**
         * CALL_SUCCESS is 0 and a phone format error is 1.
         */
        public static class CALL_RESULT {
            /**
             * 拨打电话成功
             */
            public static final int CALL_SUCCESS = 0;
            /**
             * 手机电话格式错误
             */
            public static final int CALL_PHONE_FORMAT_ERROR = 1;
        }

        /**
         * FRAME is 0 and STREAM is 1, declared in the opposite order; 0 is the int default, so an
         * unset type reads as frame data.
         */
        public static class VIDEO_DATA_TYPE {
            /**
             * 视频数据类型流数据
             */
            public static final int VIDEO_DATA_STREAM = 1;
            /**
             * 视频数据类型帧数据
             */
            public static final int VIDEO_DATA_FRAME = 0;
        }
    }

    /**
     * One nested class per setting, each with its own result and state codes. Many of them declare
     * SETTING_SUCCESS as 0; a result of 0 counts as success whichever class the caller consults,
     * so any class with that field gives the same test.
     */
    public static class P2P_SET {

        /**
         * OFF is 0 and the ON values 1 to 3 match the minute count in their names.
         */
        public static class BUZZER_SET {
            /**
             * 声音开关
             */
            public final static int BUZZER_SWITCH_OFF = 0;
            /**
             * 1.
             */
            public final static int BUZZER_SWITCH_ON_ONE_MINUTE = 1;
            /**
             * 2.
             */
            public final static int BUZZER_SWITCH_ON_TWO_MINUTE = 2;
            /**
             * 3.
             */
            public final static int BUZZER_SWITCH_ON_THREE_MINUTE = 3;
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * Card results 80 to 82, plus 103; none of these is 0, so the SETTING_SUCCESS value of
         * other classes does not appear here.
         */
        public static class SD_FORMAT {
            /**
             * 80.
             */
            public final static int SD_CARD_SUCCESS = 80;
            /**
             * 81.
             */
            public final static int SD_CARD_FAIL = 81;
            /**
             * sd卡不存在
             */
            public final static int SD_NO_EXIST = 82;
            /**
             * sd卡正在录像
             */
            public final static int BEING_VIDEO = 103;

        }

        /**
         * SETTING_SUCCESS and ALARM_SWITCH_OFF are both 0 in this class, so the number alone does
         * not say whether it is a result or a switch state; the caller's context decides.
         */
        public static class REMOTE_DEFENCE_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 0, the same number as SETTING_SUCCESS above.
             */
            public final static int ALARM_SWITCH_OFF = 0;
            /**
             * 1.
             */
            public final static int ALARM_SWITCH_ON = 1;
        }

        /**
         * As in REMOTE_DEFENCE_SET, SETTING_SUCCESS and the OFF state share 0 here.
         */
        public static class REMOTE_RECORD_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 0.
             */
            public final static int RECORD_SWITCH_OFF = 0;
            /**
             * 1.
             */
            public final static int RECORD_SWITCH_ON = 1;
        }

        /**
         * SETTING_SUCCESS and PRE_RECORD_SWITCH_OFF share 0.
         */
        public static class PRE_RECORD_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 0.
             */
            public final static int PRE_RECORD_SWITCH_OFF = 0;
            /**
             * 1.
             */
            public final static int PRE_RECORD_SWITCH_ON = 1;
        }

        /**
         * Holds only a success result, 0.
         */
        public static class RECORD_PLAN_TIME_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * Record types 0 to 2; MANUAL shares 0 with SETTING_SUCCESS.
         */
        public static class RECORD_TYPE_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 0.
             */
            public final static int RECORD_TYPE_MANUAL = 0;
            /**
             * 1.
             */
            public final static int RECORD_TYPE_ALARM = 1;
            /**
             * 2.
             */
            public final static int RECORD_TYPE_TIMER = 2;
        }

        /**
         * The values here are positions, not minute counts, unlike BUZZER_SET.
         */
        public static class RECORD_TIME_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * The field named ONE_MINUTE holds 0, so code must not use the value as a number of
             * minutes; THREE_MINUTE holds 2.
             */
            public final static int RECORD_TIME_ONE_MINUTE = 0;
            /**
             * 1.
             */
            public final static int RECORD_TIME_TWO_MINUTE = 1;
            /**
             * 2.
             */
            public final static int RECORD_TIME_THREE_MINUTE = 2;
        }

        /**
         * Holds only a success result, 0.
         */
        public static class BIND_ALARM_ID_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * Holds only a success result, 0.
         */
        public static class ALARM_EMAIL_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * Off is 0 and on is 1, and NOT_SUPPORT is 0xff, outside that pair.
         */
        public static class MOTION_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 0, shared with SETTING_SUCCESS in this class.
             */
            public final static int MOTION_DECT_OFF = 0;
            /**
             * 1.
             */
            public final static int MOTION_DECT_ON = 1;
            /**
             * 0xff is 255, so a check that maps 0 to off and 1 to on needs its own branch for 255.
             */
            public final static int NOT_SUPPORT = 0xff;
        }

        /**
         * Holds only a success result, 0.
         */
        public static class WIFI_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * WIRED is 0 and WIFI is 1 here, the reverse of NetworkMode, where WIFI is 0 and WIRE is
         * 1; converting between the two needs a mapping, not a copy of the int.
         */
        public static class NET_TYPE_SET {

            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 0.
             */
            public final static int NET_TYPE_WIRED = 0;
            /**
             * 1.
             */
            public final static int NET_TYPE_WIFI = 1;
        }

        /**
         * NTSC is 0 and PAL is 1; NTSC shares 0 with SETTING_SUCCESS.
         */
        public static class VIDEO_FORMAT_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;

            /**
             * 0.
             */
            public final static int VIDEO_FORMAT_NTSC = 0;
            /**
             * 1.
             */
            public final static int VIDEO_FORMAT_PAL = 1;

        }

        /**
         * Holds only a success result, 0.
         */
        public static class VIDEO_VOLUME_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * Three area operations numbered 0 to 2, and a success result of 0 that shares its number
         * with DEFENCE_AREA_TYPE_LEARN.
         */
        public static class DEFENCE_AREA_SET {
            /**
             * 0.
             */
            public static final int DEFENCE_AREA_TYPE_LEARN = 0;
            /**
             * 1.
             */
            public static final int DEFENCE_AREA_TYPE_CLEAR = 1;
            /**
             * 2.
             */
            public static final int DEFENCE_AREA_TYPE_CLEAR_GROUP = 2;
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * Holds only a success result, 0.
         */
        public static class DEVICE_PASSWORD_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * Success is 0; ALREADY_EXIST_PASSWORD is a separate nonzero result, 43.
         */
        public static class INIT_PASSWORD_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 43.
             */
            public final static int ALREADY_EXIST_PASSWORD = 43;
        }

        /**
         * Holds only a success result, 0.
         */
        public static class DEVICE_VISITOR_PASSWORD_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }

        /**
         * UNKNOWN is -1, the one negative value, so it cannot collide with any of the other
         * results here, which are 0 or above.
         */
        public static class DEVICE_UPDATE {
            /**
             * 0.
             */
            public final static int DO_UPDATE_SUCCESS = 0;
            /**
             * 1.
             */
            public final static int HAVE_NEW_VERSION = 1;
            /**
             * 54.
             */
            public final static int IS_LATEST_VERSION = 54;
            /**
             * 58.
             */
            public final static int OTHER_WAS_CHECKING = 58;
            /**
             * 72.
             */
            public final static int HAVE_NEW_IN_SD = 72;
            /**
             * -1.
             */
            public final static int UNKNOWN = -1;
        }

        /**
         * OFF 0, ON 1.
         */
        public static class INFRARED_SWITCH {
            /**
             * 0.
             */
            public final static int INFRARED_SWITCH_OFF = 0;
            /**
             * 1.
             */
            public final static int INFRARED_SWITCH_ON = 1;
        }

        /**
         * OFF 0, ON 1.
         */
        public static class WIRED_ALARM_INPUT {
            /**
             * 0.
             */
            public final static int ALARM_INPUT_OFF = 0;
            /**
             * 1.
             */
            public final static int ALARM_INPUT_ON = 1;
        }

        /**
         * OFF 0, ON 1.
         */
        public static class WIRED_ALARM_OUT {
            /**
             * 0.
             */
            public final static int ALARM_OUT_OFF = 0;
            /**
             * 1.
             */
            public final static int ALARM_OUT_ON = 1;
        }

        /**
         * OFF 0, ON 1.
         */
        public static class AUTOMATIC_UPGRADE {
            /**
             * 0.
             */
            public final static int AUTOMATIC_UPGRADE_OFF = 0;
            /**
             * 1.
             */
            public final static int AUTOMATIC_UPGRADE_ON = 1;
        }

        /**
         * SETTING_SUCCESS and OBJECT_TRACKING_CLOSE are both 0.
         */
        public static class OBJECT_TRACKING {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
            /**
             * 0.
             */
            public final static int OBJECT_TRACKING_CLOSE = 0;
            /**
             * 1.
             */
            public final static int OBJECT_TRACKING_OPEN = 1;
        }

        /**
         * Codes 9995 to 9999, counting down from 9999. They sit far from the small setting
         * results, so one int can carry either kind without overlap.
         */
        public static class ACK_RESULT {
            /**
             * 密码错误
             */
            public final static int ACK_PWD_ERROR = 9999;
            /**
             * 网络信号差
             */
            public final static int ACK_NET_ERROR = 9998; //发送无送达确认时
            /**
             * 成功
             */
            public final static int ACK_SUCCESS = 9997;
            /**
             * 权限不足
             */
            public final static int ACK_INSUFFICIENT_PERMISSIONS = 9996;

            /**
             * 设备不在线
             */
            public final static int ACK_DEVICE_OFFLINE = 9995;

        }

        /**
         * Holds only a success result, 0.
         */
        public static class DEVICE_TIME_SET {
            /**
             * 配置结果
             */
            public final static int SETTING_SUCCESS = 0;
        }
    }

    /**
     * Action strings written out in full with the "com.dranovio.ieye." prefix rather than built
     * from PACKAGE_NAME, so editing PACKAGE_NAME leaves these unchanged. Many names come in RET_
     * and ACK_RET_ pairs with different text, and a filter for one does not receive the other.
     */
    public static class P2P {

        /**
         * GET_GPIO and SET_GPIO_STATUS on the next line are separate actions.
         */
        public final static String GET_GPIO = "com.dranovio.ieye.GET_GPIO";
        /**
         * Gives "com.dranovio.ieye.SET_GPIO_STATUS".
         */
        public final static String SET_GPIO_STATUS = "com.dranovio.ieye.SET_GPIO_STATUS";

        /**
         * Gives "com.dranovio.ieye.ACK_RET_SET_WIFI".
         */
        public final static String ACK_RET_SET_WIFI = "com.dranovio.ieye.ACK_RET_SET_WIFI"; //设置wifi
        public final static String ACK_RET_GET_WIFI = "com.dranovio.ieye.ACK_GET_SET_WIFI"; //获取wifi

        /**
         * This pair differs only in GET against SET.
         */
        public final static String GET_LAMP_STATUS = "com.dranovio.ieye.GET_LAMP_STATUS";
        /**
         * Gives "com.dranovio.ieye.SET_LAMP_STATUS".
         */
        public final static String SET_LAMP_STATUS = "com.dranovio.ieye.SET_LAMP_STATUS";

        /**
         * RET_DEVICE_TYPE and RET_GET_DEVICE_TYPE further down are different texts and so
         * different actions.
         */
        public final static String RET_DEVICE_TYPE = "com.dranovio.ieye.RET_DEVICE_TYPE";
        /**
         * Gives "com.dranovio.ieye.ACK_RET_GET_DEVICE_INFO"; RET_GET_DEVICE_INFO is a separate
         * action.
         */
        public final static String ACK_RET_GET_DEVICE_INFO = "com.dranovio.ieye.ACK_RET_GET_DEVICE_INFO";

        /**
         * 获取设备实时时间
         */
        public final static String ACK_RET_GET_TIME = "com.dranovio.ieye.ACK_RET_GET_TIME";

        /**
         * 设置设备实时时间结果
         */
        public final static String ACK_RET_SET_TIME = "com.dranovio.ieye.ACK_RET_SET_TIME";

        /**
         * 设置设备密码结果
         */
        public final static String ACK_RET_SET_DEVICE_PASSWORD = "com.dranovio.ieye.ACK_RET_SET_DEVICE_PASSWORD";
        /**
         * RET_KEEP_CLIENT and ACK_RET_KEEP_CLIENT further down are separate actions.
         */
        public final static String RET_KEEP_CLIENT = "com.dranovio.ieye.RET_KEEP_CLIENT";
        /**
         * The update trio, CHECK, DO and CANCEL, each has a RET_ name here and an ACK_RET_ name
         * further down.
         */
        public final static String RET_CHECK_DEVICE_UPDATE = "com.dranovio.ieye.RET_CHECK_DEVICE_UPDATE";
        /**
         * Gives "com.dranovio.ieye.RET_DO_DEVICE_UPDATE".
         */
        public final static String RET_DO_DEVICE_UPDATE = "com.dranovio.ieye.RET_DO_DEVICE_UPDATE";
        /**
         * Gives "com.dranovio.ieye.RET_CANCEL_DEVICE_UPDATE".
         */
        public final static String RET_CANCEL_DEVICE_UPDATE = "com.dranovio.ieye.RET_CANCEL_DEVICE_UPDATE";

        /**
         * 设置安全撤防
         */
        public final static String ACK_RET_SET_REMOTE_DEFENCE = "com.dranovio.ieye.ACK_RET_SET_REMOTE_DEFENCE";

        /**
         * The prefix is ACK_VRET_, not ACK_RET_, and the text after it is IMAGEREVERSE; copy it
         * from this field rather than from the pattern.
         */
        public final static String ACK_VRET_SET_IMAGEREVERSE = "com.dranovio.ieye.ACK_VRET_SET_IMAGEREVERSE";

        /**
         * 设置移动侦测灵敏度
         */
        public final static String ACK_vRetSetNpcSettingsMotionSens = "com.dranovio.ieye.ACK_vRetSetNpcSettingsMotionSens";

        /**
         * Spelled SURPPORT in both name and value.
         */
        public final static String RET_AP_MODESURPPORT = "com.dranovio.ieye.RET_AP_MODESURPPORT";

        /**
         * 设置ap模式
         */
        public final static String ACK_RET_SET_AP_STA_WIFI_INFO = "com.dranovio.ieye.ACK_RET_SET_AP_STA_WIFI_INFO";
        /**
         * 获取ap模式是否配过网
         */
        public final static String ACK_RET_GET_AP_IS_WIFI_SETTING = "com.dranovio.ieye.ACK_RET_GET_AP_IS_WIFI_SETTING";
        /**
         * 开启AP配置
         */
        public final static String ACK_RET_AP_START = "com.dranovio.ieye.ACK_RET_AP_START";
        /**
         * RET_AP_START and ACK_RET_AP_START are separate actions.
         */
        public final static String RET_AP_START = "com.dranovio.ieye.RET_AP_START";
        /**
         * The text includes "4G"; match it exactly as written.
         */
        public final static String RET_4G_BIND_STATUS = "com.dranovio.ieye.RET_4G_BIND_STATUS";
        /**
         * Gives "com.dranovio.ieye.ACK_OPEN_DOOR".
         */
        public final static String ACK_OPEN_DOOR = "com.dranovio.ieye.ACK_OPEN_DOOR";
        /**
         * Gives "com.dranovio.ieye.RET_4GMODULE_VERSION"; 4GMODULE is written as one word.
         */
        public final static String RET_4GMODULE_VERSION = "com.dranovio.ieye.RET_4GMODULE_VERSION";
        /**
         * Gives "com.dranovio.ieye.RET_GET_USB_CAPACITY".
         */
        public final static String RET_GET_USB_CAPACITY = "com.dranovio.ieye.RET_GET_USB_CAPACITY";
        /**
         * ACK_GET_SD_CARD_CAPACITY here and RET_GET_SD_CARD_CAPACITY further down are separate
         * actions.
         */
        public final static String ACK_GET_SD_CARD_CAPACITY = "com.dranovio.ieye.ACK_GET_SD_CARD_CAPACITY";
        /**
         * Gives "com.dranovio.ieye.ACK_GET_SD_CARD_FORMAT"; RET_GET_SD_CARD_FORMAT is separate.
         */
        public final static String ACK_GET_SD_CARD_FORMAT = "com.dranovio.ieye.ACK_GET_SD_CARD_FORMAT";
        /**
         * Gives "com.dranovio.ieye.RET_WHITE_ALARM_LIGHT_ON".
         */
        public final static String RET_WHITE_ALARM_LIGHT_ON = "com.dranovio.ieye.RET_WHITE_ALARM_LIGHT_ON";
        /**
         * Gives "com.dranovio.ieye.RET_DEV_RECV_MEMBER_FEEDBACK".
         */
        public final static String RET_DEV_RECV_MEMBER_FEEDBACK = "com.dranovio.ieye.RET_DEV_RECV_MEMBER_FEEDBACK";
        /**
         * RET_LED_LIGHT and SET_LED_LIGHT below differ only in the first word.
         */
        public final static String RET_LED_LIGHT = "com.dranovio.ieye.RET_LED_LIGHT";
        /**
         * Gives "com.dranovio.ieye.RET_WHITELIGHT_SCHEDULETIMESETTING"; RET_WHITE_LIGHT_SCHEDULE
         * is a different text.
         */
        public final static String RET_WHITELIGHT_SCHEDULETIMESETTING = "com.dranovio.ieye.RET_WHITELIGHT_SCHEDULETIMESETTING";
        /**
         * Gives "com.dranovio.ieye.RET_CUSTOM_CMD_DISCONNECT".
         */
        public final static String RET_CUSTOM_CMD_DISCONNECT = "com.dranovio.ieye.RET_CUSTOM_CMD_DISCONNECT";
        /**
         * Gives "com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT".
         */
        public final static String RET_DEVICE_NOT_SUPPORT = "com.dranovio.ieye.RET_DEVICE_NOT_SUPPORT";
        /**
         * Gives "com.dranovio.ieye.SET_LED_LIGHT".
         */
        public final static String SET_LED_LIGHT = "com.dranovio.ieye.SET_LED_LIGHT";
        /**
         * The text ends in "M3" after RTSP_TYPE_; match it exactly.
         */
        public final static String RET_RTSP_TYPE_M3 = "com.dranovio.ieye.RET_RTSP_TYPE_M3";
        /**
         * 设置网络类型
         */
        public final static String ACK_RET_SET_NET_TYPE = "com.dranovio.ieye.ACK_RET_SET_NET_TYPE";

        /**
         * Gives "com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM"; RET_GET_DOUBLE_CAMERA_ZOOM is
         * separate.
         */
        public final static String ACK_RET_SET_DOUBLE_CAMERA_ZOOM = "com.dranovio.ieye.ACK_RET_SET_DOUBLE_CAMERA_ZOOM";

        /**
         * Gives "com.dranovio.ieye.ACK_RET_CHECK_PASSWORD".
         */
        public final static String ACK_RET_CHECK_PASSWORD = "com.dranovio.ieye.ACK_RET_CHECK_PASSWORD";

        /**
         * 中控相关广播
         */
        public final static String RET_TURN_SENSOR = "com.dranovio.ieye.RET_TURN_SENSOR";
        /**
         * RET_SPECIAL_ALARM_SOUND_ON, ACK_SET_SPECIAL_ALARM_SOUND_ON and
         * RET_SET_SPECIAL_ALARM_SOUND_ON are three separate actions.
         */
        public final static String RET_SPECIAL_ALARM_SOUND_ON = "com.dranovio.ieye.RET_SPECIAL_ALARM_SOUND_ON";
        /**
         * Gives "com.dranovio.ieye.RET_WHITE_LIGHT_SCHEDULE"; RET_SET_WHITELIGHT_SCHEDULE is a
         * different text.
         */
        public final static String RET_WHITE_LIGHT_SCHEDULE = "com.dranovio.ieye.RET_WHITE_LIGHT_SCHEDULE";
        /**
         * RET_BODY_DETECT_STATE and RET_BODY_DETECTION are different texts.
         */
        public final static String RET_BODY_DETECT_STATE = "com.dranovio.ieye.RET_BODY_DETECT_STATE";
        /**
         * Gives "com.dranovio.ieye.RET_GETFISHINFO", with GETFISHINFO as one word.
         */
        public final static String RET_GETFISHINFO = "com.dranovio.ieye.RET_GETFISHINFO";
        /**
         * 设置初始密码结果
         */
        public final static String RET_SET_INIT_PASSWORD = "com.dranovio.ieye.RET_SET_INIT_PASSWORD";
        /**
         * 报警图片下载进度
         */
        public final static String RET_GET_ALLARMIMAGE_PROGRESS = "com.dranovio.ieye.RET_GET_ALLARMIMAGE_PROGRESS";
        /**
         * 报警图片下载结果
         */
        public final static String RET_GET_ALLARMIMAGE = "com.dranovio.ieye.RET_GET_ALLARMIMAGE";
        /**
         * Gives "com.dranovio.ieye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD";
         * RET_SET_VISITOR_DEVICE_PASSWORD is separate.
         */
        public final static String ACK_RET_SET_VISITOR_DEVICE_PASSWORD = "com.dranovio.ieye.ACK_RET_SET_VISITOR_DEVICE_PASSWORD";
        /**
         * RET_SET_AUTO_SNAPSHOT_SWITCH and RET_GET_AUTO_SNAPSHOT_SWITCH differ only in SET against
         * GET.
         */
        public final static String RET_SET_AUTO_SNAPSHOT_SWITCH = "com.dranovio.ieye.RET_SET_AUTO_SNAPSHOT_SWITCH";
        /**
         * Gives "com.dranovio.ieye.ACK_RET_SET_PRE_RECORD".
         */
        public final static String ACK_RET_SET_PRE_RECORD = "com.dranovio.ieye.ACK_RET_SET_PRE_RECORD";
        /**
         * Gives "com.dranovio.ieye.ACK_RET_SET_DEFENCE_AREA".
         */
        public final static String ACK_RET_SET_DEFENCE_AREA = "com.dranovio.ieye.ACK_RET_SET_DEFENCE_AREA";
        /**
         * 设置录像类型
         */
        public final static String ACK_RET_SET_RECORD_TYPE = "com.dranovio.ieye.ACK_RET_SET_RECORD_TYPE";
        /**
         * 设置远程录像
         */
        public final static String ACK_RET_SET_REMOTE_RECORD = "com.dranovio.ieye.ACK_RET_SET_REMOTE_RECORD";
        /**
         * Gives "com.dranovio.ieye.RET_SET_DEVICE_PASSWORD", separate from
         * ACK_RET_SET_DEVICE_PASSWORD.
         */
        public final static String RET_SET_DEVICE_PASSWORD = "com.dranovio.ieye.RET_SET_DEVICE_PASSWORD";
        /**
         * 透传返回
         */
        public final static String USER_DEFINDE_MESSAGE = "com.dranovio.ieye.USER_DEFINDE_MESSAGE";


        /**
         * A bare string with no package prefix, unlike the rest of this class.
         * ShareAddType.SHARE_MESSAGE is an unrelated int, 2, with the same field name, so an
         * unqualified reference depends on which class is imported.
         */
        public final static String SHARE_MESSAGE = "SHARE_MESSAGE";

        /**
         * Gives "com.dranovio.ieye.RET_CONFIG_NETWORK_SUCCESS".
         */
        public final static String RET_CONFIG_NETWORK_SUCCESS = "com.dranovio.ieye.RET_CONFIG_NETWORK_SUCCESS";

        /**
         * Gives "com.dranovio.ieye.RET_TF_VIDEO_STATE".
         */
        public final static String RET_TF_VIDEO_STATE = "com.dranovio.ieye.RET_TF_VIDEO_STATE";

        /**
         * Separate from RET_DEVICE_TYPE above.
         */
        public final static String RET_GET_DEVICE_TYPE = "com.dranovio.ieye.RET_GET_DEVICE_TYPE";
        /**
         * Separate from RET_BODY_DETECT_STATE and ACK_BODY_DETECTION.
         */
        public final static String RET_BODY_DETECTION = "com.dranovio.ieye.RET_BODY_DETECTION";
        /**
         * Gives "com.dranovio.ieye.RET_SET_AP_MODE".
         */
        public final static String RET_SET_AP_MODE = "com.dranovio.ieye.RET_SET_AP_MODE";
        /**
         * Gives "com.dranovio.ieye.RET_SET_WIFI"; ACK_RET_SET_WIFI is separate.
         */
        public final static String RET_SET_WIFI = "com.dranovio.ieye.RET_SET_WIFI";
        /**
         * Starts with P2P_ rather than RET_ or ACK_.
         */
        public final static String P2P_RESOLUTION_CHANGE = "com.dranovio.ieye.P2P_RESOLUTION_CHANGE";
        /**
         * Gives "com.dranovio.ieye.P2P_CHANGE_IMAGE_TRANSFER".
         */
        public final static String P2P_CHANGE_IMAGE_TRANSFER = "com.dranovio.ieye.P2P_CHANGE_IMAGE_TRANSFER";
        /**
         * Gives "com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE".
         */
        public final static String P2P_MONITOR_NUMBER_CHANGE = "com.dranovio.ieye.P2P_MONITOR_NUMBER_CHANGE";
        /**
         * This and the next value differ only in STATE against SEEK.
         */
        public final static String PLAYBACK_CHANGE_STATE = "com.dranovio.ieye.PLAYBACK_CHANGE_STATE";
        /**
         * Gives "com.dranovio.ieye.PLAYBACK_CHANGE_SEEK".
         */
        public final static String PLAYBACK_CHANGE_SEEK = "com.dranovio.ieye.PLAYBACK_CHANGE_SEEK";

        /**
         * The text contains the digits 443; match it exactly.
         */
        public final static String RET_443_DOORBELL_SUPPORT = "com.dranovio.ieye.RET_443_DOORBELL_SUPPORT";
        /**
         * 获取音频的类型
         **/
        public final static String RET_GET_AUDIO_DEVICE_TYPE = "com.dranovio.ieye.RET_GET_AUDIO_DEVICE_TYPE";
        /**
         * 获取升级模式
         **/
        public final static String RET_GET_AUTOMATIC_UPGRAD = "com.dranovio.ieye.RET_GET_AUTOMATIC_UPGRAD";

        /**
         * Gives "com.dranovio.ieye.RET_GET_DEFENCE_SWITCH"; RET_SET_DEFENCE_SWITCH is separate.
         */
        public final static String RET_GET_DEFENCE_SWITCH = "com.dranovio.ieye.RET_GET_DEFENCE_SWITCH";

        /**
         * The preset motor names are spelled PRESETMOTOROS in both field and value.
         */
        public final static String RET_TOSEE_PRESETMOTOROS = "com.dranovio.ieye.RET_TOSEE_PRESETMOTOROS";

        /**
         * Gives "com.dranovio.ieye.RET_SET_PRESETMOTOROS".
         */
        public final static String RET_SET_PRESETMOTOROS = "com.dranovio.ieye.RET_SET_PRESETMOTOROS";

        /**
         * Gives "com.dranovio.ieye.RET_SETPIRLIGHT", with SETPIRLIGHT as one word, unlike
         * ACK_SET_PIRLight.
         */
        public final static String RET_SETPIRLIGHT = "com.dranovio.ieye.RET_SETPIRLIGHT";

        /**
         * Spelled SURPPORTE in name and value.
         */
        public final static String GET_PREPOINT_SURPPORTE = "com.dranovio.ieye.GET_PREPOINT_SURPPORTE";

        /**
         * Gives "com.dranovio.ieye.RET_SET_SENSOR_PREPOINT".
         */
        public final static String RET_SET_SENSOR_PREPOINT = "com.dranovio.ieye.RET_SET_SENSOR_PREPOINT";
        /**
         * Gives "com.dranovio.ieye.RET_WARM_LIGHT"; ACK_RET_WARM_LIGHT_SET is separate.
         */
        public final static String RET_WARM_LIGHT = "com.dranovio.ieye.RET_WARM_LIGHT";

        /**
         * Starts with SHOW_ and lives in this class although it is not a RET_ or ACK_ name.
         */
        public final static String SHOW_SYSTEM_MESSAGE_POPUP = "com.dranovio.ieye.SHOW_SYSTEM_MESSAGE_POPUP";
        /**
         * Gives "com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS".
         */
        public final static String RET_GET_IS_PRESETMOTOROS = "com.dranovio.ieye.RET_GET_IS_PRESETMOTOROS";
        /**
         * Gives "com.dranovio.ieye.RET_INTO_LEARN_STATE".
         */
        public final static String RET_INTO_LEARN_STATE = "com.dranovio.ieye.RET_INTO_LEARN_STATE";
        /**
         * Gives "com.dranovio.ieye.RET_DELETE_ONE_CONTROLER".
         */
        public final static String RET_DELETE_ONE_CONTROLER = "com.dranovio.ieye.RET_DELETE_ONE_CONTROLER";
        /**
         * RET_GET_DEFENCE_WORK_GROUP, ACK_GET_DEFENCE_WORK_GROUP and RET_SET_DEFENCE_WORK_GROUP
         * are three separate actions.
         */
        public final static String RET_GET_DEFENCE_WORK_GROUP = "com.dranovio.ieye.RET_GET_DEFENCE_WORK_GROUP";
        /**
         * The ACK_ form drops RET_: "com.dranovio.ieye.ACK_GET_DEFENCE_WORK_GROUP".
         */
        public final static String ACK_GET_DEFENCE_WORK_GROUP = "com.dranovio.ieye.ACK_GET_DEFENCE_WORK_GROUP";
        /**
         * Gives "com.dranovio.ieye.RET_SET_DEFENCE_WORK_GROUP".
         */
        public final static String RET_SET_DEFENCE_WORK_GROUP = "com.dranovio.ieye.RET_SET_DEFENCE_WORK_GROUP";
        /**
         * Gives "com.dranovio.ieye.ACK_RET_GET_ALARM_EMAIL"; the WITHSMTP form is a separate
         * action.
         */
        public final static String ACK_RET_GET_ALARM_EMAIL = "com.dranovio.ieye.ACK_RET_GET_ALARM_EMAIL";
        public final static String ACK_RET_SET_ALARM_EMAIL = "com.dranovio.ieye.ACK_RET_SET_ALARM_EMAIL";
        public final static String ACK_RET_GET_BIND_ALARM_ID = "com.dranovio.ieye.ACK_RET_GET_BIND_ALARM_ID";
        public final static String ACK_RET_SET_BIND_ALARM_ID = "com.dranovio.ieye.ACK_RET_SET_BIND_ALARM_ID";
        public final static String ACK_RET_GET_LIGHT = "com.dranovio.ieye.ACK_RET_GET_LIGHT";
        public final static String RET_SET_VISITOR_DEVICE_PASSWORD = "com.dranovio.ieye.RET_SET_VISITOR_DEVICE_PASSWORD";
        /**
         * Gives "com.dranovio.ieye.RET_NEW_SYSTEM_MESSAGE".
         */
        public final static String RET_NEW_SYSTEM_MESSAGE = "com.dranovio.ieye.RET_NEW_SYSTEM_MESSAGE";
        public final static String ACK_GET_NVRINFO = "com.dranovio.ieye.ACK_GET_NVRINFO";
        public final static String ACK_GET_NVR_IPC_LIST = "com.dranovio.ieye.ACK_GET_NVR_IPC_LIST";
        /**
         * Gives "com.dranovio.ieye.UPLOAD_IMAGE_CLOUD"; ACK_RET_SET_UPLOAD_IMAGE_CLOUD is
         * separate.
         */
        public final static String UPLOAD_IMAGE_CLOUD = "com.dranovio.ieye.UPLOAD_IMAGE_CLOUD";
        public final static String ACK_RET_GET_PLAYBACK_FILES = "com.dranovio.ieye.ACK_RET_GET_PLAYBACK_FILES";

        public final static String RET_GET_DEVICE_IP_INFO = "com.dranovio.ieye.RET_GET_DEVICE_IP_INFO";
        public final static String RET_DELETE_ONE_SENSOR = "com.dranovio.ieye.RET_DELETE_ONE_SENSOR";
        public final static String RET_SET_ONE_SPECIAL_ALARM = "com.dranovio.ieye.RET_SET_ONE_SPECIAL_ALARM";
        public final static String ACK_RET_SET_UPLOAD_IMAGE_CLOUD = "com.dranovio.ieye.ACK_RET_SET_UPLOAD_IMAGE_CLOUD";
        public final static String RET_GET_VISTOR_PASSWORD = "com.dranovio.ieye.RET_GET_VISTOR_PASSWORD";
        public final static String ACK_RET_SET_UPLOAD_CLOUD_PLAYBACK = "com.dranovio.ieye.ACK_RET_SET_UPLOAD_CLOUD_PLAYBACK";
        public final static String RET_ADMIN_DELETE_ONE_MEMBER = "com.dranovio.ieye.RET_ADMIN_DELETE_ONE_MEMBER";
        public final static String RET_GET_ALL_SPECIAL_ALARM = "com.dranovio.ieye.RET_GET_ALL_SPECIAL_ALARM";
        public final static String RET_SET_LOWVOL_TIMEINTERVAL = "com.dranovio.ieye.RET_SET_LOWVOL_TIMEINTERVAL";
        /**
         * The value keeps the mixed case "PIRLight"; matching is case-sensitive, so "PIRLIGHT"
         * would not match.
         */
        public final static String ACK_SET_PIRLight = "com.dranovio.ieye.ACK_SET_PIRLight";
        /**
         * 解锁
         **/
        public final static String ACK_RET_SET_VISITOR_UNLOCK = "com.dranovio.ieye.ACK_RET_SET_VISITOR_UNLOCK";
        /**
         * Gives "com.dranovio.ieye.RET_SET_RTSP"; RET_SET_RTSP_TYPE is separate.
         */
        public final static String RET_SET_RTSP = "com.dranovio.ieye.RET_SET_RTSP";

        /**
         * Spelled ALLSENSER in both name and value.
         */
        public final static String RET_SET_ALLSENSER_SWITCH = "com.dranovio.ieye.RET_SET_ALLSENSER_SWITCH";
        /**
         * Gives "com.dranovio.ieye.RET_GET_MEMBER_LIST".
         */
        public final static String RET_GET_MEMBER_LIST = "com.dranovio.ieye.RET_GET_MEMBER_LIST";
        /**
         * The value has no underscore between P2P and PARAM ("com.dranovio.ieye.RET_P2PPARAM"). Use
         * this field instead of typing the string by hand.
         */
        public final static String RET_P2P_PARAM = "com.dranovio.ieye.RET_P2PPARAM";
        public final static String RET_GET_DEFENCE_AREA_NAME = "com.dranovio.ieye.RET_GET_DEFENCE_AREA_NAME";
        public final static String ACK_SET_SPECIAL_ALARM_SOUND_ON = "com.dranovio.ieye.ACK_SET_SPECIAL_ALARM_SOUND_ON";
        public final static String RET_GET_AUTO_SNAPSHOT_SWITCH = "com.dranovio.ieye.RET_GET_AUTO_SNAPSHOT_SWITCH";
        public final static String ACK_SET_BLUE_ALARM_LIGHT_ON = "com.dranovio.ieye.ACK_SET_BLUE_ALARM_LIGHT_ON";

        public final static String ACK_RET_SET_OBJECT_TRACKING = "com.dranovio.ieye.ACK_RET_SET_OBJECT_TRACKING";

        public final static String ACK_RET_GET_DEFENCE_STATES = "com.dranovio.ieye.ACK_RET_GET_DEFENCE_STATES";

        public final static String ACK_RET_PRESET_POS = "com.dranovio.ieye.ACK_RET_PRESET_POS";
        public final static String ACK_RET_SET_WIRED_ALARM_OUT = "com.dranovio.ieye.ACK_RET_GET_WIRED_ALARM_OUT";

        public final static String ACK_SET_WHITE_ALARM_LIGHT_ON = "com.dranovio.ieye.ACK_SET_WHITE_ALARM_LIGHT_ON";
        public final static String DELETE_BINDALARM_ID = "com.dranovio.ieye.DELETE_BINDALARM_ID";

        public final static String RET_GET_INFRARED_SWITCH = "com.dranovio.ieye.RET_GET_INFRARED_SWITCH";

        public final static String ACK_RET_SET_WIRED_ALARM_INPUT = "com.dranovio.ieye.ACK_RET_GET_WIRED_ALARM_INPUT";

        public final static String RED_SET_BLUE_ALARM_LIGHT_ON = "com.dranovio.ieye.RED_SET_BLUE_ALARM_LIGHT_ON";
        /**
         * Keeps the mixed case "PIRLight", as ACK_SET_PIRLight does.
         */
        public final static String ACK_GET_PIRLight = "com.dranovio.ieye.ACK_GET_PIRLight";
        public final static String RET_GET_REMOTE_RECORD = "com.dranovio.ieye.RET_GET_REMOTE_RECORD";
        public final static String RET_GET_TIME = "com.dranovio.ieye.RET_GET_TIME";
        public final static String P2P_ACCEPT = "com.dranovio.ieye.P2P_ACCEPT";
        public final static String RET_GET_LOWVOL_TIMEINTERVAL = "com.dranovio.ieye.RET_GET_LOWVOL_TIMEINTERVAL";
        public final static String RET_GET_BIND_ALARM_ID = "com.dranovio.ieye.RET_GET_BIND_ALARM_ID";
        public final static String RET_SET_DEFENCE_AREA = "com.dranovio.ieye.RET_SET_DEFENCE_AREA";
        public final static String ACK_RET_GET_ALARM_EMAIL_WITHSMTP = "com.dranovio.ieye.ACK_RET_GET_ALARM_EMAIL_WITHSMTP";
        public final static String ACK_SET_LAMP_STATUS = "com.dranovio.ieye.ACK_SET_LAMP_STATUS";
        public final static String ACK_RET_GET_NPC_SETTINGS = "com.dranovio.ieye.ACK_RET_GET_NPC_SETTINGS";
        public final static String RET_SET_IMGEREVERSE = "com.dranovio.ieye.RET_SET_IMGEREVERSE";
        public final static String RET_GET_BUZZER = "com.dranovio.ieye.RET_GET_BUZZER";
        public final static String ACK_RET_SET_RECORD_TIME = "com.dranovio.ieye.ACK_RET_SET_RECORD_TIME";
        public final static String RET_GET_DEVICE_INFO = "com.dranovio.ieye.RET_GET_DEVICE_INFO";
        public final static String RET_SET_LANGUEGE = "com.dranovio.ieye.RET_SET_LANGUEGE";
        public final static String RET_HIDE_SDCARD_INFO = "com.dranovio.ieye.RET_HIDE_SDCARD_INFO";
        public final static String ACK_RET_SET_VIDEO_FORMAT = "com.dranovio.ieye.ACK_RET_SET_VIDEO_FORMAT";
        public final static String RET_SET_VIDEO_VOLUME = "com.dranovio.ieye.RET_SET_VIDEO_VOLUME";
        public final static String RET_CLEAR_DEFENCE_AREA = "com.dranovio.ieye.RET_CLEAR_DEFENCE_AREA";
        public final static String ACK_RET_GET_DEFENCE_AREA = "com.dranovio.ieye.ACK_RET_GET_DEFENCE_AREA";
        public final static String RET_GOT_SHARE = "com.dranovio.ieye.RET_GOT_SHARE";
        public final static String RET_CHANGE_CONTROLER_NAME = "com.dranovio.ieye.RET_CHANGE_CONTROLER_NAME";

        /**
         * The value is "com.dranovio.ieye.RET_OBJECT_TRACKING", which differs from both
         * RET_GET_OBJECT_TRACKING and RET_SET_OBJECT_TRACKING.
         */
        public final static String RET_OBJECT_TRACKING_STATUS = "com.dranovio.ieye.RET_OBJECT_TRACKING";

        public final static String ACK_RET_GET_SENSOR_SWITCH = "com.dranovio.ieye.ACK_RET_GET_SENSOR_SWITCH";
        public final static String ACK_RET_SET_AUTOMATIC_UPGRADE = "com.dranovio.ieye.ACK_RET_GET_AUTOMATIC_UPGRADE";
        public final static String RET_GET_VIDEO_COLOR_SWITCH = "com.dranovio.ieye.RET_GET_VIDEO_COLOR_SWITCH";
        public final static String RET_GET_DEFENCE_AREA = "com.dranovio.ieye.RET_GET_DEFENCE_AREA";
        public final static String ACK_RET_SET_RECORD_PLAN_TIME = "com.dranovio.ieye.ACK_RET_SET_RECORD_PLAN_TIME";
        public final static String RET_DELETE_DEV = "com.dranovio.ieye.RET_DELETE_DEV";
        public final static String ACK_RET_GET_VIDEO_QUALITY = "com.dranovio.ieye.ACK_RET_GET_VIDEO_QUALITY";
        public final static String RET_GET_SENSOR_WORKMODE = "com.dranovio.ieye.RET_GET_SENSOR_WORKMODE";
        public final static String RET_CHANGE_SENSOR_NAME = "com.dranovio.ieye.RET_CHANGE_SENSOR_NAME";
        public final static String ACK_RET_SET_GPIO = "com.dranovio.ieye.ACK_RET_SET_GPIO";
        public final static String RET_GET_IMAGE_REVERSE = "com.dranovio.ieye.RET_GET_IMAGE_REVERSE";

        public final static String RET_GET_PLAYBACK_FILES = "com.dranovio.ieye.RET_GET_PLAYBACK_FILES";
        public final static String ACK_RET_SET_TIME_ZONE = "com.dranovio.ieye.ACK_RET_SET_TIME_ZONE";


        public final static String RET_GET_ALARM_EMAIL = "com.dranovio.ieye.RET_GET_ALARM_EMAIL";

        public final static String RET_DOWNLOAD_VIDEO_QUALITY = "com.dranovio.ieye.RET_DOWNLOAD_VIDEO_QUALITY";

        public final static String RET_CHECK_LOGIN_STATE = "com.dranovio.ieye.RET_CHECK_LOGIN_STATE";


        public final static String ACK_GET_FTP_INFO = "com.dranovio.ieye.ACK_GET_FTP_INFO";
        public final static String ACK_GET_REMOTE_DEFENCE = "com.dranovio.ieye.ACK_GET_REMOTE_DEFENCE";
        public final static String RET_GET_LIGHT_CONTROL_SETTING = "com.dranovio.ieye.RET_GET_LIGHT_CONTROL_SETTING";

        public final static String RET_GET_LANGUEGE = "com.dranovio.ieye.RET_GET_LANGUEGE";
        public final static String RET_GET_VIDEO_FORMAT = "com.dranovio.ieye.RET_GET_VIDEO_FORMAT";
        public final static String RET_GET_MOTION = "com.dranovio.ieye.RET_GET_MOTION";
        public final static String RET_SET_RECORD_TIME = "com.dranovio.ieye.RET_SET_RECORD_TIME";
        public final static String RET_GET_RTSP_TYPE = "com.dranovio.ieye.RET_GET_RTSP_TYPE";
        public final static String RET_SET_MOTION_SENS = "com.dranovio.ieye.RET_SET_MOTION_SENS";
        public final static String RET_SET_VIDEO_FORMAT = "com.dranovio.ieye.RET_SET_VIDEO_FORMAT";
        public final static String P2P_READY = "com.dranovio.ieye.P2P_READY";
        public final static String RET_DELETE_PRESETMOTOROS = "com.dranovio.ieye.RET_DELETE_PRESETMOTOROS";
        public final static String RET_SET_REMOTE_DEFENCE = "com.dranovio.ieye.RET_SET_REMOTE_DEFENCE";
        public final static String RET_GET_ALARM_EMAIL_WITHSMTP = "com.dranovio.ieye.RET_GET_ALARM_EMAIL_WITHSMTP";

        public final static String RET_GET_SCHEDULE_WORKMODE = "com.dranovio.ieye.RET_GET_SCHEDULE_WORKMODE";
        public final static String RET_GET_PRE_RECORD = "com.dranovio.ieye.RET_GET_PRE_RECORD";
        public final static String RET_GET_PRESETMOTOROS = "com.dranovio.ieye.RET_GET_PRESETMOTOROS";
        public final static String RET_SET_SENSOR_SWITCH = "com.dranovio.ieye.RET_SET_SENSOR_SWITCH";
        public final static String RET_SET_SCHEDULE_WORKMODE = "com.dranovio.ieye.RET_SET_SCHEDULE_WORKMODE";
        public final static String RET_GET_VIDEO_QUALITY = "com.dranovio.ieye.RET_GET_VIDEO_QUALITY";
        public final static String RET_GET_VIDEO_VOLUME = "com.dranovio.ieye.RET_GET_VIDEO_VOLUME";
        public final static String RET_GET_WHITELIGHT_STATE = "com.dranovio.ieye.RET_GET_WHITELIGHT_STATE";
        public final static String RET_GET_TIME_ZONE = "com.dranovio.ieye.RET_GET_TIME_ZONE";
        public final static String ACK_RET_SET_BUZZER = "com.dranovio.ieye.ACK_RET_SET_BUZZER";
        public final static String RET_SET_VIDEO_QUALITY = "com.dranovio.ieye.RET_SET_VIDEO_QUALITY";
        public final static String RET_SET_GPIO = "com.dranovio.ieye.RET_SET_GPIO";
        public final static String RET_SET_PRE_RECORD = "com.dranovio.ieye.RET_SET_PRE_RECORD";
        public final static String RET_GET_FTP_CONFIG_INFO = "com.dranovio.ieye.RET_GET_FTP_CONFIG_INFO";
        public final static String RET_GET_FOCUS_ZOOM = "com.dranovio.ieye.RET_GET_FOCUS_ZOOM";
        public final static String RET_SET_RTSP_TYPE = "com.dranovio.ieye.RET_SET_RTSP_TYPE";
        public final static String RET_SETTING_LIGHT_CONTROL = "com.dranovio.ieye.RET_SETTING_LIGHT_CONTROL";
        public final static String RET_SET_ALARM_INTERVAL = "com.dranovio.ieye.RET_SET_ALARM_INTERVAL";
        public final static String RET_GET_MOTION_SENS = "com.dranovio.ieye.RET_GET_MOTION_SENS";
        public final static String RET_DELETE_SCHEDULE = "com.dranovio.ieye.RET_DELETE_SCHEDULE";
        public final static String RET_GET_SUPPORT_ADDSENSOR = "com.dranovio.ieye.RET_GET_SUPPORT_ADDSENSOR";
        /**
         * Differs from ACK_RET_SET_TIME by its ACK_ part; a receiver for one does not get the
         * other.
         */
        public final static String RET_SET_TIME = "com.dranovio.ieye.RET_SET_TIME";
        public final static String RET_SET_REMOTE_RECORD = "com.dranovio.ieye.RET_SET_REMOTE_RECORD";
        public final static String RET_QRCODE_LEARN = "com.dranovio.ieye.RET_QRCODE_LEARN";
        public final static String ACK_RET_SET_VIDEO_QUALITY = "com.dranovio.ieye.ACK_RET_SET_VIDEO_QUALITY";
        public final static String RET_SET_DEFENCE_SWITCH = "com.dranovio.ieye.RET_SET_DEFENCE_SWITCH";
        public final static String RET_SET_IPC_WORKMODE = "com.dranovio.ieye.RET_SET_IPC_WORKMODE";
        public final static String RET_SET_NET_TYPE = "com.dranovio.ieye.RET_SET_NET_TYPE";
        public final static String ACK_RET_SET_REDLIGHT_STATE = "com.dranovio.ieye.ACK_RET_SET_REDLIGHT_STATE";
        public final static String RED_BLUE_ALARM_LIGHT_ON = "com.dranovio.ieye.RED_BLUE_ALARM_LIGHT_ON";
        public final static String RET_GET_WHITELIGHT_SUPPORT = "com.dranovio.ieye.RET_GET_WHITELIGHT_SUPPORT";
        public final static String RET_SET_VISITOR_UNLOCK = "com.dranovio.ieye.RET_SET_VISITOR_UNLOCK";

        public final static String ACK_RET_SET_GPIO1_0 = "com.dranovio.ieye.ACK_RET_SET_GPIO1_0";
        public final static String RET_GET_SENSOR_SWITCH = "com.dranovio.ieye.RET_GET_SENSOR_SWITCH";
        public final static String RET_SET_BUZZER = "com.dranovio.ieye.RET_SET_BUZZER";
        public final static String RET_GET_UPLOAD_CLOUD_PLAYBACK = "com.dranovio.ieye.RET_GET_UPLOAD_CLOUD_PLAYBACK";
        public final static String RET_SET_MOTION = "com.dranovio.ieye.RET_SET_MOTION";
        public final static String RET_SET_RECORD_PLAN_TIME = "com.dranovio.ieye.RET_SET_RECORD_PLAN_TIME";
        public final static String RET_GET_SD_CARD_FORMAT = "com.dranovio.ieye.RET_GET_SD_CARD_FORMAT";

        public final static String RET_GET_RECORD_TYPE = "com.dranovio.ieye.RET_GET_RECORD_TYPE";
        public final static String RET_GET_WIRED_ALARM_INPUT = "com.dranovio.ieye.RET_GET_WIRED_ALARM_INPUT";
        public final static String RET_GET_REDLIGHT_STATE = "com.dranovio.ieye.RET_GET_REDLIGHT_STATE";
        public final static String RET_GARAGE_LIGHT_STATUE = "com.dranovio.ieye.RET_GARAGE_LIGHT_STATUE";
        public final static String RET_GET_FOCUS_ZOOM_POSITION = "com.dranovio.ieye.RET_GET_FOCUS_ZOOM_POSITION";
        public final static String RET_SET_FOCUS_ZOOM_POSITION = "com.dranovio.ieye.RET_SET_FOCUS_ZOOM_POSITION";
        public final static String RET_GET_DOUBLE_CAMERA_ZOOM = "com.dranovio.ieye.RET_GET_DOUBLE_CAMERA_ZOOM";
        public final static String RET_GET_HUMAN_LOCATION_SWITCH = "com.dranovio.ieye.RET_GET_HUMAN_LOCATION_SWITCH";
        public final static String ACK_RET_SET_HUMAN_LOCATION_SWITCH = "com.dranovio.ieye.ACK_RET_SET_HUMAN_LOCATION_SWITCH";
        public final static String ACK_RET_SET_SENSOR_SWITCH = "com.dranovio.ieye.ACK_RET_SET_SENSOR_SWITCH";
        public final static String RET_SET_SENSER_WORKMODE = "com.dranovio.ieye.RET_SET_SENSER_WORKMODE";
        public final static String RET_GET_WIFI = "com.dranovio.ieye.RET_GET_WIFI";
        public final static String RET_SHARE_TO_MEMBER = "com.dranovio.ieye.RET_SHARE_TO_MEMBER";
        public final static String RET_GUARD_SET = "com.dranovio.ieye.RET_GUARD_SET";/* 布防命令 */
        public final static String RET_GUARD_PLAN = "com.dranovio.ieye.RET_GUARD_PLAN";/* 布防命令 */
        public final static String RET_GET_SUPPORT_VISITOR_UNLOCK = "com.dranovio.ieye.RET_GET_SUPPORT_VISITOR_UNLOCK";
        public final static String RET_GET_LAMPSTATE = "com.dranovio.ieye.RET_GET_LAMPSTATE";
        public final static String RET_GET_LOCK_STATE = "com.dranovio.ieye.RET_GET_LOCK_STATE";
        public final static String RET_GET_REMOTE_DEFENCE = "com.dranovio.ieye.RET_GET_REMOTE_DEFENCE";
        public final static String RET_GET_SD_CARD_CAPACITY = "com.dranovio.ieye.RET_GET_SD_CARD_CAPACITY";
        public final static String RET_SET_DEFENCE_AREA_NAME = "com.dranovio.ieye.RET_SET_DEFENCE_AREA_NAME";
        public final static String RET_GET_NVR_IPC_LIST = "com.dranovio.ieye.RET_GET_NVR_IPC_LIST";

        public final static String ACK_BODY_DETECTION = "com.dranovio.ieye.ACK_BODY_DETECTION";
        public final static String ACK_DOWNLOAD_VIDEO_QUALITY = "com.dranovio.ieye.ACK_DOWNLOAD_VIDEO_QUALITY";
        public final static String ACK_FISHEYE = "com.dranovio.ieye.ACK_FISHEYE";
        public final static String ACK_RET_CANCEL_DEVICE_UPDATE = "com.dranovio.ieye.ACK_RET_CANCEL_DEVICE_UPDATE";
        public final static String ACK_RET_CHECK_DEVICE_UPDATE = "com.dranovio.ieye.ACK_RET_CHECK_DEVICE_UPDATE";
        public final static String ACK_RET_CLEAR_DEFENCE_AREA = "com.dranovio.ieye.ACK_RET_CLEAR_DEFENCE_AREA";
        public final static String ACK_RET_DO_DEVICE_UPDATE = "com.dranovio.ieye.ACK_RET_DO_DEVICE_UPDATE";
        public final static String ACK_RET_GET_GARAGE_LIGHT_STATUE = "com.dranovio.ieye.ACK_RET_GET_GARAGE_LIGHT_STATUE";
        public final static String ACK_RET_GUARD_SETTING = "com.dranovio.ieye.ACK_RET_GUARD_SETTING";
        public final static String ACK_RET_KEEP_CLIENT = "com.dranovio.ieye.ACK_RET_KEEP_CLIENT";
        public final static String ACK_RET_SET_GARAGE_LIGHT_STATUE = "com.dranovio.ieye.ACK_RET_SET_GARAGE_LIGHT_STATUE";
        public final static String ACK_RET_SET_GUARD_PLAN = "com.dranovio.ieye.ACK_RET_SET_GUARD_PLAN";
        public final static String ACK_RET_SET_INFRARED_SWITCH = "com.dranovio.ieye.ACK_RET_SET_INFRARED_SWITCH";
        public final static String ACK_RET_SET_INIT_PASSWORD = "com.dranovio.ieye.ACK_RET_SET_INIT_PASSWORD";
        public final static String ACK_RET_SET_LIGHT = "com.dranovio.ieye.ACK_RET_SET_LIGHT";
        public final static String ACK_RET_SET_MOTION = "com.dranovio.ieye.ACK_RET_SET_MOTION";
        public final static String ACK_RET_SET_VIDEO_VOLUME = "com.dranovio.ieye.ACK_RET_SET_VIDEO_VOLUME";
        public final static String ACK_RET_WARM_LIGHT_SET = "com.dranovio.ieye.ACK_RET_WARM_LIGHT_SET";
        public final static String P2P_REJECT = "com.dranovio.ieye.P2P_REJECT";
        public final static String P2P_SET_ALARM_PRESET_MOTOR_POS = "com.dranovio.ieye.P2P_SET_ALARM_PRESET_MOTOR_POS";
        public final static String RET_GET_ALARM_INTERVAL = "com.dranovio.ieye.RET_GET_ALARM_INTERVAL";
        public final static String RET_GET_ALLSENSER_SWITCH = "com.dranovio.ieye.RET_GET_ALLSENSER_SWITCH";
        public final static String RET_GET_AP_IS_WIFI_SETTING = "com.dranovio.ieye.RET_GET_AP_IS_WIFI_SETTING";
        public final static String RET_GET_CURRENT_WORKMODE = "com.dranovio.ieye.RET_GET_CURRENT_WORKMODE";
        public final static String RET_GET_HAVE_VIDEO_DAYS = "com.dranovio.ieye.RET_GET_HAVE_VIDEO_DAYS";
        public final static String RET_GET_NET_TYPE = "com.dranovio.ieye.RET_GET_NET_TYPE";
        public final static String RET_GET_NVRINFO = "com.dranovio.ieye.RET_GET_NVRINFO";
        public final static String RET_GET_OBJECT_TRACKING = "com.dranovio.ieye.RET_GET_OBJECT_TRACKING";
        public final static String RET_GET_RECORD_PLAN_TIME = "com.dranovio.ieye.RET_GET_RECORD_PLAN_TIME";
        public final static String RET_GET_RECORD_TIME = "com.dranovio.ieye.RET_GET_RECORD_TIME";
        public final static String RET_GET_SCHEDULE_DEFENCE = "com.dranovio.ieye.RET_GET_SCHEDULE_DEFENCE";
        public final static String RET_GET_WIRED_ALARM_OUT = "com.dranovio.ieye.RET_GET_WIRED_ALARM_OUT";
        public final static String RET_P2PDISPLAY = "com.dranovio.ieye.RET_P2PDISPLAY";
        public final static String RET_REFRESH_SYSTEM_MESSAGE = "com.dranovio.ieye.RET_REFRESH_SYSTEM_MESSAGE";
        public final static String RET_SET_ALARM_EMAIL = "com.dranovio.ieye.RET_SET_ALARM_EMAIL";
        public final static String RET_SET_AP_STA_WIFI_INFO = "com.dranovio.ieye.RET_SET_AP_STA_WIFI_INFO";
        public final static String RET_SET_BIND_ALARM_ID = "com.dranovio.ieye.RET_SET_BIND_ALARM_ID";
        public final static String RET_SET_FTP_CONFIG_INFO = "com.dranovio.ieye.RET_SET_FTP_CONFIG_INFO";
        public final static String RET_SET_OBJECT_TRACKING = "com.dranovio.ieye.RET_SET_OBJECT_TRACKING";
        public final static String RET_SET_RECORD_TYPE = "com.dranovio.ieye.RET_SET_RECORD_TYPE";
        public final static String RET_SET_SCHEDULE_DEFENCE = "com.dranovio.ieye.RET_SET_SCHEDULE_DEFENCE";
        public final static String RET_SET_SPECIAL_ALARM_SOUND_ON = "com.dranovio.ieye.RET_SET_SPECIAL_ALARM_SOUND_ON";
        public final static String RET_SET_VIDEO_COLOR_SWITCH = "com.dranovio.ieye.RET_SET_VIDEO_COLOR_SWITCH";
        public final static String RET_SET_WHITELIGHT = "com.dranovio.ieye.RET_SET_WHITELIGHT";
        public final static String RET_SET_WHITELIGHT_SCHEDULE = "com.dranovio.ieye.RET_SET_WHITELIGHT_SCHEDULE";
        public final static String RET_SET_WHITE_ALARM_LIGHT_ON = "com.dranovio.ieye.RET_SET_WHITE_ALARM_LIGHT_ON";

    }

    /**
     * Codes 0 to 4 and 6; no field here holds 5.
     */
    public static class ConnectWifiType {
        /**
         * 0, the int default.
         */
        public static final int SMART_LINK = 0;
        /**
         * 从SmartWifiConfigFragment跳转ApListWifiConfigFragment跳转值为1，列表为AP列表
         */
        public static final int AP_LINK_AP_LIST = 1;
        public static final int AP_LINK_DEVICE_LIST = 2;
        /**
         * @Description：simpleconfig
         */
        public static final int SIMPLECONFIG = 3;
        /**
         * 4.
         */
        public static final int SCAN = 4;//扫码连接
        /**
         * 6.
         */
        public static final int SERVER_NOTIFY = 6;//服务器通知
    }

    /**
     * WIFI is 0 and WIRE is 1, the reverse of P2P_SET.NET_TYPE_SET.
     */
    public static class NetworkMode {
        //网络模式
        public final static int WIFI = 0;
        /**
         * 1.
         */
        public final static int WIRE = 1;
    }

    /**
     * Three kinds numbered 0 to 2.
     */
    public static class AddType {
        public final static int OLD_DEVICE = 0;
        public final static int MASTER = 1;
        public final static int VISITOR = 2;
    }

    /**
     * LAN 0, WIFI 1, WIRE 2.
     */
    public static class AddDeviceMethod {
        /**
         * 局域网添加
         */
        public final static int LAN_ADD = 0;
        /**
         * 添加wifi设备
         */
        public final static int WIFI_METHOD = 1;
        /**
         * 添加有线设备
         */
        public final static int WIRE_METHOD = 2;

    }

    /**
     * NORMAL 0, LOADING 1, CLOSE 2.
     */
    public static class DeviceMuteState {
        public final static int NORMAL = 0;
        public final static int LOADING = 1;
        public final static int CLOSE = 2;
    }

    /**
     * NO 0, YES 1, so the value can be tested as value == YES.
     */
    public static class SurportPrepoint {
        public final static int NO = 0;
        public final static int YES = 1;
    }

    /**
     * Learn states 0 to 7; 0 is idle and also the int default.
     */
    public static class LenStateCode {
        public final static int LEARN_STATE_IDLE = 0;   //空闲
        public final static int LEARN_STATE_START = 1; //允许学习,可以进行学习操作了
        public final static int LEARN_STATE_BUSY = 2;   //学习中
        public final static int LEARN_STATE_TIMEOUT = 3;   //过了最大学习时间 取消学习状态
        public final static int LEARN_STATE_SUCCESS = 4;   //学习成功
        public final static int LEARN_STATE_CONTROLER_FULL = 5; //controler表满
        public final static int LEARN_STATE_SENSOR_FULL = 6; //sensor表满
        public final static int LEARN_STATE_ALREADY_LEARN = 7; //已经学过的传感器
    }

    /**
     * MD 0, ATTACH 1; these are index values as the names say.
     */
    public static class SpecialSensorType {
        public final static int INDEX_ALARM_TYPE_MD = 0;
        public final static int INDEX_ALARM_TYPE_ATTACH = 1;
    }

    /**
     * Here 0 means loading, not off; unlike P2P_SET.INFRARED_SWITCH, where 0 is off. Mapping
     * between the two needs care.
     */
    public static class sensorSwitch {
        /**
         * 0.
         */
        public final static int State_progress = 0;  // 加载中
        /**
         * 1.
         */
        public final static int State_on = 1;  // 打开状态
        /**
         * 2.
         */
        public final static int State_off = 2;  // 关闭状态
    }

    /**
     * Two success codes, 0 and 1, then error codes 10 to 27; no field here holds 2 to 9.
     */
    public static class FishBoption {

        /**
         * 0.
         */
        public final static int MESG_SET_OK = 0;  //设置成功
        /**
         * 1.
         */
        public final static int MESG_GET_OK = 1;  //获取成功

        /**
         * 10, the first error code.
         */
        public final static int MESG_SET_WORK_MODE_ERROR = 10; //设置鱼缸工作模式
        public final static int MESG_SET_SCHEDULE_WORK_MODE_ARG_ERROR = 11;  //设置鱼缸定时工作模式
        public final static int MESG_DELETE_SCHEDULE_WORK_MODE_ARG_ERROR = 12;  //删除鱼缸定时工作模式
        public final static int MESG_SET_SENSOR_WORK_MODE_ERROR = 13;  // 设置鱼缸传感器工作参数
        public final static int MESG_SET_DELETE_ONE_CONTROLER_ERROR = 14;  //删除一个控制器
        public final static int MESG_SET_DELETE_ONE_SENSOR_ERROR = 15;  //删除一个传感器
        public final static int MESG_CHANGE_CONTROLER_NAME_ERROR = 16;  //更改控制器名字
        public final static int MESG_CHANGE_SENSOR_NAME_ERROR = 17;  //更改传感器名字
        public final static int MESG_LEARN_SENSOR_ERROR = 18;     //学习传感器失败
        public final static int MESG_SET_SCHEDULE_HAVE_SAME_SCHEDULE = 19;  //含有相同时间的工作计划

        public final static int MESG_SENSOR_NOT_LEARN_YET = 20;  //传感器未学习
        public final static int MESG_CANNOT_SHARE_TO_ITSELF = 21;  //无法分享至自己
        public final static int MESG_DONOT_HAVE_PERMISSION_TO_SHARE = 22;  //没有分享权限
        public final static int MESG_DONOT_HAVE_PERMISSION_TO_DELETE = 23;  //没有删除权限
        public final static int MESG_ADMIN_CANNOT_DELETE_ITSELF_BEFORE_MEMBER_BEREMOVE = 24;  //管理员只能在成员删除之后删除
        public final static int MESG_MEMBERLIST_IS_EMPTY = 25;   //成员管理列表为空

        public final static int MESG_DONOT_HAVE_SUCH_MEMBER = 26;   //没有该成员
        /**
         * 27, the highest code in this class.
         */
        public final static int MESG_MEMBER_LIST_FULL = 27;   //成员列表已满
    }

    /**
     * Types numbered 0 to 11 in declaration order.
     */
    public static class SensorType {
        /**
         * 遥控器
         */
        public final static int TYPE_REMOTE_CONTROLLER = 0;
        /**
         * 门磁
         */
        public final static int TYPE_DOOR_STAUS_SWITCH = 1;
        /**
         * 烟感
         */
        public final static int TYPE_SMOKE_TRANSDUCER = 2;
        /**
         * 3.
         */
        public final static int TYPE_GAS_SENSOR = 3;
        /**
         * 4.
         */
        public final static int TYPE_LIGHT = 4;
        /**
         * 窗帘
         */
        public final static int TYPE_CURTAIN = 5;
        /**
         * 插座
         */
        public final static int TYPE_JACK = 6;
        /**
         * 人体感应
         */
        public final static int TYPE_PIR = 7;
        /**
         * 水浸
         */
        public final static int TYPE_WATER_INVADE = 8;
        /**
         * 紧急求助
         */
        public final static int TYPE_URGENCY = 9;
        /**
         * 警报器
         */
        public final static int TYPE_WARNING_SPEAKER = 10;
        /**
         * 空调
         */
        public final static int TYPE_AIR_CONTROLER = 11;


    }

    /**
     * ON 20 and OFF 21; neither is 0 or 1, so code that treats 1 as on will not match these.
     */
    public static class LightState {
        /**
         * 20.
         */
        public final static int ON = 20;
        /**
         * 21.
         */
        public final static int OFF = 21;

    }

    /**
     * Modes 0 to 3; the default mode is 0, which is also the int default.
     */
    public static class FishMode {
        public final static int MODE_DEFULT = 0;
        public final static int MODE_HOME = 1;
        public final static int MODE_OUT = 2;
        public final static int MODE_SLEEP = 3;

    }

    /**
     * Result codes 0 to 8; 0 is the no-error case.
     */
    public static class AlarmPictrue {
        public final static int GET_FILE_CMD_ERR_NONE = 0;  //获取文件正确
        public final static int GET_FILE_CMD_ERR_PW_INCRRECT = 1;  //密码不正确
        public final static int GET_FILE_CMD_ERR_IP_FREEZE = 2;  //IP 冻结
        public final static int GET_FILE_CMD_ERR_NO_SUCH_FILE = 3;  //无此文件
        public final static int GET_FILE_CMD_ERR_NOT_ALLOWED = 4; //无权操作
        public final static int GET_FILE_CMD_ERR_READ_FILE_FAIL = 5; //获取文件失败
        public final static int GET_FILE_CMD_ERR_BUZY = 6; //正在执行命令，请稍后
        public final static int GET_FILE_CMD_ERR_MEMORY_LIMITED = 7; //内存资源受限
        public final static int GET_FILE_CMD_ERR_TIMEOUT = 8; //超时

    }

    /**
     * Values are the strings "1", "2" and "3"; compare with equals against received text, and an
     * int such as 1 will not match.
     */
    public static class SysMsgCenterShowType {
        public static final String POPUP = "1";//弹窗
        public static final String NOTICE_BAR = "2";//通知栏
        /**
         * "3".
         */
        public static final String RECORD = "3";
    }

    /**
     * LINK 0, UNLINK 1, NO_SEARCH 2.
     */
    public static class APmodeState {
        public final static int LINK = 0;
        public final static int UNLINK = 1;
        public final static int NO_SEARCH = 2;
    }

    /**
     * OFFLINE is 0, so an unset state reads as offline.
     */
    public static class DeviceState {
        public final static int OFFLINE = 0;
        public final static int ONLINE = 1;
    }

    /**
     * States 0 to 5; 0 is off and also the int default.
     */
    public static class DefenceState {
        /**
         * 关闭撤防
         */
        public final static int DEFENCE_STATE_OFF = 0;  //off
        /**
         * 打开布防
         */
        public final static int DEFENCE_STATE_ON = 1;  //on
        /**
         * 查询中
         */
        public final static int DEFENCE_STATE_LOADING = 2;  //loading
        /**
         * 密码错误
         */
        public final static int DEFENCE_STATE_WARNING_PWD = 3;  //警告 密码
        /**
         * 网络错误，与设备端长连接中断
         */
        public final static int DEFENCE_STATE_WARNING_NET = 4;
        /**
         * 无权限
         */
        public final static int DEFENCE_NO_PERMISSION = 5;

    }

    /**
     * States 0 to 3; UNKNOW is spelled without E.
     */
    public static class DeviceFlag {
        /**
         * 设备没有设置密码
         **/
        public final static int UNSET_PASSWORD = 0;
        /**
         * 设备已经设置密码
         **/
        public final static int ALREADY_SET_PASSWORD = 1;
        /**
         * 检测到AP模式的设备
         */
        public final static int AP_MODE = 2;
        /**
         * 3.
         */
        public final static int UNKNOW = 3;
    }

    /**
     * Values equal the field names in upper case; comparison with equals is case-sensitive.
     */
    public static class ADS_PLATRORM {
        public static final String GOOGLE = "GOOGLE";
        public static final String TIKTOK = "TIKTOK";
        public static final String TENCENT = "TENCENT";

    }

    /**
     * ACTION_SHOW_APP_NOTICE is a full action literal; the other three fields are plain keys.
     */
    public static class APP_NOTICE {
        public static final String NOTICE_TYPE = "noticeType";
        /**
         * Written as a full literal, so it does not follow edits to PACKAGE_NAME.
         */
        public static final String ACTION_SHOW_APP_NOTICE = "com.dranovio.ieye.SHOW_APP_NOTICE";
        public static final String NOTICE_CONTENT = "content";

        /**
         * A lower-case key, "show_notice".
         */
        public static final String SHOW_NOTICE = "show_notice";
    }

    /**
     * The class and its first field share the name SHARE_TYPE, reached as
     * Constants.SHARE_TYPE.SHARE_TYPE.
     */
    public static class SHARE_TYPE {
        public static final String SHARE_TYPE = "share_type";
        public static final String QRCODE = "qrcode";
        public static final String ACCOUNT = "account";

    }

    /**
     * Lower-case string keys, with no package prefix on any of them.
     */
    public static class PUSH_NOTICE {
        public static final String PUSH_URL = "jpush_url";
        public static final String JPUSH_TYPE = "jpush_type";
        /**
         * 跳转url地址
         */
        public static final String JPUSH_DIALOG_URL = "jpush_dialog_url";
        /**
         * 跳转关键字url地址
         */
        public static final String JPUSH_WEB_URL = "jpush_web_url";
        /**
         * A lower-case key.
         */
        public static final String JPUSH_DATA = "jpush_data";
        /**
         * 跳转关键字
         */
        public static final String JPUSH_NOTICE_TYPE = "jpush_notice_type";
        /**
         * 子设备id
         */
        public static final String JPUSH_DEVICEID = "jpush_deviceId";

        /**
         * Despite its ACTION_ name, the value is a lower-case key with no package prefix.
         */
        public static final String ACTION_JPUSH_DATA = "action_jpush_data";

    }

    /**
     * UNKNOWN is -1 and ACTIVATION_REMIND is 1; no field here holds 0.
     */
    public static class VasRemindType {
        public final static int UNKNOWN = -1;
        public final static int ACTIVATION_REMIND = 1;
    }

    /**
     * 网页地址来源类型
     */
    public static class WebPageType {
        /**
         * 客服反馈
         */
        public final static int HELP_FEEDBACK = 1;

    }

    /**
     * Three camelCase string keys.
     */
    public static class LoadImage {
        public static final String DEVICE_ID = "deviceId";
        public static final String PASSWORD = "password";
        public static final String DEVICE_ALL = "deviceAll";
    }

    /**
     * Source names in camelCase, apart from CLOUD_EVENT_LIST, which uses underscores.
     */
    public static class CloudStorageFromPage {
        // 从设备列表进入
        public static final String DEVICELIST = "deviceList";
        // 通过设备列表Banner进入
        public static final String DEVICELISTBANNER = "deviceListBanner";
        // 从设备设置页面进入
        public static final String DEVICESETTING = "deviceSetting";
        // 通过设备设置录制设置进入
        public static final String RECORDSETTING = "recordSetting";
        // 从智能防区进入
        public static final String SMARTDEFENCE = "smartDefence";
        // 从个人中心_订单进入
        public static final String MYORDER = "myOrder";
        // 从个人中心优惠券中进入
        public static final String COUPON = "coupon";
        // 从云录制回看进入
        public static final String CLOUDPLAYBACK = "cloudPlayBack";
        // 从卡录像回看进入
        public static final String CARDPLAYBACK = "cardPlayBack";
        // 从云存购买成功页面进入
        public static final String ADDSUCCESSBUYVAS = "addSuccessBuyVas";
        // 从云录回看监控页面进入
        public static final String CLOUD_PLAYBACK_MONITOR = "cloudPlaybackMonitor";

        /**
         * "normalMonitor".
         */
        public static final String NORMAL_MONITOR = "normalMonitor";
        /**
         * "focusZoomMonitor".
         */
        public static final String FOCUS_ZOOM_MONITOR = "focusZoomMonitor";
        /**
         * "panoramaMonitor".
         */
        public static final String PANORAMA_MONITOR = "panoramaMonitor";
        // 所有从事件列表进入云存的需要区分的来源
        public static final String FROMPAGE = "fromPage";
        // 从事件列表进入
        public static final String CLOUD_EVENT_LIST = "cloud_event_list";

    }

    /**
     * QR 0, LINK 1, MESSAGE 2; P2P.SHARE_MESSAGE is an unrelated string field.
     */
    public static class ShareAddType {
        public final static int QR_ADD = 0;
        public final static int SHARE_LINK_ADD = 1;
        public final static int SHARE_MESSAGE = 2;
    }



}
