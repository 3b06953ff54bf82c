// Stand-in for the PhotoEditor library (ja.burhanrashid52:photoeditor, not served here): the callback the
// editor views hand their picture to.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

public interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
