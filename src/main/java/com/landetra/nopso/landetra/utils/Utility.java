package com.landetra.nopso.landetra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Small helpers shared by the profile picture screens.
 */
public class Utility {

    /**
     * Request code of the storage permission request made by checkPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * The customer's profile picture, kept for the life of the process once the settings or the
     * verification screen has downloaded it.
     */
    public static Bitmap userProfilePicBitmap;

    /**
     * Checks that the app may read the pictures the photo picker and the camera hand back. Before
     * Android 6 permissions are granted at install, so this is always true. From Android 6 on,
     * when the permission is missing, it asks for it (the context is the calling Activity) and
     * returns false; the caller then does nothing, and the user taps again once it is granted.
     * The permission is READ_EXTERNAL_STORAGE, which covers pictures for the app's target SDK.
     */
    public static boolean checkPermission(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
        return false;
    }
}
