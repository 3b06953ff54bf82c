// Stand-in for the PhotoEditor library (ja.burhanrashid52:photoeditor, not served here): only the save
// callback the editors use.
package ja.burhanrashid52.photoeditor;

public class PhotoEditor {

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }
}
