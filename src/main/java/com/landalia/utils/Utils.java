/*
 * Static helpers used across the app, covering input checks and server error texts. They also
 * handle saved login names, app and process state, clipboard and gallery, status bar and styled
 * text, byte and bit packing, and date formatting. Further helpers build file paths for
 * screenshots, recordings and preset pictures, send preset and UDP commands to cameras, and store
 * panorama settings. Most reach the application through MyApp.app, so they work only once it is
 * set. getScreenShotPath names screenshots in the form that getScreenShotImagePath filters and
 * sorts on, so the two must change together; the only mutable state is the last click time used by
 * isFastDoubleClick.
 */
package com.landalia.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranovio.ieye.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.entity.CountryCode;
import com.landalia.global.AppConfig;
import com.landalia.global.CountryCodeList;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.global.WebApiConstants;
import com.libhttp.entity.HttpResult;
import com.p2p.core.P2PHandler;
import com.vallavel.m3u8.utils.NetSpeedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    private static final String MAIN_PACKAGE = "com.dranovio.ieye";
    /** Error codes in this range are server notices to be shown to the user as they are. */
    private static final String TOAST_CMD_PREFIX = "10999";
    /**
     * The preferences file that firstSaved reads the last login name and password from.
     */
    private static final String SP_FILE = "raltara";

    // ---- input checks ----

    public static boolean isNumeric(String str) {
        // At least one digit and nothing else: a sign, a space or a decimal point makes it false,
        // and so does null or empty text.
        return !TextUtils.isEmpty(str) && str.matches("\\d+");
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }

    public static boolean isMobileNO(String str) {
        // Any 5 to 15 digits, with no sign or separators.
        return str != null && str.matches("^\\d{5,15}$");
    }

    /** Mainland China mobile number: 11 digits starting with 13-19. */
    public static boolean isZhMobileNO(String str) {
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    /** A number written with its country code, e.g. "+86-13800000000". */
    public static boolean isMobileNOAddCountryCode(String str) {
        // A country code of 1 to 4 digits after "+", then an optional dash or space, then 5 to 15
        // digits.
        return str != null && str.matches("^\\+\\d{1,4}[- ]?\\d{5,15}$");
    }

    /** Weak unless it holds both a letter and a digit. */
    public static boolean isWeakPassword(String pwd) {
        // A null pwd throws NullPointerException. Example: "abc123" is not weak, while "abcdef"
        // and "123456" are.
        return !(pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*"));
    }

    public static boolean isSupportPhoneRegister(String countryCode) {
        // True when the country list has an entry for the code.
        return CountryCodeList.getInstance().getCountryCodeInfoByCode(countryCode) != null;
    }

    // ---- server results ----

    public static String getErrorWithCode(int resId, String code) {
        String text = MyApp.app.getString(resId);
        // Example: the text "Failed" with code "42" gives "Failed(42)"; an empty or null code
        // gives the text alone.
        return TextUtils.isEmpty(code) ? text : text + "(" + code + ")";
    }

    public static boolean isTostCmd(String errorCode) {
        // Matches on the prefix, so any code that starts with these five characters counts.
        return errorCode != null && errorCode.startsWith(TOAST_CMD_PREFIX);
    }

    public static boolean isTostCmd(HttpResult result) {
        return result != null && isTostCmd(result.getError_code());
    }

    public static String GetToastCMDString(String errorCode, String message) {
        // The server's own message wins; only an empty one falls back to the generic error with
        // the code appended.
        return TextUtils.isEmpty(message) ? getErrorWithCode(R.string.operator_error, errorCode) : message;
    }

    public static String GetToastCMDString(HttpResult result) {
        return GetToastCMDString(result.getError_code(), result.getError());
    }

    // ---- account and country ----

    public static String getRecentName(Context context) {
        // The keys are tried in this order, and the first non-empty value wins.
        return firstSaved(context, "recentName_emailorphone", "recentName", "recentName_email");
    }

    public static String getRecentPwd(Context context) {
        return firstSaved(context, "recentPass_emailorphone", "recentPass", "recentPass_email");
    }

    private static String firstSaved(Context context, String... keys) {
        String value = null;
        for (String key : keys) {
            value = SharedPreferencesManager.getInstance().getData(context, SP_FILE, key);
            if (!TextUtils.isEmpty(value)) {
                break;
            }
        }
        // When every key is empty, the last key's value is returned, which may be null or empty.
        return value;
    }

    /** Entry for the phone's region, or for "AD" when the list has none. */
    public static CountryCode.CountryCodeBean getCurrentCountryCodeInfo() {
        // Looks the entry up by the default locale's country, which may be an empty string; a
        // failed lookup takes the fallback below.
        CountryCode.CountryCodeBean bean = CountryCodeList.getInstance().getCountryCodeInfo(Locale.getDefault().getCountry());
        if (bean == null) {
            bean = CountryCodeList.getInstance().getCountryCodeInfo("AD");
        }
        return bean;
    }

    public static String getUserProtocolUrl() {
        return WebApiConstants.AddedServer.KEY_VALUEADDED_BASE_URL + "pages/protocol/user.html";
    }

    public static String getPrivacyPolicyUrl() {
        return WebApiConstants.AddedServer.KEY_VALUEADDED_BASE_URL + "pages/protocol/privacy.html";
    }

    // ---- app and system ----

    public static boolean isYooseePackge() {
        return MAIN_PACKAGE.equals(MyApp.app.getPackageName());
    }

    /** Starts cls as a fresh task, clearing the current one (used to restart the app). */
    public static void killYoosee(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task before cls starts.
        // NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isFacebookAvilible(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the top activity of the current task is className. */
    public static boolean isForeground(Context context, String className) {
        // On Android 5 and later, getRunningTasks returns only the caller's own tasks, so this
        // checks the app's own top activity.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager(context).getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** Number of activities in the current task. */
    public static int getActivityNums(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = activityManager(context).getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? 0 : tasks.get(0).numActivities;
    }

    /** True unless this app's process is in the foreground. */
    public static boolean isBackground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager(context).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // The first process named like the package decides. A missing entry, or no
                    // list at all, counts as background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    private static ActivityManager activityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static String getClipboardText() {
        ClipboardManager cm = (ClipboardManager) MyApp.app.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // Gives an empty string, not null, when the clip is missing, empty, or holds no text, such
        // as a clip with only a URI.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) MyApp.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clip with empty text, so later reads through getClipboardText give an empty
        // string.
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /** Adds the image file at path to the gallery; false when the file is missing or refused. */
    public static boolean saveImgToGallery(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            // insertImage copies the file into the media store and returns null on failure.
            // Exceptions, such as a missing storage permission, also give false.
            return MediaStore.Images.Media.insertImage(MyApp.app.getContentResolver(), path, file.getName(), null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- views ----

    public static void hindKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view must be attached to a window for the
            // keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setStatusColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status bar would keep the system's tint over the colour, and
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Below
            // Android 5 nothing changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /** Lays the content out under a transparent status bar. */
    public static void setTransStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets the content draw beneath the status bar, and LAYOUT_STABLE
            // keeps the insets steady when bars show or hide. Views at the top therefore need
            // their own padding.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** first, a space, then second in the highlight colour. */
    public static SpannableStringBuilder getTwoColorSizeStyleString(String first, String second) {
        SpannableStringBuilder builder = new SpannableStringBuilder(first).append(' ');
        // Start is taken after the space, so only second is coloured. Example: "Code" and "1234"
        // give "Code 1234" with its last four characters in text_color_blue.
        int start = builder.length();
        builder.append(second);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MyApp.app, R.color.text_color_blue)),
                start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // ---- bytes and numbers ----

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling after compress is fine because the bytes are already in out, but the
            // caller must not use bmp afterwards.
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /** Little-endian: index 0 holds the lowest byte. */
    public static byte[] intToBytes(int value) {
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, and bytesToInt reverses it.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** Eight hex digits, zero-padded. */
    public static String numToHex32(int value) {
        // Negative values print as their two's complement: -1 gives "ffffffff", and 255 gives
        // "000000ff".
        return String.format(Locale.US, "%08x", value);
    }

    /** "a.b.c.d" packed into one int, a as the highest byte; other forms are returned as they are. */
    public static String getBitProcessingVersion(String version) {
        String[] parts = version.split("\\.");
        if (parts.length != 4) {
            return version;
        }
        int value = 0;
        for (String part : parts) {
            value = (value << 8) | (Integer.parseInt(part.trim()) & 0xff);
        }
        return String.valueOf(value);
    }

    // ---- alarm records and saved pictures ----

    /** The device's name in the list, or its ID. */
    public static String getDeviceName(String contactId) {
        Contact contact = FList.getInstance().isContact(contactId);
        // An empty saved name falls back to the ID, as does a device that is not in the list.
        return contact != null && !TextUtils.isEmpty(contact.contactName) ? contact.contactName : contactId;
    }

    public static String ConvertDateByLong(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String ConvertTimeByLong(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String ConvertTimeByLong2(long time) {
        return format("HH:mm:ss", time);
    }

    private static String format(String pattern, long time) {
        // Locale.US keeps the digits ASCII whatever the phone language, while the time zone is the
        // phone's. A new formatter per call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static String getStringForId(int resId) {
        return MyApp.app.getString(resId);
    }

    /** The 8 bits of b, lowest first when lowFirst, else highest first. */
    public static int[] getByteBinnery(byte b, boolean lowFirst) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            // Shifting the byte sign-extends it, but only the low 8 bits are read, so negative
            // bytes work too. Example: 5 gives {1,0,1,0,0,0,0,0} with lowFirst and
            // {0,0,0,0,0,1,0,1} without it.
            bits[lowFirst ? i : 7 - i] = b >> i & 1;
        }
        return bits;
    }

    public static byte[] hex2byte(String hex) {
        // Two characters make one byte: "a3ff" gives {(byte) 0xa3, (byte) 0xff}. An odd trailing
        // character is ignored, and a non-hex pair throws NumberFormatException.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // ---- sharing ----

    public static String getStringByResouceID(int resId) {
        return MyApp.app.getString(resId);
    }

    /** Cameras with 3-D positioning (config function bit 9), watched in ChangeFocusZoomActivity. */
    public static boolean isHXSTDevice(Contact contact) {
        // Bit 9 has the value 512. A negative config value is treated as lacking the feature
        // whatever its bits.
        return contact != null && contact.getConfigFunction() >= 0 && (contact.getConfigFunction() >> 9 & 1) == 1;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Group 0 is the remote control; sensor groups go by number. */
    public static String getDefenceAreaByGroup(Context context, int group) {
        // Example: group 3 gives "3".
        return group == 0 ? context.getString(R.string.remote_control) : String.valueOf(group);
    }

    /** Copies from to to; 1 on success, -1 when from is missing or to exists and rewrite is off. */
    public static int copyfile(File from, File to, boolean rewrite, boolean unused) {
        // -1 is also returned for an I/O failure during the copy. With rewrite true, an existing
        // target is replaced.
        if (!from.isFile() || (to.exists() && !rewrite)) {
            return -1;
        }
        // The target folder is created first because Files.copy does not create parent folders.
        to.getParentFile().mkdirs();
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void saveBitmapToSDcard(Bitmap bmp, String path) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Written as JPEG at quality 90; try-with-resources closes the file even when compress
            // throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static boolean isZh(Context context) {
        // Reads the first locale of the configuration's list (Android 7 and later), while
        // LanguageUtils reads the older single locale field.
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    public static void setClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) MyApp.app.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isLineAvilible(Context context) {
        return isInstalled(context, "jp.naver.line.android");
    }

    /** Shows at most limit characters, ending a cut text with "...". */
    public static void setTextWithLimit(TextView view, String text, int limit) {
        // Example: limit 5 turns "abcdefg" into "abcde...", which is 8 characters on screen. Null
        // is passed through as it is.
        view.setText(text != null && text.length() > limit ? text.substring(0, limit) + "..." : text);
    }

    /** An e-mail address of more than 24 characters keeps its domain and shortens the name before it. */
    public static String getEmaiStringlimit24(String email) {
        int at = email.lastIndexOf('@');
        if (email.length() <= 24 || at < 0) {
            return email;
        }
        String domain = email.substring(at);
        return email.substring(0, Math.max(1, 21 - domain.length())) + "..." + domain;
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC to the same form in the phone's time zone. */
    public static String utc2Local(String utcTime) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return local.format(utc.parse(utcTime));
        } catch (Exception e) {
            // Text that does not parse is returned unchanged.
            return utcTime;
        }
    }

    public static SpannableStringBuilder getTwoColorSizeStyleString(String first, String second, int color1, int color2,
                                                                    int size1, int size2) {
        // Sizes are in pixels, as AbsoluteSizeSpan's one-argument constructor takes them. Colours
        // are colour ints, not resource IDs.
        return styled(new String[]{first, second}, new int[]{color1, color2}, new int[]{size1, size2});
    }

    public static SpannableStringBuilder getThreeColorSizeStyleString(String first, String second, String third,
                                                                      int color1, int color2, int color3,
                                                                      int size1, int size2, int size3) {
        return styled(new String[]{first, second, third}, new int[]{color1, color2, color3}, new int[]{size1, size2, size3});
    }

    private static SpannableStringBuilder styled(String[] parts, int[] colors, int[] sizes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The three arrays must be the same length. Each part gets a colour span and a size span
        // over exactly its own characters.
        for (int i = 0; i < parts.length; i++) {
            int start = builder.length();
            builder.append(parts[i]);
            builder.setSpan(new ForegroundColorSpan(colors[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(sizes[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    // ---- device settings ----
    public static void sleepThread(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code after the sleep can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** permission with bit index set (value 1) or cleared (value 0). */
    // ---- live view ----

    private static long lastClickTime;

    /** True for a second click within 500 ms. */
    public static boolean isFastDoubleClick() {
        // uptimeMillis does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        boolean fast = now >= lastClickTime && now - lastClickTime < 500;
        // Every call stores its time, so the next click is measured from this one: clicks at 0,
        // 300 and 600 ms make both the second and the third fast.
        lastClickTime = now;
        return fast;
    }

    /** The newest count screenshots of a device, newest first. */
    public static List<String> getScreenShotImagePath(String contactId, int count) {
        File[] files = new File(AppConfig.Relese.SCREENSHORT).listFiles();
        List<File> mine = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                // The trailing underscore keeps ID "12" from matching files of "123".
                if (f.isFile() && f.getName().startsWith(contactId + "_")) mine.add(f);
            }
        }
        Collections.sort(mine, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Reverse name order is newest first, because getScreenShotPath names files
                // ID_yyyy-MM-dd_HH-mm-ss, which sorts the same way as the time.
                return b.getName().compareTo(a.getName());
            }
        });
        List<String> paths = new ArrayList<>();
        // A count of 0 or less gives an empty list.
        for (int i = 0; i < mine.size() && i < count; i++) paths.add(mine.get(i).getPath());
        return paths;
    }

    /** A new recording file of the user's device under LOCALVIDEO_PATH. */
    public static String getVideoRecodeName(String user, Contact contact) throws NoSuchFieldException {
        // The folder is LOCALVIDEO_PATH/user/contactId and is created if it is missing.
        File dir = new File(AppConfig.Relese.LOCALVIDEO_PATH + File.separator + user + File.separator + contact.contactId);
        dir.mkdirs();
        // id_user_subtype_width_height_fishpos_date_time: the 13-part name LocalRecUtils reads
        return dir.getPath() + File.separator + contact.contactId + "_" + user + "_" + contact.subType + "_" + contact.videow + "_"
                + contact.videoh + "_" + contact.fishPos + "_"
                + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".mp4";
    }

    /** The picture of a device's preset point. */
    public static String getPrepointPath(String contactId, int point) {
        return AppConfig.Relese.PREPOINTPATH + File.separator + contactId + File.separator + point + ".jpg";
    }

    public static int getPointFromPointPath(String path) {
        String name = new File(path).getName();
        // Takes the number before the first dot, so "3.jpg" gives 3. A name without a dot throws
        // StringIndexOutOfBoundsException.
        return Integer.parseInt(name.substring(0, name.indexOf('.')));
    }

    /** The device's last picture, shown before the live one. */
    public static String getHeaderImagePath(String contactId) {
        return Environment.getExternalStorageDirectory().getPath() + "/screenshot/tempHead/"
                + NpcCommon.mThreeNum + "/" + contactId + ".jpg";
    }

    /** Preset points: op 0 go to, 1 save, 2 read, 3 delete (point: index, or bit mask to delete). */
    public static void setPrePoints(String deviceId, String password, int op, int point, int deviceIp) {
        // Passed straight to P2PHandler; the overload without deviceIp passes 0.
        P2PHandler.getInstance().setPresetMotorPos(deviceId, password, op, point, deviceIp);
    }

    public static void setPrePoints(String deviceId, String password, int op, int point) {
        setPrePoints(deviceId, password, op, point, 0);
    }

    /** Preset points of HXST cameras: op 0 save, 1 delete (bit mask), 3 read. */
    public static void setHxstPrePoints(String deviceId, String password, int op, int point) {
        P2PHandler.getInstance().setHxstPresetMotorPos(deviceId, password, op, point);
    }

    /** The file path held in a zero-terminated byte array. */
    public static String arryToString(byte[] data) {
        int n = 0;
        while (n < data.length && data[n] != 0) n++;
        // Stops at the first zero byte, or uses the whole array when there is none:
        // {'a','b',0,'c'} gives "ab". The bytes are decoded as UTF-8.
        return new String(data, 0, n, StandardCharsets.UTF_8);
    }

    /** Little-endian int at offset. */
    public static int bytesToInt(byte[] data, int offset) {
        // Example: {0x01, 0x02, 0x00, 0x00} gives 513. offset + 3 must be inside the array.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    /** The address as the SDK takes it: its last byte, 0 when none. */
    public static int ipToIntValue(InetAddress address) {
        if (address == null) return 0;
        byte[] b = address.getAddress();
        return b[b.length - 1] & 0xff;
    }

    /** The camera's address on its own hotspot (a setting, 127.0.0.1 here). */
    public static String getAPDeviceIp(Context context) {
        return context.getSharedPreferences("device_address", Context.MODE_PRIVATE).getString("ap_device_ip", "127.0.0.1");
    }

    public static boolean isZhOrEn() {
        String lang = Locale.getDefault().getLanguage();
        return "zh".equals(lang) || "en".equals(lang);
    }

    public static boolean isSpecificBrand(String brand, String model) {
        // Both the brand and the model must match, ignoring case.
        return brand.equalsIgnoreCase(Build.BRAND) && model.equalsIgnoreCase(Build.MODEL);
    }

    /** Sets bit index of permission to value. */
    public static long getPermissionByIndex(int permission, int index, int value) {
        // 1L shifts as a long, so the result is a long, and any value other than 0 sets the bit.
        // Example: permission 5 with index 1 and value 1 gives 7; with index 0 and value 0 it
        // gives 4.
        return value == 0 ? permission & ~(1L << index) : permission | 1L << index;
    }

    public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean isMeiZu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean is5GWifi(int frequency) {
        // Example: 5180 MHz counts as 5 GHz, and 2437 MHz does not.
        return frequency > 4900 && frequency < 5900;
    }

    public static final int CMD_UDP_INIT_PWD = 0x26;

    /** UDP packet that gives a new camera its first password: cmd, user ID, password (numeric). */
    public static byte[] getUDPSetInitPwdData(String userId, String pwd) {
        // Packs 12 bytes as three little-endian ints: command, user ID, password. Long.parseLong
        // followed by the int cast keeps only the low 32 bits, so IDs above the int range wrap.
        // Non-numeric text throws NumberFormatException.
        byte[] b = new byte[12];
        System.arraycopy(intToBytes(CMD_UDP_INIT_PWD), 0, b, 0, 4);
        System.arraycopy(intToBytes((int) Long.parseLong(userId)), 0, b, 4, 4);
        System.arraycopy(intToBytes((int) Long.parseLong(pwd)), 0, b, 8, 4);
        return b;
    }

    public static void setKeepScreenOn(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static InetAddress getAPDeviceNetAddress(Context context) {
        // Returns null when the saved address cannot be resolved.
        try {
            return InetAddress.getByName(getAPDeviceIp(context));
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** True for a network without a password. */
    public static boolean isWifiOpen(ScanResult r) {
        String c = r.capabilities == null ? "" : r.capabilities;
        // Example: "[WPA2-PSK-CCMP][ESS]" is not open, while "[ESS]" is. A null capability string
        // counts as open.
        return !c.contains("WPA") && !c.contains("WEP") && !c.contains("SAE");
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only text and the literal "null", in any case, also count as empty.
        return s == null || s.trim().isEmpty() || "null".equalsIgnoreCase(s);
    }

    public static String getErrorWithCode(int resId, int code) {
        return getErrorWithCode(resId, String.valueOf(code));
    }

    /** The panorama display mode chosen for a device (kept per device). */
    public static void setSelectMode(Contact contact, int mode) {
        // Stored under the device ID in the "pano_mode" preferences; apply writes asynchronously.
        MyApp.app.getSharedPreferences("pano_mode", Context.MODE_PRIVATE).edit().putInt(contact.contactId, mode).apply();
    }

    /** The fisheye shape for a display mode: 180-degree cameras 0-2, 360-degree cameras 3-6. */
    public static int getShapeType(Contact contact, int mode) {
        // Example: mode 5 gives 2 on a 180-degree camera and 3 + 1 = 4 on any other.
        return contact.is180Panorama() ? Math.min(mode, 2) : 3 + mode % 4;
    }

    /** Adds a saved picture (type 0) or video (type 1) to the phone's gallery. */
    public static boolean saveImgToGallery(String path, int type) {
        if (type == 0) return saveImgToGallery(path);
        if (!new File(path).isFile()) return false;
        // The video is only handed to the media scanner, which runs asynchronously, so true means
        // the scan was requested, not that it finished.
        MediaScannerConnection.scanFile(MyApp.app, new String[]{path}, new String[]{"video/mp4"}, null);
        return true;
    }


    /** The first preset slot not in the (sorted) used slots. */
    public static int getNextItem(int[] used) {
        for (int i = 0; ; i++) {
            boolean taken = false;
            // Each candidate is checked against every used slot, so this works for any order: {0,
            // 1, 3} gives 2, and an empty array gives 0.
            for (int u : used) taken |= u == i;
            if (!taken) return i;
        }
    }

    public static boolean isSpecification(int api) {
        // True when the device's API level is at least api.
        return Build.VERSION.SDK_INT >= api;
    }

    /** The text of an alarm shown while watching another device. */
    public static String getAlarmMessage(AlarmMessage alarm) {
        // Fills the string resource's two placeholders with the alarm ID and the alarm type.
        return MyApp.app.getString(R.string.alarm_from_device, alarm.getAlarmId(), alarm.getAlarmType());
    }

    /** Where a capture goes: type 0 a new screenshot of the device, else its header picture. */
    public static String getScreenShotPath(Contact contact, int type) {
        // Type 0 names the file ID_yyyy-MM-dd_HH-mm-ss.jpg, the form that getScreenShotImagePath
        // sorts on. Captures within the same second share a name.
        String path = type == 0 ? AppConfig.Relese.SCREENSHORT + File.separator + contact.contactId + "_"
                + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".jpg"
                : getHeaderImagePath(contact.contactId);
        // The parent folder is created so the caller can write the file directly.
        new File(path).getParentFile().mkdirs();
        return path;
    }

    /** Deletes a file or a folder with its contents. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        // Children go first because File.delete does not remove a folder that still has contents;
        // listFiles gives null for a plain file.
        if (children != null) for (File c : children) deleteFile(c);
        file.delete();
    }

    // ---- playback ----
    public static String displayFileSize(long size) {
        return NetSpeedUtils.getInstance().displayFileSize(size);
    }

    /** Whether more than days days have passed since time (ms). */
    public static boolean comparedDateIsMore(long time, int days) {
        // Example: days 7 means more than 604800000 ms ago.
        return System.currentTimeMillis() - time > days * 24 * 3600 * 1000L;
    }

    /** "yyyy-MM-dd HH:mm" (local time) to ms; 0 when it cannot be read. */
    public static long ConvertLongbyTime2(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, unlike the density used by dip2px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getStatusHeigh() {
        int id = MyApp.app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which gives 0.
        return id > 0 ? MyApp.app.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isZh_CNorTW(Context context) {
        Locale l = context.getResources().getConfiguration().locale;
        // Only Chinese with country CN or TW counts; other Chinese regions give false.
        return "zh".equals(l.getLanguage()) && ("CN".equals(l.getCountry()) || "TW".equals(l.getCountry()));
    }

    public static byte ChangeBitTrue(byte b, int index) {
        // Example: 0 with index 3 gives 8.
        return (byte) (b | (1 << index));
    }

    public static byte ChangeByteFalse(byte b, int index) {
        // Example: 0x0f with index 0 gives 0x0e.
        return (byte) (b & ~(1 << index));
    }

    public static boolean isWhatsappAvilible(Context context) {
        return isInstalled(context, "com.whatsapp");
    }

    /** Whether both lists hold the same strings, in any order. */
    public static boolean isEqualStringArray(List<String> a, List<String> b) {
        if (a == null || b == null || a.size() != b.size()) return false;
        // The lists are compared as sets, so order and repeats are ignored: [a, a, b] and [a, b,
        // b] count as equal.
        return new HashSet<>(a).equals(new HashSet<>(b));
    }
}
