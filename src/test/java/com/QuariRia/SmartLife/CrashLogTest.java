/*
 * Checks the crash handler installed by App.start(). Two named threads each throw an uncaught
 * IllegalStateException. The log file on external storage must then hold both messages, a stack
 * frame from this test class and the thread description. Because both entries must be present, the
 * file has to be appended to rather than overwritten.
 */
package com.QuariRia.SmartLife;

import android.os.Environment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** J62 崩溃记录：应用的线程里未捕获的异常追加到 /sdcard/JiaRuiLog.txt（时间、异常、堆栈、线程）。 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void anUncaughtExceptionIsAppendedToTheLogFile() throws Exception {
        App.start();
        for (String name : new String[]{"下载线程", "定位线程"}) {
            Thread t = new Thread(() -> { throw new IllegalStateException("崩溃于" + Thread.currentThread().getName()); }, name);
            t.start();
            // join returns only after the dying thread has run its uncaught-exception handler, so
            // the log is written before it is read.
            t.join();
        }
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "JiaRuiLog.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("UncaughtException : java.lang.IllegalStateException: 崩溃于下载线程")
                && log.contains("UncaughtException : java.lang.IllegalStateException: 崩溃于定位线程")
                && log.contains("at com.QuariRia.SmartLife.CrashLogTest") && log.contains("Thread:Thread[定位线程"));
    }
}
