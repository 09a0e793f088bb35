/*
 * Base for device-setup screens. It routes Gizwits SDK onboarding, binding and discovery
 * callbacks, plus a device's custom-info callback, to empty protected hooks that subclasses
 * override. The SDK listener is installed in onResume, so the screen in front receives these
 * events. Back is intercepted for a press-twice-to-exit rule that calls AppManager's
 * finishAllActivity and then kills the process.
 */
package com.albevo.yjsboilingmachine.base;

import android.view.KeyEvent;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;

import java.util.List;

public class YJGosConfigBaseActivity extends YJGosBaseActivity {
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, String token, String devID, String productKey) {
            YJGosConfigBaseActivity.this.didSetDeviceOnboarding(result, token, devID, productKey);
        }

        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
            super.didSetDeviceOnboarding(result, device);
            YJGosConfigBaseActivity.this.didSetDeviceOnboarding(result, device);
        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            YJGosConfigBaseActivity.this.didBindDevice(result, did);
        }

        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            YJGosConfigBaseActivity.this.didDiscovered(result, deviceList);
        }
    };

    /**
     * Nothing in this class registers deviceListener, so a subclass has to attach it to a device
     * before didSetCustomInfo can fire.
     */
    protected GizWifiDeviceListener deviceListener = new GizWifiDeviceListener() {
        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            super.didSetCustomInfo(result, device);
            YJGosConfigBaseActivity.this.didSetCustomInfo(result, device);
        }

    };

    /**
     * Starts at 0, so the first back press always falls in the toast branch.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // For example, a press at t shows the toast. Another press at t+1500 ms exits, while
            // one at t+2500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.Press_again_to_exit_the_program,
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                try {
                    //添加退出操作
                    AppManager.getAppManager().finishAllActivity();
                    // If this sleep is interrupted, the catch skips killProcess and System.exit,
                    // so the process stays alive.
                    Thread.sleep(500);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Both branches consume the back key, so the default back navigation never runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 当前界面事件监听改为本界面
         */
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    /**
     * These are empty defaults, so a subclass overrides only the callbacks it needs.
     */
    protected void didSetDeviceOnboarding(GizWifiErrorCode result, String token, String devID, String productKey) {
    }

    protected void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
    }

    protected void didBindDevice(GizWifiErrorCode result, String did) {
    }

    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }

}
