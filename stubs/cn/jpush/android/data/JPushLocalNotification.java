package cn.jpush.android.data;

/**
 * Stand-in for JPush's local notification: what MsgUtils sets, read back by the JPushInterface
 * stand-in when it posts the notification.
 */
public class JPushLocalNotification {

    private long builderId;
    private String content;
    private String title;
    private long notificationId;
    private long broadcastTime;
    private String extras;

    /** Style of the notification; the stand-in has one (0). */
    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** When to show it, in milliseconds since 1970. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    /** JSON object of extra values. */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public String getExtras() {
        return extras;
    }
}
