package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK enum GizUserAccountType: how an account is named; the app uses e-mail accounts.
 */
public enum GizUserAccountType {
    GizUserEmail
}
