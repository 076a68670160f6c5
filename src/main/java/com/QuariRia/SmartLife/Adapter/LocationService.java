/*
 * Answers location requests over EventBus. The constructor registers the instance, and a
 * GetLocationStarted event triggers start. start posts GetLocationFinished carrying a BDLocation
 * built from the system properties location.province and location.city, which default to 浙江省 and
 * 杭州市. Code 0 means success; an empty city posts code 1 with no location.
 */
package com.QuariRia.SmartLife.Adapter;

import android.text.TextUtils;

import com.QuariRia.SmartLife.Core.Constants;
import com.baidu.location.BDLocation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定位服务。百度定位是设备能力，这里的替身从系统属性 location.province / location.city 取位置
 * （默认 浙江省 / 杭州市）：收到 GetLocationStarted 后发出 GetLocationFinished（tag 为 BDLocation，code 0 成功）
 */
public class LocationService {

    public LocationService() {
        EventBus.getDefault().register(this);
    }

    private void start() {
        String province = System.getProperty("location.province", "浙江省");
        String city = System.getProperty("location.city", "杭州市");
        if (TextUtils.isEmpty(city)) {
            EventBus.getDefault().post(new EventBusBean<>(null, 1, null, Constants.EventBus.GetLocationFinished));
            return;
        }
        BDLocation location = new BDLocation();
        location.setProvince(province);
        location.setCity(city);
        EventBus.getDefault().post(new EventBusBean<>(location, 0, null, Constants.EventBus.GetLocationFinished));
    }

    /**
     * Runs on the main thread, so GetLocationFinished is posted from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        // Every other event type on the bus is ignored.
        if (bean.getType() == Constants.EventBus.GetLocationStarted) {
            start();
        }
    }
}
