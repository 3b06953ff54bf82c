/*
 * Robolectric opens the app's screens and then reads the log under tag "Ads", where ad requests
 * that get no fill are recorded. It checks that each screen's ad container ends GONE while the
 * screen stays open, that a banner request steps through three unit ids, and that npa=1 appears in
 * requests after the user picks non-personalised ads on the consent form.
 */
package com.teltavo.dual.photo.frames;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.teltavo.dual.photo.frames.views.CreativityActivity;
import com.teltavo.dual.photo.frames.views.FrameEditorActivity;
import com.teltavo.dual.photo.frames.views.FrameEditorTwoActivity;
import com.teltavo.dual.photo.frames.views.FramesListActivity;
import com.teltavo.dual.photo.frames.views.MainActivity;
import com.teltavo.dual.photo.frames.views.SavedImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Ads and the rules under them: unit-id fallback, hidden containers, npa in the requests. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The Robolectric application shared by every screen the tests open.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass changes the caller's intent in place. setup drives the activity through create,
        // start, resume and becoming visible before returning it.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    /** The requests the stand-in SDK answered with no fill, in order. */
    private List<String> requests(String kind) {
        // Matching is by substring, so kind can be an ad format name such as BANNER or a unit id
        // string.
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.contains(kind)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void everyAdContainerIsHiddenAndTheAppGoesOn() {
        // Storage permissions are granted first so the screens that read saved pictures do not
        // stop to ask for them.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity main = open(MainActivity.class, new Intent());
        // Back on the main screen opens the exit dialog. It is captured at once as the latest
        // dialog, before other screens show their own dialogs.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Each screen gets the extras it needs to open: a card number for the list, a directory
        // for saved images, and a frame index and type for each editor.
        Activity[] screens = {
                main,
                open(FramesListActivity.class, new Intent().putExtra("cardNumber", 1)),
                open(CreativityActivity.class, new Intent()),
                open(SavedImageActivity.class, new Intent().putExtra("Directory", "Frame_Single")),
                open(FrameEditorActivity.class, new Intent().putExtra("FrameIndex", 0).putExtra("FrameType", "Book_Frames")),
                open(FrameEditorTwoActivity.class, new Intent().putExtra("FrameIndex", 0).putExtra("FrameType", "Book_Cover"))};
        // Paired by index with screens; for example, the saved-images screen (index 3) hides
        // nativeAdd while both editors hide bannerAd.
        int[] containers = {R.id.mediaFrame, R.id.bannerAd, R.id.bannerAd, R.id.nativeAdd, R.id.bannerAd, R.id.bannerAd};
        // Runs the queued main-thread work so that ad failures reach their listeners before the
        // containers are checked.
        ShadowLooper.idleMainLooper();

        for (int i = 0; i < screens.length; i++) {
            assertEquals(View.GONE, screens[i].findViewById(containers[i]).getVisibility());
            // A screen that is not finishing shows that a failed ad left it usable.
            assertFalse(screens[i].isFinishing());
        }
        assertEquals(View.GONE, exit.findViewById(R.id.nativeAdd).getVisibility());
        assertFalse(requests("INTERSTITIAL").isEmpty());
        // The open-ad unit id appearing in the log shows the app-open ad was requested too.
        assertFalse(requests(app.getString(R.string.admob_open_ad_id)).isEmpty());
    }

    @Test
    public void aFailedLoadFallsFromHighToMediumToDefaultFloor() {
        open(CreativityActivity.class, new Intent());
        List<String> banners = requests("BANNER");
        // Exactly three entries: each no-fill moves to the next lower floor, and the default unit
        // is the last, so the chain stops there.
        assertEquals(3, banners.size());
        assertTrue(banners.get(0).startsWith("No fill for YOUR_HIGH_FLOOR_BANNER"));
        assertTrue(banners.get(1).startsWith("No fill for YOUR_MEDIUM_FLOOR_BANNER"));
        assertTrue(banners.get(2).startsWith("No fill for YOUR_DEFAULT_BANNER"));
    }

    @Test
    public void nonPersonalisedChoiceMakesNonPersonalisedRequests() {
        open(MainActivity.class, new Intent());
        // The first native request, made before any consent answer, carries no npa=1.
        assertFalse(requests("NATIVE").get(0).contains("npa=1"));

        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the consent form is the non-personalised choice.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The log is cleared after the choice is applied so that only the requests made afterwards
        // are counted.
        ShadowLog.clear();
        open(CreativityActivity.class, new Intent());
        List<String> banners = requests("BANNER");
        assertEquals(3, banners.size());
        for (String request : banners) {
            // Every step of the fallback chain, not just the first request, must carry npa=1.
            assertTrue(request.contains("npa=1"));
        }
    }
}
