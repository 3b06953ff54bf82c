/*
 * Lets the user style a piece of overlay text, covering the text itself, its color, size, shadow
 * color, shadow offset and font. Each control updates a live preview TextView and a Text model
 * together. The last saved choices are restored from the "record" preferences on open. The tick
 * button writes them back, returns the model to the caller as a result extra and finishes. Color
 * and font options sit in two panels, and only one is visible at a time.
 */
package com.teltavo.dual.photo.frames.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.manager.AnalyticsManager;
import com.teltavo.dual.photo.frames.model.Text;

public class WriteTextActivity extends AppCompatActivity {

    /**
     * Gathers every choice made on screen; it is the object handed back to the caller in
     * onTikButtonClicked.
     */
    Text textModel;
    EditText text;

    /**
     * Passed to setResult as the result code, not used as a request code, so the caller has to
     * compare resultCode with 112.
     */
    private static final int REQUEST_CODE = 112;
    /**
     * size and percent display the current text size and shadow size. txt_clr_choose and
     * shadow_clr_choose hold the last picked color ints as decimal text, saved under "txt_picker"
     * and "shadow_picker".
     */
    TextView textPreview, shadow_clr_choose, txt_clr_choose, size, percent;
    RelativeLayout clr, font;
    ColorSeekBar textColorPicker, shadowColorPicker;
    SeekBar textColorSeekbar, textSizeSeekbar, shadowColorSeekbar;
    ScrollView colorLayout, fontLayout;
    RadioGroup radioGroup;
    /**
     * String copies of saved preference values; every value in "record" is stored as a string and
     * parsed back as needed.
     */
    String size_progress, percent_get, txt, txt_clr, txt_size, txt_shadow_clr, txt_shadow_size, txt_font, shadow_clr_picker, txt_clr_picker;
    /**
     * Time in milliseconds of the last back press that showed the toast; 0 means there has been
     * none yet.
     */
    Long backPressedTime = 0L;
    Toast backToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_text);

        SharedPreferences sp_1 = getSharedPreferences("record", MODE_PRIVATE);
        txt = sp_1.getString("txt", "");
        // The model starts from the saved text, or "" when nothing has been saved.
        textModel = new Text(txt);
        text = findViewById(R.id.text);
        size = findViewById(R.id.size);
        percent = findViewById(R.id.percent);
        txt_clr_choose = findViewById(R.id.txt_clr_choose);
        shadow_clr_choose = findViewById(R.id.shadow_clr_choose);

        textPreview = findViewById(R.id.preview);
        textColorPicker = findViewById(R.id.picker_text_color);
        shadowColorPicker = findViewById(R.id.picker_shadow_color);
        textColorSeekbar = findViewById(R.id.text_color_seekbar);
        textSizeSeekbar = findViewById(R.id.text_size_seekbar);
        shadowColorSeekbar = findViewById(R.id.shadow_color_seekbar);
        clr = findViewById(R.id.clr);
        font = findViewById(R.id.font);
        colorLayout = findViewById(R.id.colorLayout);
        fontLayout = findViewById(R.id.fontLayout);
        radioGroup = findViewById(R.id.group_font);

        txt = sp_1.getString("txt", "");

        // An empty saved text is treated as "no earlier save": the preview shows a placeholder at
        // size 40, styled by the model's defaults. Otherwise every other key is expected to be
        // present, because onTikButtonClicked writes them all at once; the parseInt calls need
        // numeric strings, for example "-65536" for opaque red.
        if (TextUtils.isEmpty(txt)) {
            Log.v("chk_val", "empty" + txt);
            textPreview.setText(getResources().getString(R.string.Preview));
            textPreview.setTextColor(textModel.getTextColor());
            textPreview.setTextSize(40);
            // Blur radius 1.5 with dx and dy both equal to the shadow size, so the shadow moves
            // diagonally down and right by that many pixels.
            textPreview.setShadowLayer(1.5f, textModel.getShadowSize(), textModel.getShadowSize(), textModel.getShadowColor());
            Typeface myTypeface1 = Typeface.createFromAsset(getAssets(), "Text_Fonts/" + textModel.getFont() + ".ttf");
            textPreview.setTypeface(myTypeface1);
        } else {
            Log.v("chk_val", "not empty");
            txt = sp_1.getString("txt", "");
            txt_clr = sp_1.getString("txt_clr", "");
            txt_size = sp_1.getString("txt_size", "");
            txt_font = sp_1.getString("txt_font", "");
            txt_shadow_size = sp_1.getString("txt_shadow_size", "");
            percent_get = sp_1.getString("percent", "");
            txt_shadow_clr = sp_1.getString("txt_shadow_clr", "");
            textPreview.setText(txt);
            textPreview.setTextColor(Integer.parseInt(txt_clr));
            textPreview.setTextSize(Float.parseFloat(txt_size));
            // These progress values are set before any seekbar listener is attached further down,
            // so they do not feed back into the model; the model is updated explicitly a few lines
            // later.
            textSizeSeekbar.setProgress(Integer.parseInt(txt_size));
            size.setText(txt_size);
            Typeface myTypeface1 = Typeface.createFromAsset(getAssets(), txt_font);
            textPreview.setTypeface(myTypeface1);
            shadowColorSeekbar.setProgress(Integer.parseInt(percent_get));
            percent.setText(percent_get);
            textPreview.setShadowLayer(1.5f, Float.parseFloat(txt_shadow_size), Float.parseFloat(txt_shadow_size), Integer.parseInt(txt_shadow_clr));
            textModel.setTextColor(Integer.parseInt(txt_clr));
            textModel.setTextSize(Integer.parseInt(txt_size));
            textModel.setShadowSize(Integer.parseInt(txt_shadow_size));
            textModel.setShadowColor(Integer.parseInt(txt_shadow_clr));
            // Strips the saved asset path back to the bare font name the model uses; for example
            // "Text_Fonts/abc.ttf" becomes "abc".
            textModel.setFont(txt_font.substring("Text_Fonts/".length(), txt_font.length() - ".ttf".length()));
        }

        try {
            text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Java groups this as (event non-null and Enter) or Done, so the Done action
                    // hides the keyboard even when event is null. Returning false leaves the
                    // default editor handling in place.
                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return false;
                }
            });

            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke is copied to both preview and model, so clearing the field
                    // leaves the preview blank.
                    textPreview.setText(s);
                    textModel.setText(String.valueOf(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            textColorPicker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChangeListener(int colorBarValue) {
                    // The bar reports a packed ARGB color int, which is used directly and stored
                    // as its decimal string.
                    textPreview.setTextColor(colorBarValue);
                    textModel.setTextColor(colorBarValue);
                    txt_clr_choose.setText(String.valueOf(colorBarValue));
                }
            });

            shadowColorPicker.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChangeListener(int colorBarValue) {
                    textModel.setShadowColor(colorBarValue);
                    shadow_clr_choose.setText(String.valueOf(colorBarValue));
                    // Redraws with the current shadow size, using blur radius 1.75 here against
                    // 1.5 in the size listener.
                    textPreview.setShadowLayer(1.75f, textModel.getShadowSize(), textModel.getShadowSize(), textModel.getShadowColor());
                }
            });
            textSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The progress value is the text size itself, and TextView.setTextSize(float)
                    // reads it in scaled pixels.
                    textModel.setTextSize(progress);
                    textPreview.setTextSize(textModel.getTextSize());
                    size.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            textColorSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Despite its name, this bar sets the shadow size: its progress becomes both dx and
            // dy, and percent shows the number.
            shadowColorSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textModel.setShadowSize(progress);
                    textPreview.setShadowLayer(1.5f, textModel.getShadowSize(), textModel.getShadowSize(), textModel.getShadowColor());
                    percent.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Each radio button's tag holds a font name, which is mapped to an asset path;
                    // a tag "abc" loads "Text_Fonts/abc.ttf". A missing asset or a null tag throws
                    // a RuntimeException that is caught here, leaving the previous font in place.
                    RadioButton btn = findViewById(checkedId);
                    try {
                        AnalyticsManager.getInstance().sendAnalytics("ChangeTextFont","WriteTextActivity");
                        Typeface myTypeface1 = Typeface.createFromAsset(getAssets(), "Text_Fonts/" + btn.getTag().toString() + ".ttf");
                        textPreview.setTypeface(myTypeface1);
                        textModel.setFont(btn.getTag().toString());
                    } catch (RuntimeException e) {
                        e.getStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Switches to the color panel and highlights its tab; the same as onColorButtonClicked.
        clr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorLayout.setVisibility(View.VISIBLE);
                fontLayout.setVisibility(View.GONE);
                clr.setBackground(getDrawable(R.drawable.rounded_btn));
                font.setBackground(getDrawable(R.drawable.main_card_background));
            }
        });

        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.VISIBLE);
                font.setBackground(getDrawable(R.drawable.rounded_btn));
                clr.setBackground(getDrawable(R.drawable.main_card_background));
            }
        });
    }

    public void onBackClicked(View view) {
        super.onBackPressed();
    }

    /**
     * Layout-callable copies of the clr and font click listeners, giving the same panel switch.
     */
    public void onColorButtonClicked(View v) {
        colorLayout.setVisibility(View.VISIBLE);
        fontLayout.setVisibility(View.GONE);
        clr.setBackground(getDrawable(R.drawable.rounded_btn));
        font.setBackground(getDrawable(R.drawable.main_card_background));
    }

    public void onFontButtonClicked(View v) {
        colorLayout.setVisibility(View.GONE);
        fontLayout.setVisibility(View.VISIBLE);
        font.setBackground(getDrawable(R.drawable.rounded_btn));
        clr.setBackground(getDrawable(R.drawable.main_card_background));
    }

    /**
     * Writes every choice to "record", then returns. The font is stored as a full asset path,
     * which onCreate passes straight to createFromAsset and strips to get the model's name. Sizes
     * and colors are stored as their int strings so onCreate can parse them back.
     */
    public void onTikButtonClicked(View v) {
        SharedPreferences sp1 = getSharedPreferences("record", MODE_PRIVATE);
        SharedPreferences.Editor Ed = sp1.edit();

        Ed.putString("txt", textModel.getText());
        Ed.putString("size", String.valueOf(size.getText()));
        Ed.putString("percent", String.valueOf(percent.getText()));
        Ed.putString("shadow_picker", String.valueOf(shadow_clr_choose.getText()));
        Ed.putString("txt_picker", String.valueOf(txt_clr_choose.getText()));
        Ed.putString("txt_clr", String.valueOf(textModel.getTextColor()));
        Ed.putString("txt_size", String.valueOf(textModel.getTextSize()));
        Ed.putString("txt_shadow_size", String.valueOf(textModel.getShadowSize()));
        Ed.putString("txt_shadow_clr", String.valueOf(textModel.getShadowColor()));
        Ed.putString("txt_font", "Text_Fonts/" + textModel.getFont() + ".ttf");
        Ed.apply();

        Intent intent = new Intent();
        // The extra key comes from a string resource, so the receiving activity must read it with
        // the same resource.
        intent.putExtra(getResources().getString(R.string.text_view_model), textModel);
        setResult(REQUEST_CODE, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first press records the time and shows a toast; a second press within 2000 ms
        // cancels the toast and leaves. For example, presses at t=10000 and t=11500 exit, because
        // 12000 > 11500, while a second press at t=12500 only shows a new toast. onBackClicked
        // bypasses this check.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(this, "Press again to exit.", Toast.LENGTH_LONG);
            backToast.show();
        }
        backPressedTime = System.currentTimeMillis();
    }
}
