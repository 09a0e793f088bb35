package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK enum GizWifiDeviceNetStatus: a device's net state as the app sees it (Controlled = online and subscribed).
 */
public enum GizWifiDeviceNetStatus {
    GizDeviceOffline,
    GizDeviceOnline,
    GizDeviceControlled,
    GizDeviceUnavailable
}
