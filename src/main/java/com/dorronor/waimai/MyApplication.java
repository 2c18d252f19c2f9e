/*
 * Keeps the application in a static field from onCreate on, so code without a Context can call
 * getContext (which returns null before that point), and registers ActivityCollector for activity
 * lifecycle callbacks.
 */
package com.dorronor.waimai;

import android.app.Application;
import android.content.Context;

import com.dorronor.common.utils.ActivityCollector;

public class MyApplication extends Application {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(ActivityCollector.INSTANCE);
    }
}
