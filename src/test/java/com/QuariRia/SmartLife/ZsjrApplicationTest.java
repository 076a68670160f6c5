/*
 * Checks what application startup leaves in place. The static context must be the application, the
 * application and DataFactory must be registered on the default EventBus, and Retrofit's base URL
 * must equal the server URL. The test then posts GetLocationStarted and waits for
 * GetLocationFinished, whose tag must be a BDLocation with the expected city.
 */
package com.QuariRia.SmartLife;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.Core.Constants;
import com.QuariRia.SmartLife.Core.DataFactory;
import com.QuariRia.SmartLife.data.net.net.RetrofitManager;
import com.baidu.location.BDLocation;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZsjrApplicationTest {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void onCreateSetsUpTheAppAndItsServices() {
        ZsjrApplication app = (ZsjrApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ZsjrApplication.context);
        assertTrue(EventBus.getDefault().isRegistered(app));
        assertTrue(EventBus.getDefault().isRegistered(DataFactory.getInstance()));
        // This holds only because TestServer.get() set the property in @BeforeClass, before
        // Robolectric created the application.
        assertEquals(TestServer.get().url(), RetrofitManager.INSTANCE.getRetrofit().baseUrl().toString());

        // 定位服务：位置来自设置
        assertNotNull(app.locationService);
        // The recorder registers before the post, so a finished event delivered at once is not
        // missed. close unregisters it so that it receives no events meant for other tests.
        TestServer.Events events = new TestServer.Events();
        EventBus.getDefault().post(new EventBusBean<>(0, 0, null, Constants.EventBus.GetLocationStarted));
        EventBusBean located = events.await(Constants.EventBus.GetLocationFinished);
        events.close();
        assertEquals("杭州市", ((BDLocation) located.getTag()).getCity());
    }
}
