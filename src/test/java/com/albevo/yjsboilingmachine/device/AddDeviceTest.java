/*
 * Drives the full add-cooker flow through real activity starts: the Wi-Fi screen, the ready
 * screen, the onboarding progress screen and the rename screen, then back to the device list. Each
 * step is followed with TestSupport.follow, so each screen must start the next. The test then
 * reuses the same screens to check the back button, the remembered Wi-Fi password and the progress
 * screen's timer life cycle.
 */
package com.albevo.yjsboilingmachine.device;

import static com.albevo.yjsboilingmachine.device.DevicesForTests.rows;
import static com.albevo.yjsboilingmachine.device.DevicesForTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /** Wi-Fi -> ready -> progress (onboarding) -> done (rename) -> the list shows the new cooker. */
    @Test
    public void addingACookerOnboardsRenamesAndListsIt() {
        DevicesForTests.freshUser();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Kitchen");
        // Giving the shadow Wi-Fi manager a connection named Kitchen is what makes the Wi-Fi
        // screen show that name.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        Activity list = DevicesForTests.openList(DevicesForTests.login(), DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);

        list.findViewById(R.id.view_add_device_defult).performClick();
        Activity wifi = TestSupport.follow(list);
        assertEquals("Kitchen", text(wifi.getWindow().getDecorView(), R.id.txt_connect_wifi_name));
        wifi.findViewById(R.id.btn_connect_wifi).performClick();
        // An empty password is rejected with a toast, and nothing is started, so the same screen
        // is still used.
        assertEquals(wifi.getString(R.string.devices_please_enter_wifi_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) wifi.findViewById(R.id.edt_connect_wifi_password)).setText("pass1234");
        wifi.findViewById(R.id.btn_connect_wifi).performClick();
        Activity ready = TestSupport.follow(wifi);
        ready.findViewById(R.id.btn_connect_done).performClick();
        Activity progress = TestSupport.follow(ready);
        DevicesForTests.settle();
        DevicesForTests.settle();
        // follow returns null unless the progress screen has started the done screen within the
        // two settle passes above.
        ConnectDoneActivity done = TestSupport.follow(progress);

        EditText name = done.findViewById(R.id.edt_device_name);
        name.setText("A name that is much too long!");
        done.findViewById(R.id.btn_connect_done).performClick();
        // A 29-character name is refused with rename_failed, and the same screen stays open for
        // the next try.
        assertEquals(done.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        name.setText("Kitchen cooker");
        done.findViewById(R.id.btn_connect_done).performClick();
        DevicesForTests.settle();

        // A successful rename closes the whole chain back to the list, which stays open and shows
        // the new name in its first row.
        assertTrue(done.isFinishing() && progress.isFinishing() && wifi.isFinishing());
        assertFalse(list.isFinishing());
        assertEquals("Kitchen cooker", text(rows(list).get(0), R.id.txt_product_name));
        // The toolbar's back button leaves without sending a rename.
        ConnectDoneActivity back = TestSupport.start(done.getIntent());
        back.findViewById(R.id.rl_left_button).performClick();
        assertTrue(back.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The password is remembered for this Wi-Fi.
        Activity again = TestSupport.start(new Intent(list, ConnectWifiActivity.class));
        // A new Wi-Fi screen opens with the password entered earlier already filled in.
        assertEquals("pass1234", ((EditText) again.findViewById(R.id.edt_connect_wifi_password)).getText().toString());

        // Leaving and coming back restarts the countdown on a new timer; closing the screen stops it.
        ActivityController<ConnectProgressActivity> countdown = Robolectric.buildActivity(ConnectProgressActivity.class).setup();
        TestSupport.idle();
        // mTimer is private and read by reflection, before and after a pause and resume, to
        // capture both timers.
        Timer first = ReflectionHelpers.getField(countdown.get(), "mTimer");
        countdown.pause().resume();
        TestSupport.idle();
        Timer second = ReflectionHelpers.getField(countdown.get(), "mTimer");
        countdown.pause().stop().destroy();
        for (Timer timer : new Timer[]{first, second}) {
            // A fresh TimerTask is scheduled each time, so the IllegalStateException can only come
            // from the timer itself being cancelled. This proves that both the replaced timer and
            // the last one are stopped.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000));
        }
    }
}
