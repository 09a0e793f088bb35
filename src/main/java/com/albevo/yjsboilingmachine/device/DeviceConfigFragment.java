/*
 * Turns the Gizwits SDK's listener callbacks into protected methods with empty bodies, which
 * subclasses override for the events they handle. Two anonymous listeners forward each callback
 * unchanged to the fragment method of the same name. The SDK listener is registered on the shared
 * GizWifiSDK instance in every onResume, so this fragment receives SDK events again after another
 * screen has set its own listener. The device listener is only exposed as a field, and subclass
 * code must attach it to a device for its callbacks to fire.
 */
package com.albevo.yjsboilingmachine.device;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.yjsboilingmachine.base.BaseFragment;
import com.albevo.yjsboilingmachine.util.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DeviceConfigFragment extends BaseFragment {
    /**
     * This listener forwards discovery, bind, unbind and channel-ID bind results. It stays private
     * and is reached only through the onResume registration.
     */
    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            DeviceConfigFragment.this.didDiscovered(result, deviceList);
        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {
            DeviceConfigFragment.this.didUnbindDevice(result, did);
        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            DeviceConfigFragment.this.didBindDevice(result, did);
        }

        // The error-code/message overload of the bind result is forwarded to its own method, so a
        // subclass that wants every bind result has to override both didBindDevice versions.
        @Override
        public void didBindDevice(int error, String errorMessage, String did) {
            DeviceConfigFragment.this.didBindDevice(error, errorMessage, did);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
            DeviceConfigFragment.this.didChannelIDBind(result);
        }


    };

    /**
     * Nothing in this class registers this listener; it forwards subscription, data, net-status
     * and custom-info callbacks once a subclass sets it on a GizWifiDevice.
     */
    protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            DeviceConfigFragment.this.didSetSubscribe(result, device, isSubscribed);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            DeviceConfigFragment.this.didReceiveData(result, device, dataMap, sn);
        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            DeviceConfigFragment.this.didUpdateNetStatus(device, netStatus);
        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            DeviceConfigFragment.this.didSetCustomInfo(result, device);
        }
    };

    /**
     * This only calls super, with no extra behavior on hide or show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        /**设置SDK监听**/
        Logger.d("DeviceConfig", "setListener again");
        // Registering again on each resume replaces the listener set by the screen that was active
        // before.
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }


    /**
     * Default is a no-op, so bind results are ignored unless a subclass overrides this.
     */
    protected void didBindDevice(int error, String errorMessage, String did) {

    }

    /**
     * Default is a no-op for the GizWifiErrorCode form of the bind result.
     */
    protected void didBindDevice(GizWifiErrorCode result, String did) {

    }

    /**
     * 解绑设备结果回调
     *
     * @param result
     * @param did
     */
    protected void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    /**
     * 设置设备标签结果回调
     *
     * @param result
     * @param device
     */
    protected void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }
    /**
     * 订阅状态的回调
     */
    protected void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    /**
     * 设备状态改变回调
     *
     * @param result
     * @param device
     * @param dataMap
     * @param sn
     */
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
    }

    /**
     * 设备网络状态更新回调
     *
     * @param device
     * @param netStatus
     */
    protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
    }

    /**
     * Default is a no-op, so channel-ID bind results are dropped unless a subclass overrides this.
     */
    protected void didChannelIDBind(GizWifiErrorCode result) {
    }

    /**发现新设备
     * @param result
     * @param deviceList
     */
    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList){

    }
}
