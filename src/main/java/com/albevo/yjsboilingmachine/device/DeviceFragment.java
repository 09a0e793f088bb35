/*
 * Shows the user's bound devices in a pull-to-refresh list with swipe menus, and handles taps
 * according to the host activity's mode: open settings, open the control screen, or first write a
 * pending recipe to the device. DataManager is the shared data source. onStart makes this fragment
 * its delegate and requests bound devices, and results arrive through refreshDeviceList,
 * didReceiveData and the timeout callbacks. Whichever of these arrives first ends a running
 * refresh spinner, tracked by isRefresh. initView creates the list and adapter that onStart fills,
 * and initEvent installs the listeners that initListener builds, so initListener must run before
 * initEvent.
 */
package com.albevo.yjsboilingmachine.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.adapter.DeviceListAdapter;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManagerDelegate;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DeviceStatus;
import com.albevo.yjsboilingmachine.device.mvp.view.IDevicesView;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.SmartPullableLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends DeviceConfigFragment implements View.OnClickListener, IDevicesView, DataManagerDelegate {
    // ==========================================================================
    // Constants
    // ==========================================================================

    public static final String TAG = DeviceFragment.class.getSimpleName();

    // ==========================================================================
    // Fields
    // ==========================================================================

    private DisplayDevicesActivity mActivity;

    /* 默认IoT托管产品界面 */
    private View mDefaultDevicesView;

    /* 右滑删除绑定设备 RecyclerView*/
    private SwipeMenuRecyclerView mRecyclerDevicesList;

    /* 设备列表adapter */
    private DeviceListAdapter mDeviceListAdapter;

    /* 设备列表点击事件监听器 */
    private DeviceListAdapter.OnItemListener mOnItemListener;

    /* item拖拽监听器 */
    private OnItemMoveListener mItemMoveListener;

    /* 右滑删除 item 监听器 */
    private SwipeMenuItemClickListener mMenuItemClickListener;

    private ProgressDialog mDialog;


    private SmartPullableLayout mRefreshLayout;
    private SmartPullableLayout.OnPullListener mRefreshLayoutListener;


    private SharedPreferences mSpf;
    private boolean isFirst = true;


    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<GizWifiDevice> deviceList;
    private ConcurrentHashMap<String, Object> deviceDataMap;
    /**
     * Set whenever a refresh spinner is started; the first of refreshDeviceList, didReceiveData or
     * sdkReqTimeOut to arrive clears it and stops the spinner.
     */
    private boolean isRefresh;
    /**
     * The device that was last sent the pending recipe; didReceiveData opens it once a write
     * tagged 101 succeeds.
     */
    private GizWifiDevice currentCtrDevice;

    private View noDevicesView;


    // ==========================================================================
    // Lifecycle
    // ==========================================================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException under any other host activity; the fragment reads the
        // host's spf, type and transfer fields.
        mActivity = (DisplayDevicesActivity) activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        // DataManager has a single delegate field, so this fragment must set it before requesting
        // devices, or the reply goes to whichever object set it last.
        DataManager.getInstance().delegate = this;
        DataManager.getInstance().getBondDevices();
        // onStart runs again after every stop, while unregistering happens only in onDestroy;
        // without this guard EventBus would throw on the second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Shows whatever DataManager already holds right away; fresher results come back later
        // through refreshDeviceList.
        deviceList.clear();
        for (GizWifiDevice device:DataManager.getInstance().deviceList
                ) {
            deviceList.add(device);
        }

        if (mDeviceListAdapter!=null)
            mDeviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message on DataManager's shared handler, including the delayed
        // DEVICESDSUBSCRIBE messages posted from item taps.
        DataManager.getInstance().handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /* fragment隐藏显示切换的时候调用 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the spinner starts and the refresh is
        // marked so the next reply stops it.
        if (!hidden) {
            mRefreshLayout.autoRefresh(true);
            Logger.d(TAG, "Get BoundDevices excute");
            isRefresh = true;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devices;
    }

    @Override
    protected void initEvent() {
        // These listener objects are created in initListener; if this ran first, nulls would be
        // installed.
        mRefreshLayout.setOnPullListener(mRefreshLayoutListener);
        mRecyclerDevicesList.setOnItemMoveListener(mItemMoveListener);
        mDeviceListAdapter.setOnItemClickListener(mOnItemListener);
        mRecyclerDevicesList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerDevicesList.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerDevicesList.setAdapter(mDeviceListAdapter);
    }

    @Override
    protected void initView(View view) {
        mSpf = mActivity.spf;
        mDefaultDevicesView = view.findViewById(R.id.view_add_device_defult);
        noDevicesView = view.findViewById(R.id.view_no_device);
        mRecyclerDevicesList = view.findViewById(R.id.recycler_devices_list);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        // Created here because onStart fills this list and the adapter keeps a reference to this
        // exact instance.
        deviceList = new ArrayList<GizWifiDevice>();
        mDeviceListAdapter = new DeviceListAdapter(deviceList, getContext());
        deviceDataMap = new ConcurrentHashMap<>();


        TextView txt_no_device_tip = view.findViewById(R.id.txt_no_device_tip);
        txt_no_device_tip.setText("There are no devices yet. Please go to \"Settings\" to add.");

    }

    @Override
    protected void initListener() {
        mDefaultDevicesView.setOnClickListener(this);

        mRefreshLayoutListener = new SmartPullableLayout.OnPullListener() {
            @Override
            public void onPullDown() {
                // Marks the refresh so the spinner started by the pull gesture is stopped by
                // DataManager's reply.
                isRefresh = true;
                DataManager.getInstance().getBondDevices();
            }

            @Override
            public void onPullUp() {

            }
        };

        mOnItemListener = new DeviceListAdapter.OnItemListener() {
            @Override
            public void onItemClick(GizWifiDevice device) {
                // The host's mode selects what a tap does; a mode that matches no case does
                // nothing.
                switch (mActivity.type) {
                    case SETTING: {
                        Intent intent = new Intent(mActivity, DeviceSettingActivity.class);
                        intent.putExtra("device", device);
                        startActivity(intent);
                        break;
                    }
                    case CHOOSEDEVICE:{
                        // Only devices that are neither offline nor unavailable open the control
                        // screen; the other two states just show a toast.
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                            Toast.makeText(mActivity, "Device Offline", Toast.LENGTH_SHORT).show();
                        } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            Toast.makeText(mActivity, "The device is online but cannot be controlled temporarily.", Toast.LENGTH_LONG).show();
                        } else {
                            gotoDeviceContentActivity(device);
                        }
                        break;
                    }

                    case COOKINGGUIDE:

                        Message message = new Message();
                        message.obj = device;
                        // The message type is the enum ordinal, so it breaks if WorkType is
                        // reordered. It is sent only on the offline and unavailable branches,
                        // after 200 ms.
                        message.what = DataManager.WorkType.DEVICESDSUBSCRIBE.ordinal();
                        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) {
                            Toast.makeText(mActivity, "Device Offline", Toast.LENGTH_SHORT).show();
                            DataManager.getInstance().handler.sendMessageDelayed(message, 200);

                        } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable) {
                            DataManager.getInstance().handler.sendMessageDelayed(message, 200);
                            Toast.makeText(mActivity, "The device is online but cannot be controlled temporarily.", Toast.LENGTH_LONG).show();
                        } else {

                            // With no pending recipe, the tap simply opens the control screen, as
                            // in the choose-device mode.
                            if (mActivity.transfer==null){
                                gotoDeviceContentActivity(device);
                                return;
                            }

                            currentCtrDevice = device;
                            // Status is looked up in DataManager's cache by did. When no entry
                            // exists yet, the device is asked for its status and nothing is
                            // written, so the user has to tap again once it arrives.
                            DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                            if (status==null) {
                                Toast.makeText(mActivity, "Getting device status, please wait.", Toast.LENGTH_LONG).show();
                                device.getDeviceStatus(null);
                                return;
                            }
                            // The recipe is sent as two separate writes, time and temperature,
                            // both tagged 101 so didReceiveData can tell their replies apart.
                            ConcurrentHashMap<String, Object> time = new ConcurrentHashMap<>();
                            time.put("set_time_hour",mActivity.transfer.getHtime());
                            time.put("set_time_min",mActivity.transfer.getMtime());

                            ConcurrentHashMap<String, Object> tem= new ConcurrentHashMap<>();
                            // The recipe temperature is in Fahrenheit; for a Celsius device it is
                            // converted, rounded to one decimal and split. For example, 150 gives
                            // 65.555…, formatted as "65.6", so the integer part is 65 and the
                            // decimal is 656 - 650 = 6.
                            if (status.isCentigrade){
                                float c =Float.parseFloat( String.format(Locale.US, "%.1f",celsius(mActivity.transfer.getTemper())));
                                tem.put("set_temp_integer", (int)c);
                                tem.put("set_temp_decimal", (int)(10 * c) - 10 * ((int)c));
                            }
                            else {
                                tem.put("set_temp_integer", mActivity.transfer.getTemper());
                                tem.put("set_temp_decimal", 0);
                            }
                            // One dialog covers both writes; it is dismissed by the first reply
                            // tagged 101 or by deviceReqTimeOut.
                            if (!progressDialog.isShowing()) {
                                progressDialog.setMessage("Sending");
                                progressDialog.show();
                            }
                            currentCtrDevice.write(time, 101);
                            currentCtrDevice.write(tem, 101);
                        }


                        break;
                }
            }

            // Converts Fahrenheit to Celsius, e.g. 212 gives 100.0 and 150 gives about 65.56.
            public double celsius(int fah) {
                return (fah-32)/1.8;
            }

            @Override
            public void bindData(DeviceListAdapter.DeviceListViewHolder holder, GizWifiDevice device) {
                mSpf.getBoolean(device.getDid() + "isCel", true);
                // View holders are recycled, so every field is reset first; any field a branch
                // below leaves untouched shows "--" instead of another device's values.
                holder.mTxtWorkTime.setText("--h --m");
                holder.mTxtWorkStartTem.setText("--");
                holder.mTxtWorkFinishTem.setText("--");
                holder.mTxtWorkStatus.setText("--");
                String deviceName = DataManager.getInstance().getDeviceName(device);

                holder.mTxtProductName.setText(deviceName);

                holder.img_arrow.setVisibility(View.VISIBLE);

                // The checks run in order: unbound, offline, online, then any other net status.
                // Only a bound device in that last group, once subscribed and with a cached
                // status, shows live readings.
                if (!device.isBind()) { //解绑
                    holder.mTxtProductStatus.setText(R.string.device_click_bind_product);
                    holder.mTxtProductStatus.setText(R.string.device_product_inbind);
                } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline) { //离线
                    // Outside settings mode the arrow is hidden for offline and online rows, since
                    // those taps do not open the control screen.
                    if (mActivity.type != DisplayDevicesActivity.DisplayDevicesActivityType.SETTING)
                        holder.img_arrow.setVisibility(View.GONE);
                    holder.mTxtProductStatus.setText(R.string.device_product_offline);
                } else if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOnline) { //在线

                    holder.mTxtProductStatus.setText(R.string.device_status_online);

                    if (mActivity.type != DisplayDevicesActivity.DisplayDevicesActivityType.SETTING)
                        holder.img_arrow.setVisibility(View.GONE);

                    if (!device.isSubscribed()) {
                        holder.mTxtWorkStatus.setText(R.string.device_product_subscribe);
                        holder.mTxtProductStatus.setText(getString(R.string.device_status_online));
                    }
                } else {
                    if (!device.isSubscribed()) {
                        holder.mTxtWorkStatus.setText(R.string.device_product_subscribe);
                        holder.mTxtProductStatus.setText(getString(R.string.device_status_online));
                    } else {
                        holder.mTxtProductStatus.setText("Controllable");
                        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                        if (status != null) {
                            boolean isCentigrade = status.isCentigrade;
                            // Joins the integer and decimal parts, e.g. 65 and 6 give "65.6"; the
                            // unit sign follows isCentigrade.
                            String finishTem = status.setTempInteger + "." + status.setTempDecimal;

                            Logger.d(TAG,"isCel==="+isCentigrade);
                            if (isCentigrade)
                                holder.mTxtWorkFinishTem.setText(finishTem  +  "\u2103");
                            else
                                holder.mTxtWorkFinishTem.setText(finishTem + "\u2109");

                            String startTem = status.realTempInteger + "." + status.realTempdecimal;

                            if (isCentigrade)
                                holder.mTxtWorkStartTem.setText(startTem + "\u2103");
                            else
                                holder.mTxtWorkStartTem.setText(startTem + "\u2109");

                            holder.mTxtWorkTime.setText(status.set_time_hour + " h " + status.set_time_min + " m");
                            // Stop when the device is off. When on: Heating until heated; then
                            // Cooking with the time left while the timer runs, Cooking Finished
                            // once both remaining fields reach 0, and Holding when no timer is
                            // running.
                            String workStatus = "Stop";
                            if (status.onoff) {
                                if (!status.heated)
                                    workStatus = "Heating";
                                else if (status.startTimer) {
                                    if (status.remaining_time_hour == 0 && status.remaining_time_min == 0)
                                        workStatus = "Cooking Finished";
                                    else
                                        workStatus = "Cooking (Time Left: " + status.remaining_time_hour + "h " + status.remaining_time_min + "m" + ")";
                                } else
                                    workStatus = "Holding";
                            }

                            holder.mTxtWorkStatus.setText(workStatus);
                        }
                    }
                }
            }

            @Override
            public void refreshDeviceStatus(DeviceListAdapter.DeviceListViewHolder holder, GizWifiDevice device) {

            }
        };

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_add_device_defult) {
            Intent intent = new Intent(mActivity, ConnectWifiActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void refreshFinish() {
        if(mRefreshLayout != null) {
            mRefreshLayout.stopPullBehavior();
        }

    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> devices) {

        // A refresh is ended here only if one was marked, so a list update DataManager sends on
        // its own does not stop an unrelated spinner.
        if (isRefresh) {
            refreshFinish();
            isRefresh = false;
        }
        deviceList.clear();
        for (GizWifiDevice device : devices) {
            deviceList.add(device);
        }
        refreshView();

        if (mDeviceListAdapter != null)
            mDeviceListAdapter.notifyDataSetChanged();
    }

    private void refreshView() {
        // With an empty list, settings mode shows the add-device view and every other mode shows
        // the no-devices hint.
        if (deviceList.size() > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mDefaultDevicesView.setVisibility(View.GONE);
            noDevicesView.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            if (mActivity.type== DisplayDevicesActivity.DisplayDevicesActivityType.SETTING)
                mDefaultDevicesView.setVisibility(View.VISIBLE);
            else
                noDevicesView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }

    @Override
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {

    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {

    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {

    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {

    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Any successful or failed device reply ends a pending refresh, even one that the refresh
        // did not request.
        if (isRefresh) {
            isRefresh = false;
            refreshFinish();
        }
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

            // Tag 101 marks replies to the two recipe writes. The first successful one dismisses
            // the dialog, clears transfer and opens the control screen, so the second reply finds
            // transfer null and does nothing more.
            if (sn == 101 && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if (sn == 101 && currentCtrDevice!=null && mActivity.transfer!=null){
                Toast.makeText(mActivity, "Success", Toast.LENGTH_SHORT).show();
                mActivity.transfer = null;
                gotoDeviceContentActivity(currentCtrDevice);
            }

            // Redraws every row so bindData reads the updated cached status.
            mDeviceListAdapter.notifyDataSetChanged();
        } else {
            showShortToast(toastError(result));
        }
    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {

    }

    private void gotoDeviceContentActivity(GizWifiDevice device) {
        Intent intent = new Intent(mActivity, DeviceContentActivity.class);
        intent.putExtra("device", device);
        // Passes the mode so the control screen knows which list it was opened from.
        intent.putExtra("DisplayDevicesActivityType", mActivity.type);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String newDevice) {
        // Any String posted on EventBus triggers this reload; the value itself is never read.
        if (mDefaultDevicesView.getVisibility() == View.VISIBLE) {
            mDefaultDevicesView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        isRefresh = true;
        mRefreshLayout.autoRefresh(true);
        DataManager.getInstance().getBondDevices();
    }


    @Override
    public void sdkReqTimeOut() {
        // On an SDK timeout, the spinner is stopped and the empty or filled layout is chosen from
        // the list already held.
        if (isRefresh) {
            isRefresh = false;
            refreshFinish();
        }
        refreshView();
    }

    @Override
    public void deviceReqTimeOut() {
        // A device request timeout only closes the sending dialog; the pending recipe stays in
        // transfer, so a later tap can try again.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindDeviceByQrCode(List<String> barCodeList) {

    }
}
