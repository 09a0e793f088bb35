package com.albevo.yjsboilingmachine.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * Base of every screen: registers the screen with AppManager while it lives, and gives it the
 * app-wide preferences, a progress dialog, view lookup, action bar set-up, toasts, readable Gizwits
 * error texts and the input checks the forms use.
 */
public class YJGosBaseActivity extends AppCompatActivity {

    /** The one preferences file the whole app shares. */
    public static final String SPF_NAME = "yjs_config";

    public SharedPreferences spf;
    protected ProgressDialog progressDialog;
    protected View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        spf = getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected <T extends View> T bindView(int id) {
        return findViewById(id);
    }

    /**
     * Sets the support action bar, when the theme gives one: home button, up arrow and title.
     */
    public void setActionBar(Boolean homeButtonEnabled, Boolean homeAsUpEnabled, int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(homeButtonEnabled);
            actionBar.setDisplayHomeAsUpEnabled(homeAsUpEnabled);
            actionBar.setTitle(titleId);
        }
    }

    /** As above, with the up arrow drawn by the given drawable. */
    public void setActionBar(Boolean homeButtonEnabled, Boolean homeAsUpEnabled, int titleId, int upDrawableId) {
        setActionBar(homeButtonEnabled, homeAsUpEnabled, titleId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(upDrawableId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow that setActionBar shows closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Shows the loading dialog of the screens' views, unless it shows already. */
    public void showDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.base_loadingtext));
            progressDialog.show();
        }
    }

    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    public String toastError(GizWifiErrorCode errorCode) {
        return errorText(this, errorCode);
    }

    /**
     * Readable text for the Gizwits errors this app meets; any other code shows its name.
     */
    static String errorText(Context context, GizWifiErrorCode errorCode) {
        int textId;
        switch (errorCode) {
            case GIZ_SDK_SUCCESS:
                textId = R.string.error_success;
                break;
            case GIZ_SDK_APPID_INVALID:
                textId = R.string.error_appid_invalid;
                break;
            case GIZ_SDK_PARAM_INVALID:
                textId = R.string.error_param_invalid;
                break;
            case GIZ_OPENAPI_USERNAME_UNAVAILABLE:
                textId = R.string.error_username_unavailable;
                break;
            case GIZ_OPENAPI_USERNAME_PASSWORD_ERROR:
                textId = R.string.error_username_password;
                break;
            case GIZ_OPENAPI_USER_NOT_EXIST:
                textId = R.string.error_user_not_exist;
                break;
            case GIZ_OPENAPI_TOKEN_INVALID:
                textId = R.string.error_token_invalid;
                break;
            case GIZ_OPENAPI_DEVICE_NOT_FOUND:
                textId = R.string.error_device_not_found;
                break;
            case GIZ_SDK_DEVICE_NOT_SUBSCRIBED:
                textId = R.string.error_device_not_subscribed;
                break;
            case GIZ_SDK_DEVICE_NOT_READY:
                textId = R.string.error_device_not_ready;
                break;
            case GIZ_SDK_DEVICE_CONFIG_IS_RUNNING:
                textId = R.string.error_config_running;
                break;
            default:
                return errorCode.name();
        }
        return context.getString(textId);
    }

    /** True when the text is empty. */
    public boolean checkNull(String text) {
        return TextUtils.isEmpty(text);
    }

    public boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The view's text, trimmed. */
    public String getCommonText(TextView textView) {
        return textView.getText().toString().trim();
    }
}
