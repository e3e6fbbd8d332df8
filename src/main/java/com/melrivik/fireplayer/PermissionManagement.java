/*
 * Checks the two permissions in PERMISSIONS and asks only for those not yet granted. A true result
 * means a request is pending, so the caller must wait for onRequestPermissionsResult before going
 * on.
 */
package com.melrivik.fireplayer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the app's dangerous permissions; the answer arrives in the activity's
 * onRequestPermissionsResult.
 */
public class PermissionManagement {
    private static final int REQUEST_CODE = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public PermissionManagement(Activity activity) {
        this.activity = activity;
    }

    /** Requests the missing permissions and returns true, or returns false when all are granted. */
    public boolean isNeedRequestPermission() {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // With READ_PHONE_STATE granted and storage not, the array holds only
        // WRITE_EXTERNAL_STORAGE.
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return true;
    }
}
