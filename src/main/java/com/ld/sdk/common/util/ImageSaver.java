/*
 * Saves a bitmap as a PNG named "<app label>_<name>.png" into an "ldsdk" picture folder and
 * reports whether it worked. From Android Q on it goes through MediaStore as a pending entry that
 * is published only after the bytes are written. Before Q it writes a file under the external
 * storage root and asks the media scanner to index it. A null bitmap, a failed compress or an
 * IOException yields false.
 */
package com.ld.sdk.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {
    public static boolean saveScreenshot(Activity context, String named, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // If the label can't be read, getAppLabel returns null and string concatenation makes the
        // name start with "null_".
        String saveImgPath = getAppLabel(context) + "_" + named + ".png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveToMediaStore(context, bitmap, saveImgPath);
        } else {
            return saveToExternalStorage(context, bitmap, saveImgPath);
        }
    }

    private static boolean saveToExternalStorage(Context context, Bitmap bitmap, String saveImgPath) {
        String ldDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ldsdk";
        File ldDirectory = new File(ldDirectoryPath);
        if (!ldDirectory.exists()) {
            ldDirectory.mkdir();
        }
        File imageFile = new File(ldDirectory, saveImgPath);
        // FileOutputStream truncates, so an existing file with the same name is overwritten.
        try (FileOutputStream stream = new FileOutputStream(imageFile)) {
            // PNG is lossless, so the quality value 60 does not change the output.
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 60,
                    stream);
            stream.flush();
            stream.close();
            // 通知系统相册刷新
            Uri localUri = Uri.fromFile(imageFile);
            // The scan broadcast comes after the stream is closed, so the gallery indexes the
            // complete file.
            Intent localIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            context.sendBroadcast(localIntent);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean saveToMediaStore(Context context, Bitmap bitmap, String saveImgPath) {

        boolean isSaveSuccess = false;
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "ldsdk");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveImgPath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // MediaStore dates are in seconds; the expiry lies one day (86,400 s) ahead, so a pending
        // entry that is never published does not stay forever.
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (currentTimeMillis + DateUtils.DAY_IN_MILLIS) / 1000);
        // IS_PENDING 1 keeps the entry hidden from other apps while it is being written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            // First, write the actual data for our screenshot
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    // We failed to compress
                    isSaveSuccess = false;
                } else {
                    isSaveSuccess = true;
                }
            }

            if (!isSaveSuccess) {
                return false;
            }

            // Everything went well above, publish it!
            values.clear();
            // Publishing clears IS_PENDING and removes the expiry, so the finished image is kept.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
        } catch (IOException e) {
            // Don't leave an orphan entry in the MediaStore
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Removes the half-written entry on IOException; below Android R the entry is not
                // deleted here.
                resolver.delete(uri, null, null);
            }
            return false;
        }
        return isSaveSuccess;
    }

    /**
     * Returns the user-visible application label, or null if the package lookup fails.
     */
    private static String getAppLabel(Context context) {
        String name = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

}
