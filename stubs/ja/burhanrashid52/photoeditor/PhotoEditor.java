// Stand-in for the PhotoEditor library (ja.burhanrashid52:photoeditor): its served 3.0.x has no
// OnSaveBitmap.onFailure, which the editors override. Here: only the save callback the editors use.
package ja.burhanrashid52.photoeditor;

public class PhotoEditor {

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }
}
