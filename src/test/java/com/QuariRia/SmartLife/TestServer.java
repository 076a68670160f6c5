package com.QuariRia.SmartLife;

import android.os.Looper;

import com.QuariRia.SmartLife.Adapter.EventBusBean;
import com.QuariRia.SmartLife.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once (per class loader, i.e. per Robolectric sandbox) and points the app at it via the
 * system properties api.base.url and door.ws.url. Call TestServer.get() in @BeforeClass: the properties must be set
 * before Robolectric creates the Application of the first test.
 */
public final class TestServer {
    /**
     * Static, so one server per class loader, shared by every test class in the same sandbox.
     */
    private static StubServer server;

    private TestServer() {}

    /**
     * Synchronized so that concurrent callers cannot start two servers. The properties are set
     * only once, on the first call.
     */
    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("api.base.url", server.url());
            System.setProperty("door.ws.url", server.wsUrl());
        }
        return server;
    }

    /** The SMS code the server last sent to the phone. */
    public static String smsCode(String phone) { return get().smsCode(phone); }

    /** Idles the main looper (where network answers are delivered) until the condition holds. */
    public static void until(Callable<Boolean> condition) {
        // Gives up after 15 seconds. The condition is checked before each idle, so a condition
        // that already holds returns without idling.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                // Network answers are posted to the main looper, so the condition can only change
                // after it is idled.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Records the EventBusBeans the app posts, so that a test can wait for a *Finished event. */
    public static class Events {
        /**
         * Filled on the main thread (ThreadMode.MAIN), which until() drives from the test thread.
         */
        public final List<EventBusBean> beans = new ArrayList<>();

        public Events() { EventBus.getDefault().register(this); }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventBusBean bean) { beans.add(bean); }

        public EventBusBean await(Enum type) {
            final EventBusBean[] found = new EventBusBean[1];
            until(() -> {
                // Keeps the last matching event in the list, not the first.
                for (EventBusBean b : beans) if (b.getType() == type) found[0] = b;
                return found[0] != null;
            });
            // Removing the found event makes a later await for the same type wait for a new one.
            beans.remove(found[0]);
            return found[0];
        }

        /**
         * Must be called, or this recorder stays registered with the default EventBus and keeps
         * collecting events.
         */
        public void close() { EventBus.getDefault().unregister(this); }
    }
}
