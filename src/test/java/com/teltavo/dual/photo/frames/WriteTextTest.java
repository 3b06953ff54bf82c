/*
 * Builds the text-writing screen, drives its inputs by touch and by setters, and checks both the
 * live preview and the Text returned on tick. A second screen built afterwards must restore the
 * saved values, and changing one value there must keep the rest. Both screens run in one test
 * because the second depends on what the first saved.
 */
package com.teltavo.dual.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavo.dual.photo.frames.model.Text;
import com.teltavo.dual.photo.frames.views.WriteTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Writing a text, styling it, returning it to the editor, and seeing it again next time. */
@RunWith(RobolectricTestRunner.class)
public class WriteTextTest {

    /**
     * Sends a single ACTION_DOWN at the given fraction of the bar's width and y = 5. The pickers
     * must react to the press alone, with no move or up event.
     */
    private static void touch(View bar, float fraction) {
        // Down time and event time are equal, as for the first event of a gesture.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, 5, 0));
    }

    @Test
    public void styledTextIsReturnedAndRemembered() {
        WriteTextActivity activity = Robolectric.buildActivity(WriteTextActivity.class).setup().get();
        TextView preview = activity.findViewById(R.id.preview);

        // The first back press only shows a toast and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.text)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());
        // The fractions assume the bar's colours are spread evenly in sevenths, so 1/7 starts the
        // second stop and 3/7, below, the fourth.
        touch(activity.findViewById(R.id.picker_text_color), 1f / 7); // second colour stop: red
        assertEquals(Color.RED, preview.getCurrentTextColor());
        touch(activity.findViewById(R.id.picker_shadow_color), 3f / 7); // fourth: green
        assertEquals(Color.GREEN, preview.getShadowColor());
        ((SeekBar) activity.findViewById(R.id.text_size_seekbar)).setProgress(50);
        assertEquals("50", ((TextView) activity.findViewById(R.id.size)).getText().toString());
        ((SeekBar) activity.findViewById(R.id.shadow_color_seekbar)).setProgress(5);
        assertEquals(5f, preview.getShadowDx(), 0f);

        activity.findViewById(R.id.font).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fontLayout).getVisibility());
        Typeface before = preview.getTypeface();
        // Only a change of Typeface object is checked here; the font name is verified later on the
        // returned Text.
        activity.findViewById(R.id.font_mono_bold_oblique).performClick();
        assertNotSame(before, preview.getTypeface());

        activity.findViewById(R.id.tick).performClick();
        assertTrue(activity.isFinishing());
        // The caller reads the result code and the Text stored under the text_view_model string
        // key.
        assertEquals(112, shadowOf(activity).getResultCode());
        Text text = (Text) shadowOf(activity).getResultIntent()
                .getSerializableExtra(activity.getString(R.string.text_view_model));
        assertEquals("Hello", text.getText());
        assertEquals(Color.RED, text.getTextColor());
        assertEquals(Color.GREEN, text.getShadowColor());
        assertEquals(50, text.getTextSize());
        assertEquals(5, text.getShadowSize());
        assertEquals("DejaVuSansMono-BoldOblique", text.getFont());
        // The record preferences store the font as an asset path, while the returned Text carries
        // only the bare font name.
        SharedPreferences record = activity.getSharedPreferences("record", 0);
        assertEquals("Text_Fonts/DejaVuSansMono-BoldOblique.ttf", record.getString("txt_font", ""));

        // Nothing is passed in this intent, so every shown value must come from what the first
        // tick saved.
        WriteTextActivity again = Robolectric.buildActivity(WriteTextActivity.class).setup().get();
        TextView shown = again.findViewById(R.id.preview);
        assertEquals("Hello", shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        assertEquals(Color.GREEN, shown.getShadowColor());
        // The percent label shows the saved shadow size of 5.
        assertEquals("5", ((TextView) again.findViewById(R.id.percent)).getText().toString());
        assertEquals(50, ((SeekBar) again.findViewById(R.id.text_size_seekbar)).getProgress());

        // changing one setting keeps the others as they were saved
        ((SeekBar) again.findViewById(R.id.text_size_seekbar)).setProgress(60);
        // Only the text size was changed, so the other fields must come back as the first tick
        // saved them.
        again.findViewById(R.id.tick).performClick();
        Text changed = (Text) shadowOf(again).getResultIntent()
                .getSerializableExtra(again.getString(R.string.text_view_model));
        assertEquals(60, changed.getTextSize());
        assertEquals(Color.RED, changed.getTextColor());
        assertEquals(Color.GREEN, changed.getShadowColor());
        assertEquals(5, changed.getShadowSize());
        assertEquals("DejaVuSansMono-BoldOblique", changed.getFont());
    }
}
