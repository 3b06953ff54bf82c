/*
 * Lists saved pictures from the Book_Cover folder through BookFrameFragment.
 */
package com.teltavo.dual.photo.frames.fragments;

public class BookCoverFragment extends BookFrameFragment {

    @Override
    String getFolder() {
        return "Book_Cover";
    }
}
