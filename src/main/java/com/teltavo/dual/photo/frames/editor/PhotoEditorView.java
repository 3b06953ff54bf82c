package com.teltavo.dual.photo.frames.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;

/**
 * A layout holding the source picture (the frame, or nothing for a photo slot); stickers, texts and
 * photos are added over it as children.
 */
public class PhotoEditorView extends RelativeLayout {

    private final ImageView source;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return source;
    }

    /**
     * Draws what the view shows into a bitmap and hands it to onSaveBitmap, on the main thread
     * (callers may be on a background thread).
     */
    public void saveFilter(OnSaveBitmap onSaveBitmap) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                } catch (IllegalArgumentException e) {
                    onSaveBitmap.onFailure(e);
                    return;
                }
                draw(new Canvas(bitmap));
                onSaveBitmap.onBitmapReady(bitmap);
            }
        });
    }
}
