/*
 * Runs the update flow from start to finish. The installed versionName is lowered so that the
 * startup check finds a newer release, and the dialog's title and content are checked. Pressing
 * update without install permission must open the unknown-sources settings page. The downloaded
 * APK is then cut to half its length and permission is granted. A second start must bring the file
 * back to its full bytes and hand it to the installer through the app's content provider
 * authority.
 */
package com.QuariRia.SmartLife.Dialogs;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.QuariRia.SmartLife.App;
import com.QuariRia.SmartLife.R;
import com.QuariRia.SmartLife.TestServer;
import com.QuariRia.SmartLife.Utils.LSSpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J60 自动更新：装的是旧版时启动即提示新版本，下载（断点续传）后经 FileProvider 打开安装界面。 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Starts the app and waits for a new update dialog; answers it. */
    static Dialog startAndAwaitDialog(Dialog before) {
        // Each call starts the app again, which repeats the version check and so shows a fresh
        // dialog.
        App.start();
        // Comparing with the previous dialog stops the wait from returning the one already shown
        // by an earlier start; null accepts any first dialog.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsDownloadedResumedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lowering the versionName in the shadow package manager is what makes the server's
        // release count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // Clears stored preferences so that state left by earlier tests in the sandbox does not
        // affect the check.
        LSSpUtil.clearAll();
        Dialog dialog = startAndAwaitDialog(null);
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("示例智慧社区 1.0", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Discards intents started so far, so that the one read after the click comes from the
        // click.
        App.drainStarted();
        dialog.findViewById(R.id.btn_update).performClick();
        // 不允许安装未知应用：提示并打开设置
        App.toast("请允许安装未知应用后重新更新");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, App.started().getAction());
        // The download lands in the DownLoads folder under the app's external files directory. Its
        // first entry is the APK, and its complete bytes are kept for the final comparison.
        File apk = new File(app.getExternalFilesDir(null), "DownLoads").listFiles()[0];
        byte[] whole = Files.readAllBytes(apk.toPath());

        // 下载中断只留下前一半；允许安装后再启动：从断点续传，完整的安装包交给安装界面
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) { f.setLength(whole.length / 2); }
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        startAndAwaitDialog(dialog).findViewById(R.id.btn_update).performClick();
        Intent install = App.started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.QuariRia.SmartLife.provider", install.getData().getAuthority());
        // Byte equality with the saved copy shows that the half file was completed, not left short
        // or written twice.
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
    }
}
