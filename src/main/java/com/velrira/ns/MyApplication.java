package com.velrira.ns;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;

/**
 * Keeps the application context for the static helpers (DataManager, the sort labels).
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Messaging needs a FirebaseApp before SplashActivity subscribes to its topic.
        FirebaseApp.initializeApp(this);
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * The device's ANDROID_ID, sent with the marked game ids.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
