/*
 * Works as a runner rather than an assertion test. It builds the splash screen, follows the intent
 * it starts into the main screen, and clicks each child of the tab bar in turn. For each page it
 * prints the title and the visible texts, then prints the tab bar itself. Network answers are
 * delivered on the main looper, so settle() follows every step that may trigger requests.
 */
package com.QuariRia.SmartLife;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QuariRia.SmartLife.Activity.SplashActivity;
import com.QuariRia.SmartLife.Adapter.PageFragmentAdapter;
import com.QuariRia.SmartLife.Fragments.FragmentsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: runs the app from its launcher against the stand-in server and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        // The intent the splash started is reused to build the main screen, so any extras it
        // carries reach FragmentsActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity started " + next.getComponent().getClassName());
        FragmentsActivity main = Robolectric.buildActivity(FragmentsActivity.class, next).setup().get();
        settle();
        ViewGroup tabBar = main.findViewById(R.id.ll_tab);
        for (int page = 0; page < tabBar.getChildCount(); page++) {
            tabBar.getChildAt(page).performClick();
            settle();
            // The page index is read back from the ViewPager instead of taken from the loop
            // counter, so the printout shows where the click actually led.
            int current = main.viewPager.getCurrentItem();
            System.out.println("\n=== page " + current + ": " + main.viewPager.getAdapter().getPageTitle(current) + " ===");
            dump(((PageFragmentAdapter) main.viewPager.getAdapter()).getItem(current).getView());
        }
        System.out.println("\n=== tab bar ===");
        dump(tabBar);
    }

    /** Runs the main looper while the server's answers come in. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of idling, each followed by a 100 ms sleep, give background requests
        // about 1.5 s to answer. The final idle delivers whatever arrived during the last sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the texts of the shown TextViews (with their ids) in view-tree order. */
    private static void dump(View v) {
        // Hidden views and their whole subtrees are skipped, so pages that are not on screen print
        // nothing.
        if (v == null || !v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                // getResourceEntryName throws for an id that is not a resource, and the catch then
                // leaves the prefix empty.
                id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + ": ";
            } catch (Exception ignored) {
            }
            // Newlines become spaces so that each view prints on a single line.
            System.out.println("  " + id + ((TextView) v).getText().toString().replace('\n', ' ')
                    + (v.isSelected() ? "  [selected]" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }
}
