package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK enum GizWifiConfigureMode: the onboarding mode the app asks for.
 */
public enum GizWifiConfigureMode {
    GizWifiAirLink
}
