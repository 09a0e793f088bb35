package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Gizwits SDK entry point, written from this app's calls: accounts, push channel
 * binding, device discovery, onboarding and binding against the in-memory cloud of GizCloud. Every
 * answer comes from that state and is posted on the main looper to the listener set at that time.
 */
public class GizWifiSDK {

    private static final GizWifiSDK INSTANCE = new GizWifiSDK();

    public static GizWifiSDK sharedInstance() {
        return INSTANCE;
    }

    public void setListener(GizWifiSDKListener listener) {
        GizCloud.sdkListener = listener;
    }

    /** Remembers the product keys (onboarding makes devices of the first) and reports the start. */
    public void startWithAppID(Context context, String appID, String appSecret, List<String> productKeys,
                               ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        final boolean ok = appID != null && !appID.isEmpty();
        if (ok) {
            GizCloud.productKeys.clear();
            GizCloud.productKeys.addAll(productKeys);
        }
        GizCloud.toSdk(l -> l.didNotifyEvent(GizEventType.GizEventSDK, null,
                GizCloud.code(ok, GizWifiErrorCode.GIZ_SDK_APPID_INVALID), ok ? "start success" : "app id invalid"));
    }

    public void registerUser(String username, String password, String code, GizUserAccountType accountType) {
        GizWifiErrorCode result = GizWifiErrorCode.GIZ_SDK_SUCCESS;
        String uid = null;
        String token = null;
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            result = GizWifiErrorCode.GIZ_SDK_PARAM_INVALID;
        } else if (GizCloud.accounts.containsKey(username.trim().toLowerCase(Locale.ROOT))) {
            result = GizWifiErrorCode.GIZ_OPENAPI_USERNAME_UNAVAILABLE;
        } else {
            uid = GizCloud.addUser(username, password);
            token = GizCloud.newId();
            GizCloud.tokens.put(token, uid);
        }
        final GizWifiErrorCode r = result;
        final String u = uid;
        final String t = token;
        GizCloud.toSdk(l -> l.didRegisterUser(r, u, t));
    }

    public void userLogin(String username, String password) {
        GizCloud.Account a = username == null ? null : GizCloud.accounts.get(username.trim().toLowerCase(Locale.ROOT));
        if (a == null || !a.password.equals(password)) {
            GizCloud.toSdk(l -> l.didUserLogin(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, null, null));
            return;
        }
        final String token = GizCloud.newId();
        GizCloud.tokens.put(token, a.uid);
        GizCloud.currentUid = a.uid;
        GizCloud.toSdk(l -> l.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, a.uid, token));
    }

    /** A known e-mail gets the reset mail (success); an unknown one an error. */
    public void resetPassword(String username, String code, String newPassword, GizUserAccountType accountType) {
        final boolean known = username != null && GizCloud.accounts.containsKey(username.trim().toLowerCase(Locale.ROOT));
        GizCloud.toSdk(l -> l.didChangeUserPassword(GizCloud.code(known, GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST)));
    }

    /** The stand-in has no LAN: its devices are reached through the cloud either way. */
    public void disableLAN(boolean disable) {
    }

    /** Binds a push channel (JPush registration id) to the token's user; the cloud pushes notices to it. */
    public void channelIDBind(String token, String channelID, String alias, GizPushType pushType) {
        GizCloud.Account a = token == null ? null : GizCloud.accountByUid(GizCloud.tokens.get(token));
        GizWifiErrorCode result = a == null ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID
                : channelID == null || channelID.isEmpty() ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            a.channelIds.add(channelID);
        }
        GizCloud.toSdk(l -> l.didChannelIDBind(result));
    }

    public void getBoundDevices(String uid, String token) {
        final boolean ok = GizCloud.valid(uid, token);
        final List<GizWifiDevice> list = new ArrayList<>();
        for (GizWifiDevice d : GizCloud.devices.values()) {
            if (ok && d.owners.contains(uid)) {
                list.add(d);
            }
        }
        GizCloud.toSdk(l -> l.didDiscovered(GizCloud.code(ok, GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID), list));
    }

    /** A cooker joins the Wi-Fi: a new online device of the first product key, bound to the logged-in user. */
    public void setDeviceOnboardingByBind(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                          int timeout, List<GizWifiGAgentType> gagentTypes) {
        GizWifiErrorCode result = ssid == null || ssid.isEmpty() || GizCloud.productKeys.isEmpty()
                ? GizWifiErrorCode.GIZ_SDK_PARAM_INVALID
                : GizCloud.currentUid == null ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        final String uid = GizCloud.currentUid;
        // The cooker needs a while to join the Wi-Fi: the answer comes 2 s later.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            GizWifiDevice device = null;
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                String mac = GizCloud.newId().substring(0, 12).toUpperCase(Locale.ROOT);
                device = GizCloud.addDevice(mac, GizCloud.productKeys.get(0), uid);
            }
            final GizWifiDevice d = device;
            GizCloud.toSdk(l -> l.didSetDeviceOnboarding(result, d));
        }, 2000);
    }

    public void bindRemoteDevice(String uid, String token, String mac, String productKey, String productSecret,
                                 boolean beOwner) {
        GizWifiDevice found = null;
        for (GizWifiDevice d : GizCloud.devices.values()) {
            if (d.getMacAddress().equalsIgnoreCase(mac) && d.getProductKey().equals(productKey)) {
                found = d;
            }
        }
        bind(uid, token, found);
    }

    /** The QR content is a share code from GizDeviceSharing (while it lasts) or a did. */
    public void bindDeviceByQRCode(String uid, String token, String qrContent, boolean beOwner) {
        Object[] share = GizCloud.shares.get(qrContent);
        String did = share != null && (Integer) share[1] > System.currentTimeMillis() / 1000 ? (String) share[0] : qrContent;
        bind(uid, token, GizCloud.devices.get(did));
    }

    public void unbindDevice(String uid, String token, String did) {
        GizWifiDevice d = GizCloud.devices.get(did);
        GizWifiErrorCode result = !GizCloud.valid(uid, token) ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID
                : d == null || !d.owners.contains(uid) ? GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            d.owners.remove(uid);
            d.subscribed = false;
        }
        GizCloud.toSdk(l -> l.didUnbindDevice(result, did));
    }

    private void bind(String uid, String token, GizWifiDevice d) {
        GizWifiErrorCode result = !GizCloud.valid(uid, token) ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID
                : d == null ? GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            d.owners.add(uid);
        }
        final String did = result == GizWifiErrorCode.GIZ_SDK_SUCCESS ? d.getDid() : null;
        GizCloud.toSdk(l -> l.didBindDevice(result, did));
    }
}
