/*
 * Subclasses the JPush waked-result receiver without overriding or adding any behavior.
 */
package com.albevo.yjsboilingmachine;

import cn.jpush.android.service.WakedResultReceiver;

public class MyWakedResultReceiver extends WakedResultReceiver {
}
