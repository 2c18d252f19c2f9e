package com.dorronor.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the living activities in the order they were last brought to the front; registered by
 * MyApplication.
 */
object ActivityCollector : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    /** The activity most recently created or resumed that is not destroyed yet, or null. */
    @JvmStatic
    fun getTopActivity(): Activity? = activities.lastOrNull()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    /**
     * Moving a resumed activity to the end keeps the list ordered by when each was last in front,
     * so the top is always the last element.
     */
    override fun onActivityResumed(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Dropping destroyed activities stops them being held here or returned as top.
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
