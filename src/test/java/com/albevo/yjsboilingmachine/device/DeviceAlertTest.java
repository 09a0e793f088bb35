/*
 * Feeds device alerts into the app, either as data point reports through GizCloud or as push
 * notices, and checks the dialog intents that result. lastStarted returns the newest started
 * intent, or null when nothing new was started. Each test therefore clears it once after setup and
 * then reads it after each event. The tests also cover deduplication until the dialog's OK, the
 * phrase-to-alert table in DataManager, and local notifications.
 */
package com.albevo.yjsboilingmachine.device;

import static com.albevo.yjsboilingmachine.device.DevicesForTests.lastStarted;
import static com.albevo.yjsboilingmachine.device.DevicesForTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.albevo.yjsboilingmachine.DialogActivity;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DeviceStatus;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DeviceStatus.DeviceStatusWorkStatus;
import com.albevo.yjsboilingmachine.jpush.MsgUtils;
import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceAlertTest {

    private static DeviceStatusWorkStatus alertOf(Intent intent) {
        // Reads the alert type out of the serialized DeviceStatus that a dialog intent carries.
        return ((DeviceStatus) intent.getSerializableExtra("DeviceStatus")).deviceStatusAlertType;
    }

    private static void report(GizWifiDevice cooker, String point, Object value) {
        // Reports a single data point for the cooker's did, then settles so the app's callbacks
        // have run before any check.
        GizCloud.report(cooker.getDid(), Collections.singletonMap(point, value));
        settle();
    }

    /** An alert report opens one dialog per device and alert; no water also switches off; OK lets it come again. */
    @Test
    public void alertReportOpensOneDialogPerDeviceAndAlert() {
        GizWifiDevice cooker = DevicesForTests.cooker(DevicesForTests.freshUser(), "AABBCCDDEEFF");
        DevicesForTests.openList(DevicesForTests.login(), DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE);
        report(cooker, "onoff", true);
        // Switching the cooker on may start something of its own, so that intent is read and
        // dropped before the alert checks.
        lastStarted();

        // The work status is reported as the enum's ordinal, the number the data point holds.
        report(cooker, "work_status", DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water.ordinal());
        Intent dialog = lastStarted();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water, alertOf(dialog));
        // A no-water alert also writes onoff false back to the cooker.
        assertEquals(false, GizCloud.points(cooker.getDid()).get("onoff"));

        report(cooker, "work_status", DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water.ordinal());
        // The same alert for the same device, repeated while its dialog is pending, starts
        // nothing.
        assertNull(lastStarted());
        report(cooker, "work_status", DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish.ordinal());
        // A different alert on the same device does open its own dialog.
        assertEquals(DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish, alertOf(lastStarted()));

        Activity shown = TestSupport.start(dialog);
        List<String> texts = TestSupport.texts(shown.getWindow().getDecorView());
        // The title ends with the last three characters of the MAC passed to cooker above
        // (AABBCCDDEEFF gives EFF).
        assertTrue(texts.toString(), texts.contains("Sous Vide Cooker(EFF)"));
        assertTrue(texts.toString(), texts.contains(shown.getString(R.string.device_alert_no_water)));
        shown.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(shown.isFinishing());
        report(cooker, "work_status", DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water.ordinal());
        // After OK closes the dialog, the same no-water alert opens a dialog again.
        assertEquals(DeviceStatusWorkStatus.DeviceStatusWorkStatusNo_water, alertOf(lastStarted()));
    }

    /** A push notice about a cooker reaches the receiver and opens the dialog with the notice's device name. */
    @Test
    public void pushNoticeOpensTheAlertDialog() {
        GizWifiDevice cooker = DevicesForTests.cooker(DevicesForTests.freshUser(), "AABBCCDDEEFF");
        DevicesForTests.login();
        lastStarted();
        GizCloud.pushNotice(cooker.getDid(), "Porch cooker", "Porch cooker just reached the set temperature.");
        settle();
        Intent dialog = lastStarted();
        // The phrase "just reached the set temperature" maps to Water_hated. The dialog shows the
        // name sent with the notice, not a name built from the MAC.
        assertEquals(DeviceStatusWorkStatus.DeviceStatusWorkStatusWater_hated, alertOf(dialog));
        Activity shown = TestSupport.start(dialog);
        assertTrue(TestSupport.texts(shown.getWindow().getDecorView()).contains("Porch cooker"));
    }

    /** Each notice phrase DataManager knows maps to its alert; any other text opens nothing. */
    @Test
    public void noticePhrasesMapToAlerts() {
        // X is the device name passed in. The 6-hour and 100-hour phrases both map to Work_alert.
        // HashMap order does not matter, because each phrase is checked on its own.
        Map<String, DeviceStatusWorkStatus> phrases = new HashMap<>();
        phrases.put("Your food has been cooked for 6 hours.", DeviceStatusWorkStatus.DeviceStatusWorkStatusWork_alert);
        phrases.put("X just reached the set temperature.", DeviceStatusWorkStatus.DeviceStatusWorkStatusWater_hated);
        phrases.put("X encountered a High Or Low water condition.", DeviceStatusWorkStatus.DeviceStatusWorkStatusLow_water_level);
        phrases.put("Your food is ready in the X.", DeviceStatusWorkStatus.DeviceStatusWorkStatusCooking_finish);
        phrases.put("X encountered a power loss while cooking.", DeviceStatusWorkStatus.DeviceStatusWorkStatusLoss_power);
        phrases.put("X has reached 100 hours of runtime.", DeviceStatusWorkStatus.DeviceStatusWorkStatusWork_alert);
        phrases.put("X is not working properly, please check for blockages.", DeviceStatusWorkStatus.DeviceStatusWorkStatusNot_working_properly);
        Context app = RuntimeEnvironment.getApplication();
        for (Map.Entry<String, DeviceStatusWorkStatus> phrase : phrases.entrySet()) {
            DataManager.getInstance().showDialogActivity(app, "X", phrase.getKey());
            // The phrase is the failure message, so a mismatch names the text that failed.
            assertEquals(phrase.getKey(), phrase.getValue(), alertOf(lastStarted()));
        }
        DataManager.getInstance().showDialogActivity(app, "X", "X says hello.");
        // Text that matches no known phrase starts no dialog at all.
        assertNull(lastStarted());
    }

    /** A local notification is posted with its title and text. */
    @Test
    public void localNotificationIsPosted() {
        Context app = RuntimeEnvironment.getApplication();
        MsgUtils.buildLocalNotification(app, "Cooker", "Your food is ready.");
        settle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted, with the title and text carried in its extras.
        assertEquals(1, posted.size());
        assertEquals("Cooker", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your food is ready.", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
