/*
 * Shows a grid of frame images from one asset folder and opens an editor when a frame is tapped.
 * The folder name chooses the editor: "Book_Frames" goes to FrameEditorActivity and any other
 * folder goes to FrameEditorTwoActivity. Both editors get the tapped index and the folder name as
 * extras. File names containing "latest" in any case show a new tag.
 */
package com.teltavo.dual.photo.frames.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.views.FrameEditorActivity;
import com.teltavo.dual.photo.frames.views.FrameEditorTwoActivity;

import java.util.ArrayList;

public class FramesListAdapter extends RecyclerView.Adapter<FramesListAdapter.ViewHolder> {
    Context context;
    String directory;
    ArrayList<String> framesList;

    public FramesListAdapter(Context context, ArrayList<String> framesList, String directory) {
        this.context = context;
        this.framesList = framesList;
        this.directory = directory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frames_list, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry is skipped entirely, so nothing in that holder is reset or rebound.
        if (framesList.get(position) != null) {
            Log.d("Volts", "Name: -> " + framesList.get(position));
            // Lower-casing first makes the match case-insensitive: "Frame_Latest_3.png" shows the
            // tag and "frame3.png" hides it. The else branch matters because a recycled holder may
            // still show the tag from an earlier row.
            if (framesList.get(position).toLowerCase().contains("latest")) {
                holder.layoutNewTag.setVisibility(View.VISIBLE);
            } else {
                holder.layoutNewTag.setVisibility(View.GONE);
            }
            String imageUrl = "file:///android_asset/" + directory + "/" + framesList.get(position);
            Glide.with(context)
                    .load(imageUrl)
                    .into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (directory.equals("Book_Frames")) {
                        intent = new Intent(context, FrameEditorActivity.class);
                    } else {
                        intent = new Intent(context, FrameEditorTwoActivity.class);
                    }
                    // The editor receives the list index, not the file name, under FrameIndex,
                    // with the folder under FrameType.
                    intent.putExtra("FrameIndex", position);
                    intent.putExtra("FrameType", directory);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return framesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout layoutNewTag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            layoutNewTag = itemView.findViewById(R.id.layout_new_tag);
        }
    }

    /**
     * Defers to the base adapter, which returns 0 for every position, so all rows share one view
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
