/*
 * Exercises the main activity, built fresh before each test. It covers navigation from the cards
 * and drawer rows, the drawer's store and share intents, the two-step exit dialog, and the consent
 * form shown on first start. Views are found by visible text or content description through click,
 * which also advances the main looper frame by frame so the drawer animation settles before the
 * next assertion. Started intents are read off the activity's queue in the order they were
 * started, so the intents from each click must be consumed before they are matched against the
 * next one.
 */
package com.teltavo.dual.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.teltavo.dual.photo.frames.manager.SharedPrefHelper;
import com.teltavo.dual.photo.frames.manager.SharedPreferencesManager;
import com.teltavo.dual.photo.frames.views.CreativityActivity;
import com.teltavo.dual.photo.frames.views.FramesListActivity;
import com.teltavo.dual.photo.frames.views.MainActivity;
import com.teltavo.dual.photo.frames.views.PremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The main screen's cards, drawer, extras, exit dialog and consent form. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Rebuilt by start before every test, so each test begins on a newly created, resumed main
     * screen.
     */
    private MainActivity main;

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks every view labelled so (the card and the drawer row), returns how many. */
    private int click(String label) {
        // Matches are collected by both visible text and content description, so an icon labelled
        // only by description is found as well.
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            (view.isClickable() ? view : (View) view.getParent()).performClick();
        }
        // run the next second of frames, drawing the screen as the display does (the drawer slides)
        View screen = main.getWindow().getDecorView();
        // Drawing needs a bitmap the size of the decor view; Bitmap.createBitmap throws if that
        // width or height is zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms each advance the main looper by 960 ms, which is long enough for
        // the drawer slide to settle.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
        // The count lets callers check that a label matched both its card and its drawer row.
        return found.size();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private String nextTarget() {
        return next().getComponent().getClassName();
    }

    @Test
    public void cardsAndDrawerNavigate() {
        DrawerLayout drawer = main.findViewById(R.id.setting_drawer);
        click("Menu");
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // each label is on a main card and on a drawer row
        String[] labels = {"Book Frames", "Book Cover", "Magazines"};
        // The card counter runs from 1 to 3 because the cardNumber extras start at 1, while labels
        // is indexed from zero.
        for (int card = 1; card <= 3; card++) {
            // Two matches mean two clicks, so two intents are queued. The inner loop drains both,
            // and each must carry the same card number.
            assertEquals(2, click(labels[card - 1]));
            for (int i = 0; i < 2; i++) {
                Intent in = next();
                assertEquals(FramesListActivity.class.getName(), in.getComponent().getClassName());
                assertEquals(card, in.getIntExtra("cardNumber", 0));
            }
        }
        // Opening the lists leaves one marker string per list in the shared preferences.
        assertEquals("frame", SharedPrefHelper.readString("chk_f"));
        assertEquals("cover", SharedPrefHelper.readString("chk_c"));
        assertEquals("magazines", SharedPrefHelper.readString("chk_m"));

        // My Creations is also both a card and a drawer row, so two identical targets are queued
        // and both are read.
        assertEquals(2, click("My Creations"));
        assertEquals(CreativityActivity.class.getName(), nextTarget());
        assertEquals(CreativityActivity.class.getName(), nextTarget());
        click("Premium");
        assertEquals(PremiumActivity.class.getName(), nextTarget());

        // The second Menu click toggles the drawer closed.
        click("Menu");
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void extrasSendIntentsAndBackAsksBeforeExit() {
        click("Menu");
        click("Rate us");
        // Each extras row starts an intent whose data string is read back; no store app has to
        // resolve it.
        assertEquals("market://details?id=com.teltavo.dual.photo.frames", next().getDataString());
        click("Share app");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the real send intent as its EXTRA_INTENT. Only the end of the
        // text is checked, including its trailing newline.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.teltavo.dual.photo.frames\n"));
        click("Hot apps");
        assertEquals("market://details?id=com.teltavo.collage.maker", next().getDataString());
        click("More apps");
        assertEquals("market://search?q=pub:Teltavo", next().getDataString());

        // The first back press shows the exit dialog instead of finishing.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // No dismisses the dialog and keeps the activity running, so back must be pressed again
        // before Yes can be tried.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());

        main.onBackPressed();
        // Yes ends the process with System.exit(0): catch that exit here
        SecurityManager saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // All other permission checks pass, so only the exit call is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turning the exit into an exception carries the status code back to the catch
                // block below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.findViewById(R.id.btn_yes).performClick();
            // Reached only if the Yes handler returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        // isFinishing can be true only if finish ran before System.exit, because the exception
        // ends the click handler at the exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentFormAsksOnFirstStartAndPrivacyRowAsksAgain() {
        // The form must be the latest dialog right after setup, so no other dialog may be shown
        // after it on first start.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // Negative stores npa as true; the positive button later in this test stores it as false.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper lets any posted dialog callback run before the preference is read.
        ShadowLooper.idleMainLooper();
        assertTrue(SharedPreferencesManager.getInstance().getBoolean("npa"));

        // a later start does not ask again
        Robolectric.buildActivity(MainActivity.class).setup();
        // A new form would be the latest dialog and would be showing, so this fails if the second
        // start asks again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click("Menu");
        click("Privacy policy");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog object is required, so the privacy row must build a fresh form rather than
        // show the first one again.
        assertNotSame(form, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SharedPreferencesManager.getInstance().getBoolean("npa"));
    }
}
