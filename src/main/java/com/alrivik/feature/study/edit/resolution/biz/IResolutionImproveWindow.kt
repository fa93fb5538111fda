/*
 * Abstract window base that also receives camera lifecycle callbacks and requires subclasses to
 * supply a layer view and a bottom layout view.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.content.Context
import android.view.View
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import app.study.camera2.StudyCameraLifecycleListener

abstract class IResolutionImproveWindow(context: Context) :
    AbsWindow(context),
    StudyCameraLifecycleListener {

    abstract val layer: View
    abstract val bottomLayout: View

    /**
     * Each callback below is a no-op, so a subclass that does not override one ignores that event.
     */
    override fun onCreate2() {
    }

    override fun onResume3() {
    }

    override fun onStop4() {
    }

    override fun onPause() {
    }
}
