/*
 * Sets up process-wide state once, when the application starts. It records itself and its package
 * name in static fields, installs multidex, turns logging on, creates the message center singleton
 * and keeps the external cache directory path. It also configures the album picker with a Glide
 * loader and the crop library with the default locale. Other code reads this state through the
 * static getters, which return null until onCreate has run.
 */
package com.albevo.yjsboilingmachine;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.durban.Durban;
import com.yanzhenjie.durban.DurbanConfig;
import com.albevo.yjsboilingmachine.util.GlideImageLoader;
import com.albevo.yjsboilingmachine.util.Logger;

import java.util.Locale;

public class MyApplication extends Application {

    private static Context context;
    private String path;
    public static String APP_PACKAGENAME;
    public static Application INSTANCE;

    public static Application getINSTANCE() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        APP_PACKAGENAME = getPackageName();
        MultiDex.install(this);
        Logger.CANLOG = true;
        MessageCenter.getInstance(this);
        path = getExternalCacheDir().getAbsolutePath();
        Album.initialize(AlbumConfig.newBuilder(this)
                .setLocale(Locale.getDefault())
                .setAlbumLoader(new GlideImageLoader())
                .build());
        Durban.initialize(DurbanConfig.newBuilder(this)
                .setLocale(Locale.getDefault())
                .build());

        // The context is assigned last, so getContext still returns null while the libraries above
        // initialize.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public static String getAppPackagename() {
        return APP_PACKAGENAME;
    }
}
