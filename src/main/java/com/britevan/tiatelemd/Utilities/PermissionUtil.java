/*
 * Wraps either an Activity or a Fragment in a PermissionRequestObject, which remembers the
 * requested permissions, a success callback and the request code. ask sends the system request
 * through the host. The host must then pass its result to onRequestPermissionsResult on the same
 * object, which runs the callback only when every permission was granted.
 */
package com.britevan.tiatelemd.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Runtime permission helper: with(host).has(permission), or
 * with(host).request(permissions, onGranted).ask(requestCode) with the host forwarding its
 * onRequestPermissionsResult to the returned object.
 */
public class PermissionUtil {

    public static PermissionRequestObject with(Activity activity) {
        return new PermissionRequestObject(activity, null);
    }

    public static PermissionRequestObject with(Fragment fragment) {
        return new PermissionRequestObject(null, fragment);
    }

    public static class PermissionRequestObject {

        /**
         * Exactly one of activity and fragment is non-null, depending on which with overload was
         * used. getContext and ask branch on activity.
         */
        private final Activity activity;
        private final Fragment fragment;
        private String[] permissions;
        private Runnable onGranted;
        private int requestCode;

        PermissionRequestObject(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        private Context getContext() {
            // requireContext throws IllegalStateException when the fragment is not attached to a
            // context.
            return activity != null ? activity : fragment.requireContext();
        }

        public boolean has(String permission) {
            return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Must be called before ask, because ask sends whatever permissions array is stored at
         * that moment.
         */
        public PermissionRequestObject request(String[] permissions, Runnable onGranted) {
            this.permissions = permissions;
            this.onGranted = onGranted;
            return this;
        }

        public PermissionRequestObject ask(int requestCode) {
            // The code is stored so onRequestPermissionsResult can match the result to this
            // request.
            this.requestCode = requestCode;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                fragment.requestPermissions(permissions, requestCode);
            }
            return this;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Ignores results for other request codes, and also an empty result array, which the
            // system sends when the request was interrupted.
            if (requestCode != this.requestCode || grantResults.length == 0) {
                return;
            }
            // A single denied permission skips the callback. Denial gets no callback of its own.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            if (onGranted != null) {
                onGranted.run();
            }
        }
    }
}
