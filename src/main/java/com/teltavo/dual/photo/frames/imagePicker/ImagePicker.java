package com.teltavo.dual.photo.frames.imagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/** Lets the user pick a picture from the gallery or take one with the camera. */
public class ImagePicker {

    private static final int REQUEST_PICK_IMAGE = 2101;
    private static final int REQUEST_READ_PERMISSION = 2102;

    private final Activity activity;
    private final OnImagePickedListener listener;
    private boolean includeCamera;
    private Uri cameraUri;

    // the editors pass no fragment: the activity starts the chooser and receives its result
    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void choosePicture(boolean includeCamera) {
        this.includeCamera = includeCamera;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);
            return;
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Select Picture");
        if (includeCamera) {
            // the camera writes its photo to a file in the cache, shared through the app's FileProvider
            File photo = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(chooser, REQUEST_PICK_IMAGE);
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // the gallery returns the picture's uri; the camera returns nothing and its photo is in cameraUri
        Uri uri = data != null && data.getData() != null ? data.getData() : cameraUri;
        listener.onImagePicked(uri);
    }

    public void handlePermission(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_READ_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choosePicture(includeCamera);
        }
    }
}
