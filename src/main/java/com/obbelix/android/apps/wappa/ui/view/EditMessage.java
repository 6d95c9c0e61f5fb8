package com.obbelix.android.apps.wappa.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Message input. The Enter key of a hardware keyboard is reported to the listener instead of
 * adding a new line.
 */
public class EditMessage extends EditText {

    public interface OnEnterPressed {
        void onEnterPressed();
    }

    private OnEnterPressed mOnEnterPressed;

    public EditMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEnterPressedListener(OnEnterPressed listener) {
        mOnEnterPressed = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && mOnEnterPressed != null) {
            mOnEnterPressed.onEnterPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
