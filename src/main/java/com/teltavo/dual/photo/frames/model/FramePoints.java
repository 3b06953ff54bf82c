/*
 * Pairs an integer X/Y point with an optional Android View; the two-argument constructor leaves
 * the view null, so callers of getView must allow for that. The fields are package-private, so
 * classes in this package can read them directly.
 */
package com.teltavo.dual.photo.frames.model;

import android.view.View;

public class FramePoints {
    View view;
    int PointX, PointY;

    public FramePoints(View view, int pointX, int pointY) {
        this.view = view;
        PointX = pointX;
        PointY = pointY;
    }

    public FramePoints(int pointX, int pointY) {
        PointX = pointX;
        PointY = pointY;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getPointX() {
        return PointX;
    }

    public void setPointX(int pointX) {
        PointX = pointX;
    }

    public int getPointY() {
        return PointY;
    }

    public void setPointY(int pointY) {
        PointY = pointY;
    }
}
