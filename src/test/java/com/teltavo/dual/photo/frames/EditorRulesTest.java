/*
 * Checks three rules with real pixel data. removeTransparency crops a bitmap to the smallest box
 * holding all non-transparent pixels. The gallery sampling loader fails with IOException on an
 * unreadable uri. ImagePicker acts only on its own permission and chooser request codes and only
 * on RESULT_OK.
 */
package com.teltavo.dual.photo.frames;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.teltavo.dual.photo.frames.editor.BitmapUtil;
import com.teltavo.dual.photo.frames.imagePicker.ImagePicker;
import com.teltavo.dual.photo.frames.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which the crop test reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    @Test
    public void removeTransparencyCropsToOpaquePixels() {
        // A new 10 x 8 ARGB bitmap starts fully transparent, so only the two set pixels are
        // opaque.
        Bitmap bitmap = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(2, 3, Color.RED);
        bitmap.setPixel(6, 5, Color.BLUE);
        Bitmap cropped = BitmapUtil.removeTransparency(bitmap);
        // Opaque x values are 2 and 6, giving width 6 - 2 + 1 = 5; y values 3 and 5 give height 3.
        // RED moves from (2,3) to (0,0) and BLUE from (6,5) to (4,2).
        assertEquals(5, cropped.getWidth());
        assertEquals(3, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.BLUE, cropped.getPixel(4, 2));
    }

    @Test
    public void emptyUriThrowsIOException() {
        assertThrows(IOException.class, () -> BitmapUtils.handleSamplingGalleryBitmap(
                RuntimeEnvironment.getApplication(), Uri.parse("")));
    }

    @Test
    public void pickerHandlesOnlyItsOwnRequests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        List<Uri> picked = new ArrayList<>();
        // No fragment is passed, so the activity starts the chooser; picked::add records each uri
        // handed to the listener.
        ImagePicker picker = new ImagePicker(activity, null, picked::add);
        // 0 is PackageManager.PERMISSION_GRANTED, so this array reads as a granted result.
        int[] granted = {0};

        // without read permission it asks first, and goes on only when its own request is granted
        picker.choosePicture(false);
        int permissionCode = shadow.getLastRequestedPermission().requestCode;
        shadow.getNextStartedActivityForResult(); // the permission request
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // A granted result under another request code is ignored, so no chooser starts.
        picker.handlePermission(123, granted);
        assertNull(shadow.getNextStartedActivityForResult());
        // The picker's own code reruns choosePicture; the permission is now held, so the chooser
        // starts.
        picker.handlePermission(permissionCode, granted);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Intent data = new Intent().setData(Uri.parse("file:///photo.png"));
        // Every code other than the chooser's, including the permission code, is ignored even with
        // RESULT_OK.
        for (int code : new int[]{111, 112, 123, permissionCode}) {
            picker.handleActivityResult(Activity.RESULT_OK, code, data);
        }
        picker.handleActivityResult(Activity.RESULT_CANCELED, chooser.requestCode, data);
        assertEquals(0, picked.size());
        picker.handleActivityResult(Activity.RESULT_OK, chooser.requestCode, data);
        // Only the chooser's code with RESULT_OK reaches the listener, once, with the data's uri.
        assertEquals(List.of(data.getData()), picked);
    }
}
