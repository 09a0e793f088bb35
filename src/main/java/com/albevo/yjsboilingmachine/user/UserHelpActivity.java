/*
 * Shows a help menu whose rows each open a page. Four rows pass an address from a string resource
 * to the shared web-page screen, and the contact row starts its own screen. onCreate binds the
 * rows, builds the status-bar listener, then registers it and the row click handlers, in that
 * order, because initEvent registers the listener built by initListener. The layout listener runs
 * once to give the status-bar placeholder the real status bar height.
 */
package com.albevo.yjsboilingmachine.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosUserBaseActivity;

/**
 * Help menu with five rows.
 */
public class UserHelpActivity extends YJGosUserBaseActivity implements IBaseListener, View.OnClickListener {

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private View status;

    private RelativeLayout mRlTips;
    private RelativeLayout mRlVideos;
    private RelativeLayout mRlRelevantProducts;
    private RelativeLayout mRlAbouts;
    private RelativeLayout mRlContactsUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        
        initView();
        // Must come before initEvent, which hands mGlobalLayoutListener to the view tree observer;
        // reversed, the observer would get an unassigned field.
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        status = bindView(R.id.status_bar);

        mRlAbouts = bindView(R.id.rl_help_abouts);
        mRlTips = bindView(R.id.rl_help_tips);
        mRlRelevantProducts = bindView(R.id.rl_help_relevant_products);
        mRlVideos = bindView(R.id.rl_help_video);
        mRlContactsUs = bindView(R.id.rl_help_contact);
    }

    @Override
    public void initEvent() {

        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        mRlTips.setOnClickListener(this);
        mRlVideos.setOnClickListener(this);
        mRlRelevantProducts.setOnClickListener(this);
        mRlAbouts.setOnClickListener(this);
        mRlContactsUs.setOnClickListener(this);

    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Resized only on KitKat and later; on earlier versions the placeholder keeps its
                // layout height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserHelpActivity.this);
                    status.requestLayout();
                }

                // Unregisters itself so the resize happens on the first layout only.
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };


    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through without action; only the five rows are given this listener.
        switch (v.getId()) {
            case R.id.rl_help_abouts:
                openPage(R.string.help_about_url);
                break;
            case R.id.rl_help_tips:
                openPage(R.string.help_tips_url);
                break;
            case R.id.rl_help_relevant_products:
                openPage(R.string.help_relevant_products_url);
                break;
            case R.id.rl_help_video:
                openPage(R.string.help_videos_url);
                break;
            case R.id.rl_help_contact:
                // Contact uses its own screen instead of openPage, so it gets no url extra.
                startActivity(new Intent(this, ContactWebviewActivity.class));
                break;
        }
    }

    /** Opens the web-page screen at the address of the given setting. */
    private void openPage(int urlId) {
        Intent intent = new Intent(this, UserNewsContentActivity.class);
        // The key "url" must match the one UserNewsContentActivity reads with getStringExtra. The
        // resource is resolved to text here, before launch.
        intent.putExtra("url", getString(urlId));
        startActivity(intent);
    }
}
