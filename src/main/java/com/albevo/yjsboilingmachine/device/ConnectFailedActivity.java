/*
 * Shown when onboarding or binding fails, this screen offers a restart button that unwinds through
 * AppManager to ConnectWifiActivity so the user can try again. The back key and the toolbar home
 * button unwind further, to DisplayDevicesActivity. onCreate registers the activity with
 * AppManager, the same stack that these backToActivity calls act on.
 */
package com.albevo.yjsboilingmachine.device;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosConfigBaseActivity;

public class ConnectFailedActivity extends YJGosConfigBaseActivity implements IBaseListener,View.OnClickListener {

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private Button mBtnRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_fail);
        AppManager.getAppManager().addActivity(this);
        setActionBar(true,true, R.string.add_device_operator, R.drawable.arrow2);
        initView();
        initListener();
        initEvent();

    }

    @Override
    public void initView() {
        mBtnRestart = bindView(R.id.btn_reconnect_device);
        // The status-bar spacer exists only in some layouts, so it is sized only when it is found.
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(this);
        }
    }

    @Override
    public void initEvent() {
        mBtnRestart.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        // This listener is attached only to mBtnRestart, so every click here returns to the Wi-Fi
        // entry screen rather than to the device list.
        AppManager.getAppManager().backToActivity(ConnectWifiActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not run on top of
            // the unwind.
            AppManager.getAppManager().backToActivity(DisplayDevicesActivity.class);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home button does the same as the back key.
            case android.R.id.home:
                AppManager.getAppManager().backToActivity(DisplayDevicesActivity.class);

                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
