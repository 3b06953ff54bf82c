// Stand-in for the PhotoEditor library (ja.burhanrashid52:photoeditor, not served here): the kinds of view
// the editors add.
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE
}
