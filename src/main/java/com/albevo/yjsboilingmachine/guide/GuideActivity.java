/*
 * Collects a cooking time and a temperature with three pickers and hands them, wrapped in a
 * Serializable Transfer, to the device list opened in COOKINGGUIDE mode. onCreate binds the
 * pickers and sets their ranges before any click can read them. The temperature picker is limited
 * to Fahrenheit values, and the action bar's home arrow closes the screen.
 */
package com.albevo.yjsboilingmachine.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.device.DisplayDevicesActivity;
import com.albevo.yjsboilingmachine.device.MyMeterPicker;

/**
 * Cooking guide: hours, minutes and a Fahrenheit temperature are picked here, then the device list
 * (COOKINGGUIDE) writes them to the device the user taps.
 */
public class GuideActivity extends YJGosBaseActivity implements View.OnClickListener {

    private MyMeterPicker mHourPicker;
    private MyMeterPicker mMinPicker;
    private MyMeterPicker mTempPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setActionBar(true, true, R.string.guide_title);
        mHourPicker = bindView(R.id.picker_guide_hour);
        mHourPicker.setMaxValue(99);
        mMinPicker = bindView(R.id.picker_guide_min);
        mMinPicker.setMaxValue(59);
        // 68 to 203 °F is 20 to 95 °C.
        mTempPicker = bindView(R.id.picker_guide_temp);
        mTempPicker.setMinValue(68);
        mTempPicker.setMaxValue(203);
        // The picker starts at 135 °F, inside the 68 to 203 range set on the two lines above.
        mTempPicker.setValue(135);
        bindView(R.id.btn_guide_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, DisplayDevicesActivity.class);
        intent.putExtra("DisplayDevicesActivityType", DisplayDevicesActivity.DisplayDevicesActivityType.COOKINGGUIDE);
        // The picker values pass through unchanged: hours up to 99, minutes up to 59, temperature
        // in °F. For example, 1, 30 and 135 become Transfer(1, 30, 135).
        intent.putExtra("transfer", new Transfer(mHourPicker.getValue(), mMinPicker.getValue(), mTempPicker.getValue()));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow only closes this screen; other menu items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
