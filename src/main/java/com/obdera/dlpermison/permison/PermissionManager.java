/*
 * Checks each permission in a fixed list (storage write and phone state) and, if any is not yet
 * granted, asks the system for only the missing ones through the given activity. A context that is
 * not an Activity is ignored. One shared instance is exposed, and it keeps no state between calls,
 * so it can be called repeatedly.
 */
package com.obdera.dlpermison.permison;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions audio playback uses (storage for downloaded audio, phone state to
 * pause during calls); the answer is not awaited.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x52;
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Context context) {
        // requestPermissions needs an Activity to show the system dialog and deliver the answer,
        // so any other context turns the call into a no-op.
        if (!(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing is asked when every permission is already granted. The answer goes to the
        // activity's own onRequestPermissionsResult under this request code, because this class
        // does not listen for it.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
