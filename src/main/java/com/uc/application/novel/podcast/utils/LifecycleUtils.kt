package com.uc.application.novel.podcast.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Finds the activity, or the lifecycle, a view's context belongs to. */
object LifecycleUtils {
    @JvmStatic
    fun getLifecycle(context: Context?): Lifecycle? {
        var current = context
        while (current != null) {
            if (current is LifecycleOwner) {
                return current.lifecycle
            }
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }

    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) {
                return current
            }
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
}
