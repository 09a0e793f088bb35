/*
 * Shows a settings list for one cloud device passed in the launching intent, and forwards the
 * user's choices to the shared DataManager singleton. onCreate reads the device, makes it
 * DataManager's target and builds the list view. onStart makes this activity DataManager's
 * delegate and rebuilds the rows. refreshData fills cellTypeList with row kinds, which the nested
 * GroupListAdapter turns into header, detail or button views; a row click opens a rename,
 * temperature-unit, reset or unbind dialog. Delegate callbacks swap in the newer device object
 * when its did matches, rebuild the rows and close the progress dialog a pending request opened.
 */
package com.albevo.yjsboilingmachine.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.mylhyl.circledialog.CircleDialog;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManagerDelegate;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DeviceStatus;
import com.albevo.yjsboilingmachine.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceSettingActivity extends YJGosBaseActivity implements View.OnClickListener, DataManagerDelegate {

    /**
     * Row kinds in display order. The click handler and the adapter both index this list by
     * position, so it must match what is on screen.
     */
    private List<DeviceSettingType> cellTypeList;
    private RelativeLayout navLeftBtn;
    private ListView listView;


    private GroupListAdapter listViewAdapter;
    
    private CustomToolBar toolBar;
    /**
     * Device shown on this screen. Delegate callbacks replace it with the instance they deliver
     * when the did matches, so later rows and writes use the newest object.
     */
    private GizWifiDevice device;

    /**
     * Serial of the last write sent through writeMapToDevice. didReceiveData closes the progress
     * dialog and shows a result toast only for a reply carrying this value.
     */
    private int sn = 1;

    /**
     * Row kinds. GROUP1 to GROUP4 are section headers, which the adapter draws as plain header
     * views and reports as not clickable; the others are setting rows.
     */
    public enum DeviceSettingType {
        GROUP1,
        GROUP2,
        GROUP3,
        GROUP4,

        RENAME,
        MAC,
        STATUS,

        UNIT,
        CONTROL,
        RESET,

        DELETE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        AppManager.getAppManager().addActivity(DeviceSettingActivity.this);

        // Resets the serial for each new screen, so the first write sent from it uses 2.
        sn = 1;
        if (getIntent() != null) {
            device = getIntent().getParcelableExtra("device");
            // DataManager is asked to refresh this device's status, and the device becomes its
            // target, before any rows are built.
            DataManager.getInstance().refreshDeviceStatus(device);
            DataManager.getInstance().targetDevice = device;
        }

        // Created before initView because the adapter is built around this exact list instance.
        this.cellTypeList = new ArrayList<>();

        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reassigned on every start rather than once in onCreate. If another screen has taken the
        // delegate slot meanwhile, callbacks return here when this screen is visible again, and
        // the rows are rebuilt for the device as it is now.
        DataManager.getInstance().delegate = this;
        refreshData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes a progress dialog left open by an unanswered request when the screen stops being
        // visible.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void initView() {
        toolBar = bindView(R.id.toolBar_main);
        // The title uses DataManager's display name for the device, the same text the rename row
        // shows.
        toolBar.setTitle(DataManager.getInstance().getDeviceName(this.device));

        listView = bindView(R.id.device_setting_lv);
        navLeftBtn = toolBar.getLeftButton();
        navLeftBtn.setOnClickListener(this);


        // The adapter holds this same list instance. refreshData clears and refills it in place,
        // so the field must never be reassigned.
        listViewAdapter = new GroupListAdapter(DeviceSettingActivity.this, device, cellTypeList);//用自定义的GroupListAdapter动态生成表格的每个项
        listView.setAdapter(listViewAdapter);//设置表格的每个项的具体内容

        // 判断是否设置沉浸式
        if (findViewById(R.id.status_bar_bg_view) != null) {
            // The placeholder behind the immersive status bar is given the status bar's height, so
            // the content starts below it.
            statusBarView = bindView(R.id.status_bar_bg_view);
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = getStatusBarHeight(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_button:
                // The toolbar's left button hands closing to AppManager, where onCreate registered
                // this activity.
                AppManager.getAppManager().finishActivity();
                break;

            default:
                break;
        }

    }

    /**
     * Rebuilds the rows from the device's current net status. A controllable device gets 11 rows:
     * GROUP1, RENAME, MAC, STATUS, GROUP2, UNIT, CONTROL, GROUP3, RESET, GROUP4, DELETE. Any other
     * status gets 6 rows: GROUP1, RENAME, MAC, STATUS, GROUP4, DELETE.
     */
    public void refreshData() {
        this.cellTypeList.clear();

        this.cellTypeList.add(DeviceSettingType.GROUP1);//group（组）

        this.cellTypeList.add(DeviceSettingType.RENAME);//reName
        this.cellTypeList.add(DeviceSettingType.MAC);//Mac地址
        this.cellTypeList.add(DeviceSettingType.STATUS);//设备状态（online，offline,etc.）

        // The unit, direct-control and reset rows are sent commands, so they are listed only while
        // the status is GizDeviceControlled.
        switch (this.device.getNetStatus()) {
            case GizDeviceControlled://可控
                //如果设备处于可控状态
                this.cellTypeList.add(DeviceSettingType.GROUP2);

                this.cellTypeList.add(DeviceSettingType.UNIT);//温标
                this.cellTypeList.add(DeviceSettingType.CONTROL);//直接控制

                this.cellTypeList.add(DeviceSettingType.GROUP3);

                this.cellTypeList.add(DeviceSettingType.RESET);//恢复出厂设置
                break;
            default:
                break;
        }


        this.cellTypeList.add(DeviceSettingType.GROUP4);
        this.cellTypeList.add(DeviceSettingType.DELETE);//删除项

        // The adapter keeps its own device reference for drawing the name, MAC and status, so it
        // must get the new object before the redraw.
        this.listViewAdapter.setDevice(this.device);
        this.listViewAdapter.notifyDataSetChanged();
        // The listener is replaced on every refresh. It reads cellTypeList when the click happens,
        // so the position maps to the current row kinds.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //定义一个表格项点击监听器
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceSettingType type = cellTypeList.get(position);//cellTypeList是最开始在这个类里面定义的

                switch (type) {
                    case RENAME://显示rename对话框
                        showRenameDialog();
                        break;
                    case UNIT:
                        // If DataManager has no status for this did yet, Celsius is assumed.
                        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                        boolean tempCel = true;
                        if (status != null){
                            tempCel = status.isCentigrade;
                        }
                        showUnitDialog(true, tempCel);//显示是否选择温标单位的对话框
                        break;
                    case RESET:
                        resetDevice();//reset 
                        break;
                    case DELETE:
                        unbindDevice();//解绑
                        break;
                    case CONTROL:
                        // Opens the control screen under the same "device" extra key that this
                        // screen reads in onCreate.
                        Intent intent = new Intent(DeviceSettingActivity.this, DeviceContentActivity.class);//进入设备控制界面
                        intent.putExtra("device", device);
                        startActivity(intent);//建立起和DeviceContentActivity的联系，进入DeviceContentActivity，之前的Activity也不会被销毁
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Advances the request serial and wraps it after 100. From 100 it becomes 101 and is reset to
     * 1, so values cycle 2, 3 … 100, 1. The new value also stays in the sn field so didReceiveData
     * can match it.
     */
    private int getNewSn() {
        sn++;
        if (sn > 100) {
            sn = 1;
        }
        return sn;

    }

    /**
     * Rename dialog whose input is prefilled with the current display name and counts up to 28
     * characters.
     */
    private void showRenameDialog() {
        //弹出一个重命名设备的对话框，最多28个字
        // 长度最多28个字母
        new CircleDialog.Builder()
                .setTitle(getString(R.string.device_rename_device))
                .configInput(params -> {
                    params.textSize = 18;
                    params.text = DataManager.getInstance().getDeviceName(device);
                })
                .setInputHeight(44)
                .setInputCounter(28)
                .setPositiveInput("OK", (text, v) -> {
                    // Empty input is refused. Input longer than 28 characters gets a failure toast
                    // and is also refused.
                    if (!TextUtils.isEmpty(text)) {
                        if (text.length() > 28) {
                            Toast.makeText(DeviceSettingActivity.this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
                            return false;
                        }


                        if (!progressDialog.isShowing()) {
                            progressDialog.setMessage(getString(R.string.device_rename_now));
                            progressDialog.show();
                        }
                        // Any pending DEVICETIMEOUT message is removed before a new one is queued
                        // 10 seconds out, so repeated renames don't stack timeouts.
                        DataManager.getInstance().handler.removeMessages(DataManager.WorkType.DEVICETIMEOUT.ordinal());
                        DataManager.getInstance().handler.sendEmptyMessageDelayed(DataManager.WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);

                        progressDialog.setMessage("Remame");
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }

                        // Sends the device's current remark unchanged, together with the typed
                        // text as the new name.
                        DataManager.getInstance().writeCustomToDevice(device.getRemark(), text, device);
                        return true;
                    } else {
                        return false;
                    }
                })
                .setNegative(getString(R.string.base_cancel), null)
                .show(getSupportFragmentManager());//显示最后的dialog
    }

    /**
     * Temperature-unit picker. The item index is the unit, 0 for Celsius and 1 for Fahrenheit, and
     * it is handed to doRetTemperature. The two configItems calls set the divider and the text
     * colour separately.
     */
    private void showUnitDialog(boolean cancel, boolean isCel) {
        final String[] items = new String[]{getResources().getString(R.string.user_celsius),
                getResources().getString(R.string.user_fehrenheit)};
        CircleDialog.Builder builder = new CircleDialog.Builder().setCancelable(cancel).setTitle(getString(R.string.toast_reset_units));
        builder.configItems(params -> {
            params.dividerHeight = 1;
        });
        builder
                .setItems(items, (parent, position) -> {
                    doRetTemperature(items[position], position);
                    return true;
                })
                .setNegative("Cancel", null);
        builder.configItems(params -> {
            params.textColor = getResources().getColor(R.color.ctrl_theme_color);
        });
        builder.show(getSupportFragmentManager());

    }

    /**
     * Saves the choice locally under the did followed by "isCel" and sends temp_unit with the same
     * index. For example, picking Fahrenheit (position 1) stores false and sends {temp_unit=1}.
     * The isFirstBindDevice flag is cleared either way.
     */
    private void doRetTemperature(String s, int position) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        if (position == 0) {
            spf.edit().putBoolean(device.getDid() + "isCel", true).apply();
            map.put("temp_unit", 0);
        } else if (position == 1) {
            spf.edit().putBoolean(device.getDid() + "isCel", false).apply();
            map.put("temp_unit", 1);
        }
        spf.edit().putBoolean("isFirstBindDevice", false).apply();
        writeMapToDevice(map, "Set Temperature Display");
    }

    /**
     * Shows the message only if no dialog is already open. The write then takes a fresh serial,
     * which didReceiveData compares to decide when to close the dialog.
     */
    private void writeMapToDevice(ConcurrentHashMap<String, Object> map, String message) {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
        DataManager.getInstance().writeSetMapToDevice(map, this.device, getNewSn());
    }

    /**
     * Factory-reset confirmation. YES sends dev_reset=true through writeMapToDevice and arms the
     * same 10-second DEVICETIMEOUT as rename.
     */
    private void resetDevice() {
        new CircleDialog.Builder()
                .setText("Do you want to reset to factory defaults?")
                .setCancelable(true)
                .configText(params -> {
                    params.padding = new int[]{48, 48, 48, 48};
                })
                .setNegative("NO", null)
                .configPositive(params -> {
                    params.textColor = getResources().getColor(R.color.orange_color);
                })
                .setPositive("YES", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConcurrentHashMap<String, Object> resetMap = new ConcurrentHashMap<>();
                        resetMap.put("dev_reset", true);
                        writeMapToDevice(resetMap, "Reset To Factory Defaults");
                        DataManager.getInstance().handler.removeMessages(DataManager.WorkType.DEVICETIMEOUT.ordinal());
                        DataManager.getInstance().handler.sendEmptyMessageDelayed(DataManager.WorkType.DEVICETIMEOUT.ordinal(), 10 * 1000);

                    }
                })
                .show(getSupportFragmentManager());

    }

    /**
     * Unbind confirmation. YES shows progress and asks DataManager to unbind; didUnbindDevice
     * closes the screen once the result arrives.
     */
    private void unbindDevice() {
        new CircleDialog.Builder()
                .setText(getString(R.string.device_unbind_device))
                .setCancelable(true)
                .configText(params -> {
                    params.padding = new int[]{48, 48, 48, 48};
                })
                .setNegative("NO", null)
                .configPositive(params -> {
                    params.textColor = getResources().getColor(R.color.delete_color);
                })
                .setPositive("YES", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog.setMessage("Remove the bound device");
                        progressDialog.show();
                        DataManager.getInstance().unbindDevice(device);
                    }
                })
                .show(getSupportFragmentManager());
    }
    // ====DataManagerDelegate==== begin
    @Override
    public void deviceReqTimeOut() {
        // The "Time Out" toast appears only if a progress dialog was still open, that is, only
        // while a request was waiting.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            Toast.makeText(DeviceSettingActivity.this, "Time Out", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> devices) {
        // Looks for this device's did in the new list and takes the fresh instance from it. If the
        // did is absent, the screen keeps its old device and rows.
        for (GizWifiDevice device : devices) {
            if (device.getDid().equals(this.device.getDid())) {
                this.device = device;
                refreshData();
            }

        }
    }

    @Override
    public void sdkReqTimeOut() {

    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
            refreshData();

        }
    }

    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Rows refresh for any data from this device. The dialog and toast appear only when sn
        // equals the last write's serial; a report with a different sn, such as a status push,
        // just redraws the rows.
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
            refreshData();

            if (sn == this.sn) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    showToast(toastError(result));
                }
                else{
                    showToast("Success");
                }
            }
        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
            refreshData();
        }
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {

    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        //重命名
        if (device.getDid().equals(this.device.getDid())) {
            // A toast appears only if a rename dialog was waiting. On failure the method returns
            // before replacing the device, so the rows keep the old name.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    showToast(toastError(result));
                    return;
                }
                else{
                    showToast("Success");
                }
            }
            this.device = device;
            refreshData();

        }

    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
        // The screen closes on success, or when no dialog was open. It stays open only when a
        // waiting request failed.
        if (did.equals(device.getDid())) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    showToast(toastError(result));
                    return;
                }
                else{
                    showToast("Success");
                }
            }
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {

    }
    // ====DataManagerDelegate==== end


    // =====================inner class GroupListAdapter 每一项的实现 begin========================
    private static class GroupListAdapter extends ArrayAdapter<DeviceSettingType> {

        /**
         * The four header kinds, used to recognise header rows by membership.
         */
        private List<DeviceSettingType> groupList = null;

        public GizWifiDevice device = null;

        public void setDevice(GizWifiDevice device) {
            this.device = device;
        }

        public GroupListAdapter(Context context, GizWifiDevice device, List<DeviceSettingType> list) {
            // The layout id is 0 because getView inflates every view itself. The list passed in is
            // the activity's own, so refills show up after notifyDataSetChanged.
            super(context, 0, list);

            this.groupList = new ArrayList<DeviceSettingType>();
            this.groupList.add(DeviceSettingType.GROUP1);
            this.groupList.add(DeviceSettingType.GROUP2);
            this.groupList.add(DeviceSettingType.GROUP3);

            this.groupList.add(DeviceSettingType.GROUP4);

            this.device = device;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows can't be clicked; every other row falls back to the default.
            DeviceSettingType type = getItem(position);
            if (groupList.contains(type)) {
                return false;
            }

            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String detail = "";
            String name = "";
            // MAC and STATUS show no arrow.
            boolean hideArrow = true;

            // 位于清单中的项目应显示为“组头”或“非活动项目”。
            DeviceSettingType type = getItem(position);
            if (groupList.contains(type)) {
                // Every row is inflated anew on each call instead of reusing convertView.
                return LayoutInflater.from(getContext()).inflate(R.layout.group_list_normal_header, null);
            }

            switch (type) {
                case RENAME:
                    detail = DataManager.getInstance().getDeviceName(device);
                    name = "Device Name";
                    hideArrow = false;
                    break;
                case MAC:
                    detail = device.getMacAddress();
                    name = "MAC";
                    break;

                case STATUS:
                    String status = "";

                    // A net status outside these four leaves the detail text empty.
                    switch (device.getNetStatus()) {
                        case GizDeviceOffline:
                            status = "Offline";
                            break;
                        case GizDeviceOnline:
                            status = "Online";
                            break;
                        case GizDeviceControlled:
                            status = "Controllable";
                            break;
                        case GizDeviceUnavailable:
                            status = "Unavailable";
                            break;
                        default:
                            break;
                    }


                    detail = status;

                    name = "Device Status";//“设备状态”

                    break;
                case UNIT:
                    DeviceStatus unitStatus = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                    String unit = "--";
                    if (unitStatus != null){
                        // Shows "--" until DataManager has a status for this did, then the unit
                        // name with its ℃ or ℉ sign.
                        unit = unitStatus.isCentigrade ? "Centigrade (\u2103)" : "Fahrenheit (\u2109)";
                    }
                    detail = unit;
                    name = "Temperature Display";//“温标”
                    hideArrow = false;
                    break;
                case CONTROL:
                    DeviceStatus controlStatus = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
                    String controlString = "";
                    if (controlStatus != null){
                        controlString = controlStatus.isCentigrade ? "\u2103" : "\u2109";
                        // Current and target temperature joined by an arrow. For example, real 85
                        // and 5 with target 90 and 0 in Celsius gives "85.5℃ -> 90.0℃". If there
                        // is no status, the detail is empty.
                        controlString = controlStatus.realTempInteger+"."+controlStatus.realTempdecimal+controlString+" -> "+controlStatus.setTempInteger+"."+controlStatus.setTempDecimal+controlString;
                    }
                    detail = controlString;
                    name = "Direct Control";//“直接控制”
                    hideArrow = false;
                    break;
                case RESET:
                    // Reset and Delete use a centred-text layout, with white text on their own
                    // background drawable, instead of the name/detail/arrow row.
                    View resetView = LayoutInflater.from(getContext()).inflate(R.layout.item_center_text, null);
                    ((TextView) resetView.findViewById(R.id.item_center_text_tv)).setText("Reset To Factory Defaults");//“reset to factory defaults”
                    ((TextView) resetView.findViewById(R.id.item_center_text_tv)).setTextColor(getContext().getResources().getColor(R.color.white));
                    resetView.findViewById(R.id.content_view).setBackground(getContext().getResources().getDrawable(R.drawable.shape_recet_cell));
                    return resetView;

                case DELETE:
                    View deleteView = LayoutInflater.from(getContext()).inflate(R.layout.item_center_text, null);
                    ((TextView) deleteView.findViewById(R.id.item_center_text_tv)).setText("Delete");
                    ((TextView) deleteView.findViewById(R.id.item_center_text_tv)).setTextColor(getContext().getResources().getColor(R.color.white));
                    deleteView.findViewById(R.id.content_view).setBackground(getContext().getResources().getDrawable(R.drawable.shape_delete_cell));

                    return deleteView;

                default:
                    hideArrow = false;
                    break;
            }

            // Text rows share one layout: the name, the detail text, and an arrow shown only for
            // rows that open something.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_normal, null);
            TextView nameTextView = view.findViewById(R.id.textView);
            TextView detailTextView = view.findViewById(R.id.detailTextView);
            nameTextView.setText(name);
            view.findViewById(R.id.arrowView).setVisibility(hideArrow ? View.GONE : View.VISIBLE);
            detailTextView.setText(detail);
            return view;
        }

    }
    // =====================inner class GroupListAdapter 每一项的实现 end==========================



}
