/*
 * Drives the account screens the way a user would. Each test starts from the app's launch intent
 * and follows the login activity it opens. It then types into fields and clicks buttons, and
 * checks toasts, the next started screen and the preference keys the screens write. Users and
 * devices live in GizCloud, and user records live on the recipe server, both prepared in setUp.
 * Replies arrive later, so the helpers drain the main looper with idle or poll with waitFor before
 * asserting. The exit test turns System.exit into an exception through a temporary
 * SecurityManager.
 */
package com.albevo.yjsboilingmachine.user;

import static com.albevo.yjsboilingmachine.TestSupport.follow;
import static com.albevo.yjsboilingmachine.TestSupport.idle;
import static com.albevo.yjsboilingmachine.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.albevo.yjsboilingmachine.MainActivity;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;
import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** Log in, register, reset password and the double back press, from the launcher on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The Robolectric application, used for resources, system services and the launch intent.
     */
    private Context app;
    /**
     * The preference file the screens write; tests read the keys Uid, user, UserName and PassWord
     * from it.
     */
    private SharedPreferences spf;

    @Before
    public void setUp() {
        TestSupport.startRecipeServer();
        GizCloud.reset();
        app = RuntimeEnvironment.getApplication();
        spf = app.getSharedPreferences(YJGosBaseActivity.SPF_NAME, Context.MODE_PRIVATE);
    }

    /** The launcher (SplashActivity) and the login screen it opens. */
    private ActivityController<YJUserLoginActivity> launch() {
        // Resolving the launch intent through the package manager means the test starts from the
        // activity the manifest marks as launcher, not from a hard-coded class.
        Activity splash = TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The login is built from the intent the launcher started, so it gets the same extras a
        // real start would pass; setup() runs create, start and resume.
        ActivityController<YJUserLoginActivity> login = Robolectric.buildActivity(YJUserLoginActivity.class, next).setup();
        // Drains work the login posted on start, such as the automatic login with a remembered
        // password.
        idle();
        return login;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click lets replies posted to the main looper run before the caller asserts.
     */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private String toast() {
        // Only the newest toast is returned, or null if none was shown, so each check compares
        // against the last action's toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private void logIn(Activity login, String email, String password) {
        type(login, R.id.edt_login_email, email);
        type(login, R.id.edt_login_password, password);
        click(login, R.id.btn_user_login);
    }

    /**
     * Each call takes the next started intent off the queue, so a second call sees the following
     * start or null; null means nothing was started.
     */
    private static String startedScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** GetUserInfo on the recipe server stand-in. */
    private static boolean serverHasUser(String uid) {
        try {
            return TestSupport.post("GetUserInfo", "Uid=" + uid).contains("\"result\":true");
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void registerThenLogInReachesMainWithUserRecordAndPushChannel() {
        ActivityController<YJUserLoginActivity> controller = launch();
        YJUserLoginActivity login = controller.get();
        click(login, R.id.btn_regest);
        // The login is paused and stopped by hand as it would be under the sign-up screen;
        // restart().resume() later replays the return to it.
        controller.pause().stop();
        Activity signIn = follow(login);
        type(signIn, R.id.edt_sign_in_email, "new@example.com");
        type(signIn, R.id.edt_sign_in_password, "secret1");
        click(signIn, R.id.btn_user_sign_in);
        // Sign-up finishes as soon as the cloud accepts the account, while the user record and
        // success toast arrive later, hence the waitFor below.
        assertTrue(signIn.isFinishing());
        // Registration has already put the new uid in preferences; it is checked again after login
        // to be unchanged.
        String uid = spf.getString("Uid", "");
        assertTrue(waitFor(() -> serverHasUser(uid)
                && app.getString(R.string.user_sign_in_successfully).equals(toast())));
        // The login stays under the sign-up screen rather than being closed by it.
        assertFalse(login.isFinishing());

        controller.restart().resume();
        logIn(login, "new@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), startedScreen(login));
        assertEquals(uid, spf.getString("Uid", ""));
        // The user record is fetched by uid after login and stored as JSON, so it is polled for.
        assertTrue(waitFor(() -> spf.getString("user", "").contains("new@example.com")));
        // The push channel was bound: a notice the cloud pushes for the user's cooker shows up.
        String did = GizCloud.addDevice("AABBCCDDEEFF", "pk", uid).getDid();
        GizCloud.pushNotice(did, "Cooker", "Your food is ready in the cooker");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void signUpChecksInOrderAndTakenEmail() {
        // The taken address is added first so the last sign-up attempt collides with it.
        GizCloud.addUser("cook@example.com", "secret1");
        ActivityController<YJUserLoginActivity> controller = launch();
        click(controller.get(), R.id.btn_regest);
        Activity signIn = follow(controller.get());
        // Each case passes every check before its own: empty e-mail, then empty password, then a
        // malformed address, then a five-character password, so the toast shows which check runs
        // in which order.
        String[][] cases = {{"", "", "toast_name_empet"}, {"a@b.com", "", "toast_psw_wrong"},
                {"not-an-email", "secret1", "toast_register_type_wrong"}, {"a@b.com", "12345", "toast_register_length_wrong"}};
        for (String[] c : cases) {
            type(signIn, R.id.edt_sign_in_email, c[0]);
            type(signIn, R.id.edt_sign_in_password, c[1]);
            click(signIn, R.id.btn_user_sign_in);
            // The table holds resource names; getIdentifier turns each into its id at runtime, and
            // the name doubles as the assertion message.
            int id = app.getResources().getIdentifier(c[2], "string", app.getPackageName());
            assertEquals(c[2], app.getString(id), toast());
        }
        type(signIn, R.id.edt_sign_in_email, "cook@example.com");
        type(signIn, R.id.edt_sign_in_password, "secret1");
        click(signIn, R.id.btn_user_sign_in);
        // A taken address shows the activity's own text for the cloud's error code and leaves the
        // screen open for another try.
        assertEquals(((YJGosBaseActivity) signIn).toastError(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_UNAVAILABLE), toast());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void inputChecksAndWrongPasswordToast() {
        GizCloud.addUser("cook@example.com", "secret1");
        YJUserLoginActivity login = launch().get();
        // The same order as sign-up: empty e-mail, empty password, then malformed address.
        String[][] cases = {{"", "", "toast_name_wrong"}, {"a@b.com", "", "toast_psw_wrong"},
                {"not-an-email", "secret1", "user_register_type_wrong"}};
        for (String[] c : cases) {
            logIn(login, c[0], c[1]);
            int id = app.getResources().getIdentifier(c[2], "string", app.getPackageName());
            assertEquals(c[2], app.getString(id), toast());
        }
        logIn(login, "cook@example.com", "wrong12");
        // A wrong password shows the mapped error text and must not start the main screen.
        assertEquals(login.toastError(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR), toast());
        assertNull(startedScreen(login));
        // The cloud does not answer: after the 10 s timeout the spinner is gone and no new login starts.
        GizWifiSDK.sharedInstance().setListener(null);
        logIn(login, "cook@example.com", "secret1");
        // Advances the clock one second past the timeout so the runnable it posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The latest dialog is the progress spinner the login showed for this attempt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rememberedPasswordLogsInByItselfAtTheNextStart() {
        GizCloud.addUser("cook@example.com", "secret1");
        YJUserLoginActivity first = launch().get();
        logIn(first, "cook@example.com", "secret1");
        // The first login stores the e-mail and password, which the next start uses.
        assertEquals(MainActivity.class.getName(), startedScreen(first));

        YJUserLoginActivity second = launch().get();
        // The second launch logs in without any click; launch's idle lets it reach the main
        // screen.
        assertEquals(MainActivity.class.getName(), startedScreen(second));
        assertEquals("cook@example.com", ((EditText) second.findViewById(R.id.edt_login_email)).getText().toString());

        // Remember off: only the e-mail is kept, and the next start waits for the user.
        click(second, R.id.btn_remark);
        logIn(second, "cook@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), startedScreen(second));
        // The default "x" tells a missing key from a stored empty string: the password must be
        // saved as empty.
        assertEquals("", spf.getString("PassWord", "x"));
        assertEquals("cook@example.com", spf.getString("UserName", ""));
        // With no password kept, a fresh start opens no screen.
        assertNull(startedScreen(launch().get()));
    }

    @Test
    public void resetPasswordForKnownAndUnknownEmail() {
        GizCloud.addUser("cook@example.com", "secret1");
        YJUserLoginActivity login = launch().get();
        // The reset screen checks in order: empty address, malformed address, unknown address,
        // then a known one.
        click(login, R.id.btn_forgetPwd);
        // Typed as the base activity so toastError can give the text expected for an error code.
        YJGosBaseActivity reset = follow(login);
        click(reset, R.id.btn_reset_pwd);
        assertEquals(app.getString(R.string.toast_name_empet), toast());
        type(reset, R.id.edt_forgotten_pwd, "cook-at-example");
        click(reset, R.id.btn_reset_pwd);
        assertEquals(app.getString(R.string.user_register_type_wrong), toast());
        type(reset, R.id.edt_forgotten_pwd, "nobody@example.com");
        click(reset, R.id.btn_reset_pwd);
        assertEquals(reset.toastError(GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST), toast());
        // An unknown address keeps the screen open; only a successful reset closes it.
        assertFalse(reset.isFinishing());
        type(reset, R.id.edt_forgotten_pwd, "cook@example.com");
        click(reset, R.id.btn_reset_pwd);
        assertEquals(app.getString(R.string.user_reset_successful), toast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void secondBackPressWithinTwoSecondsLeavesTheApp() {
        YJUserLoginActivity login = launch().get();
        // The help screen is built on its own, apart from the login.
        Activity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Saved so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // Allows every permission so the runner and test keep working, but makes System.exit throw
        // a SecurityException that carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The first back press only warns and keeps the screen open.
            help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(app.getString(R.string.Press_again_to_exit_the_program), toast());
            assertFalse(help.isFinishing());
            // The second press comes at once, well inside the two seconds, and must reach
            // System.exit.
            pressExpectingExit(help, back);
            // Both screens are finishing before the exit, so leaving closes the login as well as
            // the screen pressed on.
            assertTrue(help.isFinishing() && login.isFinishing());

            // A fresh login is launched because the first one is already finishing; its warning
            // uses a different string.
            login = launch().get();
            login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(app.getString(R.string.base_double_click), toast());
            assertFalse(login.isFinishing());
            pressExpectingExit(login, back);
            assertTrue(login.isFinishing());
        } finally {
            // Restored even when an assertion fails, so the throwing exit check does not affect
            // later tests in the same JVM.
            System.setSecurityManager(before);
        }
    }

    /**
     * Fails if onKeyDown returns normally; the message prefix shows the exception came from the
     * checkExit override.
     */
    private static void pressExpectingExit(Activity screen, KeyEvent back) {
        try {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage().startsWith("exit"));
        }
    }
}
