package com.gizwits.gizwifisdk.enumration;

/**
 * Stand-in for the Gizwits SDK result codes: the ones the app names plus the errors the in-memory
 * cloud of this stand-in returns.
 */
public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    /** Event id of didNotifyEvent once startWithAppID has run. */
    GIZ_SDK_START_SUCCESS,
    /** Named by the app; the stand-in finishes onboarding at once and never returns it. */
    GIZ_SDK_DEVICE_CONFIG_IS_RUNNING,
    GIZ_SDK_APPID_INVALID,
    GIZ_SDK_PARAM_INVALID,
    /** The device is offline. */
    GIZ_SDK_DEVICE_NOT_READY,
    GIZ_SDK_DEVICE_NOT_SUBSCRIBED,
    /** Registration with an e-mail that already has an account. */
    GIZ_OPENAPI_USERNAME_UNAVAILABLE,
    /** Login with an unknown e-mail or a wrong password. */
    GIZ_OPENAPI_USERNAME_PASSWORD_ERROR,
    /** Password reset for an unknown e-mail. */
    GIZ_OPENAPI_USER_NOT_EXIST,
    GIZ_OPENAPI_TOKEN_INVALID,
    GIZ_OPENAPI_DEVICE_NOT_FOUND
}
