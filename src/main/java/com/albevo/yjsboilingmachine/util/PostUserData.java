package com.albevo.yjsboilingmachine.util;

import android.content.Context;
import android.os.AsyncTask;

import com.albevo.yjsboilingmachine.MessageCenter;
import com.albevo.yjsboilingmachine.base.YJGosBaseActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Creates the user record of a newly registered account on the recipe server (SaveUser) off the
 * main thread. Run with ("saveUser", email); the Gizwits uid is read from "Uid" in the app's
 * preferences, so that the login can fetch the record by uid.
 */
public class PostUserData extends AsyncTask<String, Void, Boolean> {
    private Context context;

    public PostUserData(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String email = params[1];
        String uid = context.getSharedPreferences(YJGosBaseActivity.SPF_NAME, Context.MODE_PRIVATE).getString("Uid", "");
        try {
            String body = "Uid=" + URLEncoder.encode(uid, "UTF-8") + "&Name=" + URLEncoder.encode(email, "UTF-8")
                    + "&Email=" + URLEncoder.encode(email, "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(MessageCenter.getInstance(context).getBaseUrl()
                    + "/api/SaveUser").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            conn.disconnect();
            return ok;
        } catch (IOException e) {
            Logger.d("PostUserData", "saveUser failed: " + e);
            return false;
        }
    }
}
