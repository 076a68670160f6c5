/*
 * Fetches a URL through Glide's cache on a new background thread, then moves the cached file to
 * the given absolute path. The outcome goes to the listener as a JSON-style message with code 200,
 * 400 or 800. A lazily created shared instance comes from a synchronized holder.
 */
package com.QuariRia.SmartLife.Service;

import android.util.Log;

import com.QuariRia.SmartLife.Adapter.ZsjrClientListener;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.bumptech.glide.Glide;

import java.io.File;

public class GlideDownloader {

    public static final GlideDownloader getInstance() {
        return InstanceHolder.getInstance();
    }

    public void downloadUrlFile(String url, String targetAbsoluteFilePath, ZsjrClientListener listener) {
        Log.e("GlideDownloader", String.format("Url:%s Path:%s", url, targetAbsoluteFilePath));
        // The blocking get() needs its own thread, so listener callbacks arrive on that thread,
        // not the caller's.
        new Thread(() -> {
            try {
                File file = Glide.with(ZsjrApplication.GUIContext)
                        .load(url)
                        .downloadOnly(80, 80)
                        .get();

                // A missing or empty cached file counts as a failed download (400).
                if (file != null && file.exists() && file.length() != 0) {
                    File targetFile = new File(targetAbsoluteFilePath);
                    // Clears any existing target so renameTo can take its place.
                    targetFile.delete();
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    if (file.renameTo(targetFile)) {
                        listener.onSuccess(200, String.format("{\"code\":\"%d\",\"msg\":\"%s\"}", 200, "成功"));
                    } else {
                        listener.onFailure(400, String.format("{\"code\":\"%d\",\"msg\":\"%s\"}", 400, "文件重命名失败！"));
                    }
                } else {
                    listener.onFailure(400, String.format("{\"code\":\"%d\",\"msg\":\"%s\"}", 400, "下载失败"));
                }
            } catch (Exception ex) {
                // Any exception, including interruption, reports 800 with its message.
                listener.onFailure(800, String.format("{\"code\":\"%d\",\"msg\":\"%s\"}", 800, ex.getMessage()));
            }
        }).start();
    }


    private static class InstanceHolder {
        private static GlideDownloader instance = null;

        /**
         * synchronized ensures racing first calls build one instance.
         */
        private static synchronized GlideDownloader getInstance() {
            if (instance == null) {
                try {
                    instance = new GlideDownloader();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return instance;
        }
    }
}
