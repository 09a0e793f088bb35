/*
 * Replacement for com.zhy's TagFlowLayout, written from this app's callers
 * (setAdapter, setOnTagClickListener, OnTagClickListener.onTagClick, setMaxSelectCount).
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout showing the views of a TagAdapter. A tap on a tag goes to the tag click listener
 * first; then the tag's selection is toggled (selecting only while fewer than the max select count
 * are selected; a negative count means no limit) and shown with View.setSelected.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private int mMaxSelectCount = -1;
    private final Set<Integer> mSelectedPositions = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.mTagFlowLayout = this;
        onDataChanged();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
    }

    /** Rebuilds every tag from the adapter; selections are cleared. */
    @SuppressWarnings("unchecked")
    void onDataChanged() {
        removeAllViews();
        mSelectedPositions.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tagView.setOnClickListener(v -> onTagClicked(tagView, position));
            addView(tagView);
        }
    }

    private void onTagClicked(View tagView, int position) {
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView, position, this);
        }
        if (!mSelectedPositions.remove(position)
                && (mMaxSelectCount < 0 || mSelectedPositions.size() < mMaxSelectCount)) {
            mSelectedPositions.add(position);
        }
        tagView.setSelected(mSelectedPositions.contains(position));
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
