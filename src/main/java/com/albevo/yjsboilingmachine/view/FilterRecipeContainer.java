/*
 * Setting selected swaps the selector background and the text colour together.
 */
package com.albevo.yjsboilingmachine.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.albevo.yjsboilingmachine.R;

/**
 * One recipe-type tag of the filter screen: its name on a rounded background that is filled while
 * the tag is selected.
 */
public class FilterRecipeContainer extends AppCompatTextView {

    public FilterRecipeContainer(Context context) {
        this(context, null);
    }

    public FilterRecipeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.selector_filter_tag);
        setGravity(Gravity.CENTER);
        // dp to px with the fraction dropped, e.g. 14 dp at density 3 gives 42 px.
        int padH = (int) (14 * getResources().getDisplayMetrics().density);
        int padV = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padH, padV, padH, padV);
        updateTextColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTextColor();
    }

    private void updateTextColor() {
        // White on the filled selected background, orange otherwise.
        setTextColor(isSelected() ? Color.WHITE : getResources().getColor(R.color.orange_color));
    }
}
