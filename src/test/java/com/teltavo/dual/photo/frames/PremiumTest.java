/*
 * Checks the premium screen in a JVM where no billing store answers. It covers the auto-advancing
 * slide pager and its dots, the panel of subscription packages, the offline toast, closing the
 * screen, and that the slide timer thread stops when the screen is destroyed. Purchase attempts
 * are checked only through BillingDataSource log lines, counted per product id, and by the absence
 * of any started activity or toast. Native graphics mode makes drawing the page indicator produce
 * real pixel colours.
 */
package com.teltavo.dual.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.teltavo.dual.photo.frames.billing.BillingDataSource;
import com.teltavo.dual.photo.frames.billing.PurchaseRepository;
import com.teltavo.dual.photo.frames.views.PremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumTest {

    /**
     * Prefix of the log message written when a purchase cannot be launched; the product id is
     * appended to it.
     */
    private static final String NO_BILLING = "launchBillingFlow: billing unavailable or no details for ";

    // as MainActivity's premium row starts it
    private PremiumActivity open() {
        // An explicit intent with no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class);
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    /**
     * Messages must match exactly, so a log for one product id never counts toward another id that
     * begins the same way.
     */
    private static long billingLogs(String sku) {
        return ShadowLog.getLogsForTag("BillingDataSource").stream()
                .filter(log -> log.msg.equals(NO_BILLING + sku)).count();
    }

    @Test
    public void premiumScreen() throws Exception {
        PremiumActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Waits up to 200 × 50 ms, ten seconds, for the slide timer to move the pager to page 1.
        // Real sleeping lets the timer thread run, and idling the looper then runs whatever it
        // posted.
        for (int i = 0; i < 200 && pager.getCurrentItem() != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pager.getCurrentItem());
        View dots = activity.findViewById(R.id.pageIndicatorView);
        // With three dots spread across the indicator, the first sits near one sixth of its width
        // and the second at half. Page 1 being current, the middle dot must be the dark colour and
        // the first the light one.
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        int y = dots.getHeight() / 2;
        assertEquals(0xFFBDBDBD, bitmap.getPixel(dots.getWidth() / 6, y));
        assertEquals(0xFF333333, bitmap.getPixel(dots.getWidth() / 2, y));

        View packages = activity.findViewById(R.id.ll_other_packages);
        View terms = activity.findViewById(R.id.ll_terms_and_condition);
        View close = activity.findViewById(R.id.img_close_other_packages);
        // Showing the packages must also show the close icon and hide the terms block.
        activity.findViewById(R.id.tv_show_other_packages).performClick();
        assertEquals(View.VISIBLE, packages.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, terms.getVisibility());

        // online: billing is asked for each subscription, no store answers, nothing is bought
        int[] ids = {R.id.cl_one_month_package, R.id.cl_three_month_package, R.id.cl_one_year_package};
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        for (String sku : PurchaseRepository.SUBSCRIPTION_SKUS) {
            assertEquals(1, billingLogs(sku));
        }
        // No started activity and no toast means the failed launches ended silently.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Replacing the active network with a disconnected Wi-Fi one makes the screen's connection
        // check fail.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        for (int id : ids) {
            // Toasts are reset before each click so each package's toast is checked on its own.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("Internet is not connected", ShadowToast.getTextOfLatestToast());
        }

        close.performClick();
        assertEquals(View.GONE, packages.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(View.VISIBLE, terms.getVisibility());

        activity.findViewById(R.id.btn_skip).performClick();
        assertTrue(activity.isFinishing());
        // A fresh screen is opened because the first one is already finishing after Skip.
        activity = open();
        activity.findViewById(R.id.btnContinue).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedScreenStopsItsSlideTimer() throws Exception {
        // The thread snapshot is taken before setup, so the timer thread found afterwards is the
        // one this screen started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<PremiumActivity> screen = Robolectric.buildActivity(PremiumActivity.class).setup();
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        screen.pause().stop().destroy();
        // Waits at most two seconds for the thread to end once the lifecycle has reached destroy.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void launchBillingFlowLaunchesNothingWithoutBillingOrDetails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built here with no store connection, so both launches below are expected to fail and
        // log.
        BillingDataSource billing = BillingDataSource.getInstance(activity.getApplication(),
                PurchaseRepository.SUBSCRIPTION_SKUS);
        billing.launchBillingFlow(activity, "item_1m");
        // An id missing from the subscription list must be logged the same way as a known id that
        // has no details.
        billing.launchBillingFlow(activity, "item_unknown");
        assertEquals(1, billingLogs("item_1m"));
        assertEquals(1, billingLogs("item_unknown"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
