/*
 * Shows the PNG files in one BookFrames subfolder as a vertical list, newest first. onCreateView
 * inflates the list and calls loadImages, which builds the path from getFolder and sets a fresh
 * CreativeListAdapter. The fragment is handed to that adapter as its DeletedClickListner, and
 * ImageDeleted repeats the load.
 */
package com.teltavo.dual.photo.frames.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.adapter.CreativeListAdapter;
import com.teltavo.dual.photo.frames.interfaces.DeletedClickListner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// Lists the pictures the editors saved in one category; subclasses only name their folder.
public class BookFrameFragment extends Fragment implements DeletedClickListner {

    RecyclerView recyclerView;

    /**
     * Default folder; subclasses override it to point at their own.
     */
    String getFolder() {
        return "Book_Frames";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creations, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadImages();
        return view;
    }

    // same folder as the editors' saveImageToGallery
    private void loadImages() {
        String path;
        // From Android 11 the app-private files folder is read; on older versions, the public DCIM
        // folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = requireContext().getFilesDir().getAbsolutePath() + "/BookFrames/" + getFolder() + "/";
        } else {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/BookFrames/" + getFolder() + "/";
        }
        ArrayList<String> images = new ArrayList<>();
        // listFiles gives null when the folder does not exist yet or cannot be read; the list then
        // shows nothing.
        File[] files = new File(path).listFiles((dir, name) -> name.endsWith(".png"));
        if (files != null) {
            // newest first
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                images.add(file.getAbsolutePath());
            }
        }
        // A new adapter on each load replaces the previous list wholesale.
        recyclerView.setAdapter(new CreativeListAdapter(getContext(), this, images));
    }

    @Override
    public void ImageDeleted() {
        loadImages();
    }
}
