/*
 * Replacement for com.zhy's TagAdapter, written from this app's callers
 * (ctor (List), getView(FlowLayout, int, T), notifyDataChanged).
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies one tag view per item of a list the caller keeps; after changing that list the caller
 * calls notifyDataChanged and the TagFlowLayout showing this adapter rebuilds its tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    /** The layout this adapter is set on, if any. */
    TagFlowLayout mTagFlowLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mTagFlowLayout != null) {
            mTagFlowLayout.onDataChanged();
        }
    }
}
