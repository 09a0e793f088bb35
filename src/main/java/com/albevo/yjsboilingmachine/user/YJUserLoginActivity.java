/*
 * Runs the sign-in screen. It checks the account and password fields, logs in through the GizWifi
 * SDK, and on success stores the uid, token and, when remembered, the credentials before opening
 * MainActivity. Every login path goes through baseHandler messages: a button tap or auto-login
 * posts LOGIN or AUTO_LOGIN, which shows the progress dialog, sets a 10-second TIMEOUT and calls
 * userLogin. The SDK answers in didUserLogin. The preference keys UserName, PassWord and remember
 * link the checkbox, the text fields and the saved state across launches.
 */
package com.albevo.yjsboilingmachine.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.ljh.softkeyboardlistener.SoftKeyBoardListener;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.MainActivity;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJUserBaseActivity;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.listener.AfterTextChangeListener;
import com.albevo.yjsboilingmachine.user.mvp.IUserLoginView;
import com.albevo.yjsboilingmachine.user.mvp.presenter.UserLoginPresenter;
import com.albevo.yjsboilingmachine.util.Logger;
import com.albevo.yjsboilingmachine.view.VisibleEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the login view for UserLoginPresenter and as the click listener for its own buttons,
 * and receives SDK results through the overridden did* callbacks.
 */
public class YJUserLoginActivity extends YJUserBaseActivity implements IBaseListener,View.OnClickListener, IUserLoginView {
    public static final String TAG = YJUserLoginActivity.class.getSimpleName();


    @Override
    public void getUserInfo(String uid) {
        // Called from didUserLogin after a successful SDK login; the presenter performs the lookup
        // for this uid.
        mPresenter.getUserInfo(uid);
    }

    @Override
    public void handleUserInfo(User user) {

        // isStopped is true until onResume and again after onStop, so results that arrive while
        // the screen is not visible are dropped without a toast.
        if (isStopped) {
            return;
        }
        if (user == null) {
            showToast(R.string.toast_login_failed);
        }else {
            //启动激光云推送
            JPushInterface.setDebugMode(false);//正式版的时候设置false，关闭调试
            // Push is initialised here only when the user record is non-null; didUserLogin also
            // initialises it on every successful login.
            JPushInterface.init(getApplicationContext());
            showToast(R.string.toast_login_successful);
        }
    }


    @Override
    public void handleError(String errorMsg) {
        if (isStopped) {
            return;
        }
        progressDialog.dismiss();
        // A null or empty message only closes the dialog and shows nothing.
        if (!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
    }

    @Override
    public void hideDialog() {
        if (isStopped) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void saveUser(String uid) {
    }


    /**
     * baseHandler messages carry ordinal() in msg.what, and handleMessage maps the code back with
     * values()[what], so a what outside 0 to 4 would throw ArrayIndexOutOfBoundsException.
     */
    public enum handler_key {
        TIMEOUT,
        LOGIN,
        AUTO_LOGIN,
        DELAY_LOGIN,
        THIRD_LOGIN,
        ;
    }

    /**
     * True while the password is masked; the eye button flips it, and checkEnterText reads it to
     * pick the icon.
     */
    private boolean isPwdHide = true;
    private boolean isStopped = true;
    private boolean isShowPolicy = false;
    /**
     * Mirrors the remember-password checkbox; setRemark is what sets it, so the icon stays in
     * step.
     */
    private boolean isRemark = true;
    /**
     * Auto-login can be requested from both initEvent and didNotifyEvent; this flag lets only the
     * first request run.
     */
    private boolean hasAutoLogin = false;
    private VisibleEditText mEdtPassword;
    private EditText mEdtEmail;
    private Button mBtnLogin ;
    private Button btn_regest ;
    private Button btn_remark ;
    private ImageView icon_check_box ;
    private Button btn_forgetPwd ;

    private TextView txt_info ;
    private TextWatcher mEdtPasswordWatcher;
    private VisibleEditText.IRightButtonClickListener mRightButtonClickListener;
    private TextWatcher mEdtEmailWatcher;

    private UserLoginPresenter mPresenter;


    /**
     * Runs login steps on the main thread. A pending TIMEOUT only closes the progress dialog; it
     * does not cancel the SDK login already in progress.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case TIMEOUT:
                    progressDialog.dismiss();
                    break;

                case LOGIN:

                    // The fields are checked again when the message is handled. If either is
                    // empty, nothing happens and no dialog appears.
                    if (!mEdtEmail.getText().toString().isEmpty() && !mEdtPassword.getText().toString().isEmpty()) {
                        // Clears any earlier TIMEOUT before setting a new one, so repeated taps
                        // keep exactly one 10 * 1000 ms deadline pending.
                        baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
                        baseHandler.sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 10 * 1000);
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.setMessage(getString(R.string.loghing_in));
                        }
                        progressDialog.show();
                        // The account is trimmed but the password is sent as typed; the result
                        // arrives in didUserLogin.
                        GizWifiSDK.sharedInstance().userLogin(mEdtEmail.getText().toString().trim(), mEdtPassword.getText().toString());
                    }

                    break;
                case AUTO_LOGIN:
                    // Logs in with the saved preference values, not the text fields, and only when
                    // both are stored non-empty. A login without remember blanks PassWord, so this
                    // path then does nothing.
                    if (!spf.getString("UserName", "").equals("") && !spf.getString("PassWord", "").equals("")) {
                        baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
                        baseHandler.sendEmptyMessageDelayed(handler_key.TIMEOUT.ordinal(), 10 * 1000);
                        progressDialog.setMessage(getString(R.string.loghing_in));
                        progressDialog.show();
                        GizWifiSDK.sharedInstance().userLogin(spf.getString("UserName", ""), spf.getString("PassWord", ""));
                    }
                    break;
                case DELAY_LOGIN:
                    // Replays a tap on the login button so the same validation runs.
                    YJUserLoginActivity.this.onClick(mBtnLogin);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
        // Because && binds tighter than ||, the fields are filled whenever remember is true (its
        // default). Otherwise both saved values must be longer than one character: remember false,
        // UserName "ab" and PassWord "" leave the fields unchanged.
        if (spf.getBoolean("remember", true)|| spf.getString("UserName", "").length() > 1 && spf.getString("PassWord", "").length() > 1) {
            mEdtEmail.setText(spf.getString("UserName", ""));
            mEdtPassword.setText(spf.getString("PassWord", ""));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Registers with AppManager so the double-back exit can finish every tracked activity.
        AppManager.getAppManager().addActivity(this);
        // Order matters: initView binds the widgets, initListener builds the watchers, and
        // initEvent attaches those watchers and may queue auto-login. Swapping the last two would
        // register watchers that are still null.
        initView();
        initListener();
        initEvent();
    }
    /**
     * @功  能:初始化view
     */
    @Override
    public void initView() {

        mPresenter = new UserLoginPresenter(this);

        mBtnLogin = bindView(R.id.btn_user_login);
        mEdtEmail = bindView(R.id.edt_login_email);
        txt_info = bindView(R.id.textView6);
        mEdtPassword = bindView(R.id.edt_login_password);
        btn_regest = bindView(R.id.btn_regest);
        btn_forgetPwd = bindView(R.id.btn_forgetPwd);
        icon_check_box = bindView(R.id.icon_check_box);
        btn_remark = bindView(R.id.btn_remark);
        btn_remark.setText("              "+getString(R.string.Remember_password));
        String str = "<u>"+getString(R.string.reset_click)+"</u>";
        // The <u> wrapper makes Html.fromHtml render the text underlined.
        btn_forgetPwd.setText( Html.fromHtml(str) );
        txt_info.setText(getString(R.string.tochnology_and_verson)+getVersionName(this));
    }
    /**
     * Reads versionName of this app's own package. NameNotFoundException is only logged, and an
     * empty string is appended to the info text instead.
     */
    public String getVersionName(Context context)//获取版本号
    {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
        return "";
    }
    @Override
    public void initEvent() {
        mBtnLogin.setOnClickListener(this);
        btn_remark.setOnClickListener(this);
        btn_forgetPwd.setOnClickListener(this);
        btn_regest.setOnClickListener(this);
        mEdtPassword.addTextChangedListener(mEdtPasswordWatcher);
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);
        // Shows the text cursors only while the soft keyboard is open.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtEmail.setCursorVisible(true);
                mEdtPassword.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtEmail.setCursorVisible(false);
                mEdtPassword.setCursorVisible(false);
            }
        });
        mEdtPassword.setRightButtonClickListener(mRightButtonClickListener);
        // Restores the checkbox from the saved remember flag, which defaults to true on first
        // launch.
        setRemark(spf.getBoolean("remember", true));
        // With remember on, auto-login is queued once. A delay of 0 still posts the message, so it
        // runs later from the message queue rather than inside onCreate.
        if(isRemark && !hasAutoLogin) {
            hasAutoLogin = true;
            baseHandler.sendEmptyMessageDelayed(handler_key.AUTO_LOGIN.ordinal(), 0);
        }

    }

    @Override
    public void initListener() {
        // The before and on overrides below only call through; the work is done in
        // afterTextChanged.
        mEdtPasswordWatcher = new AfterTextChangeListener() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // Strips line breaks. setText re-enters this watcher, the nested pass finds none,
                // and both passes end in checkEnterText.
                if (password.contains("\r") || password.contains("\n")) {
                    mEdtPassword.setText(password.replace("\r", "").replace("\n", ""));
                }
                checkEnterText();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        };
        mEdtEmailWatcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString();
                if (email.contains("\r") || email.contains("\n")) {
                    mEdtEmail.setText(email.replace("\r", "").replace("\n", ""));
                    // A newline (Enter) also moves focus to the password field; a lone carriage
                    // return is only stripped.
                    if (email.contains("\n")) {
                        mEdtPassword.requestFocus();
                    }
                }
                checkEnterText();
            }
        };
        mRightButtonClickListener = new VisibleEditText.IRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // When masked, the password switches to plain text with the closed-eye icon; when
                // visible, it is masked again with the open-eye icon. The flag flips afterwards.
                if (isPwdHide) {
                    mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEdtPassword.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_closed));
                } else {
                    mEdtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEdtPassword.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
                }
                isPwdHide = !isPwdHide;
                mEdtPassword.postInvalidate();
                // Puts the cursor back at the end of the text after the switch.
                CharSequence text = mEdtPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        };
    }
/**
 * @功  能:检查输入内容并更新登录按钮状态
 */
    private void checkEnterText() {
        // The eye icon is refreshed only while the password is non-empty, matching the current
        // mask state.
        if (mEdtPassword.getText().length() > 0) {
            mEdtPassword.setRightDrawable(getResources().getDrawable(isPwdHide ? R.drawable.login_eye_open : R.drawable.login_eye_closed));
        }
        // Clears the selected state only when the account passes checkEmail and the password is 6
        // to 16 characters; for example, a 5-character password leaves the button selected.
        if (checkEmail(mEdtEmail.getText().toString()) && mEdtPassword.getText().toString().length() >= 6 && mEdtPassword.getText().toString().length()<=16){
            mBtnLogin.setSelected(false);
        } else {
            mBtnLogin.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgetPwd:
                startActivity(new Intent(this, UserForgottenPwdActivity.class));
                break;
            case R.id.btn_regest:
                startActivity(new Intent(this, UserSignInActivity.class));
                break;
            case R.id.icon_check_box:
                setRemark(!isRemark);
                // The new choice is saved at once, not only after a successful login.
                spf.edit().putBoolean("remember", isRemark).apply();

                break;

            case R.id.btn_remark:
                setRemark(!isRemark);
                spf.edit().putBoolean("remember", isRemark).apply();
                break;

            case R.id.btn_user_login:
                // Drops any queued DELAY_LOGIN so it cannot fire a second login after this tap.
                baseHandler.removeMessages(handler_key.DELAY_LOGIN.ordinal());
                // Checks run in order: empty account, empty password, then account format. Only
                // the first failure is toasted.
                if (TextUtils.isEmpty(mEdtEmail.getText().toString())) {
                    showToast(R.string.toast_name_wrong);
                } else if (TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                    showToast(R.string.toast_psw_wrong);
                } else if (!checkEmail(getCommonText(mEdtEmail))) {
                    showToast(R.string.user_register_type_wrong);
                } else {
                    baseHandler.sendEmptyMessage(handler_key.LOGIN.ordinal());
                }
                break;
        }
    }
    /**
     * @功  能:设置用户是否记住密码
     */
    public void setRemark(boolean remark) {
        this.isRemark = remark;
        icon_check_box.setImageResource(remark ? R.drawable.check_box_selected : R.drawable.check_box_normal);
    }
    /**
     * @功  能:用户登录的回调函数，用户登录完成后接收回调信息。成功，保存登录信息并进入主页；失败，显示错误原因。
     */
    @Override
    protected void didUserLogin(GizWifiErrorCode result, String uid, String token) {
        // Cancels the pending timeout first, whatever the outcome.
        baseHandler.removeMessages(handler_key.TIMEOUT.ordinal());
        //用户登录成功
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
            // The uid and token are kept in DataManager for this process and in the Uid and Token
            // preferences for later launches.
            DataManager.getInstance().uid = uid;
            DataManager.getInstance().setToken(token);
            GizWifiSDK.sharedInstance().disableLAN(true);

            spf.edit().putString("Uid",uid).apply();
            spf.edit().putString("Token",token).apply();
            getUserInfo(uid);

            // Credentials are written only when both fields are non-empty. Without remember, the
            // account name is kept but the saved password is blanked, which disables AUTO_LOGIN.
            if (isRemark) {
                spf.edit().putBoolean("remember", true).apply();
                if (!TextUtils.isEmpty(mEdtEmail.getText().toString()) && !TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                    spf.edit().putString("UserName", mEdtEmail.getText().toString()).apply();
                    spf.edit().putString("PassWord", mEdtPassword.getText().toString()).apply();
                }
            } else {
                spf.edit().putBoolean("remember", false).apply();
                if (!TextUtils.isEmpty(mEdtEmail.getText().toString()) && !TextUtils.isEmpty(mEdtPassword.getText().toString())) {
                    spf.edit().putString("UserName", mEdtEmail.getText().toString()).apply();
                    spf.edit().putString("PassWord", "").apply();
                }
            }

            Logger.d(TAG, "email===" + mEdtEmail.getText().toString());
            //启动激光云推送
            JPushInterface.setDebugMode(false);//正式版的时候设置false，关闭调试
            JPushInterface.init(getApplicationContext());
            String jpushid = JPushInterface.getRegistrationID(this);
            Log.e("Apptest",jpushid+"\nUID:"+uid);
            Log.d("Apptest",jpushid);
            // Binds the push registration id to the login token; the result arrives in
            // didChannelIDBind.
            GizWifiSDK.sharedInstance().channelIDBind(token,jpushid,"", GizPushType.GizPushJiGuang);
            // Navigation happens only while the progress dialog is still up. If TIMEOUT already
            // dismissed it, the login data is saved but MainActivity is not opened.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
                if(!isRemark) {
                    // Without remember, the password field is cleared before leaving; onResume
                    // then finds a blank saved password and does not refill it.
                    mEdtPassword.setText("");
                }
                startActivity(new Intent(this, MainActivity.class));

            }
        } else {
            progressDialog.dismiss();
            // toastError turns the SDK code into a message, and handleError shows it unless the
            // activity is stopped.
            handleError(toastError(result));
        }
    }


    @Override
    protected void didChannelIDUnBind(GizWifiErrorCode result) {

        Log.i("Apptest", "UnBind:"+result.toString());
    }

    @Override
    protected void didChannelIDBind(GizWifiErrorCode result) {
        // Only a failed bind reaches the user; the outcome is logged either way.
        if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            showToast(toastError(result));
        }
        Log.i("Apptest", "Bind:"+result.toString());
    }

    @Override
    protected void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
        super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
        Log.d(TAG, "didNotifyEvent: " + eventMessage);
        // Any pending DELAY_LOGIN is cancelled on every SDK event.
        baseHandler.removeMessages(handler_key.DELAY_LOGIN.ordinal());
        // Auto-login on SDK start needs the remember flag (default true), no dialog already
        // showing, and no earlier auto-login. The flag is set before posting, so later start
        // events are ignored.
        if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS && spf.getBoolean("remember", true) && progressDialog != null && !progressDialog.isShowing() && !hasAutoLogin) {
            hasAutoLogin = true;
            baseHandler.sendEmptyMessage(handler_key.AUTO_LOGIN.ordinal());
        }
    }
    /**
     * Static, so the pending-exit flag is shared by all instances and outlives recreation until
     * the timer clears it.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        // Returns false for every key without calling super.
        return false;
    }
    /**
     * The first back press shows a hint and opens a 2000 ms window. A second press inside that
     * window finishes all activities tracked by AppManager and ends the process with
     * System.exit(0).
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            showToast(getString(R.string.base_double_click));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread.
                    isExit = false;
                }
            }, 2000); // 2秒内没有再次按下返回键则重置退出标记
        } else {
            AppManager.getAppManager().finishActivity();
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending message, so no TIMEOUT, LOGIN or AUTO_LOGIN runs against the views
        // after destruction.
        baseHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }
}
