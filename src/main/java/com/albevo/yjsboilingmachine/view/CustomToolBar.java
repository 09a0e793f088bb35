/*
 * Inflates its layout into itself and keeps references to the parts so screens can set the title,
 * the right button and the search box. The two buttons are handed out so each screen sets its own
 * click listeners.
 */
package com.albevo.yjsboilingmachine.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevo.yjsboilingmachine.R;

/**
 * The screens' title bar: a back button on the left, a title (or a search box) in the middle and a
 * text or icon button on the right.
 */
public class CustomToolBar extends RelativeLayout {

    private RelativeLayout mLeftButton;
    private RelativeLayout mRightButton;
    private ImageView mRightImage;
    private TextView mRightText;
    private TextView mTitle;
    private TextView mSearchView;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's views become children of this bar.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_toolbar, this, true);
        // A background from XML is kept; orange applies only when none was set.
        if (getBackground() == null) {
            setBackgroundResource(R.color.orange_color);
        }
        // These ids must exist in the layout, or the fields stay null and the setters below fail.
        mLeftButton = findViewById(R.id.rl_left_button);
        mRightButton = findViewById(R.id.rl_right_button);
        mRightImage = findViewById(R.id.img_right_button);
        mRightText = findViewById(R.id.txt_right_button);
        mTitle = findViewById(R.id.txt_toolbar_title);
        mSearchView = findViewById(R.id.txt_toolbar_search);
    }

    /**
     * Each screen sets its own click handling on the returned button.
     */
    public RelativeLayout getLeftButton() {
        return mLeftButton;
    }

    public RelativeLayout getRightButton() {
        return mRightButton;
    }

    public TextView getSearchView() {
        return mSearchView;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightButtonText(String text) {
        mRightText.setText(text);
    }

    /**
     * A null drawable hides the image so the right text alone shows.
     */
    public void setRightButtonDrawable(Drawable drawable) {
        mRightImage.setImageDrawable(drawable);
        mRightImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Search box and title visibility are set independently; a screen that shows the search box
     * hides the title itself.
     */
    public void showSearchView() {
        mSearchView.setVisibility(View.VISIBLE);
    }

    public void hideSearchView() {
        mSearchView.setVisibility(View.GONE);
    }

    public void showTitle() {
        mTitle.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }
}
