/*
 * Adds a tappable right-hand compound drawable to an edit text. setRightDrawable sizes and
 * installs the drawable, and onTouchEvent hit-tests finger lifts against it before falling back to
 * normal editing.
 */
package com.albevo.yjsboilingmachine.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a button drawn at its right end (e.g. the eye that shows or hides a password);
 * a tap on it goes to the IRightButtonClickListener.
 */
public class VisibleEditText extends AppCompatEditText {

    public interface IRightButtonClickListener {
        void onRightButtonClick();
    }

    private IRightButtonClickListener mRightButtonClickListener;

    public VisibleEditText(Context context) {
        super(context);
    }

    public VisibleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightButtonClickListener(IRightButtonClickListener listener) {
        mRightButtonClickListener = listener;
    }

    public void setRightDrawable(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        // The intrinsic size is used when the drawable has one. Otherwise, for example a colour
        // drawable, a square of 1.4 × text size is used: 20 px text gives a 28 px square.
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (drawable != null) {
            int size = (int) (getTextSize() * 1.4f);
            drawable.setBounds(0, 0, size, size);
        }
        // The left, top and bottom drawables are kept. Passing null removes only the right one.
        setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Only a lift counts, and it must land within the drawable's width left of the right
        // padding. A down event or a lift elsewhere goes to normal editing.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()
                && mRightButtonClickListener != null) {
            mRightButtonClickListener.onRightButtonClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
