package com.teltavo.dual.photo.frames.editor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ja.burhanrashid52.photoeditor.ViewType;

/**
 * Touch handling for the views added to an editor: one finger drags the view, two fingers scale and
 * rotate it (texts scale only when isTextPinchZoomable); a tap calls onClick, a long press onLongClick.
 */
public class MultitouchListener implements View.OnTouchListener {

    private final boolean isTextPinchZoomable;
    private final GestureDetector gestureDetector;
    private OnGestureControl onGestureControl;
    private float lastX, lastY, lastSpan, lastAngle;

    // deleteView, photoEditImageView and the listener are not used here; the editors pass null for
    // deleteView and listener
    public MultitouchListener(View deleteView, RelativeLayout parentView, ImageView photoEditImageView,
                              boolean isTextPinchZoomable, Object listener) {
        this.isTextPinchZoomable = isTextPinchZoomable;
        gestureDetector = new GestureDetector(parentView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onGestureControl != null) {
                    onGestureControl.onClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onGestureControl != null) {
                    onGestureControl.onLongClick();
                }
            }
        });
    }

    public void setOnGestureControl(OnGestureControl onGestureControl) {
        this.onGestureControl = onGestureControl;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // work in the parent's frame, so moving, scaling and rotating the view don't disturb the deltas
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // One pointer moves the view by the finger's change since the last event. The change
            // is in the parent's units, so a 30 px drag adds 30 to the translation.
            if (e.getPointerCount() == 1) {
                view.setTranslationX(view.getTranslationX() + e.getX() - lastX);
                view.setTranslationY(view.getTranslationY() + e.getY() - lastY);
            } else {
                // Texts keep their size unless isTextPinchZoomable is set, but every view still
                // rotates.
                if (isTextPinchZoomable || view.getTag() != ViewType.TEXT) {
                    // The ratio of the finger spread to the last one. For example, fingers 100 px
                    // apart that spread to 120 px scale the view by 1.2.
                    float scale = span(e, 0, 1) / lastSpan;
                    view.setScaleX(view.getScaleX() * scale);
                    view.setScaleY(view.getScaleY() * scale);
                }
                // The change in the angle between the two fingers, in degrees. For example, going
                // from 30 to 45 turns the view 15 degrees further.
                view.setRotation(view.getRotation() + angle(e, 0, 1) - lastAngle);
            }
        }
        // Runs after every event, including DOWN, so the first MOVE has a base to compare with. On
        // POINTER_UP the lifted finger is still in the event, so it is skipped. The next MOVE then
        // compares against the fingers that remain, and the view does not jump.
        remember(e, action == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1);
        // The copy came from MotionEvent's pool and goes back on every path.
        e.recycle();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    // keeps the positions of the first pointer and of the first two pointers, leaving out a lifted one
    private void remember(MotionEvent e, int skip) {
        // No skip gives pointers 0 and 1, skip 0 gives 1 and 2, and skip 1 gives 0 and 2.
        int first = skip == 0 ? 1 : 0;
        int second = skip == 0 || skip == 1 ? 2 : 1;
        lastX = e.getX(first);
        lastY = e.getY(first);
        // Span and angle are only updated while two fingers remain. The values left over are not
        // read again until an event with two pointers refreshes them.
        if (e.getPointerCount() - (skip >= 0 ? 1 : 0) >= 2) {
            lastSpan = span(e, first, second);
            lastAngle = angle(e, first, second);
        }
    }

    private static float span(MotionEvent e, int a, int b) {
        return (float) Math.hypot(e.getX(b) - e.getX(a), e.getY(b) - e.getY(a));
    }

    private static float angle(MotionEvent e, int a, int b) {
        return (float) Math.toDegrees(Math.atan2(e.getY(b) - e.getY(a), e.getX(b) - e.getX(a)));
    }

    public interface OnGestureControl {
        void onClick();

        void onLongClick();
    }
}
