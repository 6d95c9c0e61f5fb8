package com.obbelix.android.apps.wappa.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Spinner that shows a hint on its selected row while that row's text is empty (the blank first
 * entry of the province and gender lists). The hint shows only while setAlwaysShowHint(true) is
 * in force.
 */
public class SpinnerWithHint extends Spinner {

    private CharSequence mHint;
    private boolean mAlwaysShowHint;

    public SpinnerWithHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHint(String hint) {
        mHint = hint;
        requestLayout();
    }

    public void setAlwaysShowHint(boolean alwaysShowHint) {
        mAlwaysShowHint = alwaysShowHint;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The selected row is built during layout; a TextView shows its hint only while empty.
        View selected = getSelectedView();
        if (selected instanceof TextView) {
            CharSequence hint = mAlwaysShowHint ? mHint : null;
            if (!TextUtils.equals(((TextView) selected).getHint(), hint)) {
                ((TextView) selected).setHint(hint);
            }
        }
    }
}
