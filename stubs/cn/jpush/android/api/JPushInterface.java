package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

/**
 * Stand-in for the JPush client, written from this app's calls: init gives this installation a
 * registration id (kept in the prefs file "jpush_standin"), local notifications are posted through
 * NotificationManager, and a notice pushed by the cloud stand-in (GizCloud.pushNotice) to this
 * installation's id is posted as a notification and broadcast to the app as JPush does.
 */
public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush_standin";
    private static final String CHANNEL = "jpush";
    private static Context appContext;

    /** The stand-in writes no debug log either way. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registration_id", "").isEmpty()) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    /** "" until init has run on this installation. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /** Posted at its broadcast time (at once when that has passed). */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(app, (int) notification.getNotificationId(), notification.getTitle(), notification.getContent());
            }
        }, delay);
    }

    /**
     * Entry of the push server (GizCloud.pushNotice), not of the client API: a notice for a
     * registration id reaches this installation only when it is its own.
     */
    public static void deliverNotice(String registrationId, String title, String alert, String extras) {
        if (appContext == null || !registrationId.equals(getRegistrationID(appContext))) {
            return;
        }
        int id = (int) (System.currentTimeMillis() / 1000);
        show(appContext, id, title, alert);
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(appContext.getPackageName())
                .putExtra(EXTRA_NOTIFICATION_TITLE, title).putExtra(EXTRA_ALERT, alert)
                .putExtra(EXTRA_EXTRA, extras).putExtra(EXTRA_NOTIFICATION_ID, id);
        appContext.sendBroadcast(intent);
    }

    private static void show(Context context, int id, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notices", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(content).setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
