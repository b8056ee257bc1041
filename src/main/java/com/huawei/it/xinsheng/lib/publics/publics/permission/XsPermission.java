package com.huawei.it.xinsheng.lib.publics.publics.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.huawei.it.xinsheng.lib.publics.publics.xsutils.ActivitySkipUtils;

/**
 * Runtime permissions. An action runs at once when its permissions are granted; otherwise the
 * permissions are asked for (request code {@link #REQUEST_CODE}) and the user repeats the action
 * after granting them.
 */
public enum XsPermission {
    CAMERA(Manifest.permission.CAMERA),
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO);

    public static final int REQUEST_CODE = 0x5a;

    private final String[] permissions;

    XsPermission(String... permissions) {
        this.permissions = permissions;
    }

    public boolean isGranted(Context context) {
        if (this == STORAGE && Build.VERSION.SDK_INT >= 29) {
            // the app only writes its own folders, which need no permission with scoped storage
            return true;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Runs action when granted, else asks for the permissions. */
    public void check(Context context, Runnable action) {
        if (context == null) {
            return;
        }
        if (isGranted(context)) {
            if (action != null) {
                action.run();
            }
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
        }
    }

    public static void takePicture(Context context, Runnable action) {
        if (context != null && STORAGE.isGranted(context)) {
            CAMERA.check(context, action);
        } else {
            STORAGE.check(context, null);
        }
    }

    public static void checkStorage(Context context, Runnable action) {
        STORAGE.check(context, action);
    }

    /** Starts intent (for a result when context is an activity) once storage is granted. */
    public static void checkStorage(final Context context, final Intent intent, final int requestCode) {
        STORAGE.check(context, new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    ActivitySkipUtils.start(context, intent);
                }
            }
        });
    }
}
