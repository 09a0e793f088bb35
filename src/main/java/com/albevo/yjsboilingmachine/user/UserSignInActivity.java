/*
 * Lets a user create an account with an email and a password, which are registered through the
 * Gizwits SDK and then saved through a presenter and a PostUserData task. onCreate builds the
 * views, then creates the listeners, then attaches those listeners to the views. onClick validates
 * the input before calling registerUser. The SDK's answer arrives in didRegisterUser, which on
 * success stores the uid and runs uploadUser, while handleUser and handleError are the view
 * callbacks that end the flow. isPwdHide is shared by the password watcher and the eye button so
 * that the icon and the masking agree, and isActivityShow keeps handleError silent once the screen
 * has been closed.
 */
package com.albevo.yjsboilingmachine.user;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.ljh.softkeyboardlistener.SoftKeyBoardListener;
import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.base.IBaseListener;
import com.albevo.yjsboilingmachine.base.YJUserBaseActivity;
import com.albevo.yjsboilingmachine.entity.User;
import com.albevo.yjsboilingmachine.listener.AfterTextChangeListener;
import com.albevo.yjsboilingmachine.user.mvp.IUserSignInView;
import com.albevo.yjsboilingmachine.user.mvp.presenter.UserSignInPresenter;
import com.albevo.yjsboilingmachine.util.PostUserData;
import com.albevo.yjsboilingmachine.view.VisibleEditText;

public class UserSignInActivity extends YJUserBaseActivity
        implements IBaseListener, View.OnClickListener, IUserSignInView {

    //注册按钮,邮箱和密码编辑框
    private Button mBtnSignIn;
    private EditText mEdtEmail;
    private VisibleEditText mEdtPwd;

    /**
     * Flipped only by the eye button, and read by the password watcher to choose which eye icon to
     * draw.
     */
    private boolean isPwdHide = true;  //密码是否隐藏

    private UserSignInPresenter mPresenter;

    //监听器
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private TextWatcher mEdtPasswordWatcher;
    private TextWatcher mEdtEmailWatcher;

    private VisibleEditText.IRightButtonClickListener mRightButtonClickListener;
    private View mStatusView;

    //Activity是否在显示,防止重复提醒,和重复finishActivity报错
    private boolean isActivityShow = true;
    private Button buttonBack;//返回按钮。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signin);
        AppManager.getAppManager().addActivity(this);
        initView();
        // This must run before initEvent, because initEvent registers the listener fields created
        // here; in the other order every one of those listeners would be null when registered.
        initListener();
        initEvent();
        isActivityShow = true;
    }

    /**
     *  初始化控件
     */
    @Override
    public void initView() {
        mBtnSignIn = bindView(R.id.btn_user_sign_in);
        mEdtEmail = bindView(R.id.edt_sign_in_email);
        mEdtPwd = bindView(R.id.edt_sign_in_password);
        mStatusView = bindView(R.id.status_bar);
        buttonBack = bindView(R.id.btn_back);

        // 初始化Presenter接口
        mPresenter = new UserSignInPresenter(this);
    }

    /**
     * 为控件加入监听事件
     */
    @Override
    public void initEvent() {
        mBtnSignIn.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        // The layout listener removes itself after its first call, so the status bar spacer is
        // sized only once.
        mStatusView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        mEdtPwd.setRightButtonClickListener(mRightButtonClickListener);
        mEdtPwd.addTextChangedListener(mEdtPasswordWatcher);
        mEdtEmail.addTextChangedListener(mEdtEmailWatcher);

        /*
         * 监听软键盘事件，当软键盘弹出时显示输入框光标，当软键盘隐藏时隐藏输入框光标
         */
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEdtEmail.setCursorVisible(true);
                mEdtPwd.setCursorVisible(true);
            }

            @Override
            public void keyBoardHide(int height) {
                mEdtEmail.setCursorVisible(false);
                mEdtPwd.setCursorVisible(false);
            }
        });
    }


    /**
     * 初始化监听事件
     */
    @Override
    public void initListener() {

        // 监听密码编辑框
        mEdtPasswordWatcher = new AfterTextChangeListener() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String passWord = s.toString();
                // The icon is only set while the field has text. A masked password (isPwdHide
                // true) shows the open eye and a visible one shows the closed eye, the same
                // mapping the eye button uses.
                if (mEdtPwd.getText().length() > 0) { //如果密码编辑框有内容则显示眼睛图标
                    mEdtPwd.setRightDrawable(getResources().getDrawable(isPwdHide ? R.drawable.login_eye_open : R.drawable.login_eye_closed));
                }

                // Setting the cleaned text runs this watcher again, and the second pass finds no
                // line breaks and stops, so it does not loop. For example, pressing Enter after
                // "abc" gives "abc\n", which is rewritten to "abc".
                if(passWord.indexOf("\r")>=0||passWord.indexOf("\n")>=0){ //监听传入的文本内容是否含有换行符\n或回车符\r
                    passWord = passWord.replace("\r","");
                    passWord = passWord.replace("\n","");
                    mEdtPwd.setText(passWord);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
        };

        /**
         * 注册按钮监听邮箱编辑框
         */
        mEdtEmailWatcher = new AfterTextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String UserEmail = s.toString();
                if(UserEmail.indexOf("\r")>=0||UserEmail.indexOf("\n")>=0){ //监听传入的文本内容是否含有换行符\n或回车符\r
                    mEdtEmail.setText(UserEmail.replace("\r","").replace("\n",""));
                    if(UserEmail.indexOf("\n")>=0){
                        mEdtPwd.requestFocus();
                    }
                }
            }
        };

        /**
         * 密码右侧眼睛图标按钮监听
         */
        mRightButtonClickListener = new VisibleEditText.IRightButtonClickListener() {
            // 监听眼睛图标按钮的点击事件，切换密码的显示和隐藏
            @Override
            public void onRightButtonClick() {
                // When the password is masked, switch to plain text and show the closed eye;
                // otherwise mask it again and show the open eye. The flag is then flipped so the
                // next click does the opposite.
                if (isPwdHide) {
                    mEdtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_closed));
                } else {                                    //密码默认为隐藏状态
                    mEdtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEdtPwd.setRightDrawable(getResources().getDrawable(R.drawable.login_eye_open));
                }
                isPwdHide = !isPwdHide;
                mEdtPwd.postInvalidate();

                // 将光标转移到最后
                CharSequence charSequence = mEdtPwd.getText();
                // Puts the caret after the last character so typing continues at the end after the
                // display mode changes.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        };

        /**
         * 监听GlobalLayoutListener，布局完成后设置状态栏占位视图的高度
         */
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The spacer height is only changed on KitKat and later; on older versions it
                // keeps the height from the layout.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams layoutParams = mStatusView.getLayoutParams();
                    layoutParams.height = getStatusBarHeight(UserSignInActivity.this);
                    mStatusView.requestLayout();
                }
                // 一次性地全局监听，执行完成后立即移除
                mStatusView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    /**
     * 设置前一页按钮和注册按钮的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Back calls AppManager.finishActivity and clears isActivityShow so a late handleError
        // shows no toast; every other click is handled as the sign-in button.
        if(v.getId() == R.id.btn_back){
            AppManager.getAppManager().finishActivity();
            isActivityShow = false;
            return;
        }
        // 如果输入的文本符合规则，则通过Gizwits平台SDK注册账号
        String email = mEdtEmail.getText().toString();
        String password = mEdtPwd.getText().toString();

        // The checks run in a fixed order and stop at the first failure: empty email, empty
        // password, email format, then length. The length must be 6 to 20 inclusive, so a
        // 5-character password is rejected and a 20-character one passes.
        if (TextUtils.isEmpty(email)) {
            showToast(R.string.toast_name_empet);
            return;
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.toast_psw_wrong);
            return;
        } else if (!checkEmail(email)) {
            showToast(R.string.toast_register_type_wrong);
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            showToast(R.string.toast_register_length_wrong);
            return;
        } else {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // This only starts registration; the result arrives later in didRegisterUser, and any
            // progress dialog shown above stays up until then. The account type marks the user
            // name as an email.
            GizWifiSDK.sharedInstance().registerUser(mEdtEmail.getText().toString(),
                    mEdtPwd.getText().toString(), null, GizUserAccountType.GizUserEmail);
        }
    }

    /**
     * 当用户注册的时候调用，判断是否注册成功
     *
     * @param result
     * @param uid
     * @param token
     */
    @Override
    protected void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
        super.didRegisterUser(result, uid, token);
        // Any code other than success is shown as a toast and the dialog is closed. On success the
        // uid is stored under "Uid" before uploadUser runs, and the dialog is left for handleUser
        // to dismiss.
        if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            showToast(toastError(result));
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            spf.edit().putString("Uid", uid).apply();
            uploadUser();
        }
    }

    @Override
    public void uploadUser() {
        // The email is used as both the name and the email of the new user, and the branch id and
        // ID are both 0.
        User newUser = new User();
        newUser.setName(getCommonText(mEdtEmail));
        newUser.setEmail(getCommonText(mEdtEmail));
        newUser.setBranchId(0);
        newUser.setID(0);

        mPresenter.updateUser(newUser);
        PostUserData postUserData = new PostUserData(this);
        postUserData.execute("saveUser", mEdtEmail.getText().toString());

        // The screen is closed right after both saves are started, without waiting for their
        // results; clearing isActivityShow then keeps handleError from showing toasts.
        AppManager.getAppManager().finishActivity();
        isActivityShow = false;
    }

    @Override
    public void handleUser(User user) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showToast(R.string.user_sign_in_successfully);
        // Resets the saved login data: remember is set to false, and user, UserName and PassWord
        // are set to empty strings.
        spf.edit().putBoolean("remember",false).apply(); //默认不记住密码
        spf.edit().putString("user", "").apply();
        spf.edit().putString("UserName", "").apply();
        spf.edit().putString("PassWord", "").apply();

        // uploadUser closed this screen already; the login screen below stays open.
        isActivityShow = false;
    }

    @Override
    public void handleError(String result) {
        // The error is only shown while the screen is still open, so nothing appears after back
        // was pressed or after uploadUser has closed the screen.
        if (isActivityShow) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showToast(result);
        }
    }
}
