/*
 * Lists saved image file paths in a RecyclerView, and any entry equal to "ad" in any case is shown
 * as an ad slot instead of an image. Each image row loads its file with Glide and shows the file's
 * modification day. Each image row also wires three actions: share through a FileProvider URI,
 * delete after a confirmation dialog, and open PreviewActivity with the path. After a successful
 * delete the adapter calls the DeletedClickListner and does not change framesList itself.
 */
package com.teltavo.dual.photo.frames.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.interfaces.DeletedClickListner;
import com.teltavo.dual.photo.frames.manager.AnalyticsManager;
import com.teltavo.dual.photo.frames.views.PreviewActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CreativeListAdapter extends RecyclerView.Adapter<CreativeListAdapter.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the same layout for
     * both, so a row switches between ad and image only by view visibility.
     */
    public static final int AddView = 321;
    public static final int FrameView = 123;
    Context context;
    ArrayList<String> framesList;
    DeletedClickListner deletedClickListner;

    public CreativeListAdapter(Context context, DeletedClickListner deletedClickListner, ArrayList<String> framesList) {
        this.context = context;
        this.framesList = framesList;
        this.deletedClickListner = deletedClickListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crativity_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Ad rows hide the image and show the nativeAdd container; the "ad" tag is only set when
        // the container has no tag yet.
        if (framesList.get(position).equalsIgnoreCase("ad")) {
            holder.imageView.setVisibility(View.GONE);
            holder.AddView.setVisibility(View.VISIBLE);
            if (holder.AddView.getTag() == null) {
                holder.AddView.setTag("ad");
            }
        } else {
            holder.AddView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(framesList.get(position))
                    .into(holder.imageView);

            // File.lastModified gives 0 for a missing file, so a path that no longer exists shows
            // the epoch day instead of failing; the pattern gives day-month-year with two-digit
            // day and month.
            File imageFile = new File(framesList.get(position));
            Date lastModified = new Date(imageFile.lastModified());
            String formattedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(lastModified);
            holder.tvDate.setText(formattedDate);

            // These click handlers capture the position passed to this bind call and read
            // framesList at that index when clicked.
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(framesList.get(position));
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie in one of its configured paths, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(context, "com.teltavo.dual.photo.frames.fileprovider", file);
                    share(uri);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(position);
                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putExtra("url", imageFile.getPath());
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
        ImageView imageView, share, delete;
        TextView tvDate;
        FrameLayout AddView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            AddView = itemView.findViewById(R.id.nativeAdd);
            share = itemView.findViewById(R.id.share);
            delete = itemView.findViewById(R.id.delete);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }

    /**
     * Sends the image as JPEG through ACTION_SEND with a subject and text, lets the user pick the
     * target app in a chooser, then logs a Share_Image analytics event.
     */
    private void share(Uri outputFileUri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_SUBJECT, "Image");
        share.putExtra(Intent.EXTRA_TEXT, "Made with Love through https://play.google.com/store/apps/details?id=com.teltavo.dual.photo.frames");
        share.putExtra(Intent.EXTRA_STREAM, (outputFileUri));
        context.startActivity(Intent.createChooser(share, "Share image"));
        AnalyticsManager.getInstance().sendAnalytics("Share_Image", "CreativityActivity");
    }

    /**
     * Reuses the dialog_exit layout with the clear-list prompt as its header; the dialog is
     * created before the listeners so both buttons can dismiss it.
     */
    private void showDeleteDialog(int position) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);

        TextView textView = dialogView.findViewById(R.id.header_text);
        Button btnYes = dialogView.findViewById(R.id.btn_yes);
        Button btnNo = dialogView.findViewById(R.id.btn_no);

        textView.setText(context.getString(R.string.clearListAsking));

        AlertDialog dialog = new AlertDialog.Builder(context)
                .create();

        dialog.setView(dialogView);


        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(framesList.get(position));

                // File.delete returns false on failure; then no toast or callback happens and the
                // dialog just closes, leaving the row as it was.
                boolean isDeleted = file.delete();
                if (isDeleted) {
                    Toast.makeText(context, "Image Deleted Successfully!", Toast.LENGTH_LONG).show();
                    deletedClickListner.ImageDeleted();
                }
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Only an entry exactly equal to "Ad", case-sensitive, gets the AddView type; any other string
     * gets FrameView.
     */
    public int getItemViewType(int position) {
        if (framesList.get(position).equals("Ad")) return AddView;
        else return FrameView;
    }
}
