/*
 * Callback contract through which a device data source reports subscription, data reports, network
 * status, binding, custom info, channel binding, timeouts and device list refreshes to one
 * listener. Every result comes with a GizWifiErrorCode except the net status, the two timeouts and
 * the list refresh.
 */
package com.albevo.yjsboilingmachine.device.mvp.presenter;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks DataManager hands to the screen that set itself as its delegate.
 */
public interface DataManagerDelegate {

    void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed);

    void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn);

    void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);

    void didBindDevice(GizWifiErrorCode result, String did);

    void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device);

    void didUnbindDevice(GizWifiErrorCode result, String did);

    void didChannelIDBind(GizWifiErrorCode result);

    void deviceReqTimeOut();

    void sdkReqTimeOut();

    void refreshDeviceList(List<GizWifiDevice> deviceList);
}
