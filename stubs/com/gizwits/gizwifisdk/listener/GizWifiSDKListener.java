package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Gizwits SDK listener: the callbacks this app overrides, each an empty default.
 * GizWifiSDK calls them on the main thread.
 */
public class GizWifiSDKListener {

    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
    }

    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
    }

    public void didChangeUserPassword(GizWifiErrorCode result) {
    }

    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    public void didChannelIDUnBind(GizWifiErrorCode result) {
    }

    public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {
    }

    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
    }

    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
    }

    public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
    }

    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    public void didBindDevice(int error, String errorMessage, String did) {
    }

    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }
}
