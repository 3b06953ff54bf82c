/*
 * Writes a small PNG into the app's files directory and hands its bitmap and path to the
 * saved-image screen through static fields of MyApplication. It then checks what that screen shows
 * and starts. Share must send the file through the app's FileProvider, home must open the main
 * screen, and the three cards must open the frames list with card numbers 1 to 3.
 */
package com.teltavo.dual.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.teltavo.dual.photo.frames.views.FramesListActivity;
import com.teltavo.dual.photo.frames.views.MainActivity;
import com.teltavo.dual.photo.frames.views.SavedImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

// The screen an editor opens after saving a picture
@RunWith(RobolectricTestRunner.class)
public class SavedImageActivityTest {

    @Test
    public void showsSharesAndNavigates() throws Exception {
        // FileProvider caches its roots statically; each Robolectric test has another files dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Context app = RuntimeEnvironment.getApplication();
        // The last path part equals the Directory extra given to the activity below.
        File dir = new File(app.getFilesDir(), "BookFrames/Book_Frames");
        dir.mkdirs();
        // The expected share URI is built from this same File below, so the test does not depend
        // on how the name is encoded.
        File file = new File(dir, "25-01-02  10:00:00.png");
        // An 8 by 8 bitmap is enough, since only the identity of the object is checked and not its
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the activity is built, so the values are in place when setup runs.
        MyApplication.FinalImage = bitmap;
        MyApplication.SavedImagePath = file.getAbsolutePath();

        SavedImageActivity activity = Robolectric.buildActivity(SavedImageActivity.class,
                new Intent(app, SavedImageActivity.class).putExtra("Directory", "Book_Frames")).setup().get();
        ImageView imageView = activity.findViewById(R.id.imageView);
        // assertSame requires the screen to show this exact bitmap object, not a copy decoded from
        // the file.
        assertSame(bitmap, ((BitmapDrawable) imageView.getDrawable()).getBitmap());

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // getUriForFile throws if no provider with this authority covers the file, so this also
        // checks the provider's path setup.
        assertEquals(FileProvider.getUriForFile(app, "com.teltavo.dual.photo.frames.fileprovider", file),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.iv_home).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The expected card number is i + 1, so the order here must stay book frames, cover,
        // magazines.
        int[] cards = {R.id.bookFrames, R.id.bookCover, R.id.magazines};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(FramesListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("cardNumber", 0));
        }
    }
}
