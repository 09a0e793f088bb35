/*
 * onCreate reads the device and the list type from the intent and sets up the views and pickers;
 * onStart takes the DataManager delegate, asks for a fresh status and draws the cached one at
 * once. Every write goes through writeMapToDevice, which steps sn and shows the sending dialog.
 * didReceiveData redraws on each report for this device and closes the dialog only for the answer
 * carrying the latest sn, while deviceReqTimeOut closes it on a timeout. The callbacks also swap
 * in the newest device object with the same did.
 */
package com.albevo.yjsboilingmachine.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.MainActivity;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManagerDelegate;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DeviceStatus;
import com.albevo.yjsboilingmachine.view.CustomToolBar;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Control screen of the device in the "device" extra. It shows the status DataManager keeps for
 * it and writes on/off, set temperature (in the device's unit) and set time through
 * DataManager.writeSetMapToDevice; while started it is DataManager's delegate. The toolbar's right
 * button opens DeviceShareActivity. Opened from the cooking guide, back returns to MainActivity.
 */
public class DeviceContentActivity extends DeviceControlBaseActivity implements DataManagerDelegate, View.OnClickListener {

    private GizWifiDevice device;
    /**
     * This is the list mode the screen was opened from; only onBackPressed uses it.
     */
    private DisplayDevicesActivity.DisplayDevicesActivityType type;
    private TextView mTxtWorkStatus;
    private TextView mTxtRealTem;
    private TextView mTxtSetTem;
    private TextView mTxtTime;
    private TextView mTxtUnit;
    private Switch mSwitchOnOff;
    private EditText mEdtTem;
    private MyMeterPicker mHourPicker;
    private MyMeterPicker mMinPicker;
    /** The inputs take the device's set values once, so later reports do not overwrite typing. */
    private boolean inputsFilled;
    /** Serial number of the last write from this screen, within 1..100 as in DeviceSettingActivity. */
    private int sn = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_content);
        device = getIntent().getParcelableExtra("device");
        type = (DisplayDevicesActivity.DisplayDevicesActivityType) getIntent().getSerializableExtra("DisplayDevicesActivityType");

        CustomToolBar toolBar = bindView(R.id.toolBar_main);
        toolBar.setTitle(DataManager.getInstance().getDeviceName(device));
        toolBar.setRightButtonText(getString(R.string.device_share));
        toolBar.getLeftButton().setOnClickListener(this);
        toolBar.getRightButton().setOnClickListener(this);
        mTxtWorkStatus = bindView(R.id.txt_content_work_status);
        mTxtRealTem = bindView(R.id.txt_content_real_tem);
        mTxtSetTem = bindView(R.id.txt_content_set_tem);
        mTxtTime = bindView(R.id.txt_content_time);
        mTxtUnit = bindView(R.id.txt_content_unit);
        mSwitchOnOff = bindView(R.id.switch_content_onoff);
        mEdtTem = bindView(R.id.edt_content_tem);
        mHourPicker = bindView(R.id.picker_content_hour);
        mHourPicker.setMaxValue(99);
        mMinPicker = bindView(R.id.picker_content_min);
        mMinPicker.setMaxValue(59);
        mSwitchOnOff.setOnClickListener(this);
        bindView(R.id.btn_content_set).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // It is set on every start rather than once in onCreate, so the delegate points here again
        // each time the screen returns to view.
        DataManager.getInstance().delegate = this;
        DataManager.getInstance().refreshDeviceStatus(device);
        // This draws what DataManager already holds right away; the fresh status arrives later
        // through didReceiveData.
        showStatus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_left_button) {
            onBackPressed();
        } else if (id == R.id.rl_right_button) {
            Intent intent = new Intent(this, DeviceShareActivity.class);
            intent.putExtra("device_id", device.getDid());
            startActivity(intent);
        } else if (id == R.id.switch_content_onoff) {
            ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
            // The switch's new state is sent as is; on a timeout, showStatus puts it back to the
            // last reported value.
            map.put("onoff", mSwitchOnOff.isChecked());
            writeMapToDevice(map);
        } else if (id == R.id.btn_content_set) {
            String tem = getCommonText(mEdtTem);
            // A lone dot would make Float.parseFloat throw, so it is refused like empty input.
            if (checkNull(tem) || ".".equals(tem)) {
                showToast(R.string.device_enter_tem);
                return;
            }
            // Tenths of a degree: "65.6" gives integer 65 and decimal 6.
            int tenths = Math.round(Float.parseFloat(tem) * 10);
            ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
            // Rounding to tenths absorbs extra digits, e.g. 65.66 gives 657 tenths, sent as
            // integer 65 and decimal 7.
            map.put("set_temp_integer", tenths / 10);
            map.put("set_temp_decimal", tenths % 10);
            // Hour and minute go in the same write as the temperature, taken from the pickers'
            // current values.
            map.put("set_time_hour", mHourPicker.getValue());
            map.put("set_time_min", mMinPicker.getValue());
            writeMapToDevice(map);
        }
    }

    private void writeMapToDevice(ConcurrentHashMap<String, Object> map) {
        // sn steps through 2, 3, ... 100 and then wraps to 1: starting at 1 the first write uses
        // 2, and after 100 comes 100 % 100 + 1 = 1.
        sn = sn % 100 + 1;
        // A write sent while another waits keeps the one dialog; only the answer with the newest
        // sn closes it.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.device_sending));
            progressDialog.show();
        }
        DataManager.getInstance().writeSetMapToDevice(map, device, sn);
    }

    /** Same wording as the rows of DeviceFragment. */
    private void showStatus() {
        DeviceStatus status = DataManager.getInstance().getDeviceStatusWithDid(device.getDid());
        // Until DataManager has a status for this did, nothing is drawn and the inputs stay
        // unfilled.
        if (status == null) {
            return;
        }
        String unit = status.isCentigrade ? "\u2103" : "\u2109";
        // The integer and decimal parts are joined with a dot, e.g. 65 and 6 give 65.6 followed by
        // the Celsius sign.
        mTxtRealTem.setText(status.realTempInteger + "." + status.realTempdecimal + unit);
        mTxtSetTem.setText(status.setTempInteger + "." + status.setTempDecimal + unit);
        mTxtTime.setText(status.set_time_hour + " h " + status.set_time_min + " m");
        mTxtUnit.setText(unit);
        mSwitchOnOff.setChecked(status.onoff);
        // Off is Stop, and on but not yet heated is Heating. Heated with the timer running is
        // Cooking Finished at 0 h 0 m and otherwise shows the time left, e.g. 1 and 5 give
        // "Cooking (Time Left: 1h 5m)". Heated without the timer is Holding.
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
        mTxtWorkStatus.setText(workStatus);
        // The flag is only ever set, so within one instance the inputs take the device values from
        // the first status drawn.
        if (!inputsFilled) {
            inputsFilled = true;
            mEdtTem.setText(status.setTempInteger + "." + status.setTempDecimal);
            mHourPicker.setValue(status.set_time_hour);
            mMinPicker.setValue(status.set_time_min);
        }
    }

    @Override
    public void onBackPressed() {
        // From the cooking guide, every screen above the newest MainActivity closes; from any
        // other list, only this screen closes.
        if (type == DisplayDevicesActivity.DisplayDevicesActivityType.COOKINGGUIDE) {
            AppManager.getAppManager().backToActivity(MainActivity.class);
        } else {
            finish();
        }
    }

    // ====DataManagerDelegate====
    @Override
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        // Reports for other devices are dropped.
        if (!device.getDid().equals(this.device.getDid())) {
            return;
        }
        this.device = device;
        showStatus();
        // Reports pushed by the device or answering older writes only redraw; the toast shows
        // once, for the latest write.
        if (sn == this.sn && progressDialog.isShowing()) {
            progressDialog.dismiss();
            showToast(result == GizWifiErrorCode.GIZ_SDK_SUCCESS ? "Success" : toastError(result));
        }
    }

    @Override
    public void deviceReqTimeOut() {
        // This acts only while a write is waiting for its answer.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            showToast("Time Out");
            // The switch goes back to what the device last reported.
            showStatus();
        }
    }

    @Override
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        if (device.getDid().equals(this.device.getDid())) {
            this.device = device;
        }
    }

    @Override
    public void refreshDeviceList(List<GizWifiDevice> deviceList) {
        // This takes the entry with this device's did; if the list has none, the old object stays.
        for (GizWifiDevice device : deviceList) {
            if (device.getDid().equals(this.device.getDid())) {
                this.device = device;
            }
        }
    }

    @Override
    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
    }

    @Override
    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    @Override
    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    @Override
    public void sdkReqTimeOut() {
    }
}
