/*
 * Checks and requests Android runtime permissions, shows hint dialogs that lead to the app's or
 * the location settings, and checks GPS and install rights. Each request goes through request.
 * When nothing needs asking, it answers at once with ACCEPT. Otherwise it adds a
 * PermissionFragment with no UI, which asks the system in onAttach, sorts the answer into granted,
 * refused-once and refused-forever lists, reports one overall PermissionResultType and removes
 * itself. The combined variants wrap the caller's listener to drop the lists, while
 * requestExternalStorePermission bypasses the fragment, so its answer arrives at the activity
 * itself.
 */
package com.landalia.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dranovio.ieye.R;
import com.landalia.global.MyApp;
import com.landalia.widget.ConfirmOrCancelDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests. A headless fragment receives the system's answer, so callers
 * need not forward onRequestPermissionsResult.
 */
public class PermissionUtils {
    /**
     * Every request adds its own fragment instance under this tag.
     */
    private static final String FRAGMENT_TAG = "PermissionUtils";
    /**
     * Used by the overloads that take no request code; callers that must tell several requests
     * apart use the overload with a code.
     */
    private static final int DEFAULT_REQUEST_CODE = 0;

    /**
     * ACCEPT means everything was granted. REFUSE_ONCE means something was refused but may be
     * asked again, or nothing was granted. REFUSE_FOREVER means at least one permission was
     * refused with no rationale left, so only the settings screen can grant it.
     */
    public enum PermissionResultType {
        ACCEPT, REFUSE_ONCE, REFUSE_FOREVER
    }

    public interface OnPermissionCombinedResult {
        void onResult(int requestCode, PermissionResultType type);
    }

    public interface OnPermissionEachResult {
        void onResult(int requestCode, PermissionResultType type, List<String> granted,
                      List<String> denied, List<String> permanentlyDenied);
    }

    /**
     * True only when every listed permission is granted; an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Reports one overall result; listener may be null. */
    public static void getPermissionCombined(Activity activity, final OnPermissionCombinedResult listener,
                                             String... permissions) {
        request(activity, DEFAULT_REQUEST_CODE, permissions, new OnPermissionEachResult() {
            @Override
            public void onResult(int requestCode, PermissionResultType type, List<String> granted,
                                 List<String> denied, List<String> permanentlyDenied) {
                // A null listener is allowed here; the request still happens.
                if (listener != null) {
                    listener.onResult(requestCode, type);
                }
            }
        });
    }

    /** Reports the overall result together with the granted and refused permissions. */
    public static void getPermissionEach(Activity activity, OnPermissionEachResult listener, String... permissions) {
        request(activity, DEFAULT_REQUEST_CODE, permissions, listener);
    }

    private static void request(Activity activity, int requestCode, String[] permissions, OnPermissionEachResult listener) {
        // Below Android 6 permissions are granted at install. That case and an all-granted list
        // both report ACCEPT synchronously, with every permission in granted and both refused
        // lists empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(activity, permissions)) {
            listener.onResult(requestCode, PermissionResultType.ACCEPT, Arrays.asList(permissions),
                    new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        // start must run before the fragment is attached, because onAttach reads the fields it
        // sets.
        PermissionFragment fragment = new PermissionFragment();
        fragment.start(requestCode, permissions, listener);
        FragmentManager manager = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request go through even after the activity has saved
        // its state. The commit is asynchronous, so the system dialog appears after this method
        // returns.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        private int requestCode;
        private String[] permissions;
        private OnPermissionEachResult listener;

        void start(int requestCode, String[] permissions, OnPermissionEachResult listener) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.listener = listener;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // An instance whose start was never called has no permissions and asks for nothing.
            if (permissions != null) {
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> forever = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perms[i]);
                } else if (shouldShowRequestPermissionRationale(perms[i])) {
                    denied.add(perms[i]);
                } else {
                    forever.add(perms[i]);
                }
            }
            // A permanent refusal outranks everything else. Otherwise any refused-once permission,
            // or an empty answer with nothing granted, gives REFUSE_ONCE. Example: camera granted
            // and audio refused with a rationale gives REFUSE_ONCE, with granted [camera] and
            // denied [audio].
            PermissionResultType type = !forever.isEmpty() ? PermissionResultType.REFUSE_FOREVER
                    : !denied.isEmpty() || granted.isEmpty() ? PermissionResultType.REFUSE_ONCE : PermissionResultType.ACCEPT;
            if (listener != null) {
                listener.onResult(code, type, granted, denied, forever);
            }
            // The fragment removes itself after reporting, so each request leaves nothing behind
            // in the activity.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Asks for storage access (request code 14) unless it is granted. */
    public static void requestExternalStorePermission(Activity activity) {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(activity, storage)) {
            // The answer goes to the activity's own onRequestPermissionsResult with code 14, not
            // to any listener here.
            ActivityCompat.requestPermissions(activity, storage, 14);
        }
    }

    public interface HintDialogCallBack {
        void onConfirm();

        void onCancel();
    }

    /** The hint for a refused permission; once: it is needed, forever: turn it on in settings. */
    public static String getHintStr(Context context, boolean once, String permission) {
        boolean camera = Manifest.permission.CAMERA.equals(permission);
        // Camera picks the "need" or "open" text by once. Every other permission starts from the
        // location text, which ignores once.
        int res = camera ? (once ? R.string.need_camera_permission : R.string.open_camera_permission)
                : R.string.open_location_permission;
        // Audio and both storage permissions override that default, while a null permission keeps
        // the location text. Example: READ_EXTERNAL_STORAGE with once true gives
        // need_storage_permission.
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            res = once ? R.string.need_audio_permission : R.string.open_audio_permission;
        } else if (permission != null && permission.endsWith("_EXTERNAL_STORAGE")) {
            res = once ? R.string.need_storage_permission : R.string.open_storage_permission;
        }
        return context.getString(res);
    }

    public static void showHintDialog(Context context, String hint) {
        // Without a callback, the confirm button opens the app settings when the context is an
        // activity, and cancel just closes the dialog.
        showHintDialog(context, hint, null);
    }

    /** The hint with "settings" (opens the app's settings) and "cancel". */
    public static void showHintDialog(final Context context, String hint, final HintDialogCallBack callBack) {
        final ConfirmOrCancelDialog d = new ConfirmOrCancelDialog(context);
        d.setTitle(hint);
        d.setTextYes(context.getString(R.string.go_setting));
        d.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is closed before any callback or settings screen
                // runs.
                d.dismiss();
                if (callBack != null) {
                    callBack.onConfirm();
                } else if (context instanceof Activity) {
                    goToAppSetting((Activity) context);
                }
            }
        });
        d.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
        d.show();
    }

    public static void goToAppSetting(Activity activity) {
        // The package URI sends the user straight to this app's details page, where its
        // permissions can be switched on.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void goToOpenGps(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean isOpenGps(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled; a missing
        // location service gives false.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void showOpenGPSDialog(final Context context) {
        showHintDialog(context, context.getString(R.string.open_gps), new HintDialogCallBack() {
            @Override
            public void onConfirm() {
                // From a non-activity context, confirm only closes the dialog.
                if (context instanceof Activity) {
                    goToOpenGps((Activity) context);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static boolean hasCameraPermission() {
        // Uses the application context, so it works without an activity.
        return hasPermissions(MyApp.app, Manifest.permission.CAMERA);
    }

    // ---- live view ----
    /** Reports one overall result with the caller's request code. */
    public static void getPermissionCombined(Activity activity, int requestCode, final OnPermissionCombinedResult listener,
                                             String... permissions) {
        // Same flow as the default overload, but the listener gets the caller's request code, so
        // answers can be told apart.
        request(activity, requestCode, permissions, new OnPermissionEachResult() {
            @Override
            public void onResult(int code, PermissionResultType type, List<String> granted,
                                 List<String> denied, List<String> permanentlyDenied) {
                if (listener != null) {
                    listener.onResult(code, type);
                }
            }
        });
    }

    public static boolean hasAudioPermission() {
        return hasPermissions(MyApp.app, Manifest.permission.RECORD_AUDIO);
    }

    /** Whether the app may install the downloaded update. */
    public static boolean hasInstallPermission(Activity activity) {
        // Before Android 8 there is no per-app install permission, so the answer is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls();
    }
}
