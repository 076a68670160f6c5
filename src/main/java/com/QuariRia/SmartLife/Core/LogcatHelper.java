/*
 * Runs one daemon thread that reads logcat output limited to this process and appends it, line by
 * line, to a per-day file in the app's files/log folder.
 */
package com.QuariRia.SmartLife.Core;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 把本应用的 logcat 记录到 files/log/ 下的文件（后台线程；没有 logcat 时静默结束） */
public class LogcatHelper {
    private static LogcatHelper instance;
    private final File dir;
    private Thread thread;

    private LogcatHelper(Context context) {
        dir = new File(context.getFilesDir(), "log");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance.
        if (instance == null) instance = new LogcatHelper(context);
        return instance;
    }

    public synchronized void start() {
        // Once started, later calls do nothing, even after the thread has ended, because thread is
        // never cleared.
        if (thread != null) return;
        thread = new Thread(() -> {
            java.lang.Process process = null;
            try {
                dir.mkdirs();
                // The date is fixed when the thread starts, so a run that crosses midnight keeps
                // appending to the first day's file.
                File file = new File(dir, "logcat-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
                process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                     FileWriter out = new FileWriter(file, true)) {
                    for (String line; (line = in.readLine()) != null; ) {
                        out.write(line);
                        out.write('\n');
                        // Flushing each line keeps the file current if the process is killed.
                        out.flush();
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (process != null) process.destroy();
            }
        }, "LogcatHelper");
        thread.setDaemon(true);
        thread.start();
    }
}
