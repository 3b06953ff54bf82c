package com.teltavo.dual.photo.frames.interfaces;

/**
 * Callback for a tap on an editor frame item, giving its position, type and path.
 */
public interface EditorFrameClickListner {
    void onClickListner(int position, int type, String path);
}
