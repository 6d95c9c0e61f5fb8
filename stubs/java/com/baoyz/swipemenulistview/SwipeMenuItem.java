/*
 * The project's small stand-in for com.baoyz:swipemenulistview (package
 * com.baoyz.swipemenulistview), which Maven Central does not serve. Only what the app calls,
 * written from its call sites.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One box of a swipe menu: a background with a centred title.
 */
public class SwipeMenuItem {

    private Drawable mBackground;
    private int mWidth;
    private String mTitle;
    private int mTitleSize;
    private int mTitleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /**
     * Width in pixels.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Text size in pixels.
     */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }

    String getTitle() {
        return mTitle;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }
}
