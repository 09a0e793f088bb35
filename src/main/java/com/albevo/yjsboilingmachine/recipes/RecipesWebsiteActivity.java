/*
 * Hosts a WebView that loads a fixed recipes web page with JavaScript enabled. The inner
 * WebViewClient keeps each link inside the WebView and shows the progress bar while a page loads.
 * The toolbar's left button and the system back key both step back through the WebView history
 * first, leaving only when there is none. The activity registers itself with AppManager, and the
 * toolbar path closes it through AppManager.finishActivity().
 */
package com.albevo.yjsboilingmachine.recipes;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosUserBaseActivity;
import com.albevo.yjsboilingmachine.view.CustomToolBar;

public class RecipesWebsiteActivity extends YJGosUserBaseActivity implements IBaseListener {
    private WebView website;
    private ProgressBar pbar;
    private CustomToolBar tbar;
    private RelativeLayout mLeftBtn;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipes_website);
        AppManager.getAppManager().addActivity(this);

        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        // The status bar background view is optional in the layout; when it is present, it is
        // given the status bar's height.
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(this);
        }

        website = findViewById(R.id.recipe_webview);
        pbar = findViewById(R.id.pbar);
        tbar = findViewById(R.id.toolBar_recipes);

        WebSettings webSettings = website.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // This refers to the inner WebViewClient below, not the platform class, so page loading
        // and progress callbacks go through it.
        website.setWebViewClient(new WebViewClient());
        website.loadUrl("https://www.appmaker.example/recipes-app.html");
    }

    @Override
    public void initEvent() {
        mLeftBtn = tbar.getLeftButton();
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (website.canGoBack()) {
                    website.goBack();
                } else {
                    // With no history left, the toolbar button closes the screen through
                    // AppManager, while the back key falls through to the default handling.
                    AppManager.getAppManager().finishActivity();
                }
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        if (website.canGoBack()) {
            website.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps navigation inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageStarted shows the bar for each new page and onPageFinished hides it once that
            // page has loaded.
            pbar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pbar.setVisibility(View.VISIBLE);
        }
    }

}
