package com.landalia.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests. A headless fragment receives the system's answer, so callers
 * need not forward onRequestPermissionsResult.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils";
    private static final int DEFAULT_REQUEST_CODE = 0;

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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(activity, permissions)) {
            listener.onResult(requestCode, PermissionResultType.ACCEPT, Arrays.asList(permissions),
                    new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.start(requestCode, permissions, listener);
        FragmentManager manager = activity.getFragmentManager();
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
            PermissionResultType type = !forever.isEmpty() ? PermissionResultType.REFUSE_FOREVER
                    : !denied.isEmpty() || granted.isEmpty() ? PermissionResultType.REFUSE_ONCE : PermissionResultType.ACCEPT;
            if (listener != null) {
                listener.onResult(code, type, granted, denied, forever);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Asks for storage access (request code 14) unless it is granted. */
    public static void requestExternalStorePermission(Activity activity) {
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(activity, storage)) {
            androidx.core.app.ActivityCompat.requestPermissions(activity, storage, 14);
        }
    }
}
