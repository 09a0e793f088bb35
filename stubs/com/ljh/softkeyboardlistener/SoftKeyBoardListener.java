/*
 * Replacement for com.ljh's SoftKeyBoardListener, written from this app's callers
 * (setListener(Activity, OnSoftKeyBoardChangeListener), keyBoardShow/keyBoardHide).
 */
package com.ljh.softkeyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches the window's visible height on every global layout: when more than a quarter of the
 * window is covered from below the keyboard counts as shown, and the listener hears of each change
 * with the covered height (on hide, the height that was covered).
 */
public class SoftKeyBoardListener {

    private final View mRootView;
    private final OnSoftKeyBoardChangeListener mListener;
    private boolean mShown;
    private int mKeyboardHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        mRootView = activity.getWindow().getDecorView();
        mListener = listener;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    private void onLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int covered = mRootView.getHeight() - visible.bottom;
        boolean shown = covered > mRootView.getHeight() / 4;
        if (shown == mShown) {
            return;
        }
        mShown = shown;
        if (shown) {
            mKeyboardHeight = covered;
            mListener.keyBoardShow(covered);
        } else {
            mListener.keyBoardHide(mKeyboardHeight);
        }
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
