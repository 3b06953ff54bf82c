/*
 * Callback through which the uri of a picked picture is delivered.
 */
package com.teltavo.dual.photo.frames.imagePicker;

import android.net.Uri;

public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
