/*
 * The project's small stand-in for com.baoyz:swipemenulistview (package
 * com.baoyz.swipemenulistview), which Maven Central does not serve. Only what the app calls,
 * written from its call sites.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows swipe open to the left to show a menu behind them. Dragging a row left
 * (further than the touch slop, more across than down) slides it over; released past half the
 * menu's width it stays open. While a menu is open, a tap on one of its items calls the
 * OnMenuItemClickListener, and any other touch closes it. The menu of a row is made by the
 * SwipeMenuCreator for the row's adapter view type.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to close it.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mAdapter;
    private final int mTouchSlop;
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeMenu();
        }

        @Override
        public void onInvalidated() {
            closeMenu();
        }
    };

    // The gesture in progress.
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    private boolean mSwiping;

    // The row that is sliding or open, and its menu.
    private int mMenuPosition = INVALID_POSITION;
    private View mMenuView;
    private SwipeMenu mMenu;
    private boolean mMenuOpen;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * null turns the menus off.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        closeMenu();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeMenu();
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mDataSetObserver);
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // With a menu open this gesture is ours: a tap on the menu or a close.
                if (mMenuOpen)
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev))
                    return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (mMenuOpen) {
            if (action == MotionEvent.ACTION_UP) {
                int index = menuItemAt(ev.getX(), ev.getY());
                if (index >= 0 && Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    if (mOnMenuItemClickListener == null
                            || !mOnMenuItemClickListener.onMenuItemClick(mMenuPosition, mMenu, index))
                        closeMenu();
                } else {
                    closeMenu();
                }
            }
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startSwipe(ev)) {
                    slide(ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (action == MotionEvent.ACTION_UP && -mMenuView.getTranslationX() > mMenu.getWidth() / 2f) {
                        mMenuView.setTranslationX(-mMenu.getWidth());
                        mMenuOpen = true;
                        invalidate();
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
    }

    /**
     * Starts sliding the touched row once the finger has moved left past the slop, more across
     * than down, and the row has a menu.
     */
    private boolean startSwipe(MotionEvent ev) {
        if (mSwiping)
            return true;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mMenuCreator == null || mTouchPosition == INVALID_POSITION || dx > -mTouchSlop || Math.abs(dx) <= Math.abs(dy))
            return false;
        View row = getChildAt(mTouchPosition - getFirstVisiblePosition());
        if (row == null)
            return false;
        SwipeMenu menu = new SwipeMenu(getAdapter().getItemViewType(mTouchPosition));
        mMenuCreator.create(menu);
        if (menu.getMenuItems().isEmpty() || menu.getWidth() <= 0)
            return false;

        mSwiping = true;
        mMenuPosition = mTouchPosition;
        mMenuView = row;
        mMenu = menu;
        // The row and the list stop treating this as a tap, long press or scroll.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        row.setPressed(false);
        // Nor does a parent (a ViewPager, say) take the sideways drag.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void slide(float dx) {
        mMenuView.setTranslationX(Math.max(-mMenu.getWidth(), Math.min(0, dx)));
        invalidate();
    }

    private void closeMenu() {
        if (mMenuView != null)
            mMenuView.setTranslationX(0);
        mMenuView = null;
        mMenu = null;
        mMenuPosition = INVALID_POSITION;
        mMenuOpen = false;
        mSwiping = false;
        invalidate();
    }

    /**
     * Index of the open menu's item under the point, or -1.
     */
    private int menuItemAt(float x, float y) {
        if (y < mMenuView.getTop() || y >= mMenuView.getBottom())
            return -1;
        float left = mMenuView.getRight() - mMenu.getWidth();
        for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
            float right = left + mMenu.getMenuItems().get(i).getWidth();
            if (x >= left && x < right)
                return i;
            left = right;
        }
        return -1;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // A row that is no longer shown at its position takes its menu with it.
        if (mMenuView != null && getChildAt(mMenuPosition - getFirstVisiblePosition()) != mMenuView)
            closeMenu();
    }

    /**
     * Draws the menu in the strip the sliding row has uncovered on its right.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mMenuView == null || mMenuView.getTranslationX() >= 0)
            return;
        int right = mMenuView.getRight();
        int top = mMenuView.getTop();
        int bottom = mMenuView.getBottom();
        int shown = (int) -mMenuView.getTranslationX();

        canvas.save();
        canvas.clipRect(right - shown, top, right, bottom);
        int left = right - shown;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            Rect box = new Rect(left, top, left + item.getWidth(), bottom);
            Drawable background = item.getBackground();
            if (background != null) {
                background.setBounds(box);
                background.draw(canvas);
            }
            if (item.getTitle() != null) {
                if (item.getTitleSize() > 0)
                    mTitlePaint.setTextSize(item.getTitleSize());
                mTitlePaint.setColor(item.getTitleColor());
                float baseline = box.exactCenterY() - (mTitlePaint.descent() + mTitlePaint.ascent()) / 2;
                canvas.drawText(item.getTitle(), box.exactCenterX(), baseline, mTitlePaint);
            }
            left += item.getWidth();
        }
        canvas.restore();
    }
}
