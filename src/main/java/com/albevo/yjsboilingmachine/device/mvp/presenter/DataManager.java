/*
 * A singleton that keeps the signed-in user's cooker list and each cooker's latest status, and
 * runs every Gizwits SDK request through one Handler, with a WorkType ordinal as the message code.
 * setToken must run after uid is set and before any request, because it creates the two lists the
 * handler and callbacks use. Each request arms a single timeout message. The SDK and device
 * listeners cancel that timeout when the matching callback arrives, update the cached list and
 * status map, and pass the event to the one delegate. Status reports that carry an alert can
 * switch the cooker off and open DialogActivity once per device and alert type.
 */
package com.albevo.yjsboilingmachine.device.mvp.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.albevo.yjsboilingmachine.DialogActivity;
import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.MyApplication;
import com.albevo.yjsboilingmachine.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//provide prams for manager
public class DataManager implements DataManagerDelegate
{
    /**
     * Must be non-null before any handler message is acted on. An empty uid or token makes the
     * bind, unbind, subscribe and list requests do nothing.
     */
    public String uid;
    public String token;
    public List<GizWifiDevice> deviceList;
    private static DataManager shareManager = null;
    /**
     * The command serial passed to the last writeSetMapToDevice. didReceiveData cancels the device
     * timeout only when a reply carries this same serial.
     */
    public int sn;
    /**
     * The device the latest request targeted. Callbacks compare its did with theirs to decide
     * whether to cancel the shared device timeout, so only one device request is timed at a time.
     */
    public GizWifiDevice targetDevice;

    /**
     * The single receiver of every forwarded SDK event. When it is null, results are dropped apart
     * from the cache updates.
     */
    public DataManagerDelegate delegate = null;
    public static final String TAG = DataManager.class.getSimpleName();

    /**
     * Holds the latest DeviceStatus for each did. Each report for a did replaces the earlier one,
     * so this map never keeps a history.
     */
    private Map<String,DeviceStatus> deviceStatusMap = new HashMap<>();

    //store all unbind-device in the array
    private List<String> hasUnBindDidList;

    /**
     * Records the alerts already shown. An entry stays until removeAlertInfo is called with the
     * same did and type, so repeated reports of one alert open a single dialog.
     */
    private List<AlertInfo> alertInfoList = new ArrayList<>();

    /**
     * Identifies a shown alert by device did and alert type, which is what checkContainAlertInfo
     * compares.
     */
    private class AlertInfo
    {
        public String did;
        public DeviceStatus.DeviceStatusWorkStatus deviceStatusWorkStatus;
    }

    private DataManager()
    {
    }

    /**
     * Uses double-checked locking, so only the first caller builds the instance. The handler field
     * is created inside that constructor, so it binds to the Looper of the thread that makes the
     * first call.
     */
    public static DataManager getInstance()
    {
        if (shareManager == null)
        {
            synchronized (DataManager.class)
            {
                if (shareManager == null)
                {
                    shareManager = new DataManager();
                }
            }
        }
        return shareManager;
    }

    public void addAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus)
    {
        // Prevents duplicate entries, which would otherwise need several removeAlertInfo calls to
        // clear.
        if (!checkContainAlertInfo(device,deviceStatus))
        {
            AlertInfo alertInfo = new AlertInfo();
            alertInfo.did = device.getDid();
            alertInfo.deviceStatusWorkStatus =deviceStatus.deviceStatusAlertType;
            alertInfoList.add(alertInfo);
        }
    }

    public void removeAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus)
    {
        // Removes only the first entry that matches. The break ends the loop right after the
        // removal, before the iterator can step again over the changed list.
        for (AlertInfo alertInfo: alertInfoList)
        {
            if (alertInfo.did.equals(device.getDid()) && deviceStatus.deviceStatusAlertType == alertInfo.deviceStatusWorkStatus)
            {
                alertInfoList.remove(alertInfo);
                break;
            }
        }
    }

    //check contain alertInfo in the List
    public Boolean checkContainAlertInfo(GizWifiDevice device, DeviceStatus deviceStatus)
    {
        for (AlertInfo alertInfo: alertInfoList)
        {
            if (alertInfo.did.equals(device.getDid()) && deviceStatus.deviceStatusAlertType == alertInfo.deviceStatusWorkStatus)
            {
                return true;
            }
        }
        return false;
    }

    // set the token and reset the device lists
    public void setToken(String token)
    {
        // Swapping the lists here means that devices marked unbound under the previous token
        // appear again after a new login.
        this.token = token;

        deviceList = new ArrayList<>();

        hasUnBindDidList = new ArrayList<>();
    }

    //unbindDevice ,add did to Array
    public void unbindDevice(GizWifiDevice device)
    {
        targetDevice = device;

        // This is queued rather than run directly, so it waits for the handler thread. The did
        // goes into hasUnBindDidList at once, so a discovery callback that lands in between
        // already hides the device.
        Message msg = new Message();
        msg.obj = device;
        msg.what = WorkType.DEVICEUNBIND.ordinal();
        hasUnBindDidList.add(device.getDid());
        handler.sendMessage(msg);
    }

    //reget bond devices
    public void getBondDevices()
    {
        // The handler answers straight away with the cached list when it is non-empty, and also
        // asks the SDK to refresh it.
        handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());
    }

    //get the device name
    public String getDeviceName(GizWifiDevice device)
    {
        String deviceName;

        // A device with no alias is named after the last three characters of its MAC. For example,
        // MAC ACCF23A1B2C3 gives the name Sous Vide Cooker(2C3).
        if (TextUtils.isEmpty(device.getAlias()))
        {
            deviceName = "Sous Vide Cooker(" + (device.getMacAddress()).substring(device.getMacAddress().length() - 3, device.getMacAddress().length()) + ")";
        }else
        {
            deviceName = device.getAlias();
        }

        return deviceName;
    }

    //get the cached device status by did
    public DeviceStatus getDeviceStatusWithDid(String did)
    {
        DeviceStatus deviceStatus = null;
        // Returns null for a did that has not yet reported a status containing a data entry.
        if (deviceStatusMap.containsKey(did))
        {
            deviceStatus = deviceStatusMap.get(did);
        }
        return deviceStatus;
    }

    //write the cmd to device
    public void writeSetMapToDevice(ConcurrentHashMap<String, Object> map, GizWifiDevice device, int sn)
    {
        targetDevice = device;

        Message msg = new Message();
        msg.obj = map;

        // Stored before the handler runs so that the SETSTATUS branch and the later reply check
        // both see this serial.
        this.sn = sn;

        msg.what = WorkType.SETSTATUS.ordinal();
        // handleMessage is called directly, so the write and its timeout arming run at once on the
        // caller's thread instead of being queued.
        handler.handleMessage(msg);
    }

    public void writeCustomToDevice(String remark, String alias,GizWifiDevice device)
    {
        targetDevice = device;

        Message msg = new Message();
        CustomPara cp = new CustomPara();
        cp.alias=alias;
        cp.remark=remark;
        msg.obj = cp;

        msg.what = WorkType.SETCUSTOM.ordinal();
        // Like writeSetMapToDevice, this runs the SETCUSTOM branch at once on the calling thread.
        handler.handleMessage(msg);

    }

    public void refreshDeviceStatus(GizWifiDevice device)
    {
        // An unsubscribed device is subscribed first. The listener's didSetSubscribe then asks it
        // for its status, so in both branches a fresh status report follows.
        if (!device.isSubscribed())
        {
            device.setSubscribe(MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSecret(),true);
        }else
        {
            device.getDeviceStatus(null);
        }
    }

    /**
     * Dispatches every request type. Each request branch first removes any pending timeout of its
     * kind and then posts a new one, so a new request resets the timer instead of adding a second
     * one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (uid == null || token == null) {
                Log.i(TAG, "Please Input：uid & token ");
                return;
            }

            // msg.what must be a WorkType ordinal. Both senders and this lookup use ordinal(), so
            // the order of the enum constants only has to stay consistent within this class.
            WorkType workType = WorkType.values()[msg.what];

            switch (workType) {

                // Timeout messages only tell the delegate when the app is in the foreground. A
                // timeout that fires in the background is dropped.
                case DEVICETIMEOUT:

                    if (isAppOnForeground()) {
                        shareManager.deviceReqTimeOut();
                    }


                    break;
                case SDKTIMEOUT:

                    if (isAppOnForeground()) {
                        shareManager.sdkReqTimeOut();
                    }

                    break;
                case DEVICEBIND:

                    targetDevice = (GizWifiDevice) msg.obj;

                    if (uid.isEmpty() || token.isEmpty())
                        return;

                    // The device timeout is 10000 ms. If no matching callback cancels it in time,
                    // DEVICETIMEOUT runs and calls deviceReqTimeOut.
                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);

                    GizWifiSDK.sharedInstance().setListener(shareManager.gizWifiSDKListener);
                    //需要有MAC address 才能绑定
                    GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, targetDevice.getMacAddress(), MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductKeyList().get(0), MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSecret(), true);
                    break;
                case DEVICEUNBIND:

                    targetDevice = (GizWifiDevice) msg.obj;

                    if (uid.isEmpty() || token.isEmpty())
                        return;

                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);

                    GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
                    GizWifiSDK.sharedInstance().unbindDevice(uid, token, targetDevice.getDid());
                    break;
                case DEVICESDSUBSCRIBE:

                    // A device the user has just unbound may still be offered by a delayed
                    // subscribe from didDiscovered. The hasUnBindDidList check below skips it.
                    targetDevice = (GizWifiDevice) msg.obj;

                    //如果是在未绑定的devicelist直接返回，不订阅
                    if (hasUnBindDidList.contains(targetDevice.getDid()))
                        return;

                    if (uid.isEmpty() || token.isEmpty())
                        return;

                    if (targetDevice == null)
                        return;

                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);

                    // The listener is set before subscribing so that the subscribe callback and
                    // the status reports reach gizWifiDeviceListener.
                    targetDevice.setListener(shareManager.gizWifiDeviceListener);
                    targetDevice.setSubscribe(MessageCenter.getInstance(MyApplication.getINSTANCE()).getProductSecret(), true);
                    break;
                case SDKGETBINDLIST:

                    // The SDK request and the cached reply are independent. With valid credentials
                    // and a non-empty cache, both happen, and the cache reply cancels the SDK
                    // timeout that was just armed.
                    if (!uid.isEmpty() && !token.isEmpty()) {

                        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());
                        handler.sendEmptyMessageDelayed(WorkType.SDKTIMEOUT.ordinal(), 10000);

                        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);

                        GizWifiSDK.sharedInstance().getBoundDevices(uid, token);
                    }

                    // deviceList is created by setToken, so this branch depends on setToken having
                    // run earlier.
                    if (DataManager.shareManager.deviceList.size() > 0) {
                        handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());

                        if (shareManager.delegate != null)
                            shareManager.delegate.refreshDeviceList(deviceList);
                    }
                    break;
                case DEVICEQUERY: {

                    Logger.d("DeviceFragment", "query");

                    targetDevice = (GizWifiDevice) msg.obj;

                    if (targetDevice == null)
                        return;

                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);

                    // Passing null asks for all attributes. The reply arrives through
                    // didReceiveAttrStatus.
                    targetDevice.getDeviceStatus(null);
                }
                break;
                case DEVICEQRCODEBIND:

                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    // The QR-code bind uses a shorter timeout of 8000 ms. Unlike the other bind
                    // paths, it does not check uid or token for emptiness here.
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 8000);

                    GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);

                    GizWifiSDK.sharedInstance().bindDeviceByQRCode(uid, token, targetDevice.getDid(), false);
                    break;
                case SETSTATUS:

                    ConcurrentHashMap<String, Object> rawData = (ConcurrentHashMap<String, Object>) msg.obj;

                    if (targetDevice == null) return;

                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);

                    // The serial is the one stored by writeSetMapToDevice, so didReceiveData can
                    // match the reply and cancel this timeout.
                    targetDevice.write(rawData, sn);
                    break;
                case SETCUSTOM:
                    CustomPara cp = (CustomPara) msg.obj;

                    if (targetDevice == null) return;

                    handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
                    handler.sendEmptyMessageDelayed(WorkType.DEVICETIMEOUT.ordinal(), 10000);
                    targetDevice.setCustomInfo(cp.remark, cp.alias);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The events of every device in the list arrive here. The listener updates the status cache
     * and checks for alerts before passing each event to the delegate methods further down.
     */
    protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {

        /**
         * 用于设备订阅
         *
         * @param result
         * @param device
         * @param isSubscribed  true：订阅，false：解除订阅
         */
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            // Asks for the status whatever the subscribe result was, so a successful subscription
            // is followed by a fresh report.
            device.getDeviceStatus(null);
            shareManager.didSetSubscribe(result, device, isSubscribed);
        }

        /**
         * 用于设备状态改变时产生的事件
         *
         * @param result
         * @param device
         * @param dataMap  用于设备发出得数据，里面包含了多种数据，其中 其中key=WirelessData  为设备上报的用户自定义数据,
         *                 data为设备上报的用户数据
         * @param sn   命令序号，由API调用时传入，由用户维护
         *
         */
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

            // Reports without a data entry are ignored entirely. This callback, unlike
            // didReceiveAttrStatus, does not pass anything to the delegate.
            if (dataMap.size() == 0 || dataMap.get("data") == null)
                return;

            DeviceStatus deviceStatus = new DeviceStatus();
            deviceStatus.initDeviceStatusWithMap(dataMap);

            if (!deviceStatusMap.containsKey(device.getDid()))
            {
                deviceStatusMap.put(device.getDid(),deviceStatus);
            }else
            {
                deviceStatusMap.replace(device.getDid(),deviceStatus);
            }

            //check deviceStatus
            shareManager.checkDeviceStatusAlert( device, deviceStatus);
        }

        /***
         * 用于监听设备属性状态改变事件
         *
         * @param errorCode 返回错误码，错误码参照GizWifiErrorCode
         * @param device    发出该事件的设备
         * @param dataMap   用于设备发出得数据，里面包含了两种数据，其中key=data，data包含了最近发出的数据，
         *                  key=data  set命令发出后设备返回的数据，可能仅包含第一个命令的数据
         * @param sn        命令序号，由API调用时传入，由用户维护，与返回的sn一样
         */
        @Override
        public void didReceiveAttrStatus(GizWifiErrorCode errorCode, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, ConcurrentHashMap<String, Object> sourceMap, int sn) {

            // Only reports with a data entry update the cache and are checked for alerts. Every
            // report, even an empty one, is then passed to the delegate so that timeouts and the
            // list are still updated.
            if (dataMap.size() != 0 && dataMap.get("data") != null) {

                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.initDeviceStatusWithMap(dataMap);

                if (!deviceStatusMap.containsKey(device.getDid()))
                {
                    deviceStatusMap.put(device.getDid(),deviceStatus);
                }else
                {
                    deviceStatusMap.replace(device.getDid(),deviceStatus);
                }

                //check deviceStatus
                shareManager.checkDeviceStatusAlert( device, deviceStatus);
            }

            shareManager.didReceiveData(errorCode, device, dataMap, sn);

        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            // Refreshing first means that a device coming online is subscribed or queried.
            // didUpdateNetStatus then moves the device within the list.
            shareManager.refreshDeviceStatus(device);
            shareManager.didUpdateNetStatus(device, netStatus);
        }

        @Override
        public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
            shareManager.didSetCustomInfo(result, device);
        }
    };

    /**
     * Set as the SDK listener before each bind, unbind or list request. It only passes the results
     * on to the delegate methods below.
     */
    private  GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

            shareManager.didDiscovered(result, deviceList);
        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did) {

            shareManager.didUnbindDevice(result, did);
        }

        @Override
        public void didChannelIDBind(GizWifiErrorCode result) {
        }

        /**
         * 用于绑定远程设备回调
         *
         * @param result 返回错误码，错误码参照GizWifiErrorCode(0表示成功)
         * @param did    绑定成功时的did，用于唯一识别设备(成功时不为空)
         */
        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            shareManager.didBindDevice(result, did);
        }
    };

    // --------------------------- delegate-------------------------

    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        //取消超时消息
        DataManager.shareManager.handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());

        // The SDK timeout was already cleared above, so a failed discovery leaves the old list in
        // place and does not signal a timeout either.
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            return;
        }

        Logger.d(TAG, "GisWifiDeviceListSize====" + deviceList.size());
        // The list is rebuilt in place rather than replaced, so references held by the delegate
        // see the new contents.
        DataManager.shareManager.deviceList.clear();

        if (deviceList.size() > 0) {

            int subscribeIndex = 0;

            for (GizWifiDevice device : deviceList) {

                //如果是在解绑的did 直接返回不添加
                if (hasUnBindDidList.contains(device.getDid()))
                    continue;

                // Only bound devices are kept. Devices that were found but not bound are left out
                // of the list.
                if (device.isBind()) {

                    // Online or controlled devices are inserted at index 0, so they come before
                    // the offline ones, in reverse order of discovery among themselves.
                    if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled || device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                        //如果在线，添加到最前面
                        DataManager.shareManager.deviceList.add(0, device);
                    } else {
                        //添加在在线设备后
                        DataManager.shareManager.deviceList.add(device);
                    }
                    //订阅设备，延时发送订阅
                    if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) {
                        Message msg = new Message();
                        msg.obj = device;
                        msg.what = WorkType.DEVICESDSUBSCRIBE.ordinal();

                        // Subscriptions are staggered 200 ms apart: the first online device at 200
                        // ms, the second at 400 ms, and so on.
                        handler.sendMessageDelayed(msg, ++subscribeIndex * 200);

                        // 如果设备已订阅且可控，获取最新状态
                    } else if (device.isSubscribed() && device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                        // A device that is already subscribed and controllable only needs a status
                        // query, not another subscription.
                        device.getDeviceStatus(null);
                    }

                    //设置设备监听
                    device.setListener(gizWifiDeviceListener);


                }

            }
        }

        // The rebuilt list is sent even when it is empty, so the delegate can clear its display.
        DataManager.getInstance().refreshDeviceList(this.deviceList);
    }

    /**
     * Stops the device timeout only when the did is the one most recently targeted. The unbind
     * list is then kept free of duplicates, since unbindDevice may already have added this did.
     */
    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {

        if (did.equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }

        if (!hasUnBindDidList.contains(did))
            hasUnBindDidList.add(did);

        if (delegate != null)
            delegate.didUnbindDevice(result, did);

        //重新获取绑定设备列表
        DataManager.getInstance().handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
        DataManager.getInstance().handler.removeMessages(WorkType.SDKTIMEOUT.ordinal());

        if (delegate != null)
            delegate.didChannelIDBind(result);


    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {

        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());

        if (hasUnBindDidList.contains(did))
            hasUnBindDidList.remove(did);

        if (delegate != null) {
            delegate.didBindDevice(result, did);
        }

        // Rereading the bound list after a bind lets the new device be discovered and subscribed.
        // Removing its did above keeps didDiscovered from skipping it.
        DataManager.getInstance().handler.sendEmptyMessage(WorkType.SDKGETBINDLIST.ordinal());
    }

    @Override
    public void sdkReqTimeOut() {
        if (delegate != null)
            delegate.sdkReqTimeOut();
    }

    @Override
    public void deviceReqTimeOut() {
        if (delegate != null)
            delegate.deviceReqTimeOut();
    }

    /**
     * Forwards the list object itself, so the delegate holds the same instance that later
     * callbacks change.
     */
    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {
        if (delegate != null)
            delegate.refreshDeviceList(deviceList);
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {

        // targetDevice is null until a device was picked, e.g. when no cooker was on line at discovery.
        if (targetDevice != null && device.getDid().equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }

        if (delegate != null)
            delegate.didSetSubscribe(result, device, isSubscribed);
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

        // The timeout is cancelled only when both the device and the command serial match. Replies
        // to other commands, such as the alert power-off writes, leave it running.
        if (targetDevice != null && device.getDid().equals(targetDevice.getDid()) && sn == this.sn) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }

        int index = 0;

        // Puts the callback's device object in place of the cached entry with the same did,
        // keeping its position. A did that is not in the list is not added.
        for (GizWifiDevice deviceTF : deviceList) {
            if (deviceTF.getDid().equals(device.getDid())) {
                deviceList.set(index, device);
                break;
            }
            index++;
        }

        if (delegate != null)
            delegate.didReceiveData(result, device, dataMap, sn);
    }

    /**
     * Any net-status change cancels the device timeout, whichever device it concerns. The device
     * is then moved to the right place in the list.
     */
    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

        handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());

        //去掉相同的设备
        for (GizWifiDevice deviceTF : DataManager.shareManager.deviceList) {
            // Removes only the first entry with this did and stops iterating right away. The
            // device is then added again in its new place.
            if (deviceTF.getDid().equals(device.getDid())) {
                DataManager.shareManager.deviceList.remove(deviceTF);
                break;
            }
        }

        //如果在线，添加到最前面并且刷新
        if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled || netStatus == GizWifiDeviceNetStatus.GizDeviceOnline) {
            //如果设备上线，获取最新的数据，刷新面板。
            shareManager.refreshDeviceStatus(device);
            // Devices that come online move to the front. Devices that go offline move to the end,
            // after all online ones.
            DataManager.shareManager.deviceList.add(0, device);
        } else {
            //添加在在线设备后
            DataManager.shareManager.deviceList.add(device);
        }

        if (delegate != null)
            delegate.refreshDeviceList(deviceList);
    }

    /**
     * Matches the target device to cancel the timeout, then replaces the cached entry so the new
     * alias or remark shows in the list.
     */
    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {


        if (device.getDid().equals(targetDevice.getDid())) {
            handler.removeMessages(WorkType.DEVICETIMEOUT.ordinal());
        }

        int index = 0;

        for (GizWifiDevice deviceTF : deviceList) {
            if (deviceTF.getDid().equals(device.getDid())) {
                deviceList.set(index, device);
                break;
            }
            index++;
        }

        if (delegate != null)
            delegate.didSetCustomInfo(result, device);
    }


    //check the device status
    public void checkDeviceStatusAlert(GizWifiDevice device,DeviceStatus deviceStatus)
    {

        // Reports without an alert type, or of type None, neither change the device nor show a
        // dialog.
        if (deviceStatus.deviceStatusAlertType == null)
            return;

        switch (deviceStatus.deviceStatusAlertType)
        {
            case DeviceStatusWorkStatusNone:
                return;
            case DeviceStatusWorkStatusNo_water:

                //turn off the device
                ConcurrentHashMap map = new ConcurrentHashMap();
                // No water, low water level and not working properly all switch the cooker off by
                // writing onoff 0 with serial 0. The other alert types only lead to the dialog.
                map.put("onoff", 0);

                device.write(map,0);
                break;
            case DeviceStatusWorkStatusLow_water_level:

                //turn off the device
                ConcurrentHashMap map2 = new ConcurrentHashMap();
                map2.put("onoff", 0);
                device.write(map2, 0);
                break;
            case DeviceStatusWorkStatusNot_working_properly:
                //turn off the device
                ConcurrentHashMap map3 = new ConcurrentHashMap();
                map3.put("onoff", 0);
                device.write(map3, 0);
                break;
            case DeviceStatusWorkStatusCooking_finish:
                break;
            case DeviceStatusWorkStatusLoss_power:
                break;
            case DeviceStatusWorkStatusWater_hated:
                break;
            case DeviceStatusWorkStatusWork_alert:
                break;
            default:
                break;
        }

        // The power-off write above runs on every such report, but the dialog is shown only once
        // per did and alert type.
        if (checkContainAlertInfo(device,deviceStatus))
            return;

        Context context = MyApplication.getContext();
        // The alert is recorded only when the dialog actually opens. An alert that arrives while
        // the app is in the background is shown at its next report after the app returns.
        if ( context != null && isAppOnForeground()) {

            Intent intent = new Intent(context, DialogActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("DeviceStatus",deviceStatus);
            intent.putExtra("GizWifiDevice",device);

            addAlertInfo(device,deviceStatus);
            MyApplication.getContext().startActivity(intent);
        }
    }

    /**
     * Returns true only when a running process with this app's package name reports
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = MyApplication.getContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Maps a notice text to an alert type by substring, where the first match wins. Both the
     * six-hour cooking notice and the 100-hour runtime notice map to Work_alert, and text that
     * matches nothing opens no dialog. This path does not record or check alertInfoList.
     */
    public void showDialogActivity(Context context,String deviceName,String noticeMessage)
    {
        DeviceStatus deviceStatus = new DeviceStatus();
        //解析消息
        if (noticeMessage.contains("Your food has been cooked for 6"))
        {
            deviceStatus.deviceStatusAlertType = DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusWork_alert;
        }else if (noticeMessage.contains("just reached the set temperature"))
        {
            deviceStatus.deviceStatusAlertType = DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusWater_hated;

        }else if (noticeMessage.contains("encountered a High Or Low water condition"))
        {
            deviceStatus.deviceStatusAlertType = DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusLow_water_level;
        }
        else if (noticeMessage.contains("Your food is ready in the"))
        {
            deviceStatus.deviceStatusAlertType = DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish;

        }
        else if (noticeMessage.contains("encountered a power loss while cooking"))
        {
            deviceStatus.deviceStatusAlertType = DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusLoss_power;

        }
        else if (noticeMessage.contains("has reached 100 hours of runtime"))
        {
            deviceStatus.deviceStatusAlertType = DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusWork_alert;
        }
        else if (noticeMessage.contains("is not working properly, please check for blockages"))
        {
            deviceStatus.deviceStatusAlertType = DeviceStatus.DeviceStatusWorkStatus.DeviceStatusWorkStatusNot_working_properly;
        }
        else
        {
            return;
        }

        //show alert
        Intent intent = new Intent(context, DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DeviceStatus",deviceStatus);
        // The device name goes under the key DeivceName, so DialogActivity must read that exact
        // spelling. The device object itself is not passed here, unlike in checkDeviceStatusAlert.
        intent.putExtra("DeivceName",deviceName);
        context.startActivity(intent);
    }

    /**
     * Carries the remark and alias from writeCustomToDevice to the SETCUSTOM branch inside a
     * single Message.obj.
     */
    public class CustomPara{
        String remark;
        String alias;
    }

    /**
     * The message codes for the handler. DEVICETIMEOUT and SDKTIMEOUT are the timer messages, and
     * the other constants are requests.
     */
    public enum WorkType
    {
        // device or sdk request timeout
        DEVICETIMEOUT ,
        SDKTIMEOUT ,
        //the works handled by the handler
        DEVICEBIND,
        DEVICEUNBIND,
        DEVICESDSUBSCRIBE,
        SETCUSTOM,
        SETSTATUS,
        SDKGETBINDLIST ,
        DEVICEQUERY,
        DEVICEQRCODEBIND

    }
}
