/*
 * Lets a user request a password reset for an email account. The typed address is checked, then
 * sent to the GizWifi SDK as an email-type reset. The SDK's answer arrives later through
 * didChangeUserPassword, which closes the progress dialog opened at submit and either shows the
 * error text or confirms and closes the screen. onCreate runs initView, initListener and initEvent
 * in that order, because listeners are built from bound views and then registered. A one-shot
 * layout listener sizes the status-bar placeholder, and a text watcher keeps line breaks out of
 * the email field.
 */
package com.albevo.yjsboilingmachine.user;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJUserBaseActivity;
import com.albevo.yjsboilingmachine.listener.AfterTextChangeListener;

/**
 * 忘记密码Activity
 */
public class UserForgottenPwdActivity extends YJUserBaseActivity implements IBaseListener, View.OnClickListener {

    private Button mBtnResetPwd;
    private EditText mEdtEmail;
    private View mStatusView;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private TextWatcher mEdtEmailWatcher;
    private Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reset_pwd);
        // Registered with AppManager, which is also what closes this screen on back and after a
        // successful reset.
        AppManager.getAppManager().addActivity(this);

        initView();
        // Must run before initEvent, which registers mGlobalLayoutListener; if swapped, initEvent
        // would register the field before it is assigned. It also needs initView first, since the
        // watcher is attached to mEdtEmail.
        initListener();
        initEvent();
    }

    @Override
    public void initView() {
        mStatusView = bindView(R.id.status_bar);
        mEdtEmail = bindView(R.id.edt_forgotten_pwd);
        mBtnResetPwd = bindView(R.id.btn_reset_pwd);
        btnBack = bindView(R.id.btn_back);
    }

    @Override
    public void initEvent() {
        mBtnResetPwd.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mStatusView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only from KitKat up is the placeholder resized to the status bar height; on
                // older versions it keeps its layout height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = mStatusView.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserForgottenPwdActivity.this);
                    mStatusView.requestLayout();
                }

                // Removing itself after the first layout pass makes the resize run once rather
                // than on every layout.
                mStatusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };

        // Listener when email textChange.
        mEdtEmailWatcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString();

                // Line breaks are stripped from the email field, in one batch edit. setText re-enters
                // this watcher, but the second pass finds no CR or LF, so it stops there.
                if (email.indexOf("\r") >= 0 || email.indexOf("\n") >= 0) {
                    mEdtEmail.beginBatchEdit();
                    mEdtEmail.setText(email.replace("\r", "").replace("\n", ""));
                    mEdtEmail.endBatchEdit();
                }
            }
        };
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Only the back and reset buttons are given this listener, so any other id reaching the
        // else branch is the reset button.
        if (viewId == R.id.btn_back) {
            // Finish this activity.
            AppManager.getAppManager().finishActivity();
        } else {
            // Validation order: an empty field shows the empty-name toast, and a non-empty value
            // that fails checkEmail shows the wrong-type toast. Only a value passing both checks
            // reaches the SDK.
            if (checkNull(getCommonText(mEdtEmail))) {
                showToast(R.string.toast_name_empet);
            } else if (!checkEmail(getCommonText(mEdtEmail))) {
                showToast(R.string.user_register_type_wrong);
            } else {
                // Request a password reset by email.
                progressDialog.show();
                // Only the address and the email account type carry values; the two nulls fill the
                // remaining parameters. The result is delivered later to didChangeUserPassword,
                // and the dialog shown above stays up until then.
                GizWifiSDK.sharedInstance().resetPassword(getCommonText(mEdtEmail), null, null,
                        GizUserAccountType.GizUserEmail);
            }
        }
    }

    @Override
    protected void didChangeUserPassword(GizWifiErrorCode result) {
        // The base class callback runs first; this override then closes the progress dialog opened
        // in onClick, whatever the result.
        super.didChangeUserPassword(result);

        progressDialog.dismiss();
        // Any code other than GIZ_SDK_SUCCESS is turned into a message by toastError, and the
        // screen stays open for another try.
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            showToast(toastError(result));
        } else {
            showToast(R.string.user_reset_successful);

            AppManager.getAppManager().finishActivity();
        }
    }
}
