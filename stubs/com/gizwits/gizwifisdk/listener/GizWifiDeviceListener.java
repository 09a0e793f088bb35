package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Gizwits device listener: empty defaults, except that a status report
 * (didReceiveAttrStatus) is handed on to didReceiveData unless a subclass overrides it.
 */
public class GizWifiDeviceListener {

    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
    }

    /**
     * @param dataMap   {"data": all data points} on success, empty on an error
     * @param sourceMap {"data": the points this report changed}
     * @param sn        the sn of the write it answers, 0 for a query or a report of the device's own
     */
    public void didReceiveAttrStatus(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap,
                                     ConcurrentHashMap<String, Object> sourceMap, int sn) {
        didReceiveData(result, device, dataMap, sn);
    }

    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
    }

    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
    }

    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }
}
