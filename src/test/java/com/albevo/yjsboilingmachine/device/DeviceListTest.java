/*
 * Drives the device list screen under Robolectric: each test makes a fresh user and bound cookers
 * through DevicesForTests and GizCloud, logs in, opens DisplayDevicesActivity of one type, and
 * reads the RecyclerView rows after laying them out. A GizCloud change (online state, a data point
 * report, a newly bound device) only shows on screen after DevicesForTests.settle() has run the
 * main looper's posted and delayed work. For that reason every change is followed by settle()
 * before rows are read. The tests cover which cookers are listed and in what order, the status
 * words each report produces, a cooker coming online late, and the empty view each list type
 * shows.
 */
package com.albevo.yjsboilingmachine.device;

import static com.albevo.yjsboilingmachine.device.DevicesForTests.rows;
import static com.albevo.yjsboilingmachine.device.DevicesForTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.view.SmartPullableLayout;
import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /** Bound cookers only, online first, with their status rows; an offline one only toasts. */
    @Test
    public void listShowsBoundCookersOnlineFirstAndOfflineTapToasts() {
        // freshUser() resets the cloud and the DataManager and AppManager singletons, so it must
        // run before any cooker is bound or any login happens.
        String uid = DevicesForTests.freshUser();
        GizWifiDevice offline = DevicesForTests.cooker(uid, "AABBCCDD0001");
        // This cooker is bound first but taken offline, so the assertions below expect it to sort
        // after the online one.
        GizCloud.setOnline(offline.getDid(), false);
        DevicesForTests.cooker(uid, "AABBCCDD0002");
        // This cooker belongs to another user, so it must not appear; that is why two rows are
        // expected rather than three.
        DevicesForTests.cooker(GizCloud.addUser("other@example.com", "secret12"), "AABBCCDD0003");
        Activity list = DevicesForTests.openList(DevicesForTests.login(), DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE);

        List<View> rows = rows(list);
        // Two rows are the two cookers of uid.
        assertEquals(2, rows.size());
        // The online cooker comes first even though it was bound second; the number in its
        // expected name matches the last three digits of its MAC.
        assertEquals("Sous Vide Cooker(002)", text(rows.get(0), R.id.txt_product_name));
        assertEquals("Controllable", text(rows.get(0), R.id.txt_product_device_status));
        // These values (set 60.0, start 25.0, 1 h 0 m, Stop) are what the test expects a newly
        // added cooker to show before it reports anything else.
        assertEquals("60.0\u2103", text(rows.get(0), R.id.txt_product_work_finish_tem));
        assertEquals("25.0\u2103", text(rows.get(0), R.id.txt_product_work_start_tem));
        assertEquals("1 h 0 m", text(rows.get(0), R.id.txt_product_work_time));
        assertEquals("Stop", text(rows.get(0), R.id.txt_product_work_status));
        assertEquals("Sous Vide Cooker(001)", text(rows.get(1), R.id.txt_product_name));
        // The offline text is read from the string resource rather than written out, so the check
        // holds whatever text that resource holds.
        assertEquals(list.getString(R.string.device_product_offline), text(rows.get(1), R.id.txt_product_device_status));

        // Tapping the offline row must only toast; the next assertion checks that no activity was
        // started.
        rows.get(1).performClick();
        assertEquals("Device Offline", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Pull to refresh brings a cooker bound meanwhile.
        DevicesForTests.cooker(uid, "AABBCCDD0004");
        ((SmartPullableLayout) list.findViewById(R.id.refresh_layout)).autoRefresh(true);
        // The refresh loads the list in posted work, so the row count is read only after settle().
        DevicesForTests.settle();
        // Three rows: the two earlier cookers plus the one bound before the refresh.
        assertEquals(3, rows(list).size());
    }

    /** The row's work status follows onoff, heated, start_timer and the time left; real temperature shows its tenths. */
    @Test
    public void workStatusWordsFollowTheCookersReports() {
        GizWifiDevice cooker = DevicesForTests.cooker(DevicesForTests.freshUser(), "AABBCCDDEEFF");
        Activity list = DevicesForTests.openList(DevicesForTests.login(), DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);
        // Even entries are the data points to report, as name and value pairs. Odd entries are the
        // expected work status, optionally followed by the start-temperature text. For example,
        // onoff true with real_temp_integer 40 and real_temp_decimal 5 must read "Heating" and
        // "40.5℃". The steps run in order, and each expected word assumes the points sent in
        // earlier steps still hold; "Cooking Finished", for example, sends only the time left.
        Object[][] steps = {
                {"onoff", true, "real_temp_integer", 40, "real_temp_decimal", 5}, {"Heating", "40.5\u2103"},
                {"heated", true}, {"Holding"},
                {"start_timer", true, "remaining_time_hour", 1, "remaining_time_min", 5}, {"Cooking (Time Left: 1h 5m)"},
                {"remaining_time_hour", 0, "remaining_time_min", 0}, {"Cooking Finished"},
                {"onoff", false}, {"Stop"}};
        // Steps are taken in pairs: i is the report and i + 1 its expectation.
        for (int i = 0; i < steps.length; i += 2) {
            Map<String, Object> points = new HashMap<>();
            // Walks the report's name and value pairs two at a time.
            for (int p = 0; p < steps[i].length; p += 2) {
                points.put((String) steps[i][p], steps[i][p + 1]);
            }
            GizCloud.report(cooker.getDid(), points);
            // The report reaches the row only after settle().
            DevicesForTests.settle();
            // Rows are fetched again on each pass because rows() lays the list out anew.
            View row = rows(list).get(0);
            assertEquals(steps[i + 1][0], text(row, R.id.txt_product_work_status));
            // Only the first step also checks the temperature text.
            if (steps[i + 1].length > 1) {
                assertEquals(steps[i + 1][1], text(row, R.id.txt_product_work_start_tem));
            }
        }
    }

    /** A cooker that was off line when the list loaded comes on line: it is subscribed and its row turns controllable. */
    @Test
    public void cookerComingOnLineAfterTheListLoadedBecomesControllable() {
        GizWifiDevice cooker = DevicesForTests.cooker(DevicesForTests.freshUser(), "AABBCCDDEEFF");
        // The cooker is offline when the list loads.
        GizCloud.setOnline(cooker.getDid(), false);
        Activity list = DevicesForTests.openList(DevicesForTests.login(), DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);
        // It comes back online only after the list has loaded.
        GizCloud.setOnline(cooker.getDid(), true);
        // settle() allows for the staggered subscription delay before the status is read.
        DevicesForTests.settle();
        assertEquals("Controllable", text(rows(list).get(0), R.id.txt_product_device_status));
    }

    /** Empty states: SETTING offers to add a device, the other types show the no-device text. */
    @Test
    public void emptyListShowsAddViewInSettingAndTipOtherwise() {
        // A user with no bound devices, so both list types start empty.
        DevicesForTests.freshUser();
        Activity main = DevicesForTests.login();
        // The same main screen opens both list types, one after the other.
        Activity setting = DevicesForTests.openList(main, DisplayDevicesActivity.DisplayDevicesActivityType.SETTING);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.view_add_device_defult).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.view_no_device).getVisibility());
        Activity choose = DevicesForTests.openList(main, DisplayDevicesActivity.DisplayDevicesActivityType.CHOOSEDEVICE);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.view_no_device).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.view_add_device_defult).getVisibility());
    }
}
