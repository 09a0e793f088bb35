/*
 * Shows the reset guide before configuration. While the screen is started, a Runnable on a
 * main-thread Handler swaps the device icon every 300 ms, and the next button opens
 * ConnectProgressActivity. onStart schedules the first step and onStop removes it, so the
 * animation runs only while the activity is visible. The back key and the toolbar home button
 * close the screen through AppManager.finishActivity. count is not reset in onStart, so after a
 * return the animation resumes from where it stopped; from step 19 on, it stays in the final
 * two-image alternation.
 */
package com.albevo.yjsboilingmachine.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;

/**
 * 设备配置准备界面
 */
public class ConnectReadyActivity extends YJGosBaseActivity implements IBaseListener,View.OnClickListener {

    private Button mBtnNext;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private ImageView deviceIconView;
    /**
     * Counts the animation steps taken so far. It only grows and decides which image each step
     * shows.
     */
    private int count = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_ready);
        AppManager.getAppManager().addActivity(this);
        setActionBar(true,true, R.string.add_device_operator, R.drawable.arrow2);
        initView();
        initListener();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first image change comes 300 ms after the screen starts; each run then schedules the
        // next one.
        handler.postDelayed(runnable,300);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the callback stops the self-reposting loop while the screen is not visible.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void initView() {
        mBtnNext = bindView(R.id.btn_connect_done);
        deviceIconView = bindView(R.id.guide_device_icon);
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(this);
        }
    }

    @Override
    public void initEvent() {
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this,ConnectProgressActivity.class));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the screen through AppManager instead of the default back handling, and
            // returns true to consume the key.
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                AppManager.getAppManager().finishActivity();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A Handler created during field setup binds to the main looper, so the Runnable can change
     * views directly.
     */
    Handler handler = new Handler();
    // steps the reset-guide animation every 300 ms
    Runnable runnable = new Runnable() {
        public void run() {
            // The next run is posted before the work, so the loop continues every 300 ms until
            // onStop removes it.
            handler.postDelayed(this,300);
            // Steps 0 to 3 (the first 1.2 s) show wifi3, and steps 4 to 14 show wifi1. Steps 15 to
            // 18 alternate wifi1 on odd steps with wifi2 on even steps. From step 19 on, odd steps
            // show wifi3 and even steps wifi4 with no end; for example, step 20 shows wifi4 and
            // step 21 shows wifi3.
            if(count < 4){
                deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi3);
            }else if(count < 15){
                deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi1);
            }else if(count < 19){
                if(count%2 == 1){
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi1);
                }else {
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi2);
                }
            }else {
                if(count%2 == 1){
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi3);
                }else {
                    deviceIconView.setImageResource(R.drawable.guide_reset_device_wifi4);
                }
            }


            count++;
        }
    };
}
