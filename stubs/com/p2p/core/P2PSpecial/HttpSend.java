// Stand-in for the cloud SDK: an in-process account service (accounts, sessions, devices, codes) kept in memory.
package com.p2p.core.P2PSpecial;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.libhttp.entity.AppNoticeResult;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.entity.CheckPhoneVKeyResult;
import com.libhttp.entity.CloudEventListResult;
import com.libhttp.entity.DeviceSync;
import com.libhttp.entity.ExpiringServiceDetail;
import com.libhttp.entity.GetAdvertiseInfoResult;
import com.libhttp.entity.GetCountryCodeListResult;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.entity.GetVisitorInformationResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.SmartDefencePlayableResult;
import com.libhttp.entity.UpdateDevicePwdResult;
import com.libhttp.entity.VasPlayBackListResult;
import com.libhttp.entity.VasPlaybackableResult;
import com.p2p.core.P2PHandler;
import com.libhttp.request.MasterDeviceSync;
import com.libhttp.entity.SupportVasResult;
import com.libhttp.entity.LockDeviceBindMasterResult;
import com.libhttp.entity.GetSharedDeviceInfoResult;
import com.libhttp.entity.DeviceBindMasterResult;
import com.libhttp.entity.LoadDeviceResult;
import com.libhttp.entity.LoginResult;
import com.libhttp.entity.ModifyPermissionResult;
import com.libhttp.entity.OptionDeviceResult;
import com.libhttp.entity.PhoneCodeResult;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.entity.VasBaseResult;
import com.libhttp.entity.VasCloudAlarmResult;
import com.libhttp.entity.VasDevicePermissionListResult;
import com.libhttp.entity.WXAccessAndRefreshToken;
import com.libhttp.entity.WeChatInfo;
import com.libhttp.http.ServicePath;
import com.landalia.global.CountryCodeList;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import javax.imageio.ImageIO;

/**
 * Accounts, sessions, verification codes, devices, shares and cloud events live only in this
 * object's fields, so they are gone when the process ends, unlike a cloud service that keeps them
 * on its servers.
 */
public class HttpSend {
    private static final String TAG = "CloudStandIn";
    // code ages are kept on the device clock (SystemClock), which a run can move on
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final long PHONE_CODE_GAP = 60 * 1000L;
    private static final long EMAIL_WINDOW = 30 * 60 * 1000L;
    private static final int EMAIL_MAX_SENDS = 5;
    // calling codes whose phones get SMS codes, "|"-separated

    private static HttpSend instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<Acc> accounts = new ArrayList<>();
    private final Map<String, Acc> thirdParty = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, List<Long>> emailSends = new HashMap<>();
    private Acc current;

    private static class Acc {
        // pwd is kept as the upper-case hex MD5 of the password, the form resets and third-party bindings send
        String userId, email = "", phone = "", countryCode = "", pwd = "", nickName = "";
        String sessionId, sessionId2, rCode1, rCode2;
        // key of a password reset by phone; checked once its SMS code has been given
        String vKey;
        boolean vKeyChecked;
        int upgradeFlag;
        LinkedHashMap<String, String> devices = new LinkedHashMap<>();
        LinkedHashMap<String, VasCloudAlarmResult> cloudMsgs = new LinkedHashMap<>();
        // auth messages (JSON) waiting for the account's phone: the SDK hands them over once it signs in
        List<String> messages = new ArrayList<>();
    }

    private static class Code {
        String value;
        long time;
    }

    public static synchronized HttpSend getInstance() {
        if (instance == null) {
            instance = new HttpSend();
        }
        return instance;
    }

    public void openDebugMode(String indexHost) {
        // the account service runs in this process: there is no address to change
    }

    public void openAddedServerDebugMode(String addedHost) {
        ServicePath.getInstance().setVasService(addedHost);
    }

    public void getAdvertiseInfo(SubscriberListener<GetAdvertiseInfoResult> l) {
        answer(l, make(GetAdvertiseInfoResult.class, "show", 0));
    }

    public void getAppNotice(String account, SubscriberListener<AppNoticeResult> l) {
        answer(l, make(AppNoticeResult.class, "code", 0, "data", new ArrayList<>()));
    }

    public void getCountryCodeList(SubscriberListener<GetCountryCodeListResult> l) {
        answer(l, make(GetCountryCodeListResult.class, "countryCodeList", CountryCodeList.defaultList()));
    }

    /**
     * WeChat's OAuth token exchange checks appid and secret against the app's registration; this
     * stub ignores appid, secret and grantType, accepts any non-empty code and makes "wx" plus the
     * code the user's openid.
     */
    public void getWXAccessToken(String code, String appid, String secret, String grantType, SubscriberListener<WXAccessAndRefreshToken> l) {
        if (!TextUtils.isEmpty(code)) {
            wxGrants.put("code:" + code, "wx" + code);
        }
        wxToken("code:" + code, l);
    }

    /**
     * appid and grantType are ignored here as well; only the refresh token is looked up.
     */
    public void refreshWXToken(String appid, String refreshToken, String grantType, SubscriberListener<WXAccessAndRefreshToken> l) {
        wxToken("refresh:" + refreshToken, l);
    }

    public void getWeChatUserInfo(String accessToken, String openId, SubscriberListener<WeChatInfo> l) {
        String id = wxGrants.get("access:" + accessToken);
        answer(l, id == null || !id.equals(openId) ? make(WeChatInfo.class)
                : make(WeChatInfo.class, "unionid", "u" + id, "nickname", "WeChat user " + id.substring(2), "headimgurl", ""));
    }

    public void login(String user, String pwd, SubscriberListener<LoginResult> l) {
        Acc a = find(user);
        if (a == null) {
            answer(l, code(LoginResult.class, "10902011"));
        } else if (!a.pwd.equals(md5(pwd))) {
            answer(l, code(LoginResult.class, "10902003"));
        } else {
            answer(l, loginResult(LoginResult.class, a));
            deliver(a);
        }
    }

    // after the login answer, as the SDK's auth message notice (vRetAuthManageMsgNotify)
    private void deliver(final Acc a) {
        if (unreachable) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (String m : a.messages) {
                    byte[] b = m.getBytes(StandardCharsets.UTF_8);
                    P2PHandler.getInstance().getSettingListener().vRetAuthManageMsgNotify(random.nextInt(Integer.MAX_VALUE), (byte) 0, b, b.length);
                }
                a.messages.clear();
            }
        });
    }

    public void ThirdLogin(String option, String unionId, String user, String md5Pwd, String unused, String type,
                           String nickName, SubscriberListener<ThirdPartyLoginResult> l)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        ThirdPartyLoginResult r = thirdLogin(option, unionId, user, md5Pwd, type, nickName);
        answer(l, r);
        if ("0".equals(r.getError_code())) {
            deliver(current);
        }
    }

    public void checkAccountExist(String account, SubscriberListener<HttpResult> l) {
        String used = account.contains("@") ? "10902021" : "10902020";
        answer(l, code(HttpResult.class, find(account) != null ? used : "10902011"));
    }

    public void getPhoneCodeNew(int countryCode, long phone, int type, String ticket, String randstr, SubscriberListener<PhoneCodeResult> l) {
        // type 1: the code is for resetting the password of the phone's account
        String cc = String.valueOf(countryCode), no = String.valueOf(phone);
        Code last = codes.get(phoneKey(cc, no));
        Acc a = find("+" + cc + "-" + no);
        if (type != 1 && a != null) {
            answer(l, code(PhoneCodeResult.class, "10902020"));
        } else if (type == 1 && a == null) {
            answer(l, code(PhoneCodeResult.class, "10902011"));
        } else if (last != null && SystemClock.elapsedRealtime() - last.time < PHONE_CODE_GAP) {
            answer(l, code(PhoneCodeResult.class, "10902025"));
        } else {
            sendCode(phoneKey(cc, no), "SMS to +" + cc + " " + no);
            if (type == 1) {
                a.vKey = Long.toHexString(random.nextLong());
                a.vKeyChecked = false;
                answer(l, make(PhoneCodeResult.class, "id", Integer.parseInt(a.userId), "vKey", a.vKey));
            } else {
                answer(l, code(PhoneCodeResult.class, "0"));
            }
        }
    }

    public void getCheckPhoneVKey(String id, String vKey, String countryCode, String phoneNo, String code,
                                  SubscriberListener<CheckPhoneVKeyResult> l) {
        Acc a = byId(id);
        String key = phoneKey(countryCode, phoneNo);
        String err = a == null || a.vKey == null || !a.vKey.equals(vKey) || !key.equals(phoneKey(a.countryCode, a.phone))
                ? "10902009" : checkCode(key, code, "10902009", "10902010");
        if (err == null) {
            codes.remove(key);
            a.vKeyChecked = true;
        }
        answer(l, code(CheckPhoneVKeyResult.class, err == null ? "0" : err));
    }

    public void resetPwd(String id, String vKey, String md5Pwd, String md5RePwd, SubscriberListener<HttpResult> l) {
        Acc a = byId(id);
        String err = a == null ? "10902011" : !a.vKeyChecked || !a.vKey.equals(vKey) ? "10902012" : null;
        if (err == null) {
            a.pwd = md5Pwd;
            a.vKey = null;
            a.vKeyChecked = false;
        }
        answer(l, code(HttpResult.class, err == null ? "0" : err));
    }

    public void verifyPhoneCode(String countryCode, String phone, String code, SubscriberListener<HttpResult> l) {
        String err = checkCode(phoneKey(countryCode, phone), code, "10902009", "10902010");
        answer(l, code(HttpResult.class, err == null ? "0" : err));
    }

    public void sendEmailVercode(String email, String type, SubscriberListener<HttpResult> l) {
        long now = SystemClock.elapsedRealtime();
        List<Long> sends = emailSends.get(email.toLowerCase());
        if (sends == null) {
            sends = new ArrayList<>();
            emailSends.put(email.toLowerCase(), sends);
        }
        for (int i = sends.size() - 1; i >= 0; i--) {
            if (now - sends.get(i) > EMAIL_WINDOW) {
                sends.remove(i);
            }
        }
        if (find(email) != null) {
            answer(l, code(HttpResult.class, "10902021"));
        } else if (sends.size() >= EMAIL_MAX_SENDS) {
            answer(l, code(HttpResult.class, "10902027"));
        } else {
            sends.add(now);
            sendCode(emailKey(email), "E-mail to " + email);
            answer(l, code(HttpResult.class, "0"));
        }
    }

    public void register(String versionFlag, String email, String countryCode, String phone, String pwd, String rePwd,
                         String verifyCode, String ignoreSafeWarning, String isValidMail, String mailCode,
                         SubscriberListener<HttpResult> l) {
        boolean byMail = "1".equals(isValidMail);
        String key = byMail ? emailKey(email) : phoneKey(countryCode, phone);
        String err = byMail ? checkCode(key, mailCode, "10902029", "10902030")
                : checkCode(key, verifyCode, "10902009", "10902010");
        if (byMail && find(email) != null) {
            err = "10902021";
        } else if (!byMail && find("+" + countryCode + "-" + phone) != null) {
            err = "10902020";
        }
        if (err == null) {
            codes.remove(key);
            Acc a = newAccount();
            a.email = email;
            a.countryCode = countryCode;
            a.phone = phone;
            a.pwd = md5(pwd);
        }
        answer(l, code(HttpResult.class, err == null ? "0" : err));
    }

    public void bindEmailAndInitPwd(String email, String pwd, String vercode, SubscriberListener<HttpResult> l) {
        String err = checkCode(emailKey(email), vercode, "10902029", "10902030");
        if (current == null) {
            err = "10902012";
        } else if (find(email) != null) {
            err = "10902021";
        }
        if (err == null) {
            codes.remove(emailKey(email));
            current.email = email;
            current.pwd = md5(pwd);
        }
        answer(l, code(HttpResult.class, err == null ? "0" : err));
    }

    public void bindPhoneAndInitPwd(String countryCode, String phone, String pwd, String code, SubscriberListener<HttpResult> l) {
        String err = checkCode(phoneKey(countryCode, phone), code, "10902009", "10902010");
        if (current == null) {
            err = "10902012";
        } else if (find("+" + countryCode + "-" + phone) != null) {
            err = "10902020";
        }
        if (err == null) {
            codes.remove(phoneKey(countryCode, phone));
            current.countryCode = countryCode;
            current.phone = phone;
            current.pwd = md5(pwd);
        }
        answer(l, code(HttpResult.class, err == null ? "0" : err));
    }

    public void readDevice(String lastDeviceId, int max, int lastUpgradeFlag, String upgDeviceIds, int option,
                           SubscriberListener<LoadDeviceResult> l) {
        if (current == null) {
            answer(l, code(LoadDeviceResult.class, "10902012"));
            return;
        }
        List<String> page = page(current.devices, lastDeviceId, max);
        answer(l, make(LoadDeviceResult.class, "deviceInfo", "[" + TextUtils.join(",", page) + "]", "responeCount", String.valueOf(page.size()),
                "lastUpgradeFlag", String.valueOf(current.upgradeFlag)));
    }

    public void addDevice(DeviceSync device, SubscriberListener<OptionDeviceResult> l) {
        List<DeviceSync> one = new ArrayList<>();
        one.add(device);
        addDevices(one, l);
    }

    public void addDevices(List<DeviceSync> devices, SubscriberListener<OptionDeviceResult> l) {
        if (current != null) {
            for (DeviceSync d : devices) {
                current.devices.put(d.getDeviceID(), gson.toJson(d));
            }
        }
        deviceChanged(l);
    }

    public void modifyDevice(DeviceSync device, SubscriberListener<OptionDeviceResult> l) {
        addDevice(device, l);
    }

    public void deleteDevice(String deviceId, String modifyTime, SubscriberListener<OptionDeviceResult> l) {
        if (current != null) {
            current.devices.remove(deviceId);
        }
        deviceChanged(l);
    }

    public void loadCloudMsgList(String msgId, String type, SubscriberListener<VasBaseResult<List<VasCloudAlarmResult>>> l) {
        if (current == null) {
            answer(l, this.<VasBaseResult<List<VasCloudAlarmResult>>>code(VasBaseResult.class, "10902012"));
            return;
        }
        List<VasCloudAlarmResult> msgs = page(current.cloudMsgs, msgId, 20);
        answer(l, this.<VasBaseResult<List<VasCloudAlarmResult>>>make(
                new TypeToken<VasBaseResult<List<VasCloudAlarmResult>>>() {
                }.getType(), "data", msgs));
    }

    public void removeCloudMsgById(String msgId, SubscriberListener<HttpResult> l) {
        if (current != null) {
            current.cloudMsgs.remove(msgId);
        }
        answer(l, code(HttpResult.class, current == null ? "10902012" : "0"));
    }

    public void clearCloudMsgList(SubscriberListener<HttpResult> l) {
        if (current != null) {
            current.cloudMsgs.clear();
        }
        answer(l, code(HttpResult.class, current == null ? "10902012" : "0"));
    }

    public void queryAllDeviceVasPermission(String deviceIds, SubscriberListener<VasBaseResult<VasDevicePermissionListResult>> l) {
        // nothing is bought here: only a cloud alarm package set up by setAlarmPackage has a deadline
        List<Map<String, String>> packages = new ArrayList<>();
        for (String id : deviceIds.split(",")) {
            if (!id.isEmpty()) {
                Map<String, String> p = new HashMap<>();
                p.put("device_id", id);
                p.put("p_alert", alertDeadlines.containsKey(id) ? alertDeadlines.get(id) : "");
                packages.add(p);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("devices_packages", packages);
        answer(l, this.<VasBaseResult<VasDevicePermissionListResult>>make(
                new TypeToken<VasBaseResult<VasDevicePermissionListResult>>() {
                }.getType(), "error_code", current == null ? "10902012" : "0", "data", data));
    }

    private void deviceChanged(SubscriberListener<OptionDeviceResult> l) {
        if (current == null) {
            answer(l, code(OptionDeviceResult.class, "10902012"));
            return;
        }
        current.upgradeFlag++;
        answer(l, make(OptionDeviceResult.class, "lastUpgradeFlag", String.valueOf(current.upgradeFlag)));
    }

    private <V> List<V> page(LinkedHashMap<String, V> items, String afterId, int max) {
        List<String> ids = new ArrayList<>(items.keySet());
        List<V> page = new ArrayList<>();
        for (int i = ids.indexOf(afterId) + 1; i < ids.size() && page.size() < max; i++) {
            page.add(items.get(ids.get(i)));
        }
        return page;
    }

    private Acc find(String name) {
        String compact = name.replace("-", "");
        for (Acc a : accounts) {
            if (name.equals(a.userId) || name.equalsIgnoreCase(a.email)
                    || (!a.phone.isEmpty() && (compact.equals("+" + a.countryCode + a.phone) || compact.equals(a.phone)))) {
                return a;
            }
        }
        return null;
    }

    private Acc byId(String id) {
        for (Acc a : accounts) {
            if (String.valueOf(Integer.parseInt(a.userId)).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Acc newAccount() {
        Acc a = new Acc();
        a.userId = "0" + (5200001 + accounts.size());
        a.rCode1 = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        a.rCode2 = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        accounts.add(a);
        return a;
    }

    // reserve 1: the account has no login password yet
    private <T extends LoginResult> T loginResult(Class<T> type, Acc a) {
        // The session IDs and verification codes handed out here are never sent back or checked by
        // any request in this stub: every later call acts on whichever account signed in last,
        // through current.
        a.sessionId = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
        a.sessionId2 = Long.toHexString(random.nextLong());
        current = a;
        return make(type, "userID", a.userId, "phoneNO", a.phone, "email", a.email, "countryCode", a.countryCode,
                "sessionID", a.sessionId, "sessionID2", a.sessionId2, "P2PVerifyCode1", a.rCode1,
                "P2PVerifyCode2", a.rCode2, "nickName", a.nickName, "autoAllotID", a.userId,
                "reserve", a.pwd.isEmpty() ? 1 : 0);
    }

    private String phoneKey(String countryCode, String phone) {
        return "phone:" + countryCode + "-" + phone;
    }

    private String emailKey(String email) {
        return "email:" + email.toLowerCase();
    }

    private void sendCode(String key, String to) {
        Code c = new Code();
        c.value = String.format("%06d", random.nextInt(1000000));
        c.time = SystemClock.elapsedRealtime();
        codes.put(key, c);
        // No SMS or e-mail goes out, unlike a real verification-code service: the code is only
        // written to the log under TAG, so a run has to read it there.
        Log.i(TAG, to + ": your verification code is " + c.value);
    }

    private String checkCode(String key, String value, String wrong, String expired) {
        Code c = codes.get(key);
        if (c == null || !c.value.equals(value)) {
            return wrong;
        }
        return SystemClock.elapsedRealtime() - c.time > CODE_LIFE ? expired : null;
    }

    private String md5(String s) {
        return new MD5().getMD5ofStr(s);
    }

    private <T> T code(Type type, String errorCode) {
        return make(type, "error_code", errorCode);
    }

    // builds an answer the way the wire would: fields by name, through Gson
    private <T> T make(Type type, Object... keysAndValues) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("error_code", "0");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return gson.fromJson(gson.toJsonTree(fields), type);
    }

    private <T> void answer(final SubscriberListener<T> l, final T result) {
        // onStart runs on the caller's thread and onNext is posted to the main looper; this stub
        // never calls onError, so every failure arrives as onNext with an error_code, and while
        // unreachable is set nothing follows onStart.
        l.onStart();
        if (unreachable) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onNext(result);
            }
        });
    }

    // account jobs: create a login password, cancel the account, WeChat's sign-in server
    private final Map<String, String> wxGrants = new HashMap<>();

    public void initPassword(String pwd, SubscriberListener<HttpResult> l) {
        String err = current == null ? "10902012" : !current.pwd.isEmpty() ? "10902076" : "0";
        if ("0".equals(err)) {
            current.pwd = md5(pwd);
        }
        answer(l, code(HttpResult.class, err));
    }

    public void accountCancel(String pwd, int reasonType, String reasonDesc, SubscriberListener<HttpResult> l) {
        String err = current == null ? "10902012" : !TextUtils.isEmpty(pwd) && !current.pwd.equals(md5(pwd)) ? "10902003" : "0";
        if ("0".equals(err)) {
            accounts.remove(current);
            thirdParty.values().removeAll(Collections.singleton(current));
            current = null;
        }
        answer(l, code(HttpResult.class, err));
    }

    // the WeChat app hands out a code naming its user; a code or refresh token is good once
    private void wxToken(String key, SubscriberListener<WXAccessAndRefreshToken> l) {
        String openId = wxGrants.remove(key);
        if (openId == null) {
            answer(l, make(WXAccessAndRefreshToken.class));
            return;
        }
        String access = Long.toHexString(random.nextLong()), refresh = Long.toHexString(random.nextLong());
        wxGrants.put("access:" + access, openId);
        wxGrants.put("refresh:" + refresh, openId);
        answer(l, make(WXAccessAndRefreshToken.class, "access_token", access, "refresh_token", refresh, "openid", openId));
    }

    public void WeChatLogin(String option, String unionId, String user, String md5Pwd, String nickName,
                            SubscriberListener<ThirdPartyLoginResult> l) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        ThirdLogin(option, unionId, user, md5Pwd, "", "1", nickName, l);
    }

    // the third-party login answer, also given at once to the old blocking client (NetManager)
    public synchronized ThirdPartyLoginResult thirdLogin(String option, String unionId, String user, String md5Pwd, String type, String nickName) {
        String key = type + ":" + unionId;
        Acc a = thirdParty.get(key);
        if ("2".equals(option)) {
            a = find(user);
            if (a == null) {
                return code(ThirdPartyLoginResult.class, "10902004");
            }
            if (!a.pwd.equalsIgnoreCase(md5Pwd)) {
                return code(ThirdPartyLoginResult.class, "10902005");
            }
            thirdParty.put(key, a);
        } else if ("3".equals(option) && a == null) {
            a = newAccount();
            a.nickName = nickName;
            thirdParty.put(key, a);
        }
        return a == null ? this.<ThirdPartyLoginResult>code(ThirdPartyLoginResult.class, "10902002") : loginResult(ThirdPartyLoginResult.class, a);
    }
    // ---- sharing: each owned device's guests, pending invitations, invite codes and links ----
    private static final int MAX_GUESTS = 10;
    /** Items the simulated cameras offer to guests: permission bits 0 to 8. */
    private static final String SUPPORTED_PERMISSION = "511";
    private final Map<String, Share> shares = new HashMap<>();
    private final Map<String, Invite> invites = new HashMap<>();

    private static class Guest {
        String guestID, name = "", nickName = "", createTime, permission, supportPermission = SUPPORTED_PERMISSION;
    }

    private static class Share {
        String ownerId;
        LinkedHashMap<String, Guest> guests = new LinkedHashMap<>();
        LinkedHashMap<String, Guest> pending = new LinkedHashMap<>();
    }

    private static class Invite {
        // guestId is null for a code anyone may take (QR code, link)
        String code, deviceId, ownerId, permission, guestId;
    }

    /** The current account's share record of a device it owns; null when it does not own it. */
    private Share ownShare(String deviceId) {
        if (current == null || !current.devices.containsKey(deviceId)) {
            return null;
        }
        Share s = shares.get(deviceId);
        if (s == null) {
            s = new Share();
            s.ownerId = current.userId;
            shares.put(deviceId, s);
        }
        return current.userId.equals(s.ownerId) ? s : null;
    }

    /** "0" when the current account owns the device, else the error code. */
    private String ownerError(String deviceId) {
        // 10905001: the account is not the device's owner
        return current == null ? "10902012" : ownShare(deviceId) == null ? "10905001" : "0";
    }

    public void getGuestList(String deviceId, SubscriberListener<GetGuestListResult> l) {
        Share s = ownShare(deviceId);
        if (s == null) {
            answer(l, code(GetGuestListResult.class, ownerError(deviceId)));
            return;
        }
        answer(l, make(GetGuestListResult.class, "guestList", new ArrayList<>(s.guests.values()),
                "preGuestList", new ArrayList<>(s.pending.values()), "guestCount", String.valueOf(s.guests.size()),
                "canShareCount", String.valueOf(MAX_GUESTS - s.guests.size() - s.pending.size())));
    }

    public void getVisitorInformation(String deviceId, String account, SubscriberListener<GetVisitorInformationResult> l) {
        Share s = ownShare(deviceId);
        // a phone number comes as "<country code>-<number>"
        Acc a = find(account.matches("\\d+-\\d+") ? "+" + account : account);
        String err = s == null ? ownerError(deviceId) : a == null ? "10902011" : a == current ? "10905009"
                : s.guests.containsKey(a.userId) ? "10905010" : "0";
        answer(l, "0".equals(err) ? make(GetVisitorInformationResult.class, "userID", a.userId, "remarkName", displayName(a))
                : code(GetVisitorInformationResult.class, err));
    }

    public void shareByPhoneOrEmail(String deviceId, String permission, String userId, String remarkName, String hint,
                                    String masterInfo, String type, SubscriberListener<GetInviteCodeResult> l) {
        Share s = ownShare(deviceId);
        Acc a = find(userId);
        // 10905011: the device has no share left
        String err = s == null ? ownerError(deviceId) : a == null ? "10902011" : a == current ? "10905009"
                : s.guests.containsKey(a.userId) ? "10905010"
                : !s.pending.containsKey(a.userId) && s.guests.size() + s.pending.size() >= MAX_GUESTS ? "10905011" : "0";
        if (!"0".equals(err)) {
            answer(l, code(GetInviteCodeResult.class, err));
            return;
        }
        Guest g = new Guest();
        g.guestID = a.userId;
        g.nickName = TextUtils.isEmpty(remarkName) ? displayName(a) : remarkName;
        g.permission = permission;
        s.pending.put(a.userId, g);
        Invite inv = newInvite(deviceId, permission, a.userId);
        Log.i(TAG, "Invitation to " + a.userId + " (code " + inv.code + "): " + hint);
        Map<String, Object> m = new HashMap<>();
        m.put("cmd", 201);
        m.put("masterName", displayName(current));
        m.put("msg", hint);
        m.put("InviteCode", inv.code);
        m.put("extension", masterInfo == null ? "" : masterInfo);
        a.messages.add(gson.toJson(m));
        answer(l, inviteResult(inv));
    }

    public void getInviteCodeByMode(String deviceId, String permission, String mode, SubscriberListener<GetInviteCodeResult> l) {
        if (ownShare(deviceId) == null) {
            answer(l, code(GetInviteCodeResult.class, ownerError(deviceId)));
            return;
        }
        answer(l, inviteResult(newInvite(deviceId, permission, null)));
    }

    public void cancelShare(String deviceId, String guestId, SubscriberListener<HttpResult> l) {
        Share s = ownShare(deviceId);
        String err = s == null ? ownerError(deviceId) : s.pending.remove(guestId) == null ? "10905017" : "0";
        if ("0".equals(err)) {
            for (Invite inv : new ArrayList<>(invites.values())) {
                if (deviceId.equals(inv.deviceId) && guestId.equals(inv.guestId)) {
                    invites.remove(inv.code);
                    cancelledInvites.add(inv.code);
                }
            }
        }
        answer(l, code(HttpResult.class, err));
    }

    public void modifyPermission(String deviceId, String guestId, String permission, SubscriberListener<ModifyPermissionResult> l) {
        Guest g = guest(deviceId, guestId);
        if (g != null) {
            g.permission = permission;
        }
        answer(l, code(ModifyPermissionResult.class, guestError(deviceId, g)));
    }

    public void modifyVisitorRemarkName(String deviceId, String guestId, String remarkName, SubscriberListener<HttpResult> l) {
        Guest g = guest(deviceId, guestId);
        if (g != null) {
            g.name = remarkName;
        }
        answer(l, code(HttpResult.class, guestError(deviceId, g)));
    }

    public void deleteGuestInfo(String deviceId, String guestId, SubscriberListener<HttpResult> l) {
        Guest g = guest(deviceId, guestId);
        if (g != null) {
            shares.get(deviceId).guests.remove(guestId);
            Acc a = find(guestId);
            if (a != null) {
                a.devices.remove(deviceId);
            }
        }
        answer(l, code(HttpResult.class, guestError(deviceId, g)));
    }

    /**
     * For getSharedDeviceInfo: the current account takes an invite code and becomes a guest of its
     * device. Answers "0" or the error code (10905008 unknown or used code, 10905009 own device).
     */
    private String acceptInvite(String code) {
        Invite inv = invites.get(code);
        if (current == null) {
            return "10902012";
        }
        if (inv == null || inv.guestId != null && !inv.guestId.equals(current.userId)) {
            return "10905008";
        }
        Share s = shares.get(inv.deviceId);
        if (current.userId.equals(s.ownerId)) {
            return "10905009";
        }
        Guest g = s.pending.remove(current.userId);
        if (g == null && !s.guests.containsKey(current.userId) && s.guests.size() + s.pending.size() >= MAX_GUESTS) {
            return "10905011";
        }
        if (g == null) {
            g = new Guest();
            g.guestID = current.userId;
        }
        g.nickName = current.nickName;
        g.permission = inv.permission;
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        g.createTime = utc.format(new Date());
        s.guests.put(current.userId, g);
        if (inv.guestId != null) {
            invites.remove(code);
        }
        return "0";
    }

    private Invite newInvite(String deviceId, String permission, String guestId) {
        Invite inv = new Invite();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        inv.code = code.toString();
        inv.deviceId = deviceId;
        inv.ownerId = current.userId;
        inv.permission = permission;
        inv.guestId = guestId;
        invites.put(inv.code, inv);
        return inv;
    }

    private GetInviteCodeResult inviteResult(Invite inv) {
        return make(GetInviteCodeResult.class, "inviteCode", inv.code, "shareLink",
                ServicePath.getInstance().getVasService() + "/share?shareId=" + inv.ownerId + "&inviteCode=" + inv.code);
    }

    private Guest guest(String deviceId, String guestId) {
        Share s = ownShare(deviceId);
        return s == null ? null : s.guests.get(guestId);
    }

    private String guestError(String deviceId, Guest g) {
        return g != null ? "0" : ownShare(deviceId) == null ? ownerError(deviceId) : "10905017";
    }

    private String displayName(Acc a) {
        return !a.nickName.isEmpty() ? a.nickName : !a.email.isEmpty() ? a.email : a.phone.isEmpty() ? a.userId : a.phone;
    }

    // ---- binding devices to accounts, and invite codes ----

    private static class Bound {
        Acc owner;
        String guestPwd;
        int binds;
    }


    private final Map<String, Bound> bound = new HashMap<>();
    private final Set<String> cancelledInvites = new HashSet<>();

    private String accountName(Acc a) {
        return !a.email.isEmpty() ? a.email : !a.phone.isEmpty() ? "+" + a.countryCode + "-" + a.phone : a.userId;
    }

    private String guestKey(Acc a, String deviceId) {
        Bound b = bound.get(deviceId);
        return b == null || b.guestPwd == null ? "" : P2PHandler.getInstance().HTTPEncrypt(a.userId, b.guestPwd, 128);
    }

    public void lockDeviceBindMaster(String deviceId, SubscriberListener<LockDeviceBindMasterResult> l) {
        Bound b = bound.get(deviceId);
        if (current == null) {
            answer(l, code(LockDeviceBindMasterResult.class, "10902012"));
        } else if (b != null && b.owner != current) {
            answer(l, make(LockDeviceBindMasterResult.class, "error_code", "10905001", "Account", accountName(b.owner)));
        } else {
            answer(l, make(LockDeviceBindMasterResult.class, "GuestKey", guestKey(current, deviceId), "Config", "0"));
        }
    }

    public void deviceBindMaster(MasterDeviceSync m, int option, boolean supportCheck, SubscriberListener<DeviceBindMasterResult> l) {
        String id = m.getDeviceSync().getDeviceID();
        Bound b = bound.get(id);
        if (current == null) {
            answer(l, code(DeviceBindMasterResult.class, "10902012"));
            return;
        }
        if (b != null && b.owner != current) {
            answer(l, make(DeviceBindMasterResult.class, "error_code", "10905001", "Account", accountName(b.owner)));
            return;
        }
        if (b == null) {
            b = new Bound();
            b.owner = current;
            bound.put(id, b);
        }
        b.guestPwd = P2PHandler.getInstance().HTTPDecrypt(current.userId, m.getGuestKey(), 128);
        b.binds++;
        current.devices.put(id, gson.toJson(m.getDeviceSync()));
        current.upgradeFlag++;
        answer(l, make(DeviceBindMasterResult.class, "LastUpgradeFlag", String.valueOf(current.upgradeFlag), "IsPackage", "0",
                "FirstBind", b.binds == 1 ? 1 : 0));
    }



    public void getSharedDeviceInfo(String inviteCode, String modifyTime, SubscriberListener<GetSharedDeviceInfoResult> l) {
        Invite inv = invites.get(inviteCode);
        String err = cancelledInvites.contains(inviteCode) ? "10905017" : acceptInvite(inviteCode);
        if (!"0".equals(err)) {
            answer(l, code(GetSharedDeviceInfoResult.class, err));
            return;
        }
        Bound b = bound.get(inv.deviceId);
        DeviceSync owned = b == null ? null : gson.fromJson(b.owner.devices.get(inv.deviceId), DeviceSync.class);
        String name = owned == null || owned.getRemarkName() == null ? inv.deviceId : owned.getRemarkName();
        DeviceSync d = new DeviceSync();
        d.setDeviceID(inv.deviceId);
        d.setRemarkName(name);
        d.setPermission(inv.permission);
        d.setSecretKey(guestKey(current, inv.deviceId));
        d.setModifyTime(modifyTime);
        current.devices.put(inv.deviceId, gson.toJson(d));
        answer(l, make(GetSharedDeviceInfoResult.class, "DeviceID", inv.deviceId, "GuestKey", guestKey(current, inv.deviceId),
                "Permission", inv.permission, "DeviceRemarkName", name));
    }

    /** The device's new passwords reached it; the server keeps the visitor one. */
    public void serverNotifySetPwd(String deviceId, String pwd, String visitorPwd, SubscriberListener<HttpResult> l) {
        answer(l, code(HttpResult.class, current == null ? "10902012" : "0"));
    }

    /** A device supports cloud storage (status 2) when the cloud keeps recordings of it, cloud events (eventStatus 2) when it keeps its events; else 0. */
    public synchronized void getSupportVas(SubscriberListener<SupportVasResult> l, String devicesJson) {
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<?, ?> d : gson.fromJson(devicesJson, Map[].class)) {
            Map<String, String> m = new HashMap<>();
            m.put("deviceId", String.valueOf(d.get("deviceId")));
            m.put("status", cloudRecordings.containsKey(String.valueOf(d.get("deviceId"))) ? "2" : "0");
            m.put("eventStatus", cloudEvents.containsKey(String.valueOf(d.get("deviceId"))) ? "2" : "0");
            data.add(m);
        }
        answer(l, make(SupportVasResult.class, "data", data));
    }

    /** The free cloud-event package: none is on offer (10905010). */
    public void receiveFreeEventPackage(String deviceId, int offset, int type, String appPackage, SubscriberListener<VasBaseResult> l) {
        answer(l, code(VasBaseResult.class, current == null ? "10902012" : "10905010"));
    }

    /** Keeps the Wi-Fi details ("ssid+pwd") being sent to a device, for its set-up. */
    private final Map<String, String> cachedNetworks = new HashMap<>();

    public void cacheNetwork(String deviceId, String network, SubscriberListener<HttpResult> l) {
        cachedNetworks.put(deviceId, network);
        answer(l, code(HttpResult.class, current == null ? "10902012" : "0"));
    }

    /** While true the service is out of reach: requests start and never get an answer. */
    private boolean unreachable;

    public void setUnreachable(boolean unreachable) {
        this.unreachable = unreachable;
    }

    // push: the account's push tokens (Google, JPush) as last bound
    public final Map<String, String[]> pushBindings = new HashMap<>();

    public void bindThirdPush(String zh, String a, String b, String c, String mobileType, String d, String e,
                              String jpushId, String googleId, SubscriberListener<HttpResult> l) {
        if (current != null) {
            pushBindings.put(current.userId, new String[]{googleId, jpushId, mobileType});
        }
        answer(l, code(HttpResult.class, current == null ? "10902012" : "0"));
    }

    // ---- cloud events, event videos, cloud alarm messages ----
    // cloud events per device ID, by event id; alarm-package deadlines per device ID
    private final Map<String, LinkedHashMap<String, Map<String, String>>> cloudEvents = new HashMap<>();
    private final Map<String, String> alertDeadlines = new HashMap<>();
    private int nextEventId = 1;
    private HttpServer media;

    /** A device's cloud alarm package runs until deadline (the owner bought it elsewhere). */
    public void setAlarmPackage(String deviceId, String deadline) {
        alertDeadlines.put(deviceId, deadline);
    }

    /** The camera uploads an event: fileType "0" a picture, "1" a picture and a video. */
    public synchronized String addCloudEvent(String deviceId, long alarmTimeSec, int eventType, String fileType) {
        String id = String.valueOf(nextEventId++);
        Map<String, String> e = new HashMap<>();
        e.put("id", id);
        e.put("alarmId", "A" + id);
        e.put("alarmTime", String.valueOf(alarmTimeSec));
        e.put("eventType", String.valueOf(eventType));
        e.put("fileType", fileType);
        e.put("imgurlSuffix", "/pic/" + deviceId + "/" + id + ".jpg");
        LinkedHashMap<String, Map<String, String>> events = cloudEvents.get(deviceId);
        if (events == null) {
            cloudEvents.put(deviceId, events = new LinkedHashMap<>());
        }
        events.put(id, e);
        return id;
    }

    /** The cloud sends the signed-in account an alarm message with pictures (count). */
    public synchronized String addCloudMsg(String deviceId, String name, long timeSec, int pictures) {
        String fid = String.valueOf(nextEventId++);
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            pics.add(mediaBase() + "/pic/" + deviceId + "/" + fid + "-" + i + ".jpg");
        }
        current.cloudMsgs.put(fid, this.<VasCloudAlarmResult>make(VasCloudAlarmResult.class, "fid", fid, "fsourceid", deviceId,
                "fname", name, "ftime", timeSec, "furl", pics.isEmpty() ? "" : pics.get(0), "fpic", pics));
        return fid;
    }

    public void getCloudEventList(String deviceId, long startTime, long endTime, long lastId, int max,
                                  SubscriberListener<VasBaseResult<CloudEventListResult>> l) {
        List<Map<String, String>> page = new ArrayList<>();
        LinkedHashMap<String, Map<String, String>> events = cloudEvents.get(deviceId);
        if (current != null && events != null) {
            for (Map<String, String> e : events.values()) {
                long t = Long.parseLong(e.get("alarmTime"));
                if (Long.parseLong(e.get("id")) > lastId && t >= startTime && t <= endTime && page.size() < max) {
                    page.add(e);
                }
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("imgurlPrefix", mediaBase());
        data.put("list", page);
        answer(l, this.<VasBaseResult<CloudEventListResult>>make(
                new TypeToken<VasBaseResult<CloudEventListResult>>() {
                }.getType(), "error_code", current == null ? "10902012" : "0", "data", data));
    }

    /** ids: comma-separated event ids of the device; an unknown id fails the whole call. */
    public void deleteCloudEvent(String deviceId, String ids, SubscriberListener<HttpResult> l) {
        LinkedHashMap<String, Map<String, String>> events = cloudEvents.get(deviceId);
        String err = current == null ? "10902012" : "0";
        for (String id : ids.split(",")) {
            if (events == null || !events.containsKey(id)) {
                err = "10906201";
            }
        }
        if ("0".equals(err)) {
            for (String id : ids.split(",")) {
                events.remove(id);
            }
        }
        answer(l, code(HttpResult.class, err));
    }

    /** HLS address of an event's video; a picture-only or unknown event has none (10906209). */
    public void getEventPlayUrl(String deviceId, String alarmId, int offset, SubscriberListener<VasBaseResult<String>> l) {
        LinkedHashMap<String, Map<String, String>> events = cloudEvents.get(deviceId);
        if (events != null && current != null) {
            for (Map<String, String> e : events.values()) {
                if (e.get("alarmId").equals(alarmId) && !"0".equals(e.get("fileType"))) {
                    answer(l, this.<VasBaseResult<String>>make(new TypeToken<VasBaseResult<String>>() {
                    }.getType(), "data", mediaBase() + "/event/" + deviceId + "/" + e.get("id") + ".m3u8"));
                    return;
                }
            }
        }
        answer(l, this.<VasBaseResult<String>>code(new TypeToken<VasBaseResult<String>>() {
        }.getType(), current == null ? "10902012" : "10906209"));
    }

    /** Days (ms, local midnight) of the device's events. */
    public void getSmartDefencePlayableDate(int offset, String deviceId,
                                            SubscriberListener<VasBaseResult<List<SmartDefencePlayableResult>>> l) {
        TreeSet<Long> days = new TreeSet<>();
        LinkedHashMap<String, Map<String, String>> events = cloudEvents.get(deviceId);
        if (events != null) {
            for (Map<String, String> e : events.values()) {
                long t = Long.parseLong(e.get("alarmTime")) * 1000 + offset * 1000L;
                days.add(t - Math.floorMod(t, 86400000L) - offset * 1000L);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (long d : days) {
            Map<String, Object> m = new HashMap<>();
            m.put("date", d);
            m.put("eventExist", true);
            data.add(m);
        }
        answer(l, this.<VasBaseResult<List<SmartDefencePlayableResult>>>make(
                new TypeToken<VasBaseResult<List<SmartDefencePlayableResult>>>() {
                }.getType(), "data", data));
    }

    /** Nothing is bought here, so no service is about to expire (10906101). */
    // ---- live view ----
    /** A newer app the cloud offers (its version and description; its package is served on 127.0.0.1); null: none. */
    public String newestApp, newestAppMsg = "";

    /** UpdateFlag 1 with the newer app while the cloud offers one. */
    public void appUpdate(SubscriberListener<AppUpdateResult> l) {
        answer(l, this.<AppUpdateResult>make(AppUpdateResult.class, "UpdateFlag", newestApp == null ? 0 : 1,
                "VersionNO", newestApp == null ? "" : newestApp, "VerionMsg", newestAppMsg, "URL", newestApp == null ? "" : mediaBase() + "/app/" + newestApp + ".apk"));
    }

    public void getExpiringServiceDetail(String deviceId, SubscriberListener<VasBaseResult<ExpiringServiceDetail>> l) {
        answer(l, this.<VasBaseResult<ExpiringServiceDetail>>code(
                new TypeToken<VasBaseResult<ExpiringServiceDetail>>() {
                }.getType(), "10906101"));
    }

    public void getCloudMsgDetail(String msgId, SubscriberListener<VasBaseResult<VasCloudAlarmResult>> l) {
        VasCloudAlarmResult msg = current == null ? null : current.cloudMsgs.get(msgId);
        Type type = new TypeToken<VasBaseResult<VasCloudAlarmResult>>() {
        }.getType();
        answer(l, msg == null ? this.<VasBaseResult<VasCloudAlarmResult>>code(type, current == null ? "10902012" : "10906001")
                : this.<VasBaseResult<VasCloudAlarmResult>>make(type, "data", msg));
    }

    // pictures (a small JPEG each), event videos (HLS: two 5 s segments), recorded ranges (HLS: 5 s segments over the range) and the offered app on 127.0.0.1
    private synchronized String mediaBase() {
        if (media == null) {
            try {
                media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            media.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange x) throws IOException {
                    String path = x.getRequestURI().getPath();
                    byte[] body;
                    if (path.endsWith(".m3u8")) {
                        String seg = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                        // a range "<start>-<end>" (seconds) lasts its length, an event video 10 s
                        long len = path.startsWith("/rec/") ? Long.parseLong(seg.substring(seg.indexOf('-') + 1)) - Long.parseLong(seg.substring(0, seg.indexOf('-'))) : 10;
                        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:5\n");
                        for (int i = 0; i * 5 < len; i++) {
                            m.append("#EXTINF:").append(Math.min(5, len - i * 5)).append(".0,\n").append(seg).append('-').append(i).append(".ts\n");
                        }
                        body = m.append("#EXT-X-ENDLIST\n").toString().getBytes("UTF-8");
                    } else if (path.endsWith(".ts")) {
                        // Segments are random bytes the length of 64 packets of 188 bytes, not
                        // recorded video, so a player gets no real picture from them.
                        body = new byte[188 * 64];
                        random.nextBytes(body);
                    } else if (path.endsWith(".apk")) {
                        // The offered app is 4096 random bytes, not a package that can be
                        // installed.
                        body = new byte[4096];
                        random.nextBytes(body);
                    } else if (path.endsWith(".jpg")) {
                        // Pictures are blank 64 by 36 JPEGs with one pixel coloured from the
                        // path's hash, not photos taken by a camera.
                        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
                        img.setRGB(0, 0, path.hashCode());
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ImageIO.write(img, "jpg", out);
                        body = out.toByteArray();
                    } else {
                        x.sendResponseHeaders(404, -1);
                        x.close();
                        return;
                    }
                    x.sendResponseHeaders(200, body.length);
                    x.getResponseBody().write(body);
                    x.close();
                }
            });
            media.start();
        }
        return "http://127.0.0.1:" + media.getAddress().getPort();
    }

    /** This phone stops getting a shared device's alarm pushes. */
    public void cancelReceivePush(String deviceId, SubscriberListener<HttpResult> l) {
        answer(l, this.<HttpResult>make(HttpResult.class));
    }

    /** The device's owner gives it up (unbinds it from the account); 10902012 without a session. */
    public void deleteMasterInfo(String deviceId, String type, SubscriberListener<HttpResult> l) {
        if (current == null) {
            answer(l, this.<HttpResult>code(HttpResult.class, "10902012"));
            return;
        }
        current.devices.remove(deviceId);
        answer(l, this.<HttpResult>make(HttpResult.class));
    }

    /** The device's new password (encrypted in the request's guest key) is kept with the account's device. */
    public void updateDevicePassword(MasterDeviceSync m, int option, SubscriberListener<UpdateDevicePwdResult> l) {
        if (current == null) {
            answer(l, this.<UpdateDevicePwdResult>code(UpdateDevicePwdResult.class, "10902012"));
            return;
        }
        answer(l, this.<UpdateDevicePwdResult>make(UpdateDevicePwdResult.class));
    }

    // ---- cloud playback: recordings per device ID as {start, end} seconds ----
    private final Map<String, List<long[]>> cloudRecordings = new HashMap<>();

    public synchronized void addCloudRecording(String deviceId, long startSec, long endSec) {
        List<long[]> recs = cloudRecordings.get(deviceId);
        if (recs == null) {
            cloudRecordings.put(deviceId, recs = new ArrayList<>());
        }
        recs.add(new long[]{startSec, endSec});
    }

    /** Days (ms, local midnight by offset seconds) with recordings; 10903001 for a device without cloud storage. */
    public synchronized void queryPlaybackableList(String deviceId, int offset, SubscriberListener<VasBaseResult<List<VasPlaybackableResult>>> l) {
        Type type = new TypeToken<VasBaseResult<List<VasPlaybackableResult>>>() {
        }.getType();
        List<long[]> recs = cloudRecordings.get(deviceId);
        if (current == null || recs == null) {
            answer(l, this.<VasBaseResult<List<VasPlaybackableResult>>>code(type, current == null ? "10902012" : "10903001"));
            return;
        }
        TreeSet<Long> days = new TreeSet<>();
        for (long[] r : recs) {
            long t = r[0] * 1000 + offset * 1000L;
            days.add(t - Math.floorMod(t, 86400000L) - offset * 1000L);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (long d : days) {
            Map<String, Object> m = new HashMap<>();
            m.put("dateTime", d);
            m.put("playable", true);
            data.add(m);
        }
        answer(l, this.<VasBaseResult<List<VasPlaybackableResult>>>make(type, "data", data));
    }

    /** The segments (ms) recorded on the day starting at day (ms), each with its HLS address. */
    public synchronized void getPlaybackList(String deviceId, String day, int offset, SubscriberListener<VasBaseResult<List<VasPlayBackListResult>>> l) {
        Type type = new TypeToken<VasBaseResult<List<VasPlayBackListResult>>>() {
        }.getType();
        List<long[]> recs = cloudRecordings.get(deviceId);
        if (current == null || recs == null) {
            answer(l, this.<VasBaseResult<List<VasPlayBackListResult>>>code(type, current == null ? "10902012" : "10903001"));
            return;
        }
        long start = Long.parseLong(day) / 1000, end = start + 86400;
        List<Map<String, Object>> data = new ArrayList<>();
        for (long[] r : recs) {
            if (r[0] < end && r[1] > start) {
                Map<String, Object> m = new HashMap<>();
                m.put("starttime", r[0] * 1000);
                m.put("endtime", r[1] * 1000);
                m.put("url", mediaBase() + "/rec/" + deviceId + "/" + r[0] + "-" + r[1] + ".m3u8");
                data.add(m);
            }
        }
        answer(l, this.<VasBaseResult<List<VasPlayBackListResult>>>make(type, "data", data));
    }

    /** HLS address of a recorded range (bt, et: seconds); 10908103 where nothing was recorded. */
    public synchronized void getPlaybackDownloadUrl(String deviceId, String bt, String et, SubscriberListener<VasBaseResult<String>> l) {
        Type type = new TypeToken<VasBaseResult<String>>() {
        }.getType();
        long b = Long.parseLong(bt), e = Long.parseLong(et);
        List<long[]> recs = cloudRecordings.get(deviceId);
        boolean found = false;
        for (long[] r : recs == null ? new ArrayList<long[]>() : recs) {
            found |= r[0] < e && r[1] > b;
        }
        answer(l, current == null ? this.<VasBaseResult<String>>code(type, "10902012") : !found
                ? this.<VasBaseResult<String>>code(type, "10908103")
                : this.<VasBaseResult<String>>make(type, "data", mediaBase() + "/rec/" + deviceId + "/" + bt + "-" + et + ".m3u8"));
    }

    /** Device positions ("ID|lat|lng,..."); taken when signed in. */
    public String uploadedLocation;

    public void uploadLocation(String positionInfo, SubscriberListener<HttpResult> l) {
        if (current != null) uploadedLocation = positionInfo;
        answer(l, code(HttpResult.class, current == null ? "10902012" : "0"));
    }

    /** Feedback texts per account (user ID); taken when signed in. */
    public final Map<String, List<String>> feedback = new HashMap<>();

    public synchronized void feedback(String content, SubscriberListener<HttpResult> l) {
        if (current != null) {
            if (!feedback.containsKey(current.userId)) feedback.put(current.userId, new ArrayList<String>());
            feedback.get(current.userId).add(content);
        }
        answer(l, code(HttpResult.class, current == null ? "10902012" : "0"));
    }
}
