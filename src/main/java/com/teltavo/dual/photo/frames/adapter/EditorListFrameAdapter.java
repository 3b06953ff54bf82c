/*
 * Shows frame thumbnails from an app asset folder and reports taps to an EditorFrameClickListner.
 * The report carries the row position, the current view type and the frame's path relative to the
 * asset root. notifyAdapter swaps the folder, the file list and the type together and redraws
 * every row.
 */
package com.teltavo.dual.photo.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.interfaces.EditorFrameClickListner;

import java.util.ArrayList;

public class EditorListFrameAdapter extends RecyclerView.Adapter<EditorListFrameAdapter.ViewHolder> {
    EditorFrameClickListner listner;
    Context context;
    /**
     * Passed unchanged to the click listener; it stays 0 until notifyAdapter sets it.
     */
    int viewType = 0;
    String directory;
    ArrayList<String> path;


    public EditorListFrameAdapter(Context context, EditorFrameClickListner listner, ArrayList<String> path, String directory) {
        this.context = context;
        this.path = path;
        this.directory = directory;
        this.listner = listner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editor_frames_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String imageUrl = "file:///android_asset/" + directory + "/" + path.get(position);
        Glide.with(context)
                .load(imageUrl)
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the same relative path without the asset prefix, for example
                // "Book_Frames/a.png".
                listner.onClickListner(position, viewType, directory + "/" + path.get(position));
            }
        });

    }

    /**
     * notifyDataSetChanged rebinds all rows, so the new directory and viewType reach every click
     * handler.
     */
    public void notifyAdapter(int viewType, ArrayList<String> path, String directory) {
        this.path = path;
        this.directory = directory;
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return path.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
