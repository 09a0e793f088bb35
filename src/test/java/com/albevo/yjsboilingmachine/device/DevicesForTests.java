package com.albevo.yjsboilingmachine.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevo.yjsboilingmachine.AppManager;
import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.R;
import com.albevo.yjsboilingmachine.TestSupport;
import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizCloud;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the device tests share: a fresh cloud and user, logging in, the device list and its rows. */
public class DevicesForTests {

    public static final String EMAIL = "cook@example.com";
    public static final String PASSWORD = "secret12";

    /** A fresh cloud (and DataManager, a process singleton) with one user; returns the uid. */
    public static String freshUser() {
        TestSupport.startRecipeServer();
        GizCloud.reset();
        ReflectionHelpers.setStaticField(DataManager.class, "shareManager", null);
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
        return GizCloud.addUser(EMAIL, PASSWORD);
    }

    /** A powered, online cooker of the app's product bound to that user. */
    public static GizWifiDevice cooker(String uid, String mac) {
        String productKey = MessageCenter.getInstance(RuntimeEnvironment.getApplication()).getProductKeyList().get(0);
        return GizCloud.addDevice(mac, productKey, uid);
    }

    /** Logs in through the login form; returns the main screen. */
    public static Activity login() {
        Activity login = TestSupport.launch();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_user_login).performClick();
        settle();
        return TestSupport.follow(login);
    }

    /** The device list of that type, as the main screen opens it, once its devices have reported. */
    public static DisplayDevicesActivity openList(Activity from, DisplayDevicesActivity.DisplayDevicesActivityType type) {
        DisplayDevicesActivity list = TestSupport.start(new Intent(from, DisplayDevicesActivity.class)
                .putExtra("DisplayDevicesActivityType", type));
        settle();
        return list;
    }

    /** Runs posted and delayed work (subscriptions are staggered by 200 ms), then lays the screen out. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The list's rows as laid out now. */
    public static List<View> rows(Activity list) {
        layout(list);
        RecyclerView recycler = list.findViewById(R.id.recycler_devices_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    /** The intent of the activity started last (null if none); forgets any earlier ones. */
    public static Intent lastStarted() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop older ones
        }
        return last;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the visible view under root that shows exactly this text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + TestSupport.texts(root));
        }
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
