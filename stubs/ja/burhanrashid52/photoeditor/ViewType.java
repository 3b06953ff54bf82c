// Stand-in for the PhotoEditor library (ja.burhanrashid52:photoeditor): its served 3.0.x has no
// OnSaveBitmap.onFailure, which the editors override. Here: the kinds of view the editors add.
package ja.burhanrashid52.photoeditor;

/**
 * No EMOJI constant, unlike the library.
 */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE
}
