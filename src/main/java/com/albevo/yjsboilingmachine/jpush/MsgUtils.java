/*
 * Builds a JPush local notification with a fixed builder id, fixed extras and the current time as
 * its broadcast time, then adds it through JPushInterface. After adding it, shows a toast.
 */
package com.albevo.yjsboilingmachine.jpush;

import android.content.Context;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MsgUtils {
	
	/**
	 * The private constructor blocks instances; the class is used only through its static method.
	 */
	private MsgUtils() {}
	
	/**
	 * 添加本地定时通知
	 * bulderId:弹出多条通知的样式ID
	 * 通知标题
	 */
	public static void buildLocalNotification(Context context,String title,String content) {
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(0);
		ln.setContent(content);//通知内容
		ln.setTitle(title);//通知标题
		// The id is the current time in seconds, so two calls within the same second share an id.
		ln.setNotificationId(System.currentTimeMillis()/1000);//通知ID
		// The broadcast time is now, so the notification is due at once rather than later.
		ln.setBroadcastTime(System.currentTimeMillis()); //通知广播时间
		Map<String, String> map = new HashMap<String, String>();  
		map.put("name", "jpush");  
		map.put("test", "111");  
		// The extras map is serialized to a JSON object string.
		ln.setExtras(new JSONObject(map).toString()); //通知参数，Json
		JPushInterface.addLocalNotification(context, ln);
		Toast.makeText(context, "添加本地通知，notification_id:", Toast.LENGTH_LONG).show();
	}

}
