/*
 * Shows a contact web page inside the app and sizes a spacer view to the status bar height.
 * onCreate runs initView, initListener and initEvent in that order. The WebView is set up and
 * starts loading, then the one-shot layout listener is created, then it is attached to the spacer.
 * Links open in the same WebView, and Back steps through its history before leaving the screen.
 */
package com.albevo.yjsboilingmachine.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosUserBaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class ContactWebviewActivity extends YJGosUserBaseActivity implements IBaseListener {

    /**
     * Created in initListener and attached in initEvent; it stays null until initListener has run.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private View status;
    private WebView website;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_webview);
        initView();
        initListener();
        initEvent();

    }

    @Override
    public void initView() {
        status = bindView(R.id.status_bar);
        website = findViewById(R.id.contact_website);
        // JavaScript is enabled for the loaded page; the SuppressLint annotation on the class
        // silences the lint warning this raises.
        website.getSettings().setJavaScriptEnabled(true);
        // Installs the nested WebViewClient below so link taps are loaded in this view.
        website.setWebViewClient(new ContactWebviewActivity.WebViewClient());
        website.loadUrl("https://www.company.example/contact-us.html");

    }

    @Override
    public void initEvent() {
        // Relies on initListener having run first, since the listener is built there; onCreate's
        // call order ensures this.
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onGlobalLayout() {
                // On KitKat and above the spacer's height is set to the status bar height from the
                // base class.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams params = status.getLayoutParams();
                    params.height = getStatusBarHeight(ContactWebviewActivity.this);
                    status.requestLayout();
                }
                // Removed after the first layout pass, so the resize runs once rather than on
                // every layout.
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    public class WebViewClient extends android.webkit.WebViewClient {
        // Keep link navigation inside this WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView the load is already handled, since the URL was just
            // loaded into this same view.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first moves back through the page history; the activity closes only when there is
        // no earlier page.
        if (website.canGoBack()) {
            website.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
