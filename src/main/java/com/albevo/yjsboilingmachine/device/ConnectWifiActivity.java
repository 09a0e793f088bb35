/*
 * Collects the Wi-Fi password for the phone's current network before device setup, keeps passwords
 * per network name as JSON in shared preferences, and then opens ConnectReadyActivity. onCreate
 * binds the views, then initEvent checks location services and wires the two buttons. Each
 * onResume warns if Wi-Fi is off, shows the current SSID and fills in any password saved for it.
 * The location and Wi-Fi checks only offer dialogs that lead to system settings and do not block
 * the screen.
 */
package com.albevo.yjsboilingmachine.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.mylhyl.circledialog.CircleDialog;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.albevo.yjsboilingmachine.util.JsonUtil;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.util.NetUtils;

import java.util.HashMap;

public class ConnectWifiActivity extends YJGosBaseActivity implements
        IBaseListener, View.OnClickListener {
    public static final String TAG = ConnectWifiActivity.class.getSimpleName();
    private Button mBtnNext;
    private Button otherWifiBtn;
    private EditText mEdtWifiPwd;
    private TextView mTxtWifiName;
    /**
     * Maps SSID to password and is saved under "wifiMap". It starts empty in initView and is never
     * loaded from the stored JSON, so each save writes only the entries added since this activity
     * was created.
     */
    private HashMap<String, String> mDatas;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitty_connect_wifi);
        AppManager.getAppManager().addActivity(this);
        setActionBar(true, true, R.string.add_device_operator, R.drawable.arrow2);
        initView();
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        mBtnNext = bindView(R.id.btn_connect_wifi);
        otherWifiBtn = bindView(R.id.other_wifi_btn);
        mEdtWifiPwd = bindView(R.id.edt_connect_wifi_password);
        mTxtWifiName = bindView(R.id.txt_connect_wifi_name);
        mDatas = new HashMap<>();

        // The status bar background view is present only in some layouts. When it exists, its
        // height is set to the status bar height so content sits below it.
        if (findViewById(R.id.status_bar_bg_view) != null) {
            statusBarView = bindView(R.id.status_bar_bg_view);
            statusBarView.getLayoutParams().height = getStatusBarHeight(this);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initEvent() {

        // The location check runs once per creation, not in onResume, so coming back from location
        // settings does not check again.
        checkLocation();
        mBtnNext.setOnClickListener(this);
        otherWifiBtn.setOnClickListener(this);
    }

    private void checkLocation() {
        // On API 23 and above, with both the network and GPS providers off, the dialog appears. NO
        // calls AppManager's finishActivity, and YES opens the system location settings with
        // request code 0.
        if (!isLocationEnable(this)) {
            //去开启
            new CircleDialog.Builder()
                    .setText(getString(R.string.config_open_location))
                    .setCancelable(true)
                    .configText(params -> params.padding = new int[]{48, 48, 48, 48})
                    .setNegative("NO", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppManager.getAppManager().finishActivity();
                        }
                    })
                    .setPositive("YES", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_connect_wifi) {//连接wifi
            // If checkNull flags the entered password, a toast is shown and nothing is stored or
            // started.
            if (checkNull(getCommonText(mEdtWifiPwd))) {
                showToast(getString(R.string.devices_please_enter_wifi_pwd));
                return;
            } else {
                toReadyConnect();
            }
        } else if (view.getId() == R.id.other_wifi_btn) {

            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

        }
    }

    private void toReadyConnect() {
        // The password is keyed by the SSID string exactly as NetUtils returns it; setWifi looks
        // it up with the same key.
        String wifiName = NetUtils.getCurrentWifiSSID(this);
        String wifiPwd = getCommonText(mEdtWifiPwd);
        mDatas.put(wifiName, wifiPwd);
        // apply() writes the preference in the background, and the next screen starts without
        // waiting for it.
        spf.edit().putString("wifiMap", JsonUtil.newInstance().toJson(mDatas)).apply();
        startActivity(new Intent(this, ConnectReadyActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from Wi-Fi settings, so the SSID label
        // and the filled-in password follow whatever network is now connected.
        checkWifi();
        setWifi();
    }

    private void setWifi() {
        String wifiSSID = NetUtils.getCurrentWifiSSID(this);
        Logger.d(TAG, "WifiSSID====" + wifiSSID);
        mTxtWifiName.setText(wifiSSID);

        String json = spf.getString("wifiMap", "");
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the HashMap<String, String> generic type, so
            // Gson reads the JSON back as a string-to-string map.
            HashMap<String, String> wifiMap = JsonUtil.newInstance().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            // The password field is filled only when this SSID has a saved entry; otherwise
            // whatever text it holds stays.
            if (wifiMap.containsKey(wifiSSID)) {
                mEdtWifiPwd.setText(wifiMap.get(wifiSSID));
            }
        }
    }

    private void checkWifi() {
        // If Wi-Fi is not connected, confirm opens Wi-Fi settings and cancel only closes the
        // dialog, leaving the screen usable.
        if (!NetUtils.isWifi(this)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.toast_config_connect_wifi)
                    .setTitle(R.string.toast_warning)
                    .setCancelable(true)
                    .setPositiveButton(R.string.base_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.base_cancel, null)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes through AppManager instead of the default up navigation.
        if (item.getItemId() == android.R.id.home) {
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isLocationEnable(Context context) {
        // Below Android 6.0 (API 23) this returns true without asking LocationManager. From API 23
        // on, either the network or the GPS provider being enabled counts as on.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//定位开关 - 网络
        boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//定位开关 - GPS
        return isNetwork || isGps;
    }

}
