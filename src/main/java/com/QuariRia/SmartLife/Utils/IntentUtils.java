/*
 * Opens this app's system app-details settings screen and turns an image Uri into a local file
 * path. Both settings entries share settingsIntent: one starts from the application context as a
 * new task, the other from an activity for a result. getImageUri returns scheme-less or
 * file-scheme paths as they are. Otherwise it asks the content provider for an existing file in
 * the data column, and failing that copies the stream into the cache directory.
 */
package com.QuariRia.SmartLife.Utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;

import com.QuariRia.SmartLife.ZsjrApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class IntentUtils {
    /** 打开本应用的系统设置页 */
    public static void gotoAppsSetting() {
        Context context = ZsjrApplication.context;
        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity,
        // starts this screen.
        context.startActivity(settingsIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** 打开本应用的权限设置页，返回时回调 onActivityResult(requestCode) */
    public static void gotoPermissionSetting(Activity activity, int requestCode) {
        activity.startActivityForResult(settingsIntent(activity), requestCode);
    }

    private static Intent settingsIntent(Context context) {
        // The package-scheme Uri carrying this app's own package name selects which app the
        // details screen shows.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    /** Uri → 本地文件路径；content Uri 无路径时复制到缓存目录 */
    public static String getImageUri(Uri uri) {
        if (uri == null) return null;
        // A Uri with no scheme or with the file scheme already holds the path, so no provider
        // query is made.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        Context context = ZsjrApplication.context;
        String name = "image_" + System.currentTimeMillis() + ".jpg";
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The data column is used only when it names a file that exists; otherwise the
                // code goes on to copy the stream.
                if (i >= 0 && c.getString(i) != null && new File(c.getString(i)).exists()) return c.getString(i);
                i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getName strips any directory part from the display name, so the copy lands
                // directly in the cache directory; without a display name the timestamped default
                // name is kept.
                if (i >= 0 && c.getString(i) != null) name = new File(c.getString(i)).getName();
            }
        } catch (Exception ignored) {
        }
        // A failed query is swallowed and the copy still runs; a cached file of the same name is
        // overwritten.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read reports end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure to open or copy yields null, including a null stream from
            // openInputStream, which makes in.read throw.
            return null;
        }
    }
}
