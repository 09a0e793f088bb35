package com.gizwits.gizwifisdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a Gizwits device: a simulated sous-vide cooker held by the in-memory cloud
 * (GizCloud). It keeps its data points, applies what is written to it and reports back with the
 * sn it was written with; switched off, it clears its alert (work_status 0). A parcelled copy
 * resolves to the cloud's instance by did.
 */
public class GizWifiDevice implements Parcelable {

    private static final Set<String> BOOLEANS = new HashSet<>(Arrays.asList("onoff", "heated", "start_timer", "dev_reset"));
    private static final Set<String> WRITABLE = new HashSet<>(Arrays.asList("onoff", "start_timer", "temp_unit",
            "set_temp_integer", "set_temp_decimal", "set_time_hour", "set_time_min", "dev_reset"));

    private final String did;
    private final String mac;
    private final String productKey;
    private String alias;
    private String remark;
    boolean online;
    boolean subscribed;
    final Set<String> owners = new HashSet<>();
    final Map<String, Object> points = new HashMap<>();
    GizWifiDeviceListener listener;

    GizWifiDevice(String did, String mac, String productKey) {
        this.did = did;
        this.mac = mac;
        this.productKey = productKey;
        restoreDefaults();
    }

    public String getDid() {
        return did;
    }

    public String getMacAddress() {
        return mac;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getAlias() {
        return alias;
    }

    public String getRemark() {
        return remark;
    }

    /** Bound to the user logged in last. */
    public boolean isBind() {
        return owners.contains(GizCloud.currentUid);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        if (!online) {
            return GizWifiDeviceNetStatus.GizDeviceOffline;
        }
        return subscribed ? GizWifiDeviceNetStatus.GizDeviceControlled : GizWifiDeviceNetStatus.GizDeviceOnline;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * productSecret is ignored in this stub and subscribing always reports success, even when the
     * device is offline; the Gizwits SDK uses the product secret when it subscribes.
     */
    public void setSubscribe(String productSecret, final boolean subscribed) {
        GizWifiDeviceNetStatus before = getNetStatus();
        this.subscribed = subscribed;
        GizCloud.toDevice(this, l -> l.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, subscribed));
        if (getNetStatus() != before) {
            notifyNetStatus();
        }
    }

    /** Reports all data points with sn 0 (the app asks for all: attrs is null). */
    public void getDeviceStatus(List<String> attrs) {
        reply(0, new HashMap<String, Object>());
    }

    /**
     * Applies the points (dev_reset first, then temp_unit, then the rest) and reports back with sn.
     * Switching off ends the run, so it also clears the alert in work_status.
     */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        if (online && subscribed) {
            if (data.containsKey("dev_reset") && asBoolean(data.get("dev_reset"))) {
                restoreDefaults();
            }
            if (data.containsKey("temp_unit")) {
                setUnit(asInt(data.get("temp_unit")));
            }
            for (Map.Entry<String, Object> e : data.entrySet()) {
                if (WRITABLE.contains(e.getKey()) && !e.getKey().equals("temp_unit") && !e.getKey().equals("dev_reset")) {
                    put(e.getKey(), e.getValue());
                }
            }
            if (data.containsKey("onoff") && !asBoolean(data.get("onoff"))) {
                points.put("work_status", 0);
            }
        }
        reply(sn, data);
    }

    /** Null leaves that field as it is. */
    public void setCustomInfo(String remark, String alias) {
        if (remark != null) {
            this.remark = remark;
        }
        if (alias != null) {
            this.alias = alias;
        }
        GizCloud.toDevice(this, l -> l.didSetCustomInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, this));
    }

    // ---------------------------------------------------------------------- cooker side

    void put(String key, Object value) {
        points.put(key, BOOLEANS.contains(key) ? (Object) asBoolean(value) : (Object) asInt(value));
    }

    void reply(final int sn, Map<String, Object> written) {
        final GizWifiErrorCode result = !online ? GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY
                : !subscribed ? GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED : GizWifiErrorCode.GIZ_SDK_SUCCESS;
        final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        final ConcurrentHashMap<String, Object> source = new ConcurrentHashMap<>();
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            data.put("data", new ConcurrentHashMap<>(points));
            source.put("data", new ConcurrentHashMap<>(written));
        }
        GizCloud.toDevice(this, l -> l.didReceiveAttrStatus(result, this, data, source, sn));
    }

    void notifyNetStatus() {
        final GizWifiDeviceNetStatus status = getNetStatus();
        GizCloud.toDevice(this, l -> l.didUpdateNetStatus(this, status));
    }

    private void restoreDefaults() {
        points.clear();
        for (String b : BOOLEANS) {
            points.put(b, false);
        }
        Object[] ints = {"temp_unit", 0, "set_temp_integer", 60, "set_temp_decimal", 0, "real_temp_integer", 25,
                "real_temp_decimal", 0, "set_time_hour", 1, "set_time_min", 0, "remaining_time_hour", 0,
                "remaining_time_min", 0, "work_status", 0};
        for (int i = 0; i < ints.length; i += 2) {
            points.put((String) ints[i], ints[i + 1]);
        }
    }

    /** 0 Celsius, 1 Fahrenheit: the set and real temperatures are converted to the new unit. */
    private void setUnit(int unit) {
        if (unit != asInt(points.get("temp_unit"))) {
            convert("set_temp", unit);
            convert("real_temp", unit);
            points.put("temp_unit", unit);
        }
    }

    private void convert(String prefix, int unit) {
        double t = asInt(points.get(prefix + "_integer")) + asInt(points.get(prefix + "_decimal")) / 10.0;
        long tenths = Math.round((unit == 1 ? t * 1.8 + 32 : (t - 32) / 1.8) * 10);
        points.put(prefix + "_integer", (int) (tenths / 10));
        points.put(prefix + "_decimal", (int) (tenths % 10));
    }

    private static boolean asBoolean(Object v) {
        return v instanceof Boolean ? (Boolean) v : ((Number) v).intValue() != 0;
    }

    private static int asInt(Object v) {
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    // ---------------------------------------------------------------------- Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(mac);
        dest.writeString(productKey);
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        @Override
        public GizWifiDevice createFromParcel(Parcel in) {
            String did = in.readString();
            String mac = in.readString();
            String productKey = in.readString();
            GizWifiDevice known = GizCloud.devices.get(did);
            return known != null ? known : new GizWifiDevice(did, mac, productKey);
        }

        @Override
        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}
