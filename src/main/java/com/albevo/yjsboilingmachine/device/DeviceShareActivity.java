/*
 * Shows a QR code for sharing the device whose id arrives in the "device_id" extra. Each onResume
 * sets the sharing listener and posts SHARE. The handler then shows progress, arms an 8-second
 * TIMEOUT and asks GizDeviceSharing for a QR-code share using the saved token. The listener
 * cancels the timeout, then either shows the returned bitmap with its frame or toasts the error
 * and finishes. initListener must run before initEvent, because initEvent registers the layout
 * listener that initListener creates.
 */
package com.albevo.yjsboilingmachine.device;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.gizwits.gizwifisdk.api.GizDeviceSharing;
import com.gizwits.gizwifisdk.enumration.GizDeviceSharingWay;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSharingListener;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;

public class DeviceShareActivity extends YJGosBaseActivity implements IBaseListener {

    public static final int SHARE = 1;
    public static final int TIMEOUT = 2;
    private ImageView mQrCode;
    private ImageView mOutSide;
    private String did;
    private String token;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private View status;

    /**
     * SHARE and TIMEOUT are both handled on the looper of the thread that built this activity, so
     * the dialog is shown and dismissed from that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHARE:
                    progressDialog.show();
                    // Removing before re-sending keeps a single timeout pending when SHARE is
                    // posted again on a later resume.
                    handler.removeMessages(TIMEOUT);
                    handler.sendEmptyMessageDelayed(TIMEOUT, 8 * 1000);
                    GizDeviceSharing.sharingDevice(token, did, GizDeviceSharingWay.GizDeviceSharingByQRCode, null, null);
                    break;
                case TIMEOUT:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        setActionBar(true, true, R.string.device_share, R.drawable.icon_back_oringe);

        initView();
        initListener();
        initEvent();

    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            this.did = getIntent().getStringExtra("device_id");
        }
        // Saved login token read from preferences, or an empty string if none is stored.
        this.token = spf.getString("Token", "");
        this.status = bindView(R.id.status_bar);
        this.mQrCode = bindView(R.id.img_device_share_qrcode);
        this.mOutSide = bindView(R.id.img_device_share_bound);
    }

    @Override
    public void initEvent() {

        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GizDeviceSharing.setListener(mListener);
        handler.sendEmptyMessage(SHARE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued SHARE or TIMEOUT so neither runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    GizDeviceSharingListener mListener = new GizDeviceSharingListener() {
        @Override
        public void didSharingDevice(GizWifiErrorCode result, String qrcode,
                                     int expiredAt, Bitmap picture) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            handler.removeMessages(TIMEOUT);
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                mQrCode.setImageBitmap(picture);
                mOutSide.setVisibility(View.VISIBLE);
            } else {
                showToast(toastError(result));
                finish();
            }

        }
    };

    @Override
    public void initListener() {
        // Sizes the status-bar placeholder on KITKAT and later, then removes itself so it runs on
        // the first layout pass only.
        mGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(DeviceShareActivity.this);
                    status.requestLayout();
                }
                DeviceShareActivity.this.status.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        };
    }
}
