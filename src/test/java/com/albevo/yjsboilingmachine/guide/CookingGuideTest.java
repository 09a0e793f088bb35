/*
 * Checks the cooking guide end to end. It sets 2 h 30 min at 150 °F on the guide pickers, goes on
 * to the device list, and taps the first cooker row. It then reads back the data points GizCloud
 * received. 150 °F converts to (150 − 32) × 5 / 9 = 65.56, which shows to one decimal as 65.6 and
 * is sent as integer 65 and tenths 6. The tap runs under a comma-decimal locale to prove that this
 * split does not depend on the locale.
 */
package com.albevo.yjsboilingmachine.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.albevo.yjsboilingmachine.device.DeviceContentActivity;
import com.albevo.yjsboilingmachine.device.DevicesForTests;
import com.albevo.yjsboilingmachine.device.MyMeterPicker;
import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CookingGuideTest {

    /** 2 h 30 min at 150 °F from the guide reaches a Celsius cooker as 65.6 (65 and 6). */
    @Test
    public void guideWritesTimeAndConvertedTemperatureToTheTappedCooker() {
        String uid = DevicesForTests.freshUser();
        GizWifiDevice cooker = DevicesForTests.cooker(uid, "AABBCCDDEEFF");
        Activity main = DevicesForTests.login();
        DevicesForTests.layout(main);
        main.findViewById(R.id.guidebutton).performClick();
        // follow() returns the activity that the tap on main started.
        GuideActivity guide = TestSupport.follow(main);

        ((MyMeterPicker) guide.findViewById(R.id.picker_guide_hour)).setValue(2);
        ((MyMeterPicker) guide.findViewById(R.id.picker_guide_min)).setValue(30);
        ((MyMeterPicker) guide.findViewById(R.id.picker_guide_temp)).setValue(150);
        guide.findViewById(R.id.btn_guide_next).performClick();
        Activity list = TestSupport.follow(guide);
        // Lets the list load its devices before a row is tapped.
        DevicesForTests.settle();
        // A phone whose locale writes decimals with a comma.
        Locale locale = Locale.getDefault();
        // In the German locale 65.6 is written as "65,6", so any step that formats and then
        // re-parses the number would go wrong here.
        Locale.setDefault(Locale.GERMANY);
        try {
            DevicesForTests.rows(list).get(0).performClick();
        } finally {
            // The default locale is restored in finally so it cannot leak into later tests.
            Locale.setDefault(locale);
        }
        // The write and the follow-up navigation happen in posted work.
        DevicesForTests.settle();

        Map<String, Object> points = GizCloud.points(cooker.getDid());
        assertEquals(2, points.get("set_time_hour"));
        assertEquals(30, points.get("set_time_min"));
        assertEquals(65, points.get("set_temp_integer"));
        assertEquals(6, points.get("set_temp_decimal"));
        // After the write, a "Success" toast is expected and the device content screen must be
        // started.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceContentActivity.class.getName(), next.getComponent().getClassName());
    }
}
