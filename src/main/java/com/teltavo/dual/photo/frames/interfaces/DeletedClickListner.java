/*
 * Callback telling a list that an image was deleted, so it can reload.
 */
package com.teltavo.dual.photo.frames.interfaces;

public interface DeletedClickListner {
    void ImageDeleted();
}
