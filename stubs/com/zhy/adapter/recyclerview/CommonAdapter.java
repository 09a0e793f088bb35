/*
 * Replacement for com.zhy's CommonAdapter, written from this app's callers
 * (ctor (Context, layoutId, List), convert); built on androidx RecyclerView.
 */
package com.zhy.adapter.recyclerview;

import android.content.Context;

import java.util.List;

/**
 * Single-layout adapter: every row is inflated from layoutId and bound by the subclass's convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return mLayoutId;
    }
}
