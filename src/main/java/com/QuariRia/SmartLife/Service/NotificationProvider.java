/*
 * Posts Android notifications through one shared NotificationProvider and one cached system
 * NotificationManager, each created lazily on first use. On Android O and later, the first lookup
 * of the manager also registers the high-importance channel whose id createNotify builds with. It
 * is registered before notify runs, because createNotify fetches the manager only when posting.
 * Each posted notification shows big text, vibrates, is removed when tapped and opens
 * SplashActivity carrying its own id.
 */
package com.QuariRia.SmartLife.Service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.QuariRia.SmartLife.Activity.SplashActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.ZsjrApplication;

public class NotificationProvider {

    /**
     * Returns the shared provider, built on the first call; the holder's synchronized getter
     * ensures concurrent first calls get the same object.
     */
    public static final NotificationProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The first call reads the system service from ZsjrApplication.context, so that context must
     * already be set before anything is posted.
     */
    public static final NotificationManager getNotificationManager() {
        return NotificationManagerHolder.getInstance();
    }

    /**
     * Registers an additional channel on API 26 and later; on older versions channels do not exist
     * and the call does nothing.
     */
    public void createChannel(String channelId, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public void createNotify(Activity context, final int id, String title, String content) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("JiaRui", "珈瑞通知", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
        }

        // The channel id here matches the one registered by NotificationManagerHolder, which runs
        // at the latest when getNotificationManager is called to post below.
        NotificationCompat.Builder build = new NotificationCompat.Builder(context, "JiaRui");
        build.setContentTitle(title);
        build.setContentText(content);
        build.setTicker("通知");
        build.setWhen(System.currentTimeMillis()); // 设置该通知发生的时间
        // Priority only matters below API 26; on newer devices the channel's high importance
        // decides how the notification is shown.
        build.setPriority(NotificationCompat.PRIORITY_DEFAULT);// 设置该通知优先级
        build.setAutoCancel(true); // 点击后移除
        build.setOngoing(false); // 移除状态栏中的正在运行的通知

        // Using the id as request code gives each id its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when one already exists: ids 3 and 5 open
        // SplashActivity with extra Notification set to 3 and 5.
        build.setContentIntent(PendingIntent.getActivity(context, id, new Intent(context, SplashActivity.class) {
            {
                putExtra("Notification", id);
            }
        }, PendingIntent.FLAG_UPDATE_CURRENT));
        build.setDefaults(NotificationCompat.DEFAULT_VIBRATE); // 设置振动
        build.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        //设置小图标
        build.setSmallIcon(R.drawable.logo);

        Notification mNotification = build.build();
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        getNotificationManager().notify(id, mNotification);
    }

    private static class NotificationManagerHolder {
        private static NotificationManager instance = null;

        private static synchronized NotificationManager getInstance() {
            if (instance == null) {
                try {
                    instance = (NotificationManager) ZsjrApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Runs only on the call that first fills instance, so the channel is registered
                // once per process.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    instance.createNotificationChannel(new NotificationChannel("JiaRui", "珈瑞通知", NotificationManager.IMPORTANCE_HIGH));
                }
            }
            return instance;
        }
    }

    private static class InstanceHolder {
        private static NotificationProvider instance = null;

        private static synchronized NotificationProvider getInstance() {
            if (instance == null) {
                try {
                    instance = new NotificationProvider();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return instance;
        }
    }
}
