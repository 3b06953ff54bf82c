// Stand-in for the PhotoEditor library (ja.burhanrashid52:photoeditor): its served 3.0.x has no
// OnSaveBitmap.onFailure, which the editors override. Here: the callback the editor views hand their
// picture to.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

public interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);

    void onFailure(Exception e);
}
