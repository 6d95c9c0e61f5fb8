/*
 * The project's small stand-in for com.baoyz:swipemenulistview (package
 * com.baoyz.swipemenulistview), which Maven Central does not serve. Only what the app calls,
 * written from its call sites.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row, for rows of one adapter view type.
 */
public class SwipeMenu {

    private final int mViewType;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu(int viewType) {
        mViewType = viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /**
     * The adapter's getItemViewType of the row this menu is for.
     */
    public int getViewType() {
        return mViewType;
    }

    /**
     * Sum of the items' widths in pixels.
     */
    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : mItems) {
            width += item.getWidth();
        }
        return width;
    }
}
