/*
 * Runtime-permission check that tracks one pending request. checkPermissions stores the activity,
 * request code and callback, then reports granted at once below Android M or when every listed
 * permission is already held; otherwise it asks only for the missing ones. The hosting activity
 * must forward its onRequestPermissionsResult so the stored callback receives onGranted or
 * onDenied.
 */
package cxx.mobi.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Each checkPermissions call overwrites these, so a second check made before the first result
     * arrives replaces the pending code and callback.
     */
    private Activity activity;
    private int requestCode;
    private PermissionCallback callback;

    private boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private String[] filterDenied(String[] permissions) {
        List<String> ungranted = new ArrayList<String>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                continue;
            }

            ungranted.add(permission);
        }

        // The presized array passed to toArray keeps the String[] type, and an empty list gives a
        // zero-length array.
        String[] result = new String[ungranted.size()];
        result = ungranted.toArray(result);

        return result;
    }

    private void requestUngranted(String[] permissions, int requestCode) {
        String[] ungranted = filterDenied(permissions);
        if (ungranted.length > 0) {
            ActivityCompat.requestPermissions(activity, ungranted, requestCode);

        } else {
            callback.onGranted();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }

        // An empty result array counts as denial; otherwise one non-granted entry calls onDenied
        // and stops, so onGranted is reached only when every entry is granted.
        if (grantResults.length <= 0) {
            callback.onDenied();

        } else {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    callback.onDenied();
                    return;
                }
            }
            callback.onGranted();
        }
    }

    public void checkPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;

        if (!isMarshmallowOrAbove()) {
            this.callback.onGranted();

        } else {
            requestUngranted(permissions, requestCode);
        }
    }
}
