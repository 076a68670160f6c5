/*
 * Shows an update dialog that downloads a new APK and then starts its installation. showDialog
 * stores the link and target path, and getDownloadInfo opens a ranged request on a worker thread
 * that starts after the bytes already saved, then posts the size to the handler, which shows the
 * dialog. Pressing the button runs runDownloadTask, which appends the rest of the open stream to
 * the same RandomAccessFile and posts progress. The handler runs on the thread that built the
 * dialog; it updates the views, installs on success and deletes the file on error. Connection,
 * stream, file, link and texts are static, so every instance shares them.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.QuariRia.SmartLife.Fragments.FragmentsActivity;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.Utils.ContextUtils;
import com.QuariRia.SmartLife.ZsjrApplication;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDialog extends DialogBase {
    private ImageView imgTop;
    private ImageView imgCenter;
    private ImageView imgBottom;
    private ConstraintLayout clMain;
    private HorizontalProgressView pgb;
    private TextView tvTitle;
    private TextView tvSize;
    private TextView tvMessage;
    private Button btnUpdate;

    /**
     * Set by getDownloadInfo and read by runDownloadTask, so the download only works after a size
     * lookup has succeeded.
     */
    private static URL DownloadURL;
    private static URLConnection DownloadURLConnection;
    private static InputStream DownloadInputStream;
    private static RandomAccessFile DownloadFile;
    /**
     * Starts as the saved file length and grows by each written chunk; it is the numerator of the
     * progress percentage.
     */
    private static int DownloadFileStartIndex,DownloadFileLength;
    private static String DownloadLink,DownloadPath,DownloadUpdateFlag;
    private static String showTitle,showMessage;
    private static Context context;
    /**
     * Values of Message.what passed from the worker threads to the handler.
     */
    private final int Download_Message_INFO=0,Download_Message_DOWNLOADING=1,Download_Message_SUCCESS=2,Download_Message_ERROR=3,Download_Message_UPDATE_PGB=4;

    public UpdateDialog(@NonNull Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_update);
        context=activity;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int H=dm.heightPixels;
        int W=dm.widthPixels;

        mParams = mDialog.getWindow().getAttributes();
        // Example: a 1080x1920 screen gives width 1080/6*5 = 900 and height 1920/5*3+100 = 1252,
        // using integer division.
        mParams.width = W/6*5;
        mParams.height = H/5*3+100;
        mParams.gravity= Gravity.CENTER;
        mDialog.getWindow().setAttributes(mParams);

        imgTop=(ImageView)mView.findViewById(R.id.img_top);
        imgCenter=(ImageView)mView.findViewById(R.id.img_center);
        imgBottom=(ImageView)mView.findViewById(R.id.img_bottom);
        clMain=(ConstraintLayout)mView.findViewById(R.id.cl_main);
        pgb=(HorizontalProgressView)mView.findViewById(R.id.hpv_language);
        tvTitle=(TextView)mView.findViewById(R.id.tv_update_title);
        tvSize=(TextView)mView.findViewById(R.id.tv_size);
        tvMessage=(TextView)mView.findViewById(R.id.tv_content);
        btnUpdate=(Button) mView.findViewById(R.id.btn_update);

        // The cast applies to the width alone, so the rest is integer math: 900*197/399 = 444 for
        // the top image and 900*39/398 = 88 for the bottom one.
        imgTop.setLayoutParams(new LinearLayout.LayoutParams(mParams.width,(int)(float)mParams.width*197/399));
        imgBottom.setLayoutParams(new LinearLayout.LayoutParams(mParams.width,(int)(float)mParams.width*39/398));
        clMain.getLayoutParams().width=mParams.width;
        // Fills what is left of three fifths of the screen: 1152-444-88 = 620, and the center
        // image is then 620*204/189 = 669 wide.
        clMain.getLayoutParams().height=H/5*3-imgTop.getLayoutParams().height-imgBottom.getLayoutParams().height;
        imgCenter.getLayoutParams().height=clMain.getLayoutParams().height;
        imgCenter.getLayoutParams().width=clMain.getLayoutParams().height*204/189;

        btnUpdate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runDownloadTask();
                        // Disabling the button keeps a second click from starting another thread
                        // on the same stream and file.
                        v.setEnabled(false);
                    }
                });
    }

    /**
     * Reuses the static title, message, link and path, so the four-argument overload must have run
     * before.
     */
    public void showDialog() {
        tvTitle.setText(showTitle);
        tvMessage.setText(showMessage);
        getDownloadInfo();
    }

    public void showDialog(String title,String message,String targetUrl,String UpdateFlag) {
        DownloadLink=targetUrl;
        DownloadUpdateFlag=UpdateFlag;
        // The file name is the text after the last slash, e.g. a link ending in "/app/v2.apk"
        // saves to "<external files dir>/DownLoads/v2.apk".
        DownloadPath=ZsjrApplication.context.getExternalFilesDir(null).getPath() + "/DownLoads/" + DownloadLink.substring(DownloadLink.lastIndexOf('/')+1);

        // The assignments inside setText keep the texts for the no-argument overload.
        tvTitle.setText(showTitle=title);
        tvMessage.setText(showMessage=message);

        getDownloadInfo();
    }

    public void getDownloadInfo() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    DownloadURL=new URL(DownloadLink);

                    //获取存储地址
                    File file=new File(DownloadPath);
                    // Creating the folders and an empty file makes the length zero on a first run,
                    // so the range starts at byte 0.
                    if (!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    if (!file.exists())
                        file.createNewFile();

                    //初始化文件下载类
                    DownloadFile=new RandomAccessFile(file,"rw");
                    DownloadURLConnection=DownloadURL.openConnection();
                    DownloadURLConnection.setRequestProperty("User-Agent", "NetFox");

                    //初始化文件下载范围
                    DownloadFileStartIndex=(int)DownloadFile.length();
                    // Resumes a partial file: with 300000 bytes saved the header reads
                    // "bytes=300000-".
                    DownloadURLConnection.setRequestProperty("RANGE", String.format("bytes=%d-",DownloadFileStartIndex));//设置获取实体数据的范围

                    //初始化文件流
                    DownloadInputStream=DownloadURLConnection.getInputStream();

                    // This is the length the server reports for this response; the size text
                    // divides it twice by 1024, e.g. 5242880 bytes shows 5.00.
                    DownloadFileLength=DownloadURLConnection.getContentLength();
                    Message.obtain(handler,Download_Message_INFO,String.format("新版本大小：%.2f MB",(float)DownloadFileLength / 1024 / 1024)).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed request whose response code is 416 is taken to mean the saved file
                    // already holds everything, so installation starts without downloading.
                    if (e.toString().contains("java.io.FileNotFoundException") && isRangeComplete()) {
                        Message.obtain(handler, Download_Message_SUCCESS).sendToTarget();
                    }
                }
            }
        }.start();
    }

    /**
     * True only for an HTTP connection whose response code is 416, the code for a range the server
     * cannot satisfy; any error while reading the code gives false.
     */
    private boolean isRangeComplete() {
        try {
            return DownloadURLConnection instanceof HttpURLConnection
                    && ((HttpURLConnection) DownloadURLConnection).getResponseCode() == 416;
        } catch (IOException e) {
            return false;
        }
    }

    public void runDownloadTask() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    byte[] data=new byte[1024];
                    int DataperWrite=0;

                    //定位到文件末尾
                    DownloadFile.seek(DownloadFile.length());

                    //开始下载数据
                    while ((DataperWrite=DownloadInputStream.read(data,0,1024))>0) {
                        //写入文件
                        DownloadFile.write(data,0,DataperWrite);
                        DownloadFileStartIndex+=DataperWrite;

                        //发送更新进度消息
                        Message.obtain(handler,Download_Message_UPDATE_PGB,DownloadFileStartIndex / (float) DownloadFileLength * 100).sendToTarget();
                    }

                    try {
                        DownloadFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        DownloadInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Forces the bar to 100 so it is full whatever the last computed ratio was.
                    Message.obtain(handler,Download_Message_UPDATE_PGB,100f).sendToTarget();
                    Message.obtain(handler,Download_Message_SUCCESS).sendToTarget();
                } catch (IOException e) {
                    // Any read or write failure ends the loop; the handler then deletes the file,
                    // so the next attempt restarts at byte 0.
                    Message.obtain(handler,Download_Message_ERROR).sendToTarget();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void installApk(Context context, File file) {
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 24 the APK is shared as a content URI through the FileProvider authority with a
        // read grant; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT>=24){
            Uri contentURI = FileProvider.getUriForFile(context, "com.QuariRia.SmartLife.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentURI, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /*--------------------------------------------------子线程与主线程通信handler--------------------------------------------------*/
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Download_Message_INFO:
                    try {
                        tvSize.setText((String)msg.obj);
                    } catch (Exception e) {
                        tvSize.setText("未知大小");
                    }
                    // The dialog only appears once the size lookup has succeeded, so the button's
                    // task always has an open stream.
                    show();
                    break;
                case Download_Message_DOWNLOADING:
                    runDownloadTask();
                    break;
                case Download_Message_SUCCESS:
                    if (Build.VERSION.SDK_INT>=26) {
                        // From API 26 the app needs the right to install packages; without it,
                        // message 1 goes to the activity's handler and the dialog closes, which
                        // requires the context to be a FragmentsActivity.
                        boolean b = ContextUtils.getPackageManager().canRequestPackageInstalls();
                        if (b)  installApk(context, new File(DownloadPath));
                        else {
                            Message.obtain(((FragmentsActivity)context).handler,1).sendToTarget();
                            dismiss();
                        }
                    } else {
                        installApk(context,new File(DownloadPath));
                    }
                    break;
                case Download_Message_ERROR:
                    ZsjrApplication.Toasts("更新异常！");
                    try {
                        // Removes the partial file so a broken download is not resumed.
                        new File(DownloadPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Download_Message_UPDATE_PGB:
                    try {
                        // The value is the Float sent by the worker thread; a bad cast is caught
                        // and only logged.
                        pgb.setProgress((Float) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
