package com.landetra.nopso.landetra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads the salon pictures kept on the device. The pictures live in one folder,
 * Pictures/salon/salonpics on external storage, next to the folder Utilities.createImageFile
 * uses.
 */
public class ImagesUtility {

    private static final String TAG = "ImagesUtility";

    /**
     * The folder the pictures are saved in, made if missing.
     */
    private static File picturesDir() {
        File dir = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "salon"), "salonpics");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "could not make " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * Writes the bitmap as &lt;folder&gt;/&lt;name&gt; (PNG when the name ends in ".png", JPEG
     * otherwise) and returns the folder's absolute path, which callers store and later join with
     * "/" and the picture name. The folder is returned even if the write failed, so the result is
     * never null; a later load then just finds no file.
     */
    public static String SaveImage(Bitmap finalBitmap, String name) {
        File dir = picturesDir();
        if (finalBitmap == null || name == null || name.length() == 0) {
            return dir.getAbsolutePath();
        }
        File file = new File(dir, name);
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            finalBitmap.compress(format, 90, out);
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "could not save " + file.getAbsolutePath() + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "could not close " + file.getAbsolutePath());
                }
            }
        }
        return dir.getAbsolutePath();
    }

    /**
     * The picture at the given full path, or null when there is no readable picture there.
     */
    public static Bitmap loadImageFromLocalStorage(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "could not load " + path + ": " + e);
            return null;
        }
    }
}
