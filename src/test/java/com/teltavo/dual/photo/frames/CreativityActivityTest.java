/*
 * Writes PNG files into per-type folders under the app's files dir with set modification times,
 * then opens the screen with three tabs. Each tab's page is a RecyclerView of that folder's files,
 * newest first, showing each file's date. Tapping a row starts PreviewActivity with the file path;
 * share wraps a FileProvider uri in a chooser; delete asks in a dialog and removes the file and
 * its row only on yes.
 */
package com.teltavo.dual.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltavo.dual.photo.frames.adapter.CreativeViewPagerAdapter;
import com.teltavo.dual.photo.frames.views.CreativityActivity;
import com.teltavo.dual.photo.frames.views.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

// My Creations lists, previews, shares and deletes the saved pictures
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CreativityActivityTest {

    /**
     * One day in milliseconds; pictures saved a day apart get distinct dates in the rows.
     */
    private static final long DAY = 86_400_000L;
    /**
     * The pattern each row's date text is compared against, in the default locale as the rows use
     * it.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private final Context app = RuntimeEnvironment.getApplication();

    // a picture as saveImageToGallery writes it (SDK >= R), saved on the given day
    private File save(String dir, long time) throws Exception {
        // Pictures live in BookFrames/<type> under the files dir, one folder per tab.
        File folder = new File(app.getFilesDir(), "BookFrames/" + dir);
        folder.mkdirs();
        // The name is built from the time with two spaces between date and clock, as the app names
        // its saves.
        File file = new File(folder, new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.US).format(time) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 x 8 transparent image: only the file's existence, name and time matter here.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row's date and the newest-first order are checked against this time, so it is set
        // explicitly rather than left as the write time.
        file.setLastModified(time);
        return file;
    }

    private RecyclerView page(CreativityActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Each tab's fragment view is itself the RecyclerView; the cast fails if a page ever wraps
        // its list in another view.
        return (RecyclerView) ((CreativeViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private String date(RecyclerView list, int row) {
        // Idles up to one second so pending binding and layout finish before the row is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // getChildAt returns laid-out rows only; the tall-screen qualifier on the class keeps all
        // six rows on screen so row i is child i.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvDate)).getText().toString();
    }

    @Test
    public void listsPreviewsSharesAndDeletes() throws Exception {
        // FileProvider caches its roots statically; each Robolectric test has another files dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Six Book_Frames pictures on consecutive days, then one Magazine picture nine days after
        // the first.
        long start = 1_700_000_000_000L;
        File[] frames = new File[6];
        for (int i = 0; i < 6; i++) {
            frames[i] = save("Book_Frames", start + i * DAY);
        }
        File magazine = save("Magazine", start + 9 * DAY);

        CreativityActivity activity = Robolectric.buildActivity(CreativityActivity.class,
                new Intent(app, CreativityActivity.class)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Book Frames", tabs.getTabAt(0).getText().toString());
        assertEquals("Book Cover", tabs.getTabAt(1).getText().toString());
        assertEquals("Magazines", tabs.getTabAt(2).getText().toString());

        // Selecting a tab brings its page into the pager so its fragment has a view to inspect.
        tabs.getTabAt(2).view.performClick();
        assertEquals(1, page(activity, 2).getAdapter().getItemCount());
        assertEquals(dateFormat.format(magazine.lastModified()), date(page(activity, 2), 0));
        tabs.getTabAt(1).view.performClick();
        // No Book_Cover pictures were saved, so that page lists nothing.
        assertEquals(0, page(activity, 1).getAdapter().getItemCount());
        tabs.getTabAt(0).view.performClick();

        // newest first, each with its date
        RecyclerView list = page(activity, 0);
        assertEquals(6, list.getAdapter().getItemCount());
        for (int row = 0; row < 6; row++) {
            // Row 0 is frames[5], the newest, and row 5 is frames[0], the oldest.
            assertEquals(dateFormat.format(frames[5 - row].lastModified()), date(list, row));
        }

        ShadowActivity shadow = shadowOf(activity);
        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the file's path in the "url" extra.
        assertEquals(frames[5].getPath(), preview.getStringExtra("url"));

        // the sixth picture is the oldest one
        list.getChildAt(5).findViewById(R.id.share).performClick();
        // Share starts a chooser; the send intent it wraps is read from EXTRA_INTENT.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream must be the FileProvider uri of the oldest file, under the package's
        // fileprovider authority.
        assertEquals(FileProvider.getUriForFile(app, "com.teltavo.dual.photo.frames.fileprovider", frames[0]),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        list.getChildAt(5).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        // No closes the dialog and leaves the file on disk.
        assertFalse(dialog.isShowing());
        assertTrue(frames[0].exists());

        list.getChildAt(5).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(frames[0].exists());
        // Yes deletes the file and drops its row; the remaining five keep newest-first order.
        assertEquals(5, list.getAdapter().getItemCount());
        for (int row = 0; row < 5; row++) {
            assertTrue(frames[5 - row].exists());
            assertEquals(dateFormat.format(frames[5 - row].lastModified()), date(list, row));
        }
    }
}
