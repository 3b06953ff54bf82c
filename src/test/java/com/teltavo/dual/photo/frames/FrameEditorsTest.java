/*
 * Each editor is started with FrameIndex and FrameType extras. The photo slots are filled by
 * answering the picker's chooser as a gallery or the camera would. A sticker is added, dragged and
 * removed, a text is added and moved, and the picture is saved. The saved PNG is then decoded, and
 * the pixels near each slot centre from the frame's JSON card must have the picked photo's colour.
 */
package com.teltavo.dual.photo.frames;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.teltavo.dual.photo.frames.editor.PhotoEditorView;
import com.teltavo.dual.photo.frames.model.FrameCard;
import com.teltavo.dual.photo.frames.model.Text;
import com.teltavo.dual.photo.frames.utils.JsonUtils;
import com.teltavo.dual.photo.frames.views.FrameEditorActivity;
import com.teltavo.dual.photo.frames.views.FrameEditorTwoActivity;
import com.teltavo.dual.photo.frames.views.SavedImageActivity;
import com.teltavo.dual.photo.frames.views.WriteTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The frame editors, started as FramesListAdapter starts them
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorsTest {
    /**
     * Its files and cache dirs hold both the picked photos and the saved pictures.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bookFrameEditorSavesBothPhotosUnderTheFrame() throws Exception {
        Activity a = start(FrameEditorActivity.class, "Book_Frames");
        List<View> slots = slots(a);
        // The book frame has two photo slots, found as the PhotoEditorView children of the
        // background editor.
        assertEquals(2, slots.size());
        pickFromCamera(a, slots.get(0), photo(Color.GREEN));
        // The second slot is filled through its change-image button, showing that the button also
        // opens the picker.
        pickFromGallery(a, a.findViewById(R.id.tv_change_image2), photo(Color.BLUE));
        addStickerAndText(a);
        // save checks the file and returns it decoded, for the pixel checks.
        Bitmap saved = save(a, "Book_Frames");
        FrameCard card = card("Book_Frames", 0);
        // Card positions are slot centres in percent of the frame; pixel turns them into
        // coordinates of the saved picture.
        assertEquals(Color.GREEN, pixel(saved, card.getPositionX1(), card.getPositionY1()));
        assertEquals(Color.BLUE, pixel(saved, card.getPositionX2(), card.getPositionY2()));
    }

    @Test
    public void coverEditorSwitchesFrameAndSavesThePhotoUnderIt() throws Exception {
        Activity a = start(FrameEditorTwoActivity.class, "Book_Cover");
        assertEquals(1, slots(a).size());
        PhotoEditorView back = a.findViewById(R.id.photoEditorBackground);
        // The test takes the background's last child as the tappable control of the empty slot.
        View plus = back.getChildAt(back.getChildCount() - 1);
        pickFromGallery(a, plus, photo(Color.RED));
        // Picking again through the change-image button replaces the gallery photo, so the slot
        // must end green, not red.
        pickFromCamera(a, a.findViewById(R.id.tv_change_image), photo(Color.GREEN));
        PhotoEditorView front = a.findViewById(R.id.photoEditor);
        // The current frame drawable is kept to prove that choosing from the strip swaps it.
        Drawable frame = front.getSource().getDrawable();
        RecyclerView strip = a.findViewById(R.id.selectedCetogeryRV);
        // Strip position 1 selects the second frame, so card index 1 gives the slot centre to
        // check.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertNotSame(frame, front.getSource().getDrawable());
        addStickerAndText(a);
        FrameCard card = card("Book_Cover", 1);
        assertEquals(Color.GREEN, pixel(save(a, "Book_Cover"), card.getPositionX1(), card.getPositionY1()));
    }

    // on a narrow screen the frame is fitted to the editor's width, not its height
    @Test
    @Config(qualifiers = "w200dp")
    public void narrowScreenSavesThePhotosUnderTheFrame() throws Exception {
        // Both editors run in one test; start clears the FileProvider cache before each, and each
        // editor saves to its own type folder, so save still finds exactly one file.
        bookFrameEditorSavesBothPhotosUnderTheFrame();
        coverEditorSwitchesFrameAndSavesThePhotoUnderIt();
    }

    private Activity start(Class<? extends Activity> editor, String type) throws Exception {
        // FileProvider caches its roots statically: those of an earlier test's data dir would not match
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, editor).putExtra("FrameIndex", 0).putExtra("FrameType", type);
        Activity a = Robolectric.buildActivity(editor, intent).setup().get();
        // Runs the layout and the frame loading that the editor posts after its activity is set
        // up.
        idle();
        return a;
    }

    private static void idle() {
        // Advances Robolectric's main-looper clock by 400 ms and runs everything due by then.
        ShadowLooper.idleMainLooper(400, MILLISECONDS);
    }

    private static List<View> slots(Activity a) {
        PhotoEditorView back = a.findViewById(R.id.photoEditorBackground);
        List<View> slots = new ArrayList<>();
        for (int i = 0; i < back.getChildCount(); i++) {
            // Only PhotoEditorView children count as slots; stickers, texts and other controls are
            // skipped.
            if (back.getChildAt(i) instanceof PhotoEditorView) slots.add(back.getChildAt(i));
        }
        return slots;
    }

    private static Bitmap photo(int color) {
        // A solid 40 x 30 image, so any pixel inside it shows its colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    // taps the view, then answers the picker's chooser as a gallery does: with the photo's content uri
    private void pickFromGallery(Activity a, View view, Bitmap photo) throws Exception {
        // The file name comes from the colour's int value, so each photo gets its own file.
        File file = new File(app.getCacheDir(), "gallery_" + photo.getPixel(0, 0) + ".png");
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        // Written through the content resolver, the same way the editor reads it back from the
        // uri.
        write(photo, uri);
        // The result is delivered to the chooser intent with the uri as data, as a gallery app
        // would return it.
        shadowOf(a).receiveResult(chooser(a, view), Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    // taps the view, then answers as the camera does: the photo written to the uri it was given, no data
    private void pickFromCamera(Activity a, View view, Bitmap photo) throws Exception {
        Intent chooser = chooser(a, view);
        // The camera intent is the chooser's first initial intent and carries the uri the picker
        // expects the photo at.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        write(photo, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // No data intent, so the picker falls back to its stored camera uri.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();
    }

    private static Intent chooser(Activity a, View view) {
        view.performClick();
        // Pops the activity the tap started for result; it must be a chooser, or the tap did not
        // reach the picker.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    private void write(Bitmap photo, Uri uri) throws Exception {
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void addStickerAndText(Activity a) {
        PhotoEditorView front = a.findViewById(R.id.photoEditor);
        int count = front.getChildCount();
        a.findViewById(R.id.sticker_layout).performClick();
        idle();
        ((RecyclerView) a.findViewById(R.id.selectedCetogeryRV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        View sticker = front.getChildAt(count);
        idle();
        drag(sticker, 30, 20);
        // A one-finger drag of 30 px moves the sticker by exactly 30 px, because the listener
        // measures moves in the parent's frame.
        assertEquals(30f, sticker.getTranslationX(), 0.1f);
        sticker.findViewById(R.id.imgPhotoEditorClose).performClick();
        // The close mark removes the sticker, so the saved picture holds no sticker over the
        // slots.
        assertEquals(count, front.getChildCount());

        idle();
        a.findViewById(R.id.text_layout).performClick();
        ShadowActivity.IntentForResult writer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WriteTextActivity.class.getName(), writer.intent.getComponent().getClassName());
        // Delivers the writer's answer with result code 112 and a Text extra saying Hello under
        // the app's text key.
        shadowOf(a).receiveResult(writer.intent, 112,
                new Intent().putExtra(a.getString(R.string.text_view_model), new Text("Hello")));
        View text = front.getChildAt(count);
        assertEquals("Hello", ((TextView) text.findViewById(R.id.tvPhotoEditorText)).getText().toString());
        // from the middle up to the frame's top, away from its windows
        idle();
        // dy is 2 - top, so the text's top ends at y 2 in the editor.
        drag(text, 0, 2 - text.getTop());
        idle();
    }

    // one finger from the view's middle (away from its close mark)
    private static void drag(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // The down event records the start position; only the move event below changes the
        // translation.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single pointer means drag only: the translation changes by dx and dy, with no scaling
        // or rotation.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private Bitmap save(Activity a, String type) throws Exception {
        idle();
        // Cleared so that the activity waited for below can only come from this save.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.tv_save).performClick();
        // Saving may finish off the main thread, so this waits in real time, up to 100 rounds of
        // 20 ms, idling the looper each round until an activity starts.
        for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SavedImageActivity.class.getName(), next.getComponent().getClassName());
        File[] files = new File(app.getFilesDir(), "BookFrames/" + type).listFiles();
        // Exactly one picture in the type's folder, and its path is the one MyApplication records
        // as saved.
        assertEquals(1, files.length);
        assertEquals(files[0].getAbsolutePath(), MyApplication.SavedImagePath);
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(files[0])) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved file has the width of MyApplication.FinalImage, and its corner is not
        // transparent.
        assertEquals(MyApplication.FinalImage.getWidth(), saved.getWidth());
        assertNotEquals(0, Color.alpha(saved.getPixel(0, 0)));
        return saved;
    }

    private FrameCard card(String type, int index) {
        // The type's asset JSON holds an array of frame cards; index picks the frame the editor
        // used.
        return new Gson().fromJson(JsonUtils.readJsonFromAssets(app, type + ".json"), FrameCard[].class)[index];
    }

    // the saved picture's pixel a little above and left of a slot centre given in percent of the frame,
    // inside the 40 x 30 photo centred there
    private static int pixel(Bitmap saved, int x, int y) {
        // With a 1000 px wide picture and x = 50, the column is 500 - 10 = 490. The 10 px offsets
        // stay within the photo's half-size of 20 by 15 around the centre.
        return saved.getPixel(saved.getWidth() * x / 100 - 10, saved.getHeight() * y / 100 - 10);
    }
}
