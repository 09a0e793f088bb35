package com.gizwits.gizwifisdk.api;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Stand-in for Gizwits device sharing: the in-memory cloud (GizCloud) issues a share code for a
 * device of the token's user, valid 15 minutes, and draws it as a QR image (zxing). Another user
 * binds the device with it through GizWifiSDK.bindDeviceByQRCode.
 */
public class GizDeviceSharing {

    private static final int SIZE = 300;

    public static void setListener(GizDeviceSharingListener listener) {
        GizCloud.sharingListener = listener;
    }

    public static void sharingDevice(String token, String deviceID, GizDeviceSharingWay way, String guestUser,
                                     GizUserAccountType guestUserType) {
        // way, guestUser and guestUserType are ignored in this stub: every call issues a QR share
        // code, while the Gizwits SDK shares straight to the named guest account when the way is
        // not by QR code.
        String uid = token == null ? null : GizCloud.tokens.get(token);
        GizWifiDevice d = GizCloud.devices.get(deviceID);
        final GizWifiErrorCode result = uid == null ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID
                : d == null || !d.owners.contains(uid) ? GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        final String code = result == GizWifiErrorCode.GIZ_SDK_SUCCESS ? GizCloud.newId() : null;
        final int expiredAt = code == null ? 0 : (int) (System.currentTimeMillis() / 1000) + 15 * 60;
        final Bitmap picture = code == null ? null : draw(code);
        if (code != null) {
            GizCloud.shares.put(code, new Object[]{deviceID, expiredAt});
        }
        GizCloud.toSharing(l -> l.didSharingDevice(result, code, expiredAt, picture));
    }

    private static Bitmap draw(String code) {
        try {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    pixels[y * SIZE + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}
