package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK enum GizWifiGAgentType: the Wi-Fi module types onboarding looks for.
 */
public enum GizWifiGAgentType {
    GizGAgentHF
}
