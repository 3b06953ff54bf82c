/*
 * Holds the content and style of one text item: the string, its colour, size, shadow size and
 * colour, and font name, each with a default and a setter. Being Serializable, it can be put into
 * an Intent or Bundle as a serializable extra.
 */
package com.teltavo.dual.photo.frames.model;

import android.graphics.Color;

import java.io.Serializable;

public class Text implements Serializable {

    private String text;
    /**
     * Defaults: black text of size 30 with a grey shadow of size 2.
     */
    private int textColor = Color.BLACK;
    private int textSize = 30;
    private int shadowSize = 2;
    private int shadowColor = Color.GRAY;
    // font file name under assets/Text_Fonts/ without ".ttf"
    private String font = "DejaVuSansMono-Oblique";

    /**
     * Only the string is set here; the other fields keep the defaults above.
     */
    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
