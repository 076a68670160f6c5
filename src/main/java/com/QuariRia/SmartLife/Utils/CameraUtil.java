/*
 * One shared instance with two camera helpers: picking a preview size by height and rotating the
 * preview to match the display.
 */
package com.QuariRia.SmartLife.Utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.Collections;
import java.util.List;

public class CameraUtil {
    private static final CameraUtil instance = new CameraUtil();

    public static CameraUtil getInstance() {
        return instance;
    }

    /** 高度不小于 minHeight 的最小尺寸；都不够时取最大的 */
    public Camera.Size getPropSizeForHeight(List<Camera.Size> list, int minHeight) {
        // Sorts the caller's list in place by height, then width, so the first match is the
        // smallest size tall enough; an empty list throws.
        Collections.sort(list, (a, b) -> a.height != b.height ? a.height - b.height : a.width - b.width);
        for (Camera.Size s : list) {
            if (s.height >= minHeight) return s;
        }
        return list.get(list.size() - 1);
    }

    /** 按屏幕方向设置预览旋转角度 */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // The front camera's preview is mirrored, so its angle is negated: sensor 270 with display
        // 90 gives (360 - 0) % 360 = 0; back camera sensor 90 at display 0 gives 90.
        int result = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }
}
