/*
 * Base for account screens. It routes Gizwits SDK user callbacks (login, registration, SMS code,
 * password change, channel binding, cloud service, user info and events) to empty protected hooks.
 * The listener is installed on every onResume, so callbacks go to the screen in front. A
 * successful login also stores the token and uid in DataManager after the hook has run. Back uses
 * a press-twice-within-2-seconds rule that finishes activities through AppManager and kills the
 * process, and the toolbar home item closes the screen.
 */
package com.albevo.yjsboilingmachine.base;

import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;

import java.util.concurrent.ConcurrentHashMap;

public class YJGosUserBaseActivity extends YJGosBaseActivity {
    /**
     * There is one listener per activity instance, and it calls back only into this activity's
     * hooks.
     */
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            // The subclass hook runs before the token and uid are stored. Inside didUserLogin,
            // DataManager still holds the earlier values. A failed login keeps them.
            YJGosUserBaseActivity.this.didUserLogin(result, uid, token);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                DataManager.getInstance().setToken(token);
                DataManager.getInstance().uid=uid;
            }
        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            YJGosUserBaseActivity.this.didRegisterUser(result, uid, token);
        }

        @Override
        public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
            YJGosUserBaseActivity.this.didRequestSendPhoneSMSCode(result, token);
        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            YJGosUserBaseActivity.this.didChangeUserPassword(result);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
            YJGosUserBaseActivity.this.didChannelIDBind(result);
        }

        @Override
        public void didChannelIDUnBind(GizWifiErrorCode result) {
            YJGosUserBaseActivity.this.didChannelIDUnBind(result);
        }

        @Override
        public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
            YJGosUserBaseActivity.this.didGetCurrentCloudService(result, cloudServiceInfo);
        }

        @Override
        public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
            YJGosUserBaseActivity.this.didGetUserInfo(result, userInfo);
        }

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            // The SDK listener's own didNotifyEvent runs before the subclass hook.
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            YJGosUserBaseActivity.this.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        }
    };

    /**
     * Starts at 0, so the first back press always shows the toast rather than exiting.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second press within 2000 ms of the last toast exits. Presses at t and t+1500 ms
            // exit, while presses at t and t+2500 ms only show the toast twice.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.Press_again_to_exit_the_program,
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                try {
                    //添加退出操作
                    AppManager.getAppManager().finishAllActivity();
                    // An interrupt during this 500 ms sleep lands in the catch, so killProcess and
                    // System.exit are skipped.
                    Thread.sleep(500);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The back key is consumed in both branches, so super never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty default that a subclass overrides to react to the result of the SMS code request.
     */
    protected void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {

    }

    @Override
    protected void onStart() {
        super.onStart();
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
     * The empty hooks below receive the SDK's arguments unchanged, and a subclass overrides only
     * the ones it needs.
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

    /**
     * The toolbar up arrow finishes the screen, but the item is still passed to super, and super's
     * return value is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
