/*
 * On create it reads the status and the device from the intent, takes the name from DataManager
 * when a device came along and from the string extra otherwise, and maps the alert type to one
 * message. The OK button and back both end in onClick, which clears the alert in DataManager only
 * when a device is known, then closes the window.
 */
package com.albevo.yjsboilingmachine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DeviceStatus;

/**
 * Dialog-themed alert of one device: its name ("GizWifiDevice" or "DeivceName") and the text of
 * the alert type in "DeviceStatus". Closing it lets DataManager show the same alert again later.
 */
public class DialogActivity extends YJGosBaseActivity implements View.OnClickListener {

    private DeviceStatus deviceStatus;
    private GizWifiDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Touches outside the window are ignored, so the alert can only be closed through onClick.
        setFinishOnTouchOutside(false);
        // This is read without a null check a few lines below, so the intent must carry this
        // extra.
        deviceStatus = (DeviceStatus) getIntent().getSerializableExtra("DeviceStatus");
        device = getIntent().getParcelableExtra("GizWifiDevice");
        String name = device != null ? DataManager.getInstance().getDeviceName(device)
                : getIntent().getStringExtra("DeivceName");
        ((TextView) bindView(R.id.txt_dialog_device_name)).setText(name);
        ((TextView) bindView(R.id.txt_dialog_message)).setText(alertText(deviceStatus.deviceStatusAlertType));
        bindView(R.id.btn_dialog_ok).setOnClickListener(this);
    }

    /**
     * Alert types with no case here get the generic work text.
     */
    private int alertText(DeviceStatus.DeviceStatusWorkStatus type) {
        switch (type) {
            case DeviceStatusWorkStatusNo_water:
                return R.string.device_alert_no_water;
            case DeviceStatusWorkStatusLow_water_level:
                return R.string.device_alert_low_water;
            case DeviceStatusWorkStatusNot_working_properly:
                return R.string.device_alert_not_working;
            case DeviceStatusWorkStatusCooking_finish:
                return R.string.device_alert_cooking_finish;
            case DeviceStatusWorkStatusLoss_power:
                return R.string.device_alert_loss_power;
            case DeviceStatusWorkStatusWater_hated:
                return R.string.device_alert_water_heated;
            default:
                return R.string.device_alert_work;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a device there is no alert to clear, so the dialog only closes.
        if (device != null) {
            DataManager.getInstance().removeAlertInfo(device, deviceStatus);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back acts as OK; passing a null view does no harm, since onClick never reads it.
        onClick(null);
    }
}
