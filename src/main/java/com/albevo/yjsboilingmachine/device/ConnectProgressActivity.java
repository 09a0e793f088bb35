/*
 * Runs the Wi-Fi onboarding of a device while a progress ring fills over about 60 seconds.
 * initView reads the saved SSID and password from the "wifiMap" JSON in spf. onResume passes them
 * to setDeviceOnboardingByBind in AirLink mode and posts START, which starts a Timer whose ticks
 * post PROGRESS to progressHandler on the main thread. When didSetDeviceOnboarding reports a
 * device whose product key matches the first configured key, it stops the timer and opens
 * ConnectDoneActivity; if the countdown reaches zero first, ConnectFailedActivity opens. The DONE,
 * TIMEOUT and didBindDevice paths handle a remote bind and its 8-second dialog timeout, and
 * leaving the screen needs confirmation.
 */
package com.albevo.yjsboilingmachine.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.google.gson.reflect.TypeToken;
import com.mylhyl.circledialog.CircleDialog;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosConfigBaseActivity;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加设备进度界面
 */
public class ConnectProgressActivity extends YJGosConfigBaseActivity implements IBaseListener {


    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private RoundProgressBar mProgressBar;
    private Timer mTimer;
    private String mac;
    private String wifiSSID;
    private String wifiPwd;
    private List<GizWifiGAgentType> modeList;
    public final static String TAG = ConnectProgressActivity.class.getSimpleName();
    // counts down one tick per 100 ms
    private int remainingTime = 600;
    /**
     * Every message code is a Type ordinal. The Timer thread changes remainingTime, and this
     * main-thread handler reads it.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value outside 0 to 4 would throw here, so messages must be sent only with
            // Type ordinals.
            Type type = Type.values()[msg.what];
            switch (type) {
                case START:
                    startTimer();
                    break;
                case PROGRESS:
                    if (remainingTime > 0) {
                        // The bar goes from 0 to 99: at remainingTime 300 it shows
                        // (600-300)*(100/600) = 50, and at 1 it shows 599/6 = 99.8, cut to 99.
                        mProgressBar.setProgress((int) ((600 - remainingTime) * (100.0 / 600)));
                    } else {
                        //connect timeout
                        if(mTimer!=null){
                            mTimer.cancel();
                        }
                        // PROGRESS ticks already queued would each start ConnectFailedActivity
                        // again, so all pending messages are dropped along with the timer.
                        progressHandler.removeCallbacksAndMessages(null);
                        startActivity(new Intent(ConnectProgressActivity.this,ConnectFailedActivity.class));

                    }
                    break;
                case TIMEOUT:
                    // TIMEOUT only closes the wait dialog, 8 s after DONE, if no bind or
                    // onboarding reply has removed it first.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //bind device timeout
                    break;
                case DONE:
                    Logger.d("progress done");
                    // Removing any pending TIMEOUT first restarts the 8-second window instead of
                    // stacking two timeouts.
                    progressHandler.removeMessages(Type.TIMEOUT.ordinal());
                    progressHandler.sendEmptyMessageDelayed(Type.TIMEOUT.ordinal(), 8 * 1000);
                    String productSecret = MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSecret();
                    // At least one product key must be configured, because get(0) on an empty list
                    // throws.
                    String productKey = MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductKeyList().get(0);
                    // Uid and Token default to empty strings when they are not stored.
                    String uid = spf.getString("Uid", "");
                    String token = spf.getString("Token", "");

                    Logger.d("device", "productKey==" + productKey + ",mac==" + mac);
                    GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, mac, productKey, productSecret, true);
                    progressDialog.setMessage(getString(R.string.device_add_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    break;
                case FAILED:
                    //just failed
                    String toast = (String) msg.obj;
                    showToast(toast);
                    startActivity(new Intent(ConnectProgressActivity.this,ConnectFailedActivity.class));

                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_progress);
        AppManager.getAppManager().addActivity(this);
        setActionBar(true,true, R.string.add_device_operator, R.drawable.arrow2);
        initView();
        initListener();
        initEvent();

    }

    @Override
    public void initView() {
        mProgressBar = bindView(R.id.progress_circle);

        // The map must hold at least one entry, or wifiSSID and wifiPwd stay null. With several
        // entries, whichever the HashMap iterates last is used.
        String wifiMapString = spf.getString("wifiMap","");
        HashMap<String,String > wifiMap  = JsonUtil.newInstance().fromJson(wifiMapString, new TypeToken<HashMap<String,String>>(){}.getType());
        for (Map.Entry<String,String> entry : wifiMap.entrySet()){
            Logger.d(TAG,"wifissId="+entry.getKey());
            wifiSSID = entry.getKey();
            wifiPwd = entry.getValue();

        }


        modeList = new ArrayList<>();
        // GizGAgentHF is the only module type offered for onboarding.
        modeList.add(GizWifiGAgentType.GizGAgentHF);
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(this);
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("wifi==wifiSSID=" + wifiSSID);
        // onResume runs on every return to the foreground, so onboarding is started again each
        // time. startTimer cancels the previous Timer, which keeps a single countdown running.
        GizWifiSDK.sharedInstance().setDeviceOnboardingByBind(wifiSSID, wifiPwd, GizWifiConfigureMode.GizWifiAirLink, null, 60, modeList);
        progressHandler.sendEmptyMessage(Type.START.ordinal());
        showToast(getString(R.string.devices_connect_start));

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops pending messages so that none are handled after the
        // activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        progressHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startTimer() {
        // Two timers would both decrement the shared remainingTime, so any previous one is
        // cancelled first.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        remainingTime = 600;
        // The first tick comes after 1000 ms and then one every 100 ms, on the Timer thread. Each
        // tick only decrements the count and hands the UI work to the handler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainingTime--;
                progressHandler.sendEmptyMessage(Type.PROGRESS.ordinal());
            }
        }, 1000, 100);

    }

    @Override
    protected void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
        // Any reply from the SDK clears a pending TIMEOUT, so the dialog is not closed a second
        // time later.
        progressHandler.removeMessages(Type.TIMEOUT.ordinal());
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // While configuration is still running, the callback returns and the countdown keeps
        // going.
        if (GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING == result) {
            return;
        }
        // Other errors show a toast but leave the timer running, so the countdown still ends on
        // the failure screen.
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            showToast(toastError(result));
            return;
        }
        if (device == null) {
            return;
        }
        System.out.println("productKey===" + device.getProductKey());
        System.out.println("mac===" + device.getMacAddress());
        mac = device.getMacAddress();

        List<String> bindProductKeyList = MessageCenter.getInstance(this).getProductKeyList();
        // A device of another product is ignored, and the timer keeps running while the search
        // goes on.
        if (!device.getProductKey().equalsIgnoreCase(bindProductKeyList.get(0))) {
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // The MAC is stored under "connectMac", and the device goes under "device", the key
            // ConnectDoneActivity reads.
            spf.edit().putString("connectMac",mac).apply();
            Intent intent = new Intent(this,ConnectDoneActivity.class);
            intent.putExtra("device",device);
            startActivity(intent);
        } else {
            //config fail
            Message msg = new Message();
            msg.what = Type.FAILED.ordinal();
            msg.obj = toastError(result);
            spf.edit().putString("connectMac","").apply();
            progressHandler.sendMessage(msg);
        }
        Log.i("Apptest", result.toString());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar home button asks for confirmation, as the back key does.
                exitAlarm();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAlarm();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The dialog asks before leaving. "Yes" stops the countdown and unwinds to the device list,
     * while "No" only closes the dialog and onboarding goes on.
     */
    public void exitAlarm() {
        new CircleDialog.Builder()
                .setText("Do you want to cancel the connection?")
                .configText(text -> {
                    text.padding = new int[]{48, 48, 48, 48};
                })
                .setTitle("Warning")
                .configPositive(params -> {
                    //配置按钮
                    params.textColor = getResources().getColor(R.color.delete_color);
                })
                .setPositive("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Queued PROGRESS ticks are dropped so that none can open
                        // ConnectFailedActivity after the user has left.
                        progressHandler.removeCallbacksAndMessages(null);
                        if(mTimer!=null){
                            mTimer.cancel();
                        }
                        AppManager.getAppManager().backToActivity(DisplayDevicesActivity.class);
                    }
                })
                .setNegative("No", null)

                .show(getSupportFragmentManager());
    }



    @Override
    protected void didBindDevice(GizWifiErrorCode result, String deviceID) {
        progressHandler.removeMessages(Type.TIMEOUT.ordinal());
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A failed bind sends a FAILED message carrying the error text, which opens the failure
        // screen. A successful bind only closes the dialog and clears the timeout.
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            Message msg = new Message();
            msg.what = Type.FAILED.ordinal();
            msg.obj = toastError(result);
            progressHandler.sendMessage(msg);
        }
    }

    /**
     * The constants' ordinals are the handler's message codes; senders and handleMessage both use
     * ordinal(), so they stay in step.
     */
    enum Type {
        PROGRESS, DONE, FAILED, START, TIMEOUT
    }
}
