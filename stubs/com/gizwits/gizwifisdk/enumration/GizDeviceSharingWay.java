package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK enum GizDeviceSharingWay: how a device is shared.
 */
public enum GizDeviceSharingWay {
    GizDeviceSharingByQRCode
}
