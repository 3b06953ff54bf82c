package com.teltavo.dual.photo.frames.editor;

import android.content.Context;
import android.util.AttributeSet;

/** The editor view of FrameEditorTwoActivity: the same as PhotoEditorView. */
public class PhotoEditorViewTwo extends PhotoEditorView {

    public PhotoEditorViewTwo(Context context) {
        super(context);
    }

    public PhotoEditorViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
