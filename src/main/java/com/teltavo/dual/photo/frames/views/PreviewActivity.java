/*
 * Shows one picture: Glide loads the url string extra of the starting intent into the layout's
 * image view.
 */
package com.teltavo.dual.photo.frames.views;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.teltavo.dual.photo.frames.R;

public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ImageView imageView = findViewById(R.id.imageView);
        // The extra may be a file path or a web address; Glide accepts either as a string model.
        Glide.with(this).load(getIntent().getStringExtra("url")).into(imageView);
    }
}
