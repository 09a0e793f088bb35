/*
 * Gives device-control activities one Gizwits SDK listener and one device listener, whose
 * callbacks do nothing but forward to the protected hooks at the end of the class. Subclasses
 * override those hooks and never build listeners of their own. Only the SDK listener is installed
 * here, on every resume. The device listener is just exposed as a field, so a subclass must attach
 * it to a device itself to receive data, custom-info and subscription callbacks.
 */
package com.albevo.yjsboilingmachine.device;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceControlBaseActivity extends YJGosBaseActivity {

    protected GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            super.didUnbindDevice(result, did);
            DeviceControlBaseActivity.this.didUnbindDevice(result, did);
        }
    };

    protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            DeviceControlBaseActivity.this.didSetCustomInfo(result, device);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            DeviceControlBaseActivity.this.didReceiveData(result, device, dataMap, sn);
        }

        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            DeviceControlBaseActivity.this.didSetSubscribe(result, device, isSubscribed);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();

        // Reinstalled on each resume so that, if another screen has set its own SDK listener
        // meanwhile, unbind callbacks reach this activity again.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);

    }

    /**
     * The hooks are empty by default, so a subclass that does not override one simply ignores that
     * callback.
     */
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

    }

    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {

    }

    protected void didUnbindDevice(GizWifiErrorCode result, String did) {

    }

    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice mDevice, boolean isSubscribed) {

    }
}
