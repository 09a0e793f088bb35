/*
 * Checks that launching the app lands on the login screen with its email, password and login
 * controls, and a version line.
 */
package com.albevo.yjsboilingmachine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.albevo.yjsboilingmachine.user.YJUserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheLoginFormWithTheVersionName() {
        Activity screen = TestSupport.launch();
        assertTrue(screen instanceof YJUserLoginActivity);
        assertNotNull(screen.findViewById(R.id.edt_login_email));
        assertNotNull(screen.findViewById(R.id.edt_login_password));
        assertNotNull(screen.findViewById(R.id.btn_user_login));
        String info = ((TextView) screen.findViewById(R.id.textView6)).getText().toString();
        // The info text is the failure message, and the check requires only that it end with the
        // version name.
        assertTrue(info, info.endsWith("1.0.0"));
    }
}
