/*
 * Keeps static references to the Application and its context, set in onCreate, and starts xUtils
 * with debug output off. The static getters only work after onCreate has run.
 */
package com.callerix.learning;

import android.app.Application;
import android.content.Context;

import androidx.annotation.StringRes;

import org.xutils.x;

public class MyApplication extends Application {

    public static MyApplication instance;

    public static Context appContext;

    public static MyApplication latestInstance;

    /**
     * 获取全局context
     *
     * @return Context
     */
    public static Context getAppContext() {
        // Reads the field once into a local. Before onCreate assigns appContext, this throws
        // instead of returning null.
        Context context = appContext;
        if (null == context) {
            throw new RuntimeException("Context is null !!");
        }
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance keeps the first Application created, while latestInstance is overwritten on
        // every onCreate call.
        if (null == instance) {
            instance = this;
        }
        latestInstance = this;

        // 获取全局context
        appContext = this.getApplicationContext();

        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static String getLocalizedString(@StringRes int resId) {
        return getAppContext().getString(resId);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
