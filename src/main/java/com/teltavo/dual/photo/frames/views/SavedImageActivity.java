/*
 * Shows the image that was just saved, lets the user share it or go home, and offers cards that
 * lead to further frame categories. It reads the bitmap and the file path from static fields on
 * MyApplication, so both must be set before this activity starts. The "Directory" extra decides
 * which of the three cards stays hidden. Creating the activity also fills the native ad container,
 * requests an interstitial ad and logs an analytics event.
 */
package com.teltavo.dual.photo.frames.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import com.teltavo.dual.photo.frames.MyApplication;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.manager.AdmobDefaultManager;
import com.teltavo.dual.photo.frames.manager.AnalyticsManager;

import java.io.File;
import java.util.Objects;

public class SavedImageActivity extends AppCompatActivity {

    ImageView imageView, ivHome, ivShare;
    /**
     * Card layouts; ShowCards toggles their visibility, and the three public handlers at the end
     * open FramesListActivity from them.
     */
    LinearLayout bookFrame, bookCover, magazines;
    FrameLayout nativeAdd;
    /**
     * Value of the "Directory" extra, kept so ShowCards can pick which card to hide.
     */
    String directory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_image);
        imageView = findViewById(R.id.imageView);
        bookFrame = findViewById(R.id.bookFrames);
        bookCover = findViewById(R.id.bookCover);
        magazines = findViewById(R.id.magazines);
        ivHome = findViewById(R.id.iv_home);
        ivShare = findViewById(R.id.iv_share);

        ivShare.setOnClickListener(v -> {
            // FileProvider turns the saved file path into a content URI that other apps can read;
            // the authority string must match the provider the app declares, and getUriForFile
            // throws IllegalArgumentException for a file outside that provider's configured paths.
            Uri photoURI = FileProvider.getUriForFile(SavedImageActivity.this,
                    "com.teltavo.dual.photo.frames.fileprovider",
                    new File(MyApplication.SavedImagePath));
            share(photoURI);

        });

        ivHome.setOnClickListener(v -> {
            Intent intent = new Intent(SavedImageActivity.this, MainActivity.class);
            startActivity(intent);
        });

        nativeAdd = findViewById(R.id.nativeAdd);
        AdmobDefaultManager.getInstance().showNativeAd(getLayoutInflater(), R.layout.native_ad_no_media, nativeAdd, false, true);

        AdmobDefaultManager.getInstance().showInterstitialAd(this);

        // The launching intent must carry extras. A missing "Directory" key falls back to "",
        // which matches no case in ShowCards, so all cards keep their layout-defined visibility.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        directory = bundle.getString("Directory", "");
        ShowCards(directory);

        // FinalImage is the static bitmap held by MyApplication; it is shown as is, without being
        // read back from disk.
        imageView.setImageBitmap(MyApplication.FinalImage);
        AnalyticsManager.getInstance().sendAnalytics("ImageSaved", "ImageSavedActivity");

    }

    /**
     * Hides the card for the current frame type and shows the other two, while "Frame_Greetings"
     * shows all three. For example, "Frame_Double" hides bookCover and shows bookFrame and
     * magazines. Any other string changes nothing.
     */
    private void ShowCards(String dir) {
        switch (dir) {
            case "Frame_Single":
                visibilty_none(bookFrame);
                visibilty_visible(bookCover, magazines);
                break;
            case "Frame_Double":
                visibilty_none(bookCover);
                visibilty_visible(bookFrame, magazines);
                break;
            case "Frame_Triple":
                visibilty_none(magazines);
                visibilty_visible(bookFrame, bookCover);
                break;
            case "Frame_Greetings":
                visibilty_visible(bookFrame, bookCover, magazines);
                break;
        }
    }

    void visibilty_visible(View v, View v1, View v2) {
        v.setVisibility(View.VISIBLE);
        v1.setVisibility(View.VISIBLE);
        v2.setVisibility(View.VISIBLE);

    }

    void visibilty_visible(View v, View v1) {
        v.setVisibility(View.VISIBLE);
        v1.setVisibility(View.VISIBLE);
    }


    /**
     * GONE rather than INVISIBLE, so the remaining cards close up the space.
     */
    void visibilty_none(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Public with a View parameter so a layout onClick can call it; it goes straight to the
     * default back handling.
     */
    public void onBackClicked(View view) {
        super.onBackPressed();
    }

    /**
     * Sends the file as image/jpeg along with a subject and promo text, and shows a chooser so the
     * user picks the target each time. The analytics event fires as soon as the chooser opens,
     * whether or not a share completes.
     */
    private void share(Uri photoURI) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Image");
        intent.putExtra(Intent.EXTRA_TEXT, "Made with Love through https://play.google.com/store/apps/details?id=com.teltavo.dual.photo.frames");
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        startActivity(Intent.createChooser(intent, "Share image"));
        AnalyticsManager.getInstance().sendAnalytics("Share_Image", "ImageSavedActivity");

    }

    /**
     * A title-less dialog with a transparent window background, so only the shape drawn by
     * dialog_delete shows. Delete removes the saved file and returns to MainActivity; if the file
     * is already gone it only dismisses.
     */
    private void showDeleteDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        // requireNonNull throws NullPointerException rather than silently skipping the background
        // when the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        AppCompatButton delete = dialog.findViewById(R.id.delete);
        AppCompatButton cancel = dialog.findViewById(R.id.cancel);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File SavedImage = new File(MyApplication.SavedImagePath);
                if (SavedImage.exists()) {
                    SavedImage.delete();
                    Intent mIntent = new Intent(getApplicationContext(), MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity on the back stack is reused and the
                    // activities above it, this one included, are finished.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The three card handlers differ only in the cardNumber extra, 1, 2 or 3, that they pass to
     * FramesListActivity.
     */
    public void BookFrames_Clicked(View view) {
        Intent intent = new Intent(SavedImageActivity.this, FramesListActivity.class);
        intent.putExtra("cardNumber", 1);
        startActivity(intent);
    }

    public void BookCover_Clicked(View view) {
        Intent intent = new Intent(SavedImageActivity.this, FramesListActivity.class);
        intent.putExtra("cardNumber", 2);
        startActivity(intent);
    }

    public void Magazines_Clicked(View view) {
        Intent intent = new Intent(SavedImageActivity.this, FramesListActivity.class);
        intent.putExtra("cardNumber", 3);
        startActivity(intent);
    }
}
