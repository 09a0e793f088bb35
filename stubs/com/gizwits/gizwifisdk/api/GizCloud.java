package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * Stand-in for the Gizwits cloud, not part of the SDK's API: the in-memory state behind GizWifiSDK,
 * GizWifiDevice and GizDeviceSharing (accounts, tokens, devices and who they are bound to, share
 * codes), and the static hooks a test or a run uses to play the cloud's and the cooker's side.
 * Callbacks are posted on the main looper to the listener that is set when they run.
 */
public final class GizCloud {

    static final class Account {
        String email;
        String password;
        String uid;
        final Set<String> channelIds = new HashSet<>();
    }

    static final Map<String, Account> accounts = new HashMap<>();          // lower-case e-mail -> account
    static final Map<String, String> tokens = new HashMap<>();             // token -> uid
    static final Map<String, GizWifiDevice> devices = new LinkedHashMap<>(); // did -> device
    static final Map<String, Object[]> shares = new HashMap<>();           // code -> {did, expiredAt}
    static final List<String> productKeys = new ArrayList<>();
    static String currentUid;
    static GizWifiSDKListener sdkListener;
    static GizDeviceSharingListener sharingListener;

    private GizCloud() {
    }

    /** Forgets accounts, tokens, devices, share codes and listeners; keeps the product keys of startWithAppID. */
    public static void reset() {
        accounts.clear();
        tokens.clear();
        devices.clear();
        shares.clear();
        currentUid = null;
        sdkListener = null;
        sharingListener = null;
    }

    /** Makes an account the way registration does; returns its uid. */
    public static String addUser(String email, String password) {
        Account a = new Account();
        a.email = email.trim();
        a.password = password;
        a.uid = newId();
        accounts.put(a.email.toLowerCase(), a);
        return a.uid;
    }

    /** A powered cooker that is online; bound to ownerUid unless that is null. */
    public static GizWifiDevice addDevice(String mac, String productKey, String ownerUid) {
        GizWifiDevice d = new GizWifiDevice(newId().substring(0, 22), mac, productKey);
        d.online = true;
        if (ownerUid != null) {
            d.owners.add(ownerUid);
        }
        devices.put(d.getDid(), d);
        return d;
    }

    public static GizWifiDevice device(String did) {
        return devices.get(did);
    }

    /** A copy of the cooker's data points. */
    public static Map<String, Object> points(String did) {
        return new HashMap<>(devices.get(did).points);
    }

    /** The cooker changes these points itself and reports them (to its listener, when subscribed). */
    public static void report(String did, Map<String, Object> changed) {
        GizWifiDevice d = devices.get(did);
        for (Map.Entry<String, Object> e : changed.entrySet()) {
            d.put(e.getKey(), e.getValue());
        }
        if (d.online && d.subscribed) {
            d.reply(0, changed);
        }
    }

    /** The cooker goes off or on line. */
    public static void setOnline(String did, boolean online) {
        GizWifiDevice d = devices.get(did);
        if (d.online != online) {
            d.online = online;
            d.notifyNetStatus();
        }
    }

    /** The cloud pushes a notice about a device to the push channels of the users it is bound to. */
    public static void pushNotice(String did, String title, String text) {
        String extras = new JSONObject(java.util.Collections.singletonMap("did", did)).toString();
        for (String uid : devices.get(did).owners) {
            Account a = accountByUid(uid);
            for (String channelId : a == null ? new HashSet<String>() : a.channelIds) {
                JPushInterface.deliverNotice(channelId, title, text, extras);
            }
        }
    }

    // ----------------------------------------------------------------- used by the SDK classes

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static Account accountByUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** True when the token was issued to that uid. */
    static boolean valid(String uid, String token) {
        return token != null && uid != null && uid.equals(tokens.get(token));
    }

    static GizWifiErrorCode code(boolean ok, GizWifiErrorCode error) {
        return ok ? GizWifiErrorCode.GIZ_SDK_SUCCESS : error;
    }

    interface Call<L> {
        void on(L listener);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void toSdk(final Call<GizWifiSDKListener> call) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sdkListener != null) {
                    call.on(sdkListener);
                }
            }
        });
    }

    static void toDevice(final GizWifiDevice device, final Call<GizWifiDeviceListener> call) {
        post(new Runnable() {
            @Override
            public void run() {
                if (device.listener != null) {
                    call.on(device.listener);
                }
            }
        });
    }

    static void toSharing(final Call<GizDeviceSharingListener> call) {
        post(new Runnable() {
            @Override
            public void run() {
                if (sharingListener != null) {
                    call.on(sharingListener);
                }
            }
        });
    }
}
