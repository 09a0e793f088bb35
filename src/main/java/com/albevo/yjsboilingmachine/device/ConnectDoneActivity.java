/*
 * Shows the last step of adding a device, where the user can rename it before returning to the
 * device list. onCreate takes the device from the "device" extra, stores it in DataManager's
 * shared targetDevice and attaches deviceListener before building the views. A click on the done
 * button sends setCustomInfo with the typed name. The reply arrives in didSetCustomInfo, which
 * closes the progress dialog and then either shows the error or posts "bind success" on EventBus
 * and unwinds to DisplayDevicesActivity. The back key and the toolbar's left button leave without
 * renaming.
 */
package com.albevo.yjsboilingmachine.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosConfigBaseActivity;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.albevo.yjsboilingmachine.view.CustomToolBar;

import org.greenrobot.eventbus.EventBus;

public class ConnectDoneActivity extends YJGosConfigBaseActivity implements IBaseListener, View.OnClickListener {

    private Button mBtnDone;
    private GizWifiDevice targetDevice;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private EditText deviceNameEdt;
    private CustomToolBar toolBar;
    private RelativeLayout navLeftBtn;
    /**
     * Set just before setCustomInfo is sent, so didSetCustomInfo reacts only to the reply for a
     * rename started from this screen and ignores other custom-info callbacks.
     */
    private boolean isModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_done);
        AppManager.getAppManager().addActivity(this);
        // The launching screen must put the device under the "device" key; ConnectProgressActivity
        // does this after onboarding succeeds.
        targetDevice = getIntent().getParcelableExtra("device");
        DataManager.getInstance().targetDevice = targetDevice;
        // The inherited deviceListener is registered on the device before onClick can call
        // setCustomInfo on it.
        targetDevice.setListener(deviceListener);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        toolBar = bindView(R.id.toolBar_main);
        setActionBar(true, true, R.string.add_device_operator, R.drawable.arrow2);
        toolBar.setTitle("Success");
        navLeftBtn = toolBar.getLeftButton();
        navLeftBtn.setOnClickListener(this);

        mBtnDone = bindView(R.id.btn_connect_done);
        deviceNameEdt = bindView(R.id.edt_device_name);
        // The field is prefilled with the device's current name, so pressing done without editing
        // sends that name again.
        deviceNameEdt.setText(DataManager.getInstance().getDeviceName(targetDevice));

        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(this);
        }
    }

    @Override
    public void initEvent() {
        mBtnDone.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unwinds to the device list and returns true, which consumes the key so the default
            // back handling does not also run.
            AppManager.getAppManager().backToActivity(DisplayDevicesActivity.class);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        };
    }

    @Override
    public void onClick(View view) {
        // The left button leaves without renaming.
        if ( view == navLeftBtn) {
            AppManager.getAppManager().backToActivity(DisplayDevicesActivity.class);
            return;
        }
        // An empty name does nothing: no toast, no dialog and no SDK call.
        String newName = deviceNameEdt.getText().toString();
        if (!TextUtils.isEmpty(newName)) {
            // Names of up to 28 characters pass; a 30-character name shows rename_failed and never
            // reaches the SDK.
            if (!(newName.length() <= 28)) {
                Toast.makeText(this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // The check stops the dialog from being shown twice, but a repeated click still sends
            // setCustomInfo again.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.device_rename_now));
                progressDialog.show();
            }
            isModify = true;
            // The current remark is passed back unchanged, so only the name part of the custom
            // info changes.
            targetDevice.setCustomInfo(targetDevice.getRemark(), newName);
        }

    }

    @Override
    protected void didSetCustomInfo(GizWifiErrorCode result, final GizWifiDevice device) {
        super.didSetCustomInfo(result, device);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // With no rename in progress, the callback only closes the dialog and stays on this
        // screen.
        if (isModify) {
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                showToast(toastError(result));
            } else {
                EventBus.getDefault().post("bind success");
                AppManager.getAppManager().backToActivity(DisplayDevicesActivity.class);
            }
        }
    }
}
