package com.albevo.yjsboilingmachine.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.albevo.yjsboilingmachine.device.mvp.presenter.DataManager;

/**
 * Turns a push notice (title: the device's name, alert: the notice text) into the device alert
 * dialog through DataManager.showDialogActivity; a text it does not know shows nothing.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DataManager.getInstance().showDialogActivity(context,
                    intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                    intent.getStringExtra(JPushInterface.EXTRA_ALERT));
        }
    }
}
