/*
 * Drives the main screen's three card handlers in turn and opens the list screen with each intent
 * they start. It checks each list against the frames parsed from the matching asset JSON file: the
 * kind of layout manager, the row count, and which rows show the new tag. It then taps the second
 * frame and checks the editor intent that tap starts. The loop index picks both the handler and
 * the entry of dirs, so the two must stay in the same order.
 */
package com.teltavo.dual.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teltavo.dual.photo.frames.model.FrameCard;
import com.teltavo.dual.photo.frames.utils.JsonUtils;
import com.teltavo.dual.photo.frames.views.FrameEditorActivity;
import com.teltavo.dual.photo.frames.views.FrameEditorTwoActivity;
import com.teltavo.dual.photo.frames.views.FramesListActivity;
import com.teltavo.dual.photo.frames.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each of the three lists opened from the main screen, and a tap on a frame. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FramesListTest {

    @Test
    public void listsShowTheirJsonFramesAndOpenTheEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Asset file names without the .json suffix, indexed by card. The same string is expected
        // back as the FrameType extra of the editor intent.
        String[] dirs = {"Book_Frames", "Book_Cover", "Magazine"};
        for (int card = 0; card < 3; card++) {
            // The handlers are called with a null view, which works only while they ignore their
            // argument.
            if (card == 0) main.BookFrames_Clicked(null);
            else if (card == 1) main.BookCover_Clicked(null);
            else main.Magazines_Clicked(null);
            // The intent the handler started is replayed into a fresh list activity, so the list
            // receives the extras the main screen put in it.
            Intent open = shadowOf(main).getNextStartedActivity();
            FramesListActivity list = Robolectric.buildActivity(FramesListActivity.class, open).setup().get();
            // Runs queued main-thread work so the RecyclerView has laid out its rows before they
            // are counted.
            shadowOf(Looper.getMainLooper()).idle();

            FrameCard[] frames = new Gson().fromJson(JsonUtils.readJsonFromAssets(list, dirs[card] + ".json"), FrameCard[].class);
            RecyclerView rv = list.findViewById(R.id.framesRV);
            // Card 0 expects a layout manager that is not a grid, and cards 1 and 2 expect a grid.
            assertEquals(card > 0, rv.getLayoutManager() instanceof GridLayoutManager);
            // getChildCount counts only attached rows, so this holds only while every row fits on
            // the w360dp-h1000dp screen set on the class.
            assertEquals(frames.length, rv.getChildCount());
            int latest = 0;
            for (int i = 0; i < frames.length; i++) {
                // A frame counts as latest when its name contains that word, and the check below
                // requires exactly one such frame per file.
                boolean isLatest = frames[i].getName().contains("latest");
                latest += isLatest ? 1 : 0;
                View item = rv.getLayoutManager().findViewByPosition(i);
                assertEquals(isLatest, item.findViewById(R.id.layout_new_tag).getVisibility() == View.VISIBLE);
            }
            assertEquals(1, latest);

            // Position 1 is tapped, so each JSON list needs at least two frames. That index comes
            // back as a FrameIndex of 1.
            rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.imageView).performClick();
            Intent editor = shadowOf(list).getNextStartedActivity();
            // Only book frames open the first editor, while covers and magazines share the second.
            Class<?> expected = card == 0 ? FrameEditorActivity.class : FrameEditorTwoActivity.class;
            assertEquals(expected.getName(), editor.getComponent().getClassName());
            assertEquals(1, editor.getIntExtra("FrameIndex", -1));
            assertEquals(dirs[card], editor.getStringExtra("FrameType"));
            assertTrue(list.findViewById(R.id.tv_title).getVisibility() == View.VISIBLE);
        }
    }
}
