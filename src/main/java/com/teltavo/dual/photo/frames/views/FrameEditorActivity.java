/*
 * Drives a photo-frame editor screen: it loads a frame template from the asset folder named by the
 * FrameType extra, overlays one or two coloured photo slots at positions given as percentages of
 * the frame image, and lets the user fill each slot from the gallery, add movable text and
 * stickers, and save the result. Frame names come from a JSON list parsed with Gson into FrameCard
 * objects. Picking a frame rebuilds the slots in photoEditorBackground and redraws the template in
 * photoEditor, which lies in front of them. The shared fields imageIndex and isChanged tell the
 * image-picker callback which slot to fill and whether to clear it first. Saving captures the
 * front editor and composites each slot bitmap onto it at margins recorded during layout, keeping
 * the result in MyApplication.FinalImage. It then asks for storage permission where needed, writes
 * a PNG and opens SavedImageActivity.
 */
package com.teltavo.dual.photo.frames.views;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltavo.dual.photo.frames.MyApplication;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.adapter.EditorListFrameAdapter;
import com.teltavo.dual.photo.frames.editor.BitmapUtil;
import com.teltavo.dual.photo.frames.editor.MultitouchListener;
import com.teltavo.dual.photo.frames.editor.PhotoEditorView;
import com.teltavo.dual.photo.frames.imagePicker.ImagePicker;
import com.teltavo.dual.photo.frames.imagePicker.OnImagePickedListener;
import com.teltavo.dual.photo.frames.interfaces.EditorFrameClickListner;
import com.teltavo.dual.photo.frames.manager.AdmobDefaultManager;
import com.teltavo.dual.photo.frames.manager.AnalyticsManager;
import com.teltavo.dual.photo.frames.model.FrameCard;
import com.teltavo.dual.photo.frames.model.FramePoints;
import com.teltavo.dual.photo.frames.model.Text;
import com.teltavo.dual.photo.frames.utils.BitmapUtils;
import com.teltavo.dual.photo.frames.utils.JsonUtils;
import com.teltavo.dual.photo.frames.utils.Utils;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FrameEditorActivity extends AppCompatActivity implements EditorFrameClickListner {

    TextView tvSticker;
    TextView tvText;
    TextView tvFrame;
    TextView tvSave;
    PhotoEditorView photoEditor, photoEditorBackground;
    ImageView imageViewSticker;
    ImageView imageViewText;
    ImageView imageViewFrames;
    LinearLayout stickerLayout;
    LinearLayout frameLayout;
    LinearLayout textLayout;
    /**
     * Asset path of the current frame template, the directory plus a file name; updateSourceImage
     * reads it whenever it redraws the template, with or without a border.
     */
    private String completePath;
    /**
     * Asset path of the border overlay; null or empty means no border. It is kept when the frame
     * changes, so a newly picked template is drawn with the same border.
     */
    private String borderPath;
    private LayoutInflater layoutInflater;
    private Typeface defaultTextTypeface;
    Gson gson = new Gson();
    /**
     * Frame templates parsed from the directory's JSON; updateSelectedFramesList reads slot
     * positions and sizes from the entry at the chosen index, so this list must be filled before
     * it runs.
     */
    ArrayList<FrameCard> frameCardList;
    /**
     * Names shown in the bottom list, reused for frame names and for sticker file names, so what
     * an index means depends on which tab was loaded last.
     */
    ArrayList<String> pathList;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 123;
    /**
     * Request code for the text screen; its reply is accepted only when the result code equals
     * REQUEST_CODE.
     */
    private static final int REQUEST_CODE_ADD_TEXT = 111;
    /**
     * Used as a result code, not a request code: WriteTextActivity must return this value for
     * onActivityResult to add the text.
     */
    private static final int REQUEST_CODE = 112;
    /**
     * Type values handled by updateSourceImage: the template itself, a sticker added on top, or a
     * border overlay combined with the template.
     */
    private static final int SOURCE_IMAGE = 0;
    private static final int STICKER_IMAGE = 1;
    private static final int BORDER_IMAGE = 2;
    private RecyclerView selectedCatogeryRV;
    EditorListFrameAdapter adapter;
    FrameLayout bannerAd;
    ProgressBar progressBar;
    /**
     * Slot views in slot-index order; getBitmapFromBack walks them from last to first when saving.
     */
    ArrayList<PhotoEditorView> editorViews = new ArrayList<>();
    /**
     * Per-slot left and top offsets measured from the edge of the displayed template image rather
     * than the view; the layout listeners in addPlusSignToParent append them and getBitmapFromBack
     * reads them by slot index.
     */
    ArrayList<Integer> LeftMarginList = new ArrayList<>();
    ArrayList<Integer> TopMarginList = new ArrayList<>();
    /**
     * Gallery URI per slot index; onImagePicked replaces entries in place with remove then add so
     * indexes stay aligned, and addPlusSignToParent loads them again when slots are rebuilt.
     */
    ArrayList<Uri> addedImagesUri = new ArrayList<>();
    private ArrayList<View> viewsList = new ArrayList<>();     // to keep record of added view in Editor
    ImagePicker imagePicker;
    /**
     * One entry per slot holding its percentage position and the view now shown there, either the
     * plus sign or the picked photo.
     */
    ArrayList<FramePoints> framePoints = new ArrayList<>();
    /**
     * Slot the next picked image goes to; click handlers set it just before the picker opens.
     */
    int imageIndex = 0;
    int ListIndex = 0;
    /**
     * True when a pick replaces an existing slot photo, which makes onImagePicked empty the slot
     * view first.
     */
    boolean isChanged = false;
    TextView tvChangeImage1, tvChangeImage2;
    /**
     * Asset folder for the frame type, also used as the JSON file name, the save subfolder and the
     * extra passed to SavedImageActivity.
     */
    String directory;
    private String frameType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        // Both extras are read from the launching intent: FrameType picks the asset folder and
        // FrameIndex the frame shown first, defaulting to index 0.
        frameType = getIntent().getExtras().getString("FrameType", "");
        directory = frameType;
        tvChangeImage1 = findViewById(R.id.tv_change_image1);
        tvChangeImage2 = findViewById(R.id.tv_change_image2);

        ListIndex = getIntent().getExtras().getInt("FrameIndex", 0);

        AnalyticsManager.getInstance().sendAnalytics("FrameEditor_Activity", "FrameEditorActivity");

        bannerAd = findViewById(R.id.bannerAd);

        AdmobDefaultManager.getInstance().showBannerAd(this, bannerAd, true);
        AdmobDefaultManager.getInstance().showInterstitialAd(this);
        selectedCatogeryRV = findViewById(R.id.selectedCetogeryRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);


        selectedCatogeryRV.setLayoutManager(linearLayoutManager);
        imageViewFrames = findViewById(R.id.iv_frame);
        imageViewSticker = findViewById(R.id.iv_sticker);
        imageViewText = findViewById(R.id.iv_text);
        tvFrame = findViewById(R.id.tv_frame);
        tvSticker = findViewById(R.id.tv_sticker);
        tvText = findViewById(R.id.tv_text);
        tvSave = findViewById(R.id.tv_save);
        photoEditor = findViewById(R.id.photoEditor);
        photoEditorBackground = findViewById(R.id.photoEditorBackground);
        stickerLayout = findViewById(R.id.sticker_layout);
        textLayout = findViewById(R.id.text_layout);
        frameLayout = findViewById(R.id.frame_layout);
        progressBar = findViewById(R.id.progressBar);
        frameCardList = new ArrayList<>();
        pathList = new ArrayList<>();

        progressBar.setVisibility(View.GONE);
        // initObject must run first so the picker and inflater exist; showRecyclerViewWithFrames
        // then fills frameCardList, which updateSelectedFramesList needs to build the slots for
        // ListIndex.
        initObject();
        showRecyclerViewWithFrames();
        updateSelectedFramesList(ListIndex, 0);

        tvChangeImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenRecently()) {
                    return;
                } else {

                    // These two buttons always target slot 0 and slot 1, and set isChanged so the
                    // pick replaces whatever the slot holds.
                    imageIndex = 0;
                    isChanged = true;
                    imagePicker.choosePicture(true);
                }
            }
        });
        tvChangeImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenRecently()) {
                    return;
                } else {
                    imageIndex = 1;
                    isChanged = true;
                    imagePicker.choosePicture(true);
                }
            }
        });

    }

    /**
     * Time of the last accepted tap, shared by every button, so two taps on different buttons
     * within 300 ms also count as one.
     */
    private long mLastClickTime = 0;

    /**
     * Returns true for a tap less than 300 ms after the last accepted one; rejected taps do not
     * move the timestamp. Example: taps at 1000, 1200 and 1350 ms give false, true, false, since
     * 1350 - 1000 = 350.
     */
    public boolean isOpenRecently() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Reloads the frame names and creates a new adapter on them; an error while reading or parsing
     * the JSON is only logged, which can leave pathList empty.
     */
    private void showRecyclerViewWithFrames() {
        try {
            getFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new EditorListFrameAdapter(FrameEditorActivity.this, this, pathList, directory);
        selectedCatogeryRV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Reads <directory>.json from assets and parses it as a list of FrameCard; the TypeToken
     * carries the generic element type that a plain class literal would lose. pathList then
     * mirrors frameCardList index for index, which the positions sent to onClickListner rely on.
     */
    private void getFrames() throws Exception {
        pathList.clear();
        String jsonFile = directory + ".json";
        String bookTypefile = JsonUtils.readJsonFromAssets(FrameEditorActivity.this, jsonFile);

        frameCardList = gson.fromJson(bookTypefile, new TypeToken<List<FrameCard>>() {
        }.getType());

        for (int i = 0; i < frameCardList.size(); i++) {
            pathList.add(frameCardList.get(i).getName());
        }
    }

    /**
     * Refills pathList with sticker file names and hands it to the existing adapter with type 1,
     * the STICKER_IMAGE value, and the Stickers folder; the adapter must already exist, which
     * onCreate ensures by building the frame list first.
     */
    private void showRecyclerViewWithStickers() {
        try {
            getStickersFrames();
        } catch (Exception e) {
            e.printStackTrace();

        }
        adapter.notifyAdapter(1, pathList, "Stickers");

    }

    /**
     * Lists the Stickers asset folder and adds each bare file name; the folder prefix is given to
     * the adapter separately.
     */
    private void getStickersFrames() throws Exception {
        AnalyticsManager.getInstance().sendAnalytics("GetStickersList", "FrameEditorActivity");
        pathList.clear();
        try {
            String[] list = getAssets().list("Stickers");
            for (String str : list) {
                pathList.add(str);
                Log.e("pathList item", "Stickers" + File.separator + str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Leaves the screen through the default back handling without saving.
     */
    public void onBackClicked(View view) {
        super.onBackPressed();
    }

    /**
     * Starts the save chain; the progress bar stays visible until a failure hides it or the saved
     * screen replaces this one, and onSuccess is reached only after every slot has been
     * composited.
     */
    public void onSaveTextClicked(View view) {
        if (isOpenRecently()) {
            return;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            combineBitmapFrontWithBack(new PhotoEditor.OnSaveListener() {
                @Override
                public void onSuccess(@NonNull String imagePath) {
                    checkPermissionandSave();
                }

                @Override
                public void onFailure(@NonNull Exception exception) {
                    exception.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FrameEditorActivity.this, "Failed Saving Image", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Opens the text editor; the new text comes back through onActivityResult.
     */
    public void onTextClicked(View view) {
        if (isOpenRecently()) {
            return;
        } else {
            Intent intent = new Intent(FrameEditorActivity.this, WriteTextActivity.class);
            startActivityForResult(intent, REQUEST_CODE_ADD_TEXT);
        }
    }


    /**
     * Called by the list adapter. Type 0 means a frame was picked and valuePos indexes
     * frameCardList; any other type sends str to updateSourceImage, where a value outside
     * SOURCE_IMAGE, STICKER_IMAGE and BORDER_IMAGE does nothing.
     */
    @Override
    public void onClickListner(int valuePos, int valueType, String str) {
        if (isOpenRecently()) {
            return;
        } else {
            if (valueType == 0) {
                updateSelectedFramesList(valuePos, 0);
            } else {
                updateSourceImage(str, valueType);
            }
        }
    }


    /**
     * Highlights the sticker tab, resets the frame and text tabs to their outline style, and swaps
     * the list to stickers.
     */
    public void onStickerButtonClicked(View view) {
        if (isOpenRecently()) {
            return;
        } else {
            textLayout.setBackground(getResources().getDrawable(R.drawable.label_red_outline));
            frameLayout.setBackground(getResources().getDrawable(R.drawable.label_red_outline));
            stickerLayout.setBackground(getResources().getDrawable(R.drawable.label_red));
            tvSticker.setTextColor(getResources().getColor(R.color.white));
            imageViewSticker.setImageDrawable(getResources().getDrawable(R.drawable.ic_stickers_white));
            tvFrame.setTextColor(getResources().getColor(R.color.red));
            imageViewFrames.setImageDrawable(getResources().getDrawable(R.drawable.ic_frames));
            tvText.setTextColor(getResources().getColor(R.color.red));
            imageViewText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
            showRecyclerViewWithStickers();
        }
    }

    /**
     * Highlights the frame tab and rebuilds the adapter on frame names; the current frame and
     * slots stay as they are until a frame is picked.
     */
    public void onFrameButtonClicked(View view) {
        if (isOpenRecently()) {
            return;
        } else {
            frameLayout.setBackground(getResources().getDrawable(R.drawable.label_red));
            stickerLayout.setBackground(getResources().getDrawable(R.drawable.label_red_outline));
            textLayout.setBackground(getResources().getDrawable(R.drawable.label_red_outline));
            tvFrame.setTextColor(getResources().getColor(R.color.white));
            imageViewFrames.setImageDrawable(getResources().getDrawable(R.drawable.ic_frames_white));
            tvSticker.setTextColor(getResources().getColor(R.color.red));
            imageViewSticker.setImageDrawable(getResources().getDrawable(R.drawable.ic_stickers));
            tvText.setTextColor(getResources().getColor(R.color.red));
            imageViewText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
            showRecyclerViewWithFrames();
        }
    }

    /**
     * Sets up the inflater, the default text typeface and the image picker whose callback fills
     * the slot named by imageIndex.
     */
    private void initObject() {
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.defaultTextTypeface = Typeface.createFromAsset(getAssets(), "Fonts/VeganStyle.ttf");

        imagePicker = new ImagePicker(this, null, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri imageUri) {
                try {
                    AnalyticsManager.getInstance().sendAnalytics("Select_Image", "FrameEditorActivity");
                    // show the image to the user
                    if (ContextCompat.checkSelfPermission(FrameEditorActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Replacing a photo first empties the slot view so the old photo is not
                        // left under the new one; a first pick only needs the plus sign removed,
                        // which addUserSelectedImage does itself.
                        if (isChanged) {
                            // Removing then adding at the same index keeps the list the same size,
                            // so later indexes still match their slots.
                            addedImagesUri.remove(imageIndex);
                            addedImagesUri.add(imageIndex, imageUri);
                        /*
                          to delete existing image from editor
                         */
                            editorViews.get(imageIndex).removeAllViews();
                            /*
                            add new image to editor
                             */
                            addUserSelectedImage(BitmapUtils.handleSamplingGalleryBitmap(FrameEditorActivity.this, imageUri));
                        } else {
                            addedImagesUri.remove(imageIndex);
                            addedImagesUri.add(imageIndex, imageUri);
                            addUserSelectedImage(BitmapUtils.handleSamplingGalleryBitmap(FrameEditorActivity.this, imageUri));
                        }

                    } else {
                        Toast.makeText(FrameEditorActivity.this, "Permission not granted", Toast.LENGTH_SHORT).show();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picker first so its own requests are handled; the check below
        // reacts only to REQUEST_CODE_ADD_TEXT.
        imagePicker.handleActivityResult(resultCode, requestCode, data);

        // The text is added only if the result code is REQUEST_CODE and the extra keyed by the
        // text_view_model string is present.
        if (requestCode == REQUEST_CODE_ADD_TEXT && resultCode == REQUEST_CODE && data.hasExtra(getResources().getString(R.string.text_view_model))) {
            Text textModel = (Text) data.getSerializableExtra(getResources().getString(R.string.text_view_model));
            addText(textModel);
        }
    }

    /**
     * Swaps the slot's current view for a new one showing the bitmap. The old view comes out of
     * photoEditorBackground, and the new one is tagged with the slot index in place of the view
     * type set by getLayout. It is stored in framePoints so a later pick can remove it.
     */
    private void addUserSelectedImage(Bitmap imageBitmap) {
        /*
        to delete old view from FramePoint
         */
        photoEditorBackground.removeView(framePoints.get(imageIndex).getView());
        View rootView = getLayout(ViewType.BRUSH_DRAWING);
        ImageView imageView = rootView.findViewById(R.id.imgPhotoEditor);
        imageView.setImageBitmap(imageBitmap);
        /*
        to added new view to FramePoint
         */
        framePoints.get(imageIndex).setView(rootView);
        rootView.setTag(imageIndex);

        AddUserSelectedImageToView(rootView);

    }

    /**
     * Adds the photo view to the slot at imageIndex with a gesture listener whose click callbacks
     * do nothing, then centres it once it has been measured.
     */
    private void AddUserSelectedImageToView(View rootView) {
        MultitouchListener multitouchListener = getMultitouchListener();
        multitouchListener.setOnGestureControl(new MultitouchListener.OnGestureControl() {
            @Override
            public void onClick() {
            }

            @Override
            public void onLongClick() {

            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2]; //create an array with size 2
        editorViews.get(imageIndex).getLocationInWindow(location); //fill the array with location data

        editorViews.get(imageIndex).addView(rootView, params);
        rootView.setOnTouchListener(multitouchListener);
        // imageIndex is copied because the layout callback runs later, after another click may
        // already have changed it.
        int slot = imageIndex;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the centring runs a single time; left attached, it would
                // reset the margins on every layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Centres the photo in the slot: with a 320x400 slot and a source height of 400,
                // ratio is 0.8, so leftMargin is 160 and topMargin 200. A 600x500 photo then gets
                // margins -140 and -50 and hangs evenly past each edge.
                float ratio = (float) editorViews.get(slot).getWidth() / (float) editorViews.get(slot).getHeight();
                int leftMargin = (int) (ratio * editorViews.get(slot).getSource().getHeight() * 50.0f) / 100;
                int topMargin = editorViews.get(slot).getSource().getHeight() * 50 / 100;

                int xMargin = leftMargin - rootView.getMeasuredWidth() / 2;
                int yMargin = topMargin - rootView.getMeasuredHeight() / 2;

                Log.d("<<margin>>", rootView.getMeasuredWidth() + " : " + rootView.getMeasuredHeight() + "::" + xMargin + ":" + yMargin);
                params.setMargins(xMargin, yMargin, 0, 0);
                rootView.setLayoutParams(params);
                rootView.requestLayout();

            }
        });


    }

    /**
     * Dialog offering to change the photo of slot pos or cancel; choosing change sets isChanged so
     * the pick replaces the slot's contents, and sets imageIndex for onImagePicked to read.
     */
    private void showChangeImageDialog(int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_image_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.change_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isChanged = true;
                imagePicker.choosePicture(true);
                imageIndex = pos;
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds everything for the frame at position. All slot views, margin lists and frame points
     * are cleared, then Book_Frames gets two slots and Book_Cover or Magazine one, each read from
     * frameCardList with its point and size. position must be a valid index into frameCardList.
     */
    private void updateSelectedFramesList(int position, int value) {
        photoEditorBackground.removeAllViews();
        editorViews.clear();
        LeftMarginList.clear();
        TopMarginList.clear();
        framePoints.clear();
        pathList.clear();
        HashMap<String, Integer> imagesSizes = new HashMap<>();
        if (directory.equals("Book_Frames")) {

            framePoints.add(new FramePoints(frameCardList.get(position).getPositionX1(), frameCardList.get(position).getPositionY1()));
            framePoints.add(new FramePoints(frameCardList.get(position).getPositionX2(), frameCardList.get(position).getPositionY2()));
            for (FrameCard m : frameCardList) {
                pathList.add(m.getName());
            }
            // Sizes are stored under keys numbered from 1, matching the getters;
            // addPlusSignToParent looks them up as width or height plus index + 1.
            imagesSizes.put("width1", frameCardList.get(position).getWidth1());
            imagesSizes.put("height1", frameCardList.get(position).getHeight1());
            imagesSizes.put("width2", frameCardList.get(position).getWidth2());
            imagesSizes.put("height2", frameCardList.get(position).getHeight2());
            // One entry is appended per slot so that addedImagesUri.get(index) exists for each
            // slot index.
            addedImagesUri.add(Uri.parse(""));
            addedImagesUri.add(Uri.parse(""));
        } else if (directory.equals("Book_Cover") || directory.equals("Magazine")) {


            framePoints.add(new FramePoints(frameCardList.get(position).getPositionX1(), frameCardList.get(position).getPositionY1()));

            for (FrameCard m : frameCardList) {
                pathList.add(m.getName());
            }
            imagesSizes.put("width1", frameCardList.get(position).getWidth1());
            imagesSizes.put("height1", frameCardList.get(position).getHeight1());
            addedImagesUri.add(Uri.parse(""));
        }
        // Asset path of the template: the folder name, a slash and the frame's file name.
        completePath = directory + "/" + pathList.get(position);

        /*
        addPlusImage
         */
        for (int i = 0; i < framePoints.size(); i++) {
            addPlusImage(framePoints.get(i), i, imagesSizes);
        }
        updateSourceImage(completePath, SOURCE_IMAGE);
    }

    /**
     * Routes a path by type. SOURCE_IMAGE and BORDER_IMAGE both redraw the template, combining
     * frame and border bitmaps whenever borderPath is non-empty; STICKER_IMAGE loads the asset and
     * adds it as a movable sticker.
     */
    private void updateSourceImage(String path, int type) {
        switch (type) {
            case SOURCE_IMAGE:
                completePath = path;
                if (borderPath != null && !borderPath.equals("")) {
                    photoEditor.getSource().setImageBitmap(Utils.combineBitmaps(Utils.getBitmapFromAsset(this, completePath), Utils.getBitmapFromAsset(this, borderPath)));
                } else {
                    photoEditor.getSource().setImageBitmap(Utils.getBitmapFromAsset(this, completePath));
                }
                break;
            case BORDER_IMAGE:
                borderPath = path;
                if (borderPath == null || borderPath.equals("")) {
                    photoEditor.getSource().setImageBitmap(Utils.getBitmapFromAsset(this, completePath));
                } else {
                    photoEditor.getSource().setImageBitmap(Utils.combineBitmaps(Utils.getBitmapFromAsset(this, completePath), Utils.getBitmapFromAsset(this, borderPath)));
                }
                break;
            case STICKER_IMAGE:
                addImage(Utils.getBitmapFromAsset(this, path));
                break;
            default:
                break;
        }
    }

    /**
     * Creates the plus-sign view for one slot and tints its icon by multiplying with black. A tap
     * on it opens the picker for a first pick, and the slot and sign are then placed together.
     */
    public void addPlusImage(FramePoints framePoint, int index, HashMap<String, Integer> imagesSizes) {
        View imageRootView = getLayout(ViewType.BRUSH_DRAWING);
        ImageView imgBrushDrawing = imageRootView.findViewById(R.id.imgPhotoEditor);
        imgBrushDrawing.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
        imgBrushDrawing.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

        framePoint.setView(imageRootView);

        framePoint.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageIndex = index;
                // False because the slot still shows only the plus sign, so onImagePicked has
                // nothing to empty.
                isChanged = false;
                imagePicker.choosePicture(true);
            }
        });

        addPlusSignToParent(framePoint, index, imagesSizes);

    }

    /**
     * Builds one coloured slot view sized from imagesSizes, or 500x500 when the map is empty, and
     * adds it and the plus sign to photoEditorBackground; both get their final position later,
     * once layout has measured the template.
     */
    private void addPlusSignToParent(FramePoints userImage, int index, HashMap<String, Integer> imagesSizes) {
        /*
        add backgroundLayout to LinearLayout with specific size and position

    */
        RelativeLayout.LayoutParams rel_btn;
        if (!imagesSizes.isEmpty()) {
            // Map values are percentages of the displayed template width; they serve as raw pixel
            // sizes only until the layout listener rescales them.
            Integer imageWidth = imagesSizes.get("width" + (index + 1));
            Integer imageHeight = imagesSizes.get("height" + (index + 1));
            rel_btn = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        } else {
            rel_btn = new RelativeLayout.LayoutParams(
                    500, 500);
        }
        // Each slot gets its own background colour by index; indexes above 1 share the third
        // colour.
        PhotoEditorView backgroundEditor = new PhotoEditorView(this);
        if (index == 0) {
            backgroundEditor.setBackgroundColor(Color.parseColor("#c17cff"));
        } else if (index == 1) {
            backgroundEditor.setBackgroundColor(Color.parseColor("#46dcf6"));
        } else {
            backgroundEditor.setBackgroundColor(Color.parseColor("#fc629e"));
        }
        editorViews.add(backgroundEditor);
        userImage.getView().setTag(index);

        backgroundEditor.setLayoutParams(rel_btn);
        // Tapping the slot replaces its photo: index 0 targets slot 0 and every other index
        // targets slot 1.
        if (index == 0) {
            backgroundEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOpenRecently()) {
                        return;
                    } else {
                        imageIndex = 0;
                        isChanged = true;
                        imagePicker.choosePicture(true);
                    }
                }
            });
        } else {
            backgroundEditor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOpenRecently()) {
                        return;
                    } else {
                        imageIndex = 1;
                        isChanged = true;
                        imagePicker.choosePicture(true);
                    }
                }
            });
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];//create an array with size 2
        photoEditorBackground.getSource().getLocationInWindow(location); //fill in the array with location data

        // The slot is added before the plus sign, so the sign is drawn above it in the
        // RelativeLayout.
        photoEditorBackground.addView(backgroundEditor);


        backgroundEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                backgroundEditor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Maps the slot's percentage point onto the template as displayed, fitted by
                // height. Intrinsic 1000x1500 in a 1080x1200 source gives ratio 0.667 and
                // totalWidth 800. A point of 50,40 gives leftMargin 400 and topMargin 480, and
                // emptySpace is (1080 - 800) / 2 = 140. Width 40 and height 50 give a 320x400
                // slot, so its margins become 540 - 160 = 380 and 480 - 200 = 280.
                float ratio = (float) photoEditor.getSource().getDrawable().getIntrinsicWidth() / (float) photoEditor.getSource().getDrawable().getIntrinsicHeight();
                float totalWidth = (photoEditor.getSource().getHeight() * ratio);
                int leftMargin = (int) (totalWidth * userImage.getPointX()) / 100;
                int topMargin = photoEditor.getSource().getHeight() * userImage.getPointY() / 100;
//empty space arround image
                float emptySpace = (photoEditor.getSource().getWidth() - totalWidth) / 2;
                int xMargin = (int) (leftMargin + emptySpace);
                rel_btn.width = (int) (totalWidth * imagesSizes.get("width" + (index + 1))) / 100;
                rel_btn.height = (int) (totalWidth * imagesSizes.get("height" + (index + 1))) / 100;

                int yMargin = topMargin;

                xMargin = xMargin - rel_btn.width / 2;
                yMargin = yMargin - rel_btn.height / 2;

                // Recomputes the fitted image size to subtract the letterbox: here 1200 / 1500 =
                // 0.8 is below 1080 / 1000, so finalViewW = 1000 * 1200 / 1500 = 800 and
                // finalViewH stays 1200.
                int displayH, displayW;
                displayH = photoEditor.getSource().getMeasuredHeight();
                displayW = photoEditor.getSource().getMeasuredWidth();
                int intrinsicH = photoEditor.getSource().getDrawable().getIntrinsicHeight();
                int intrinsicW = photoEditor.getSource().getDrawable().getIntrinsicWidth();
                int finalViewW = displayW, finalViewH = displayH;
                if ((float) displayH / intrinsicH <= (float) displayW / intrinsicW) {
                    finalViewW = (intrinsicW * displayH) / intrinsicH;
                } else {
                    finalViewH = (intrinsicH * displayW) / intrinsicW;
                }

                // The stored margins are relative to the displayed template: if photoEditor is
                // also 1080x1200, the slot above stores 380 - 140 = 240 and 280 - 0 = 280.
                FrameEditorActivity.this.LeftMarginList.add(xMargin - (photoEditor.getWidth() - finalViewW) / 2);
                FrameEditorActivity.this.TopMarginList.add(yMargin - (photoEditor.getHeight() - finalViewH) / 2);
                Log.d("<<margin>>", (xMargin) + ":" + (yMargin));
                rel_btn.setMargins(xMargin, yMargin, 0, 0);
                backgroundEditor.setLayoutParams(rel_btn);


                backgroundEditor.requestLayout();

                /*
                to added saved image
                 */
                if (addedImagesUri.size() > index) {
                    try {
                        imageIndex = index;
                        addUserSelectedImage(BitmapUtils.handleSamplingGalleryBitmap(FrameEditorActivity.this, addedImagesUri.get(index)));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The plus sign starts with wrap-content params; its own layout listener below centres it
        // on the slot point.
        userImage.getView().setLayoutParams(params);

        photoEditorBackground.addView(userImage.getView(), params);

        userImage.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // the slot's saved photo may have replaced the plus sign already: leave it in place
                if (userImage.getView().getParent() != photoEditorBackground) {
                    userImage.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // Same mapping as for the slot, but centred by the sign's measured size: with the
                // numbers above and a 100x100 sign, its margins are 540 - 50 = 490 and 480 - 50 =
                // 430.
                float ratio = (float) photoEditor.getSource().getDrawable().getIntrinsicWidth() / (float) photoEditor.getSource().getDrawable().getIntrinsicHeight();
                float totalWidth = (photoEditor.getSource().getHeight() * ratio);
                int leftMargin = (int) (totalWidth * userImage.getPointX()) / 100;
                int topMargin = photoEditor.getSource().getHeight() * userImage.getPointY() / 100;
//empty space arround image
                float emptySpace = (photoEditor.getSource().getWidth() - totalWidth) / 2;
                int xMargin = (int) (leftMargin + emptySpace) - userImage.getView().getMeasuredWidth() / 2;
                int yMargin = topMargin - userImage.getView().getMeasuredHeight() / 2;

                params.setMargins(xMargin, yMargin, 0, 0);
                userImage.getView().setLayoutParams(params);
                userImage.getView().requestLayout();
                userImage.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);


            }
        });

    }


    /**
     * Builds a movable text view from the model: the font comes from Text_Fonts/<font>.ttf, and
     * the shadow has radius 1.75 and is offset by shadowSize on both axes. Tapping it toggles its
     * close button, and it is added centred on photoEditor.
     */
    public void addText(Text textModel) {
        View rootView = getLayout(ViewType.TEXT);
        TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);
        ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        txtText.setText(textModel.getText());
        txtText.setTextColor(textModel.getTextColor());
        txtText.setTextSize(textModel.getTextSize());
        txtText.setTypeface(Typeface.createFromAsset(getAssets(), "Text_Fonts/" + textModel.getFont() + ".ttf"));
        txtText.setShadowLayer(1.75f, textModel.getShadowSize(), textModel.getShadowSize(), textModel.getShadowColor());

        MultitouchListener multitouchListener = getMultitouchListener();
        multitouchListener.setOnGestureControl(new MultitouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                imgClose.setVisibility(imgClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLongClick() {

            }
        });

        rootView.setOnTouchListener(multitouchListener);
        addViewToParent(rootView);
    }

    /**
     * Adds a bitmap as a movable sticker centred on photoEditor; a tap toggles its close button,
     * which removes it through viewUndo.
     */
    public void addImage(Bitmap desiredImage) {
        final View rootView = getLayout(ViewType.IMAGE);
        final ImageView imageView = rootView.findViewById(R.id.imgPhotoEditorImage);
        final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
        imageView.setImageBitmap(desiredImage);

        MultitouchListener multitouchListener = getMultitouchListener();
        multitouchListener.setOnGestureControl(new MultitouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                imgClose.setVisibility(imgClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLongClick() {

            }
        });

        rootView.setOnTouchListener(multitouchListener);
        addViewToParent(rootView);
    }


    /**
     * Inflates the layout for a view type with no parent, so callers supply layout params when
     * adding it. Text views get centred gravity and the default typeface, which addText then
     * overrides. BRUSH_DRAWING maps to the bordered image layout used for slot photos and plus
     * signs. Any close button is wired to viewUndo, and the view is tagged with its type.
     */
    private View getLayout(ViewType viewType) {
        View rootView = null;
        switch (viewType) {
            case TEXT:
                rootView = this.layoutInflater.inflate(R.layout.view_photo_editor_text, null);
                TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);
                if (txtText != null && this.defaultTextTypeface != null) {
                    txtText.setGravity(Gravity.CENTER);
                    txtText.setTypeface(this.defaultTextTypeface);
                }
                break;
            case IMAGE:
                rootView = this.layoutInflater.inflate(R.layout.view_photo_editor_image, null);
                break;
            case BRUSH_DRAWING:
                rootView = this.layoutInflater.inflate(R.layout.editor_image_border, null);
                break;
        }
        if (rootView != null) {
            ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
            final View finalRootView = rootView;
            if (imgClose != null) {
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewUndo(finalRootView);
                    }
                });
            }
            rootView.setTag(viewType);
        }
        return rootView;
    }

    /**
     * Removes a view from photoEditor only if addViewToParent recorded it; views not in viewsList
     * are left alone.
     */
    private void viewUndo(View removedView) {
        if (viewsList.size() > 0) {
            if (viewsList.contains(removedView)) {
                this.photoEditor.removeView(removedView);
                viewsList.remove(removedView);
            }
        }
    }


    /**
     * Creates a new listener for each view, bound to photoEditor and its source image view.
     */
    private MultitouchListener getMultitouchListener() {
        return new MultitouchListener(null, photoEditor, this.photoEditor.getSource(), true, null);
    }

    /**
     * Adds a view centred in photoEditor and records it in viewsList so its close button can
     * remove it.
     */
    private void addViewToParent(View rootView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        photoEditor.addView(rootView, params);
        viewsList.add(rootView);
    }

    /**
     * Composites slot views onto the accumulated bitmap one at a time, recursing with i + 1, where
     * i counts from the end. With two slots, i = 1 handles slot 1 and i = 2 handles slot 0; there
     * size - (i + 1) = -1, so the result goes to MyApplication.FinalImage. onPostExecute then
     * reports success because size - i is 0. With one slot, i = 1 finishes at once; with none, the
     * guard fails and no callback is made.
     */
    public void getBitmapFromBack(int i, Bitmap bitmap, PhotoEditor.OnSaveListener mOnSaveListener) {
        if ((editorViews.size() - i) >= 0) {
            Log.d("<<CombineMulti>>", "index " + i);

            PhotoEditorView view = editorViews.get(editorViews.size() - i);
            view.saveFilter(new OnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap saveBitmap) {
                    // The slot's drawing cache is read in onPreExecute on the main thread;
                    // doInBackground strips transparency and combines it over the bitmap at the
                    // slot's stored margins.
                    new AsyncTask<String, String, Exception>() {
                        Bitmap myBitmap, combineImages;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                            editorViews.get(editorViews.size() - i).setDrawingCacheEnabled(true);
                            myBitmap = editorViews.get(editorViews.size() - i).getDrawingCache();


                        }

                        @Override
                        protected Exception doInBackground(String... strings) {
                            try {
                                if (editorViews.get(editorViews.size() - i) != null) {
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                                    Bitmap frontBitmap = BitmapUtil.removeTransparency(myBitmap);

                                    frontBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);


                                    combineImages = Utils.combineBitmapswithMargin(frontBitmap, LeftMarginList.get(editorViews.size() - i), TopMarginList.get(editorViews.size() - i), bitmap);
                                    // More slots remain while size - (i + 1) is not negative; the
                                    // next step starts from the bitmap just combined.
                                    if ((editorViews.size() - (i + 1)) >= 0) {
                                        getBitmapFromBack(i + 1, combineImages, mOnSaveListener);
                                    } else {
                                        MyApplication.FinalImage = combineImages;
                                    }


                                }
                                Log.d("Tag", "byteArray Saved Successfully");
                                return null;
                            } catch (Exception e) {
                                Log.d("Tag", "Failed to save byte Array");
                                return e;
                            }
                        }

                        @Override
                        protected void onPostExecute(Exception e) {
                            super.onPostExecute(e);
                            Log.d("<<onPost>>", "index " + i);
                            // Only the step that handles slot 0 reports success, while any step
                            // can report its own failure.
                            if ((editorViews.size() - i) == 0 || e != null) {
                                if (e == null) {
                                    mOnSaveListener.onSuccess("");

                                } else {
                                    mOnSaveListener.onFailure(e);

                                }
                            }
                        }
                    }.execute();
                }

                @Override
                public void onFailure(@NonNull Exception exception) {
                    exception.printStackTrace();
                    mOnSaveListener.onFailure(exception);
                }
            });


        }
    }

    /**
     * Saving starts here. The task waits for photoEditor.saveFilter, then clears the helper boxes
     * and takes photoEditor's drawing cache as the base bitmap that getBitmapFromBack builds on.
     * The last step of that chain reports success, so this task reports only failures.
     */
    public void combineBitmapFrontWithBack(PhotoEditor.OnSaveListener onSaveListener) {
        photoEditor.saveFilter(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(Bitmap saveBitmap) {
                new AsyncTask<String, String, Exception>() {
                    Bitmap myBitmap;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Borders and close buttons are cleared before the capture so they are not
                        // drawn into the saved image.
                        clearHelperBox();
                        photoEditor.setDrawingCacheEnabled(true);

                        myBitmap = photoEditor.getDrawingCache();


                    }

                    @Override
                    protected Exception doInBackground(String... strings) {
                        try {
                            if (photoEditor != null) {
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                Bitmap frontBitmap = BitmapUtil.removeTransparency(myBitmap);
                                frontBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

                                getBitmapFromBack(1, frontBitmap, onSaveListener);

                            }
                            Log.d("Tag", "byteArray Saved Successfully");
                            return null;
                        } catch (Exception e) {
                            Log.d("Tag", "Failed to save byte Array");
                            return e;
                        }
                    }

                    @Override
                    protected void onPostExecute(Exception e) {
                        super.onPostExecute(e);
                        if (e != null) {
                            e.printStackTrace();
                            onSaveListener.onFailure(e);
                        }
                    }
                }.execute();
            }

            @Override
            public void onFailure(@NonNull Exception exception) {
                exception.printStackTrace();
                onSaveListener.onFailure(exception);
            }
        });
    }


    /**
     * Clears each direct child's border background and hides its close button; only direct
     * children of photoEditor are visited.
     */
    public void clearHelperBox() {
        for (int i = 0; i < photoEditor.getChildCount(); i++) {
            View childAt = photoEditor.getChildAt(i);
            FrameLayout frmBorder = childAt.findViewById(R.id.frmBorder);
            if (frmBorder != null) {
                frmBorder.setBackgroundResource(0);
            }
            ImageView imgClose = childAt.findViewById(R.id.imgPhotoEditorClose);
            if (imgClose != null) {
                imgClose.setVisibility(View.GONE);
            }
        }
    }


    /**
     * From API 23 the write permission is checked at run time; if missing it is requested, and
     * onRequestPermissionsResult calls back here after a grant. Older versions save directly.
     */
    private void checkPermissionandSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(FrameEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] permissionRequest = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissionRequest, WRITE_EXTERNAL_STORAGE_PERMISSION);
            } else {
                saveImageToGallery();
            }

        } else {
            saveImageToGallery();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, as this code requests a single permission; a
        // denial shows a toast and opens the app's settings page.
        if (grantResults.length > 0 && requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                checkPermissionandSave();

            } else {
                Toast.makeText(FrameEditorActivity.this, "Needs to allow storage permission!", Toast.LENGTH_LONG).show();
                GotoPermissionSetting();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Always passed on to the picker so its own permission requests are answered as well.
        imagePicker.handlePermission(requestCode, grantResults);

    }

    /**
     * Opens the system settings page for this app, identified by a package URI built from the
     * package name.
     */
    public void GotoPermissionSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivity(intent);
    }


    /**
     * Writes MyApplication.FinalImage as a PNG, from API 30 into the app's files directory and
     * before that into DCIM, both under BookFrames/<directory>. The image is also inserted into
     * the MediaStore. On success the path goes to MyApplication.SavedImagePath and
     * SavedImageActivity replaces this screen; on failure the progress bar is hidden and the
     * editor stays open.
     */
    private void saveImageToGallery() {

        FileOutputStream outputStream = null;
        String folder_main = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            folder_main = this.getFilesDir().getAbsolutePath() + "/BookFrames/" + directory + "/";

        } else {

            folder_main = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/BookFrames/" + directory + "/";

        }

        // The file name is a timestamp in year-month-day, two spaces, hour:minute:second form,
        // formatted with Locale.US so the digits are always ASCII.
        DateFormat df = new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.US);
        Date date = new Date();

        String fileName = df.format(date) + ".png";
        File f = new File(folder_main);
        // mkdirs also creates any missing parent folders.
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, fileName);
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), MyApplication.FinalImage, date.toString(), "Code");

            outputStream = new FileOutputStream(file);
            if (MyApplication.FinalImage != null) {
                // PNG is lossless, so the quality value of 100 has no effect.
                MyApplication.FinalImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            outputStream.flush();
            outputStream.close();
            MyApplication.SavedImagePath = file.getAbsolutePath();
            Toast.makeText(this, "Image saved", Toast.LENGTH_SHORT).show();
            Log.d("<saving>", "Image Saved Successfully");
        } catch (Exception e) {
            Toast.makeText(this, "Failed Saving Image", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.d("<saving>", "Failed to save File");
            e.printStackTrace();
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            progressBar.setVisibility(View.GONE);
            return;
        }
        startActivity(new Intent(FrameEditorActivity.this, SavedImageActivity.class).putExtra("Directory", directory));
        finish();
    }
}
