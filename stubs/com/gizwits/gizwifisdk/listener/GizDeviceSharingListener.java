package com.gizwits.gizwifisdk.listener;

import android.graphics.Bitmap;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Stand-in for the Gizwits device-sharing listener (empty default).
 */
public class GizDeviceSharingListener {

    /**
     * @param qrcode    the share code (null on an error)
     * @param expiredAt when the code expires, in seconds since 1970
     * @param picture   the code drawn as a QR image (null on an error)
     */
    public void didSharingDevice(GizWifiErrorCode result, String qrcode, int expiredAt, Bitmap picture) {
    }
}
