/*
 * Requests a set of runtime permissions and reports the outcome through a PermissionCallback. If
 * every permission is already granted, the callback fires at once, inside the call. Otherwise a
 * fragment with no UI is added to the activity, issues the system request when it starts, then
 * removes itself on the answer. It then calls onGranted, or shows a dialog with the given title
 * and message whose dismissal calls onDenied. The callback and texts are put in the fragment's
 * fields before the fragment is added.
 */
package com.obdera.dlpermison.permison.util;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obdera.dlpermison.permison.callback.PermissionCallback;

/**
 * Runtime permissions: onGranted when all are granted (at once or after the system request);
 * otherwise the title and message are shown, then onDenied.
 */
public class AppPermissionUtil {

    private static final String TAG = "AppPermissionUtil";

    public static void requestPermission(FragmentActivity activity, PermissionCallback callback, String title,
                                         String message, String[] permissions) {
        // Without an activity there is no fragment manager, and without a callback no one would
        // hear the result, so the request is dropped silently.
        if (activity == null || callback == null) {
            return;
        }
        if (allGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.title = title;
        fragment.message = message;
        fragment.permissions = permissions;
        // commitAllowingStateLoss lets the fragment be added even after the activity saved its
        // state. The system request itself waits until the fragment's onStart.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * An empty array passes this check, so the callback fires immediately with no request.
     */
    private static boolean allGranted(FragmentActivity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Headless fragment that asks the system and receives the answer.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x51;

        PermissionCallback callback;
        String title;
        String message;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            // permissions is cleared after the first request, so a later onStart (for example
            // after the activity comes back to the foreground) does not ask again.
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // The callback is taken and cleared first, so a repeated delivery of the result
            // reports at most once.
            final PermissionCallback result = callback;
            callback = null;
            // An empty result array, which the system gives when the request is cancelled, counts
            // as denied. Otherwise every entry must be PERMISSION_GRANTED.
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (granted) {
                result.onGranted();
            } else if (activity == null || activity.isFinishing()) {
                result.onDenied();
            } else {
                // onDenied is tied to dismissal, so it runs whether the dialog is closed by OK, by
                // back or by an outside touch.
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                result.onDenied();
                            }
                        })
                        .show();
            }
        }
    }
}
