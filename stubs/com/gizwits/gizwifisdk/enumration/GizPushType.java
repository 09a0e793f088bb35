package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK enum GizPushType: the push service a channel id belongs to.
 */
public enum GizPushType {
    GizPushJiGuang
}
