/*
 * Opens a fresh cooker's settings or device screen from the device list and checks the data points
 * each action writes through GizCloud. It also checks the toasts and screen texts that result.
 * openFromList sets the shared cooker field that the checks use for did lookups. settingsRow taps
 * a row and then the matching dialog button. Further tests cover the 10-second write timeout, the
 * list's EventBus clean-up after it closes, and the share screen's QR image.
 */
package com.albevo.yjsboilingmachine.device;

import static com.albevo.yjsboilingmachine.device.DevicesForTests.rows;
import static com.albevo.yjsboilingmachine.device.DevicesForTests.settle;
import static com.albevo.yjsboilingmachine.device.DevicesForTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    private GizWifiDevice cooker;

    private Activity openFromList(DisplayDevicesActivity.DisplayDevicesActivityType type) {
        // A new user with a single cooker is created, so row 0 of the list is always that cooker.
        cooker = DevicesForTests.cooker(DevicesForTests.freshUser(), "AABBCCDDEEFF");
        Activity list = DevicesForTests.openList(DevicesForTests.login(), type);
        rows(list).get(0).performClick();
        Activity screen = TestSupport.follow(list);
        settle();
        return screen;
    }

    /** Taps a settings row, then the dialog's button or item showing that text. */
    private static void settingsRow(Activity settings, int position, String dialogText) {
        ListView rows = settings.findViewById(R.id.device_setting_lv);
        // The row view is built from the adapter for the click, because the list is never laid out
        // in this test.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        settle();
        DevicesForTests.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialogText);
    }

    /** Rows by net status, unit, rename, factory reset and delete. */
    @Test
    public void settingsChangeUnitNameResetAndDeleteTheCooker() {
        Activity settings = openFromList(DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);
        ListView rows = settings.findViewById(R.id.device_setting_lv);
        // An online cooker shows 11 settings rows, and row 5 is the temperature unit.
        assertEquals(11, rows.getAdapter().getCount());

        settingsRow(settings, 5, settings.getString(R.string.user_fehrenheit));
        assertEquals(1, GizCloud.points(cooker.getDid()).get("temp_unit"));
        // 140 is 60 °C in Fahrenheit (60 × 9 / 5 + 32): switching units converts the set
        // temperature too.
        assertEquals(140, GizCloud.points(cooker.getDid()).get("set_temp_integer"));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        ListView list = settings.findViewById(R.id.device_setting_lv);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(android.R.id.input)).setText("Porch cooker");
        // The rename row uses a dialog with the platform's input field, and button1 is its
        // positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        settle();
        assertEquals("Porch cooker", GizCloud.device(cooker.getDid()).getAlias());

        settingsRow(settings, 8, "YES");
        // Row 8 with YES resets the cooker, and the unit returns to Celsius (0).
        assertEquals(0, GizCloud.points(cooker.getDid()).get("temp_unit"));

        GizCloud.setOnline(cooker.getDid(), false);
        settle();
        // Offline, the list shrinks to 6 rows, so row 5 is now delete rather than the unit.
        assertEquals(6, rows.getAdapter().getCount());

        settingsRow(settings, 5, "YES");
        assertTrue(settings.isFinishing());
        // Deletion passes if the device is either gone or no longer bound.
        assertTrue(GizCloud.device(cooker.getDid()) == null || !GizCloud.device(cooker.getDid()).isBind());
    }

    /** A write the cooker never answers ends in "Time Out" after 10 s. */
    @Test
    public void unansweredWriteTimesOut() {
        Activity settings = openFromList(DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);
        // Clearing the device listener means no reply ever reaches the app.
        cooker.setListener(null);
        settingsRow(settings, 5, settings.getString(R.string.user_fehrenheit));
        // Moving the main looper's clock 11 s passes the 10 s limit and fires the timeout toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("Time Out", ShadowToast.getTextOfLatestToast());
    }

    /** The device screen shows the status and writes on/off, temperature and time; share opens. */
    @Test
    public void deviceScreenSwitchesOnSetsTemperatureAndTimeAndOpensSharing() {
        Activity content = openFromList(DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE);
        View root = content.getWindow().getDecorView();
        assertEquals("Stop", text(root, R.id.txt_content_work_status));
        // A fresh cooker reads Stop, with 25.0 ℃ as its water temperature.
        assertEquals("25.0\u2103", text(root, R.id.txt_content_real_tem));

        content.findViewById(R.id.switch_content_onoff).performClick();
        settle();
        assertEquals(true, GizCloud.points(cooker.getDid()).get("onoff"));
        assertEquals("Heating", text(root, R.id.txt_content_work_status));

        ((EditText) content.findViewById(R.id.edt_content_tem)).setText(".");
        content.findViewById(R.id.btn_content_set).performClick();
        assertEquals(content.getString(R.string.device_enter_tem), ShadowToast.getTextOfLatestToast());
        // A lone dot is refused with a toast, and the set temperature stays at the fresh cooker's
        // 60.
        assertEquals(60, GizCloud.points(cooker.getDid()).get("set_temp_integer"));

        ((EditText) content.findViewById(R.id.edt_content_tem)).setText("70.5");
        ((MyMeterPicker) content.findViewById(R.id.picker_content_hour)).setValue(3);
        ((MyMeterPicker) content.findViewById(R.id.picker_content_min)).setValue(15);
        content.findViewById(R.id.btn_content_set).performClick();
        settle();
        Map<String, Object> points = GizCloud.points(cooker.getDid());
        assertEquals(70, points.get("set_temp_integer"));
        // 70.5 is written as two points, integer 70 and decimal 5.
        assertEquals(5, points.get("set_temp_decimal"));
        assertEquals(3, points.get("set_time_hour"));
        assertEquals(15, points.get("set_time_min"));
        assertEquals("70.5\u2103", text(root, R.id.txt_content_set_tem));
        // Hours and minutes from the two pickers are shown as "3 h 15 m".
        assertEquals("3 h 15 m", text(root, R.id.txt_content_time));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        content.findViewById(R.id.rl_right_button).performClick();
        Intent share = shadowOf(content).getNextStartedActivity();
        assertEquals(DeviceShareActivity.class.getName(), share.getComponent().getClassName());
        // The toolbar's right button opens sharing for this cooker's did.
        assertEquals(cooker.getDid(), share.getStringExtra("device_id"));
    }

    /** The device list, once closed, stays DataManager's delegate: a cooker going off line must crash nothing. */
    @Test
    public void cookerGoingOffLineAfterTheListClosedCrashesNothing() {
        cooker = DevicesForTests.cooker(DevicesForTests.freshUser(), "AABBCCDDEEFF");
        Activity main = DevicesForTests.login();
        // A controller is used here so the list can be paused, stopped and destroyed on demand.
        ActivityController<DisplayDevicesActivity> list = Robolectric.buildActivity(DisplayDevicesActivity.class,
                new Intent(main, DisplayDevicesActivity.class).putExtra("DisplayDevicesActivityType",
                        DisplayDevicesActivity.DisplayDevicesActivityType.SETTING)).setup();
        settle();
        Fragment devices = list.get().getSupportFragmentManager().getFragments().get(0);
        list.pause().stop().destroy();
        // The list's first fragment must be off the EventBus once destroyed.
        assertFalse(EventBus.getDefault().isRegistered(devices));
        GizCloud.setOnline(cooker.getDid(), false);
        settle();
        // Going offline after the list closed still yields error_device_not_ready as a toast
        // instead of a crash.
        assertEquals(main.getString(R.string.error_device_not_ready), ShadowToast.getTextOfLatestToast());
    }

    /** The share screen shows the QR image; an unknown device toasts and closes. */
    @Test
    public void shareShowsQrCodeAndClosesOnError() {
        cooker = DevicesForTests.cooker(DevicesForTests.freshUser(), "AABBCCDDEEFF");
        Activity main = DevicesForTests.login();
        Activity share = TestSupport.start(new Intent(main, DeviceShareActivity.class).putExtra("device_id", cooker.getDid()));
        settle();
        assertNotNull(((ImageView) share.findViewById(R.id.img_device_share_qrcode)).getDrawable());
        // A known did shows the QR drawable and the bound marker.
        assertEquals(View.VISIBLE, share.findViewById(R.id.img_device_share_bound).getVisibility());

        Activity failed = TestSupport.start(new Intent(main, DeviceShareActivity.class).putExtra("device_id", "nope"));
        settle();
        // An unknown did ends the share screen with a toast.
        assertTrue(failed.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
