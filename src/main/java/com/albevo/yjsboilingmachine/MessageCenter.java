package com.albevo.yjsboilingmachine;

import android.content.Context;

import com.gizwits.gizwifisdk.api.GizWifiSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the app's service settings (res/values/settings.xml): the Gizwits app id, secret, product
 * keys and product secret, and the recipe server base URL. Made once in MyApplication.onCreate,
 * which also starts the Gizwits SDK with them.
 */
public class MessageCenter {

    private static MessageCenter mCenter;

    private final String appId;
    private final String appSecret;
    private final List<String> productKeyList;
    private final String productSecret;
    private final String baseUrl;

    private MessageCenter(Context context) {
        appId = context.getString(R.string.gizwits_app_id);
        appSecret = context.getString(R.string.gizwits_app_secret);
        productKeyList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.gizwits_product_keys)));
        productSecret = context.getString(R.string.gizwits_product_secret);
        baseUrl = context.getString(R.string.recipe_server_base_url);
        GizWifiSDK.sharedInstance().startWithAppID(context.getApplicationContext(), appId, appSecret, productKeyList,
                new ConcurrentHashMap<String, String>(), false);
    }

    public static synchronized MessageCenter getInstance(Context context) {
        if (mCenter == null) {
            mCenter = new MessageCenter(context);
        }
        return mCenter;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<String> getProductKeyList() {
        return productKeyList;
    }

    public String getProductSecret() {
        return productSecret;
    }
}
