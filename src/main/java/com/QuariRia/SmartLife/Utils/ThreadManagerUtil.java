/*
 * Runs tasks on a shared cached pool that reuses idle threads and creates new ones on demand; each
 * thread is a daemon named ThreadManagerUtil.
 */
package com.QuariRia.SmartLife.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManagerUtil {
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ThreadManagerUtil");
        t.setDaemon(true);
        return t;
    });

    public static void start(Runnable runnable) {
        pool.execute(runnable);
    }
}
