package com.albevo.yjsboilingmachine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.R;

/**
 * Spacing for list rows: either a divider line of the given height (px) under each row, or plain
 * left/top/right/bottom offsets (px) around each row.
 */
public class RecipesDivider extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final Paint paint;

    /** A line of dividerHeight px in the divider colour under each row. */
    public RecipesDivider(Context context, int dividerHeight) {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = dividerHeight;
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.divider_color));
    }

    public RecipesDivider(Context context, int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        paint = null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + bottom, paint);
        }
    }
}
