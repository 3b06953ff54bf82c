/*
 * Builds a composite picture: a frame image read from assets is shown in a front editor, one or
 * two photo slots are laid over it at percentage positions taken from a JSON card list, and the
 * user fills the slots with gallery photos and adds stickers and text. Frame, sticker and border
 * choices arrive from a horizontal list adapter. Gallery picks arrive through an ImagePicker
 * callback that reads the shared imageIndex and isChanged fields to know which slot to fill and
 * whether to empty it first. Slot geometry is worked out in layout listeners once the frame has
 * been measured, and the same pass records each slot's offset from the drawn frame in
 * LeftMarginList and TopMarginList. Saving captures the front editor, then walks the slot editors
 * from last to first on AsyncTasks, merging each one at its recorded offset. The result is left in
 * MyApplication.FinalImage and written to storage after a storage-permission check, and then
 * SavedImageActivity opens.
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
import android.view.ViewGroup;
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
import com.teltavo.dual.photo.frames.editor.PhotoEditorViewTwo;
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
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Also serves as the EditorFrameClickListner handed to EditorListFrameAdapter, so taps on list
 * entries come back through onClickListner. Slot state is spread over several lists that must stay
 * aligned by slot number: editorViews, framePoints, addedImagesUri and the two margin lists.
 */
public class FrameEditorTwoActivity extends AppCompatActivity implements EditorFrameClickListner {
    /**
     * Request code for WriteTextActivity; its result is accepted only when the result code equals
     * REQUEST_CODE below.
     */
    private static final int REQUEST_CODE_ADD_TEXT = 111;
    /**
     * Compared against the result code, not the request code, in onActivityResult.
     */
    private static final int REQUEST_CODE = 112;
    /**
     * Request code for the write-storage permission; onRequestPermissionsResult matches it before
     * it retries the save.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 123;
    ImageView imageViewFrames, imageViewSticker, imageViewText;
    TextView tvFrame, tvSticker, tvText, tvSave;
    /**
     * photoEditor holds the frame image as its source, plus stickers and text;
     * photoEditorBackground holds the slot editors and their plus-sign placeholders.
     */
    PhotoEditorViewTwo photoEditor, photoEditorBackground;
    /**
     * Values of the type argument of updateSourceImage; for stickers and borders the adapter's
     * clickedFor value is passed straight through as this type.
     */
    private static final int SOURCE_IMAGE = 0;
    private static final int STICKER_IMAGE = 1;
    private static final int BORDER_IMAGE = 2;
    LinearLayout frameLayout, stickerLayout, textLayout;
    private LayoutInflater layoutInflater;
    /**
     * Reused for frame names and for sticker file names; the same list object is handed to the
     * adapter, so clearing it also changes what the adapter was given.
     */
    ArrayList<String> pathList;
    ArrayList<FrameCard> frameCardList;
    private Typeface defaultTextTypeface;
    /**
     * Stickers and text added to photoEditor; viewUndo removes only views found here, so untracked
     * views are never removed through it.
     */
    private ArrayList<View> viewsList = new ArrayList<>();
    EditorListFrameAdapter adapter;
    FrameLayout bannerAd;
    String directory;
    Gson gson = new Gson();
    private String frameType;
    TextView tvChangeImage;
    private String completePath;
    private String borderPath;
    private RecyclerView selectedCatogeryRV;
    /**
     * Slot editors in slot order; its size is the slot count that the save chain walks.
     */
    ArrayList<PhotoEditorViewTwo> editorViews = new ArrayList<>();
    /**
     * Per-slot x and y offsets of each slot from the drawn frame image, used when slots are merged
     * into the saved bitmap. They are filled by layout listeners, so they stay empty until the
     * first layout pass after a frame change.
     */
    ArrayList<Integer> LeftMarginList = new ArrayList<>();
    ArrayList<Integer> TopMarginList = new ArrayList<>();
    /**
     * Picked image per slot, with a placeholder entry for an empty slot so that the picker
     * callback can replace entries by index.
     */
    ArrayList<Uri> addedImagesUri = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Per-slot percentage position, plus the view that currently stands for that slot (the plus
     * sign or the picked photo).
     */
    ArrayList<FramePoints> framePoints = new ArrayList<>();
    /**
     * imageIndex is the slot that the next picked image goes into; ListIndex is the frame index
     * passed in the intent.
     */
    int imageIndex = 0, ListIndex = 0;
    ImagePicker imagePicker;
    /**
     * True when a pick replaces a photo already in the slot editor, which tells the picker
     * callback to empty that editor first.
     */
    boolean isChanged = false;
    /**
     * Time of the last accepted tap, shared by every debounced handler.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor2);
        // FrameType names both the asset folder of the frame images and the JSON file that lists
        // them; getExtras() must be non-null, so the activity has to be started with extras.
        frameType = getIntent().getExtras().getString("FrameType", "");
        directory = frameType;
        tvChangeImage = findViewById(R.id.tv_change_image);
        // Frame to open first; it indexes frameCardList once showRecyclerViewWithFrames has loaded
        // the list.
        ListIndex = getIntent().getExtras().getInt("FrameIndex", 0);
        AnalyticsManager.getInstance().sendAnalytics("FrameEditor2_Activity", "FrameEditorTwoActivity");
        bannerAd = findViewById(R.id.bannerAd);
        AdmobDefaultManager.getInstance().showBannerAd(this, bannerAd, true);
        AdmobDefaultManager.getInstance().showInterstitialAd(this);
        selectedCatogeryRV = findViewById(R.id.selectedCetogeryRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        selectedCatogeryRV.setLayoutManager(layoutManager);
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
        // Order matters: initObject creates the inflater and the picker used by the slot code, and
        // showRecyclerViewWithFrames loads frameCardList, which updateSelectedFramesList indexes.
        initObject();
        showRecyclerViewWithFrames();
        updateSelectedFramesList(ListIndex, 0);
        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenRecently()) {
                    return;
                }
                // Change Image always targets slot 0 and marks the pick as a replacement, so the
                // slot editor is emptied before the new photo goes in.
                imageIndex = 0;
                isChanged = true;
                imagePicker.choosePicture(true);

            }
        });

    }

    /**
     * Loads the frame list and replaces the adapter with a fresh one; a failure while loading is
     * only logged, and the adapter is still built over whatever pathList then holds.
     */
    private void showRecyclerViewWithFrames() {
        try {
            getFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity is both the context and the click listener; directory tells the adapter
        // which asset folder the names belong to.
        adapter = new EditorListFrameAdapter(this, this, pathList, directory);
        selectedCatogeryRV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }



    /**
     * Reads '<directory>.json' from assets, for example 'Book_Frames.json', and parses it into
     * FrameCard objects with Gson. Each card's name is copied into pathList in the same order, so
     * a list position is also a frameCardList index.
     */
    private void getFrames() throws Exception {
        pathList.clear();
        String fileName = directory + ".json";
        String jsonString = JsonUtils.readJsonFromAssets(this, fileName);
        frameCardList = gson.fromJson(jsonString, new TypeToken<List<FrameCard>>() {
        }.getType());
        for (int i = 0; i < frameCardList.size(); i++) {
            pathList.add(frameCardList.get(i).getName());
        }

    }


    /**
     * A tap within 300 ms of the last accepted one is rejected, and a rejected tap does not move
     * the timestamp. Taps at 1000, 1200 and 1400 ms: the second is rejected (200 ms), the third is
     * accepted (400 ms after 1000). Because the timestamp is shared, a tap on a different control
     * inside the window is dropped too.
     */
    public boolean isOpenRecently() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 300) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Switches the existing adapter to sticker mode; adapter is created in onCreate, so this
     * relies on showRecyclerViewWithFrames having run first.
     */
    private void showRecyclerViewWithStickers() {
        try {
            getStickersFrames();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyAdapter(STICKER_IMAGE, pathList, "Stickers");
    }

    /**
     * Fills pathList with the file names found under the 'Stickers' asset folder; if the listing
     * fails, the error is logged and pathList stays empty.
     */
    private void getStickersFrames() throws Exception {
        AnalyticsManager.getInstance().sendAnalytics("GetStickersList", "FrameEditorTwoActivity");
        pathList.clear();
        String[] frames = null;
        try {
            frames = getAssets().list("Stickers");
            for (String file : frames) {
                pathList.add(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the superclass handler directly, which leaves the editor without saving.
     */
    public void onBackClicked(View view) {
        super.onBackPressed();
    }

    /**
     * Shows the progress bar and starts the composite; the permission check and the file save run
     * only after the whole slot chain reports success. Only the failure path hides the progress
     * bar here; after a successful save the activity finishes.
     */
    public void onSaveTextClicked(View v) {
        if (isOpenRecently()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        combineBitmapFrontWithBack(new PhotoEditor.OnSaveListener() {
            @Override
            public void onSuccess(@NonNull String imagePath) {
                // Runs when the chain finishes, so the composite is already in
                // MyApplication.FinalImage.
                checkPermissionandSave();
            }

            @Override
            public void onFailure(@NonNull Exception exception) {
                exception.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FrameEditorTwoActivity.this, "Failed Saving Image", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The text comes back through onActivityResult as a serialized Text model and is then added to
     * the front editor.
     */
    public void onTextClicked(View v) {
        if (isOpenRecently()) {
            return;
        }
        Intent textIntent = new Intent(this, WriteTextActivity.class);
        startActivityForResult(textIntent, REQUEST_CODE_ADD_TEXT);
    }

    @Override
    public void onClickListner(int imgPos, int clickedFor, String name) {
        if (isOpenRecently()) {
            return;
        }
        if (clickedFor == 0)
            updateSelectedFramesList(imgPos, 0);
        else
            updateSourceImage(name, clickedFor);
    }

    /**
     * Highlights the sticker tab, resets the other two tabs, and refills the list with sticker
     * assets.
     */
    public void onStickerButtonClicked(View v) {
        if (isOpenRecently()) {
            return;
        }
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

    /**
     * Highlights the frame tab and reloads the frame list, which also creates a new adapter.
     */
    public void onFrameButtonClicked(View v) {
        if (isOpenRecently()) {
            return;
        }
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


    /**
     * Must run before any slot is built: getLayout uses layoutInflater, and every slot tap uses
     * imagePicker.
     */
    private void initObject() {
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        defaultTextTypeface = Typeface.createFromAsset(getAssets(), "Fonts/VeganStyle.ttf");
        imagePicker = new ImagePicker(this, null, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri imageUri) {
                try {
                    AnalyticsManager.getInstance().sendAnalytics("Select_Image", "FrameEditorTwoActivity");
                    // Without read permission the pick is dropped and only a toast is shown.
                    if (ContextCompat.checkSelfPermission(FrameEditorTwoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Both branches overwrite the stored URI at imageIndex by removing and
                        // then inserting, which keeps the list length the same and relies on an
                        // entry already being there. The replace branch also empties the slot
                        // editor so the old photo does not stay beneath the new one.
                        if (isChanged) {
                            addedImagesUri.remove(imageIndex);
                            addedImagesUri.add(imageIndex, imageUri);
                            editorViews.get(imageIndex).removeAllViews();
                            addUserSelectedImage(BitmapUtils.handleSamplingGalleryBitmap(FrameEditorTwoActivity.this, imageUri));
                        } else {
                            addedImagesUri.remove(imageIndex);
                            addedImagesUri.add(imageIndex, imageUri);
                            addUserSelectedImage(BitmapUtils.handleSamplingGalleryBitmap(FrameEditorTwoActivity.this, imageUri));
                        }
                    } else
                        Toast.makeText(FrameEditorTwoActivity.this, "Permission not granted", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees every result first so it can handle its own request codes. The text
        // branch then needs the text request code, REQUEST_CODE as the result code, and the Text
        // extra.
        imagePicker.handleActivityResult(resultCode, requestCode, data);
        if (requestCode == REQUEST_CODE_ADD_TEXT) {
            if (resultCode == REQUEST_CODE)
                if (data.hasExtra(getResources().getString(R.string.text_view_model)))
                    addText((Text) data.getSerializableExtra(getResources().getString(R.string.text_view_model)));
        }
    }

    /**
     * Swaps the slot's current view for a new photo view. Only the plus sign is a direct child of
     * photoEditorBackground, while earlier photos sit inside the slot editor, so this removal
     * takes away the plus sign. The photo view becomes the slot's view in framePoints and is
     * tagged with the slot number.
     */
    private void addUserSelectedImage(Bitmap bitmap) {
        photoEditorBackground.removeView(framePoints.get(imageIndex).getView());
        View brushView = getLayout(ViewType.BRUSH_DRAWING);
        ImageView imgPhotoEditor = brushView.findViewById(R.id.imgPhotoEditor);
        imgPhotoEditor.setImageBitmap(bitmap);
        framePoints.get(imageIndex).setView(brushView);
        brushView.setTag(imageIndex);
        AddUserSelectedImageToView(brushView);
    }

    /**
     * Puts the photo into the slot editor at imageIndex with a touch listener whose click and
     * long-click do nothing, then centres it once it has been measured.
     */
    private void AddUserSelectedImageToView(View rootView) {
        MultitouchListener mMultiTouchListener = getMultitouchListener();
        mMultiTouchListener.setOnGestureControl(new MultitouchListener.OnGestureControl() {
            @Override
            public void onClick() {
            }

            @Override
            public void onLongClick() {
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        editorViews.get(imageIndex).getLocationInWindow(location);

        editorViews.get(imageIndex).addView(rootView, params);
        rootView.setOnTouchListener(mMultiTouchListener);
        // The slot is copied now because another tap may change imageIndex before the layout pass
        // runs.
        int slot = imageIndex;
        // centre the picked image inside its editor once it has been measured
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so that the margin change below, which triggers another
                        // layout, does not run this again.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The centre is half of the editor's scaled width and half of its source
                        // height. Editor 400×300 with a source 300 high: ratio 1.333, totalWidth
                        // 400, centre (200, 150); a 200×100 photo gets margins (100, 100).
                        float ratio = (float) editorViews.get(slot).getWidth() / (float) editorViews.get(slot).getHeight();
                        float totalWidth = editorViews.get(slot).getSource().getHeight() * ratio;
                        int leftMargin = ((int) (totalWidth * 50F)) / 100;
                        int topMargin = (editorViews.get(slot).getSource().getHeight() * 50) / 100;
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
     * Dialog that offers a photo replacement for the slot at index. imageIndex is assigned after
     * choosePicture, so it must hold index by the time the picker's callback reads it.
     */
    private void showChangeImageDialog(int index) {
        Dialog dialog = new Dialog(this);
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
                imageIndex = index;
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the slots for the card at index. It clears the background views, editorViews, the
     * margin lists, framePoints and pathList, creates slot points and percentage sizes from the
     * card, sets the frame image, and leaves placement to layout listeners. The type argument is
     * not read.
     */
    private void updateSelectedFramesList(int index, int type) {
        photoEditorBackground.removeAllViews();
        editorViews.clear();
        LeftMarginList.clear();
        TopMarginList.clear();
        framePoints.clear();
        pathList.clear();
        HashMap<String, Integer> imagesSizes = new HashMap<>();
        // Book_Frames cards carry two slots and the other two known folders carry one. For any
        // other folder no slot is created and pathList stays empty, so pathList.get(index) below
        // throws.
        if (directory.equals("Book_Frames")) {
            framePoints.add(new FramePoints(frameCardList.get(index).getPositionX1(), frameCardList.get(index).getPositionY1()));
            framePoints.add(new FramePoints(frameCardList.get(index).getPositionX2(), frameCardList.get(index).getPositionY2()));
            for (FrameCard card : frameCardList
            ) {
                pathList.add(card.getName());
            }
            // Sizes are keyed by slot number plus one ('width1', 'height2', ...), matching the
            // lookups in addPlusSignToParent; the values are percentages of the drawn frame width.
            imagesSizes.put("width1", frameCardList.get(index).getWidth1());
            imagesSizes.put("height1", frameCardList.get(index).getHeight1());
            imagesSizes.put("width2", frameCardList.get(index).getWidth2());
            imagesSizes.put("height2", frameCardList.get(index).getHeight2());
            // One placeholder URI per slot, so that remove/add at a slot index in the picker
            // callback has an entry to replace.
            addedImagesUri.add(Uri.parse(""));
            addedImagesUri.add(Uri.parse(""));
        } else if (directory.equals("Book_Cover") || directory.equals("Magazine")) {
            framePoints.add(new FramePoints(frameCardList.get(index).getPositionX1(), frameCardList.get(index).getPositionY1()));
            for (FrameCard card : frameCardList
            ) {
                pathList.add(card.getName());
            }
            imagesSizes.put("width1", frameCardList.get(index).getWidth1());
            imagesSizes.put("height1", frameCardList.get(index).getHeight1());
            addedImagesUri.add(Uri.parse(""));
        }
        // Asset path of the chosen frame, '<folder>/<card name>'. It is set on the front editor
        // only after the slots were added; this order works because the slot listeners read the
        // frame drawable only on the next layout pass.
        completePath = directory + "/" + pathList.get(index);
        for (int i = 0; i < framePoints.size(); i++) {
            addPlusImage(framePoints.get(i), i, imagesSizes);
        }
        updateSourceImage(completePath, SOURCE_IMAGE);
    }

    /**
     * type selects the action. SOURCE_IMAGE and BORDER_IMAGE store their path and redraw the front
     * source from completePath, merged with borderPath when one is set; STICKER_IMAGE adds the
     * asset as a movable sticker. Any other value does nothing.
     */
    private void updateSourceImage(String name, int type) {
        switch (type) {
            case SOURCE_IMAGE:
                completePath = name;
                // The border stays applied across frame changes, and a new border keeps the
                // current frame.
                if (borderPath != null && !borderPath.equals(""))
                    photoEditor.getSource().setImageBitmap(Utils.combineBitmaps(Utils.getBitmapFromAsset(this, completePath), Utils.getBitmapFromAsset(this, borderPath)));
                else
                    photoEditor.getSource().setImageBitmap(Utils.getBitmapFromAsset(this, completePath));
                break;
            case STICKER_IMAGE:
                addImage(Utils.getBitmapFromAsset(this, name));
                break;
            case BORDER_IMAGE:
                borderPath = name;
                if (borderPath != null && !borderPath.equals(""))
                    photoEditor.getSource().setImageBitmap(Utils.combineBitmaps(Utils.getBitmapFromAsset(this, completePath), Utils.getBitmapFromAsset(this, borderPath)));
                else
                    photoEditor.getSource().setImageBitmap(Utils.getBitmapFromAsset(this, completePath));
                break;
        }
    }

    /**
     * Creates the plus-sign placeholder for a slot, tinted by multiplying with black, and records
     * it as the slot's view. Tapping it picks a first photo, so isChanged is false.
     */
    public void addPlusImage(FramePoints givenFramePoint, int imgIndex, HashMap<String, Integer> imagesSizes) {
        View brushView = getLayout(ViewType.BRUSH_DRAWING);
        ImageView imgPhotoEditor = brushView.findViewById(R.id.imgPhotoEditor);
        imgPhotoEditor.setImageDrawable(getResources().getDrawable(R.drawable.add_img));
        imgPhotoEditor.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
        givenFramePoint.setView(brushView);
        givenFramePoint.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenRecently()) {
                    return;
                }
                imageIndex = imgIndex;
                isChanged = false;
                imagePicker.choosePicture(true);
            }
        });

        addPlusSignToParent(givenFramePoint, imgIndex, imagesSizes);
    }

    /**
     * Creates the slot editor and places both it and the plus sign over the frame once layout has
     * run. The initial size is the raw percentage values (or 500×500 px when there are no sizes),
     * and it holds only until the layout listener replaces it with pixels.
     */
    private void addPlusSignToParent(FramePoints userImage, int imgIndex, HashMap<String, Integer> imagesSizes) {
        RelativeLayout.LayoutParams params;
        if (!imagesSizes.isEmpty()) {
            int sizeIndex = imgIndex + 1;
            Integer imageWidth = imagesSizes.get("width" + sizeIndex);
            Integer imageHeight = imagesSizes.get("height" + sizeIndex);
            params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        } else {
            params = new RelativeLayout.LayoutParams(500, 500);

        }

        PhotoEditorViewTwo view = new PhotoEditorViewTwo(this);
        if (imgIndex == 0)
            view.setBackgroundColor(Color.parseColor("#c17cff"));
        else if (imgIndex == 1)
            view.setBackgroundColor(Color.parseColor("#46dcf6"));
        else
            view.setBackgroundColor(Color.parseColor("#fc629e"));
        // Appended in call order, so the position in editorViews equals the slot number.
        editorViews.add(view);
        userImage.getView().setTag(imgIndex);

        view.setLayoutParams(params);

        // Tapping the slot editor replaces its photo, hence isChanged is true.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenRecently()) {
                    return;
                }
                imageIndex = imgIndex;
                isChanged = true;
                imagePicker.choosePicture(true);
            }
        });
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        photoEditorBackground.getSource().getLocationInWindow(location);
        photoEditorBackground.addView(view);
        // size and place the editor relative to the frame image as drawn on screen
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once; the layout change made below would otherwise trigger it
                        // again.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // totalWidth is the drawn width of the frame when it fills the source
                        // height, and leftDiff is the empty band on each side. Frame 1000×1500 in
                        // a source 800×1080: ratio 0.667, totalWidth 720, leftDiff 40, so a point
                        // at (50, 40) percent lands at (360 + 40, 432).
                        float ratio = (float) photoEditor.getSource().getDrawable().getIntrinsicWidth() / (float) photoEditor.getSource().getDrawable().getIntrinsicHeight();
                        float totalWidth = photoEditor.getSource().getHeight() * ratio;
                        int leftMargin = ((int) (totalWidth * userImage.getPointX())) / 100;
                        int topMargin = (photoEditor.getSource().getHeight() * userImage.getPointY()) / 100;
                        float leftDiff = (photoEditor.getSource().getWidth() - totalWidth) / 2f;
                        int leftMarginwithDiff = (int) (leftMargin + leftDiff);
                        // Both width and height are percentages of totalWidth, not of the height.
                        // With totalWidth 720, width 60 and height 40 give 432×288 px, so a slot
                        // centred at (400, 432) gets margins (184, 288).
                        params.width = ((int) (imagesSizes.get("width" + (imgIndex + 1)) * totalWidth)) / 100;
                        params.height = ((int) (totalWidth * imagesSizes.get("height" + (imgIndex + 1)))) / 100;
                        int xMargin = leftMarginwithDiff - params.width / 2;
                        int yMargin = topMargin - params.height / 2;

                        int imgHeight = photoEditor.getSource().getMeasuredHeight();
                        int imgWidth = photoEditor.getSource().getMeasuredWidth();

                        int originalImgHeight = photoEditor.getSource().getDrawable().getIntrinsicHeight();
                        int originalImgWidth = photoEditor.getSource().getDrawable().getIntrinsicWidth();

                        int adjustedImgHeight, adjustedImgWidth;

                        // Computes the size of the frame as drawn with aspect fit, where the
                        // smaller of the two scale factors wins. For 1000×1500 in 800×1080, 0.72 ≤
                        // 0.8, so the frame is drawn at 720×1080.
                        if ((float) imgHeight / originalImgHeight <= (float) imgWidth / originalImgWidth) {
                            adjustedImgWidth = (originalImgWidth * imgHeight) / originalImgHeight;
                            adjustedImgHeight = imgHeight;
                        } else {
                            adjustedImgHeight = (originalImgHeight * imgWidth) / originalImgWidth;
                            adjustedImgWidth = imgWidth;
                        }
                        // The stored offsets are made relative to the drawn frame by removing the
                        // band around it in photoEditor; with photoEditor 800 wide, the x offset
                        // becomes 184 − 40 = 144. The save chain reads these lists by slot number,
                        // which assumes the listeners fire in the order the slots were added.
                        LeftMarginList.add(xMargin - (photoEditor.getWidth() - adjustedImgWidth) / 2);
                        TopMarginList.add(yMargin - (photoEditor.getHeight() - adjustedImgHeight) / 2);
                        Log.d("<<margin>>", xMargin + ":" + yMargin);
                        params.setMargins(xMargin, yMargin, 0, 0);
                        view.setLayoutParams(params);
                        view.requestLayout();
                        // Reapplies a stored URI to the rebuilt slot. imageIndex is set first
                        // because addUserSelectedImage and AddUserSelectedImageToView read it,
                        // which leaves imageIndex on this slot afterwards. The check is on list
                        // length, so placeholder entries also pass it.
                        if (addedImagesUri.size() > imgIndex) {
                            try {
                                imageIndex = imgIndex;
                                addUserSelectedImage(BitmapUtils.handleSamplingGalleryBitmap(FrameEditorTwoActivity.this, addedImagesUri.get(imgIndex)));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // The plus sign is added at wrap-content size and is centred on the same point in its own
        // listener.
        userImage.getView().setLayoutParams(imageLayoutParams);
        photoEditorBackground.addView(userImage.getView(), imageLayoutParams);

        userImage.getView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // the slot's saved photo may have replaced the plus sign already: leave it in place
                        if (userImage.getView().getParent() != photoEditorBackground) {
                            userImage.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        // Uses the same point as the slot editor, but centres on the plus sign's
                        // measured size: a 96×96 sign at (400, 432) gets margins (352, 384).
                        float ratio = (float) photoEditor.getSource().getDrawable().getIntrinsicWidth() / (float) photoEditor.getSource().getDrawable().getIntrinsicHeight();
                        float totalWidth = photoEditor.getSource().getHeight() * ratio;
                        int leftMargin = ((int) (totalWidth * userImage.getPointX())) / 100;
                        int topMargin = (photoEditor.getSource().getHeight() * userImage.getPointY()) / 100;
                        float leftDiff = (photoEditor.getSource().getWidth() - totalWidth) / 2f;
                        int leftMarginwithDiff = (int) (leftMargin + leftDiff);
                        int xMargin = leftMarginwithDiff - userImage.getView().getMeasuredWidth() / 2;
                        int yMargin = topMargin - userImage.getView().getMeasuredHeight() / 2;

                        imageLayoutParams.setMargins(xMargin, yMargin, 0, 0);
                        userImage.getView().setLayoutParams(imageLayoutParams);
                        userImage.getView().requestLayout();
                        // Removed only after placement, so the centring is applied on the first
                        // layout pass and not repeated.
                        userImage.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Builds a text view from the Text model. The font comes from 'Text_Fonts/<font>.ttf' and
     * replaces the default typeface that getLayout set; the shadow radius is fixed at 1.75 with
     * both offsets equal to shadowSize. A tap toggles its close icon, which removes the view
     * through viewUndo.
     */
    public void addText(Text textModel) {
        final View textRootView = getLayout(ViewType.TEXT);
        TextView txtText = textRootView.findViewById(R.id.tvPhotoEditorText);
        final ImageView imgClose = textRootView.findViewById(R.id.imgPhotoEditorClose);
        txtText.setText(textModel.getText());
        txtText.setTextColor(textModel.getTextColor());
        txtText.setTextSize(textModel.getTextSize());
        txtText.setTypeface(Typeface.createFromAsset(getAssets(), "Text_Fonts/" + textModel.getFont() + ".ttf"));
        txtText.setShadowLayer(1.75F, textModel.getShadowSize(), textModel.getShadowSize(), textModel.getShadowColor());
        MultitouchListener mMultiTouchListener = getMultitouchListener();
        mMultiTouchListener.setOnGestureControl(new MultitouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                imgClose.setVisibility(imgClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLongClick() {
            }
        });
        textRootView.setOnTouchListener(mMultiTouchListener);
        addViewToParent(textRootView);
    }

    /**
     * Same as addText, but for a sticker bitmap: movable, centred in the front editor, and tracked
     * in viewsList so its close icon can remove it.
     */
    public void addImage(Bitmap bitmap) {
        final View imageRootView = getLayout(ViewType.IMAGE);
        ImageView imgPhotoEditor = imageRootView.findViewById(R.id.imgPhotoEditorImage);
        final ImageView imgClose = imageRootView.findViewById(R.id.imgPhotoEditorClose);
        imgPhotoEditor.setImageBitmap(bitmap);
        MultitouchListener mMultiTouchListener = getMultitouchListener();
        mMultiTouchListener.setOnGestureControl(new MultitouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                imgClose.setVisibility(imgClose.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onLongClick() {

            }
        });
        imageRootView.setOnTouchListener(mMultiTouchListener);
        addViewToParent(imageRootView);
    }

    /**
     * Inflates the layout for a view type and tags the root with that type; TEXT also gets the
     * default typeface and centre gravity. A type not listed returns null. When the layout has a
     * close icon, the icon is wired to viewUndo for this root.
     */
    private View getLayout(ViewType viewType) {
        View rootView = null;
        switch (viewType) {
            case TEXT:
                rootView = layoutInflater.inflate(R.layout.view_photo_editor_text, null);
                TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);
                if (txtText != null && defaultTextTypeface != null) {
                    txtText.setGravity(Gravity.CENTER);
                    txtText.setTypeface(defaultTextTypeface);
                }
                break;
            case IMAGE:
                rootView = layoutInflater.inflate(R.layout.view_photo_editor_image, null);
                break;
            case BRUSH_DRAWING:
                rootView = layoutInflater.inflate(R.layout.editor_image_border, null);
                break;

        }
        if (rootView != null) {
            rootView.setTag(viewType);
            final View finalRootView = rootView;
            ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
            if (imgClose != null) {
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewUndo(finalRootView);
                    }
                });
            }
        }
        return rootView;
    }

    /**
     * Removes the view from photoEditor only if it is tracked in viewsList; any untracked view
     * stays.
     */
    private void viewUndo(View removedView) {

        if (viewsList.size() > 0) {
            if (viewsList.contains(removedView)) {
                photoEditor.removeView(removedView);
                viewsList.remove(removedView);
            }
        }
    }

    /**
     * Creates a new listener on each call, bound to the front editor and its source image, so no
     * listener object is shared between views.
     */
    private MultitouchListener getMultitouchListener() {
        return new MultitouchListener(null, photoEditor, photoEditor.getSource(), true, null);
    }

    /**
     * Centres the view in the front editor and records it in viewsList for viewUndo.
     */
    private void addViewToParent(View rootView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        photoEditor.addView(rootView, params);
        viewsList.add(rootView);

    }

    // draws the background editors one after another, from last to first, onto the given bitmap
    public void getBitmapFromBack(int editorIn, Bitmap previousBitmap, PhotoEditor.OnSaveListener onSaveListener) {
        // editorIn counts from 1 and maps to slot size − editorIn, so with two slots step 1 draws
        // slot 1 and step 2 draws slot 0; starting at 0 would index past the end. With no slots
        // the guard fails at once and onSaveListener is never called.
        if (editorViews.size() - editorIn >= 0) {
            Log.d("<<CombineMulti>>", "index " + editorIn);
            // Each step captures the slot editor's drawing cache on the main thread in
            // onPreExecute and merges it in the background at that slot's stored offsets. It then
            // either starts the next step with the merged bitmap or, after slot 0, stores the
            // result in MyApplication.FinalImage.
            editorViews.get(editorViews.size() - editorIn).saveFilter(new OnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap saveBitmap) {
                    new AsyncTask<String, String, Exception>() {
                        Bitmap bitmap;
                        Bitmap generatedBitmap;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            editorViews.get(editorViews.size() - editorIn).setDrawingCacheEnabled(true);
                            bitmap = editorViews.get(editorViews.size() - editorIn).getDrawingCache();

                        }

                        @Override
                        protected Exception doInBackground(String... strings) {
                            try {
                                if (editorViews.get(editorViews.size() - editorIn) != null) {

                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    bitmap = BitmapUtil.removeTransparency(bitmap);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                    generatedBitmap = Utils.combineBitmapswithMargin(bitmap, LeftMarginList.get(editorViews.size() - editorIn), TopMarginList.get(editorViews.size() - editorIn), previousBitmap);
                                    // Two slots: step 1 checks 2 − 2 ≥ 0 and recurses; step 2
                                    // checks 2 − 3 < 0 and stores the final image.
                                    if (editorViews.size() - (editorIn + 1) >= 0) {
                                        getBitmapFromBack(editorIn + 1, generatedBitmap, onSaveListener);
                                    } else {
                                        MyApplication.FinalImage = generatedBitmap;
                                    }
                                }
                                Log.d("Tag", "byteArray Saved Successfully");
                            } catch (Exception e) {
                                Log.d("Tag", "Failed to save byte Array");
                                return e;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Exception e) {
                            super.onPostExecute(e);
                            Log.d("<<onPost>>", "index " + editorIn);
                            // Success is reported only by the step that drew slot 0, where size −
                            // editorIn is 0; earlier steps report only their own errors.
                            if (editorViews.size() - editorIn == 0 || e != null) {
                                if (e == null) {
                                    onSaveListener.onSuccess("");
                                } else {
                                    onSaveListener.onFailure(e);
                                }
                            }

                        }
                    }.execute();
                }

                @Override
                public void onFailure(Exception e) {
                    // A capture failure at any step ends the chain with onFailure.
                    e.printStackTrace();
                    onSaveListener.onFailure(e);
                }
            });

        }
    }

    /**
     * Starts the save by capturing the front editor and handing its bitmap to getBitmapFromBack at
     * step 1. Success is not reported here; only the slot chain calls onSuccess, while this task
     * reports just its own errors.
     */
    public void combineBitmapFrontWithBack(PhotoEditor.OnSaveListener onSaveListener) {
        photoEditor.saveFilter(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(Bitmap saveBitmap) {
                new AsyncTask<String, String, Exception>() {
                    Bitmap bitmap;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Helper borders and close icons are hidden before the drawing cache is
                        // taken so they do not appear in the saved image; both run in onPreExecute
                        // because views must be touched on the main thread.
                        clearHelperBox();
                        photoEditor.setDrawingCacheEnabled(true);
                        bitmap = photoEditor.getDrawingCache();
                    }

                    @Override
                    protected Exception doInBackground(String... strings) {
                        try {
                            if (photoEditor != null) {

                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap = BitmapUtil.removeTransparency(bitmap);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                getBitmapFromBack(1, bitmap, onSaveListener);

                            }
                            Log.d("Tag", "byteArray Saved Successfully");
                        } catch (Exception e) {
                            Log.d("Tag", "Failed to save byte Array");
                            return e;
                        }
                        return null;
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
            public void onFailure(Exception e) {
                e.printStackTrace();
                onSaveListener.onFailure(e);
            }
        });
    }

    /**
     * Strips the selection border and hides the close icon of every direct child of the front
     * editor; findViewById also searches each child's subtree.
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
     * On Android M and later, write permission is requested at runtime and the save continues from
     * onRequestPermissionsResult once it is granted. Older versions save directly.
     */
    private void checkPermissionandSave() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissionRequest = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissionRequest, WRITE_EXTERNAL_STORAGE_PERMISSION);
            } else
                saveImageToGallery();
        } else
            saveImageToGallery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only this activity's storage request: a grant retries the save, and a denial
        // shows a toast and opens the app's settings. Every result is then also passed to the
        // picker for its own requests.
        if (grantResults.length > 0) {
            if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionandSave();
                } else {
                    Toast.makeText(this, "Needs to allow storage permission!", Toast.LENGTH_LONG).show();
                    GotoPermissionSetting();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.handlePermission(requestCode, grantResults);
    }


    /**
     * Opens the system details screen for this app, addressed by a 'package:' URI built from the
     * package name.
     */
    public void GotoPermissionSetting() {
        Intent intent = new Intent();
        intent
                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                this.getPackageName(), null);
        intent.setData(uri);
        this.startActivity(intent);
    }

    /**
     * Saves MyApplication.FinalImage: it is inserted into the media store, then written as a PNG
     * under 'BookFrames/<directory>/'. The folder is inside the app's files directory on Android R
     * and later, and in the public DCIM folder before that.
     */
    private void saveImageToGallery() {
        OutputStream fos = null;
        File file;
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = getFilesDir().getAbsolutePath() + "/" + "BookFrames" + "/" + directory + "/";
        } else {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/" + "BookFrames" + "/" + directory + "/";
        }


        Date date = new Date();
        // Here we are setting the required format.
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.US);

        // using format() method to return a String.
        String imageName = sdf.format(date);

        // Names follow the pattern above plus '.png'; two saves in the same second get the same
        // name, and the second overwrites the first file.
        String filename = imageName + ".png";
        file = new File(path);
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws and the failure branch runs.
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file, filename);

        try {

            // The media-store copy is made before the file is written. A null FinalImage skips
            // compression, but the file is still created, empty.
            MediaStore.Images.Media.insertImage(getContentResolver(), MyApplication.FinalImage, date.toString(), "Code");
            fos = new FileOutputStream(file);
            if (MyApplication.FinalImage != null) {
                MyApplication.FinalImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }

            fos.flush();
            fos.close();
            // The saved path is left in MyApplication for the next screen.
            MyApplication.SavedImagePath = file.getAbsolutePath();
            Toast.makeText(this, "Image saved", Toast.LENGTH_SHORT).show();
            Log.d("<saving>", "Image Saved Successfully");
        } catch (Exception e) {
            // On failure the progress bar is hidden and the activity stays open; closing fos here
            // matters only when the stream was opened.
            Toast.makeText(this, "Failed Saving Image", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.d("<saving>", "Failed to save File");
            e.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
            progressBar.setVisibility(View.GONE);
            return;
        }

        // Only a successful save reaches this point: the result screen opens with the folder name,
        // and this activity finishes.
        Intent intent = new Intent(FrameEditorTwoActivity.this, SavedImageActivity.class);
        intent.putExtra("Directory", directory);
        startActivity(intent);
        finish();
    }

}
