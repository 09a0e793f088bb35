/*
 * Installs its SDK listener in onResume so that the resumed screen receives user callbacks. It
 * stores the token and uid in DataManager only when the login result is GIZ_SDK_SUCCESS, after the
 * subclass hook has run. The toolbar home item finishes the screen, and back presses are left to
 * the parent class.
 */
package com.albevo.yjsboilingmachine.base;

import android.view.MenuItem;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Account-screen base on YJGosBaseActivity. It forwards Gizwits SDK user callbacks to overridable
 * no-op hooks. Unlike YJGosUserBaseActivity, it has no double-back exit handling.
 */
public class YJUserBaseActivity extends YJGosBaseActivity {
    /**
     * Each activity instance has its own listener object, which forwards only to that instance's
     * hooks.
     */
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            // The subclass hook runs before the token and uid are stored, so inside didUserLogin,
            // DataManager still holds the earlier values. A failed login keeps them.
            YJUserBaseActivity.this.didUserLogin(result, uid, token);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                DataManager.getInstance().setToken(token);
                DataManager.getInstance().uid=uid;
            }
        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            YJUserBaseActivity.this.didRegisterUser(result, uid, token);
        }

        @Override
        public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
            YJUserBaseActivity.this.didRequestSendPhoneSMSCode(result, token);
        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            YJUserBaseActivity.this.didChangeUserPassword(result);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
            YJUserBaseActivity.this.didChannelIDBind(result);
        }

        @Override
        public void didChannelIDUnBind(GizWifiErrorCode result) {
            YJUserBaseActivity.this.didChannelIDUnBind(result);
        }

        @Override
        public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
            YJUserBaseActivity.this.didGetCurrentCloudService(result, cloudServiceInfo);
        }

        @Override
        public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
            YJUserBaseActivity.this.didGetUserInfo(result, userInfo);
        }

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            // The SDK listener's default handling runs first, then the subclass hook with the same
            // arguments.
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            YJUserBaseActivity.this.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        }
    };

    /**
     * Empty default for the SMS code result; the token argument is passed through from the SDK
     * unchanged.
     */
    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {

    }

    @Override
    protected void onResume() {
        // Registering here rather than in onCreate means a screen that comes back to the front
        // takes the callbacks back from whichever screen replaced the listener.
        super.onResume();
        /**
         * 当前界面事件监听改为本界面
         */
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    /**
     * Empty hooks, each handed the SDK's arguments unchanged; a subclass overrides only the
     * callbacks it needs.
     */
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    protected void didChangeUserPassword(GizWifiErrorCode result) {
    }

    protected void didChannelIDBind(GizWifiErrorCode result) {
    }

    protected void didChannelIDUnBind(GizWifiErrorCode result) {
    }

    protected void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
    }

    protected void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
    }

    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen, but the item still goes to super, and super's return
        // value is passed back.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
