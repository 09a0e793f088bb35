package com.albevo.yjsboilingmachine.user;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosUserBaseActivity;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.ProgressWebView;

/**
 * Shows a web page in a ProgressWebView, taking its address from the "url" extra set by the help
 * and news screens. The address is read once when the views are bound but loaded in onResume, so
 * the page loads again each time the screen returns to the foreground. As in the other screens, a
 * one-shot layout listener sets the status-bar placeholder to the real status bar height.
 */
public class UserNewsContentActivity extends YJGosUserBaseActivity implements IBaseListener {

    public static final String TAG = UserNewsContentActivity.class.getSimpleName();

    // URL
    private String url;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private View status;
    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_news_content);

        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            // Stays null if the launching intent carried no "url" extra.
            url = getIntent().getStringExtra("url");
            Logger.d(TAG, "url=" + url);
        }

        status = bindView(R.id.status_bar);
        mWebView = bindView(R.id.webview_nes_content);
    }

    @Override
    public void initEvent() {
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate has bound mWebView and read url, so both are set by the first
        // resume.
        mWebView.loadUrl(url);

    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserNewsContentActivity.this);
                    status.requestLayout();
                }

                // Removes itself so the height is set on the first layout only.
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }
}
