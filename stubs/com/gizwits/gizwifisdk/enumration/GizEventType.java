package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK enum GizEventType: the source kind of didNotifyEvent.
 */
public enum GizEventType {
    GizEventSDK
}
