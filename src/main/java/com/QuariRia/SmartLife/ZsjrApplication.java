/*
 * Sets up the process-wide state for the app: `onCreate` initialises the UI, map, location,
 * networking, logging, crash-report and web-view libraries, then installs a crash-file handler and
 * activity lifecycle tracking. Lifecycle callbacks keep `activitySet` and `GUIContext` current,
 * and the static helpers depend on them: `Toasts` shows messages on `GUIContext`, and `Exit`
 * finishes every tracked activity. An EventBus subscriber turns "video_call" events into a
 * `VedioCallActivity` launch. Static members such as `context` are only usable after `onCreate`
 * has run.
 */
package com.QuariRia.SmartLife;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.QuariRia.SmartLife.Activity.Part.TakePhotoActivity;
import com.QuariRia.SmartLife.Activity.SplashActivity;
import com.QuariRia.SmartLife.Activity.VedioCallActivity;
import com.QuariRia.SmartLife.Adapter.LocationService;
import com.QuariRia.SmartLife.Base.BaseActivity;
import com.QuariRia.SmartLife.Core.DataFactory;
import com.QuariRia.SmartLife.Core.LogcatHelper;
import com.QuariRia.SmartLife.Utils.AppUtils;
import com.QuariRia.SmartLife.Utils.ContextUtils;
import com.QuariRia.SmartLife.Utils.LSSpUtil;
import com.QuariRia.SmartLife.Utils.ThreadManagerUtil;
import com.QuariRia.SmartLife.data.net.net.ApiHelper;
import com.QuariRia.SmartLife.data.net.net.RetrofitManager;
import com.QuariRia.SmartLife.model.EventbusModel;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.xuexiang.xui.XUI;
import com.zhangke.websocket.WebSocketHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ZsjrApplication extends MultiDexApplication {
    private static final int PERMISSION_REQ_ID = 22;

    // 要申请的权限
    private static final String[] REQUESTED_PERMISSIONS = {
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"
    };

    /**
     * Created once in `onCreate` and held here so other code can reach it through the application
     * object.
     */
    public LocationService locationService;
    private static Vibrator vib;
    private static MediaPlayer callMedia = null;

    /**
     * Text of the most recent toast; `Toasts` compares against it to decide whether to cancel the
     * toast already on screen.
     */
    public static String strLastToast;
    public static Toast toast = null;
    public static Handler handlerToast = new Handler();
    /**
     * Set to the application itself at the start of `onCreate`, before the utility `init` calls
     * that receive it.
     */
    public static Context context;//全局上下文
    /**
     * The most recently resumed activity, set in `onActivityResumed`; toasts are built on it and
     * it is cast to `BaseActivity` to forward messages.
     */
    public static Context GUIContext;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Activities between their created and destroyed callbacks, in creation order; `Exit` walks
     * this list to finish them all.
     */
    private static List<Activity> activitySet;

    /**
     * The handler that was installed before ours, captured in `onCreate` so that crashes still
     * reach it after they are logged.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;

    /**
     * Appends each uncaught exception to `JiaRuiLog.txt` in external storage, then hands it to the
     * previous default handler. If the trace or the file write fails, the error is swallowed and
     * chaining still happens. A null throwable does nothing at all.
     */
    class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            if (ex != null) {
                String buildErrorTrace = "";
                StringWriter stringWriter = null;
                PrintWriter printWriter = null;
                try {
                    stringWriter = new StringWriter();
                    printWriter = new PrintWriter(stringWriter);
                    ex.printStackTrace(printWriter);
                    buildErrorTrace = stringWriter.toString();
                } catch (Exception e) {

                } finally {
                    try {
                        printWriter.close();
                    } catch (Exception e) {
                    }
                    try {
                        stringWriter.close();
                    } catch (Exception e) {
                    }
                }
                File myUncaughtExceptionFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/JiaRuiLog.txt");
                FileOutputStream myUncaughtExceptionFileStream = null;
                try {
                    if (!myUncaughtExceptionFile.exists()){
                        myUncaughtExceptionFile.createNewFile();
                    }
                    myUncaughtExceptionFileStream = new FileOutputStream(myUncaughtExceptionFile, true);
                    myUncaughtExceptionFileStream.write(String.format("%s\tUncaughtException : %s\r\n\r\n\r\nStackTrace:%s\r\n\r\n\r\nThread:%s\r\n\r\n\r\n", new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(System.currentTimeMillis())), ex.toString(), buildErrorTrace, thread.toString()).getBytes());
                } catch (Exception e) {
                } finally {
                    try {
                        myUncaughtExceptionFileStream.close();
                    } catch (Exception e) {
                    }
                }
                // Chaining keeps the platform's default behaviour, such as ending the process,
                // after the log is written.
                if (uncaughtExceptionHandler != null) {
                    uncaughtExceptionHandler.uncaughtException(thread, ex);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // XUI is initialised before `super.onCreate()` is called.
        XUI.init(this); //初始化UI框架
        XUI.debug(true);  //开启UI框架调试日志

        super.onCreate();
        context = this;
        //未捕获的异常写入 JiaRuiLog.txt，再交给原来的处理器
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        activitySet = new ArrayList<>();
        //初始化地图
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        WebSocketHandler.registerNetworkChangedReceiver(this);
        ContextUtils.init(context);
        LSSpUtil.init(context);
        AppUtils.init(context);
        DataFactory.init(context);
        locationService = new LocationService();
        initWebSocket();
        // Registers this application object as an EventBus subscriber, which routes
        // `EventbusModel` posts to `VideoCall`.
        EventBus.getDefault().register(getApplicationContext());
        LogcatHelper.getInstance(this).start();
        okGoInit(this);
        RetrofitManager.INSTANCE.init();
        ApiHelper.init();
        QMUISwipeBackActivityManager.init(this);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Context context = getApplicationContext();
            // 获取当前包名
            String packageName = context.getPackageName();
            // 获取当前进程名
            String processName = getProcessName(android.os.Process.myPid());
            // 设置是否为上报进程
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            // Reports are uploaded only from the main process, whose name equals the package name.
            // They are also uploaded when the process name could not be read.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        } else {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity is tracked, including one that is about to be replaced by
                // the restart below.
                try {
                    activitySet.add(activity);
                } catch (Exception e) {
                }
                // An activity recreated from saved state (non-null bundle) triggers a full
                // relaunch from `SplashActivity` with the task cleared. This is skipped while the
                // last resumed screen is `TakePhotoActivity`, so returning from the camera does
                // not restart the app.
                if (GUIContext instanceof TakePhotoActivity) {
                } else if (savedInstanceState != null) {
                    //界面从保存的状态恢复时，重启应用
                    Intent restart = new Intent(activity, SplashActivity.class);
                    restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(restart);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The wake lock is held while an activity is in the foreground. It is acquired
                // here and released in `onActivityPaused`, and any exception from either call is
                // ignored.
                try {
                    mWakeLock.acquire();
                } catch (Exception e) {

                }
                DataFactory.getInstance();
                // Updating this on every resume keeps toasts attached to whichever screen is
                // visible.
                GUIContext = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    mWakeLock.release();
                } catch (Exception e) {
                }
                DataFactory.getInstance();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                try {
                    activitySet.remove(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);//指定为经典Footer
            }
        });
    }

    /**
     * Reads the first line of `/proc/<pid>/cmdline` as the process name. `trim` also strips the
     * trailing NUL characters that separate arguments in that file. Returns null if the file
     * cannot be read.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    private static void okGoInit(Application context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read, write and connect timeouts are each 1 * 60 * 1000 = 60000 ms, that is 60 seconds.
        builder.readTimeout(1 * 60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(1 * 60 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(1 * 60 * 1000, TimeUnit.MILLISECONDS);
        // OkGo serves a cached response first and then issues the network request, retrying a
        // failed request once.
        OkGo.getInstance().init(context)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .setCacheTime(-1)
                .setRetryCount(1);
    }

    /**
     * Relaunches the app's launcher activity with the extra `back=restart` on a worker thread,
     * then kills the current process with `System.exit(0)`. The new activity is started before the
     * exit call.
     */
    public static void restartApp() {//重新启动app
        ThreadManagerUtil.start(new Runnable() {
            @Override
            public void run() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("back", "restart");
                context.startActivity(intent);
                System.exit(0);
            }
        });
    }

    public static boolean isDebug() {
        return false;
    }

    /**
     * Posts the display work to `handlerToast`, so callers on any thread can use it. A blank or
     * null string shows nothing, but the `finally` block still forwards it. Text equal to the
     * previous toast gets a new toast without cancelling the old one. Different text cancels the
     * old toast first, then shows the new one twice, the second time after `setText`.
     */
    public static synchronized void Toasts(final String s) {
        handlerToast.post(() -> {
            try {
                if (s == null || s.trim().equals("")) return;
                if (s.equals(strLastToast)) {
                    toast = Toast.makeText(GUIContext, strLastToast = s, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                try {
                    if (toast != null)
                        toast.cancel();
                } catch (Exception e) {
                }
                toast = Toast.makeText(GUIContext, strLastToast = s, Toast.LENGTH_LONG);
                toast.show();
                try {
                    toast.setText(s);
                    toast.show();
                } catch (Exception e) {
                }
            } finally {
                try {
                    // Forwards the text as a message with `what` 0 to the current activity's
                    // handler. If `GUIContext` is not a `BaseActivity`, the cast fails and the
                    // exception is swallowed.
                    Message.obtain(((BaseActivity) GUIContext).handlerToast, 0, s).sendToTarget();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Finishes each tracked activity, ignoring failures, and then terminates the process.
     */
    public static void Exit() {//退出程序
        for (Activity it : activitySet) {
            try {
                it.finish();
            } catch (Exception e) {

            }
        }
        System.exit(0);
    }

    private void initWebSocket() {
    }

    //获取震动服务
    public static Vibrator getVibrate() {
        // Fetches the vibrator service on first use and returns the cached instance afterwards.
        if (vib == null) {
            vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            return vib;
        } else
            return vib;
    }

    public static MediaPlayer getCallMedia() {
        // Reuses the existing player only while it is playing. A player that has stopped or never
        // started is replaced by a fresh one built from `R.raw.callring`.
        if (callMedia == null || !callMedia.isPlaying()) {
            callMedia = MediaPlayer.create(context, R.raw.callring);
            return callMedia;
        } else
            return callMedia;
    }

    /**
     * Runs on the main thread. Only events whose action is "video_call" are handled; all others
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void VideoCall(EventbusModel model) {//可视对讲接听视频
        if (model.getAction().equals("video_call")) {
            try {
                // The event's string payload is parsed as JSON. Missing keys become "" for strings
                // and 0 for integers through `optString` and `optInt`. Malformed JSON is printed
                // and no call screen is opened.
                JSONObject jsonObject = new JSONObject(model.getString());
                String token = jsonObject.optString("token");
                int channelName = jsonObject.optInt("channelName");
                int user_number = jsonObject.optInt("user_number");
                String device_sn = jsonObject.optString("device_sn");
                String message = jsonObject.optString("message");
                String face_url = jsonObject.optString("face_url");
                String call_type = jsonObject.optString("call_type");
                int door_id = jsonObject.optInt("door_id");
                // `FLAG_ACTIVITY_NEW_TASK` is needed because the activity is started from the
                // application context rather than from an activity.
                startActivity(new Intent(getApplicationContext(), VedioCallActivity.class)
                        .putExtra("token", token)
                        .putExtra("channelName", channelName)
                        .putExtra("user_number", user_number)
                        .putExtra("device_sn", device_sn)
                        .putExtra("message", message)
                        .putExtra("call_type", call_type)
                        .putExtra("door_id", door_id)
                        .putExtra("face_url", face_url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
