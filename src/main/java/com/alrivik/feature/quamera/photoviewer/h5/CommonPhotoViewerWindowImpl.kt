/*
 * Window subclass that notifies its CommonPhotoViewer when the window state becomes zero, after
 * the base class has handled the change.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.content.Context

class CommonPhotoViewerWindowImpl(
    private val viewer: CommonPhotoViewer,
    context: Context
) : CommonPhotoViewerWindow(context){
    override fun onWindowStateChange(state: Byte) {
        super.onWindowStateChange(state)
        if (state.toInt() == 0) {
            viewer.onWindowStateReset()
        }
    }
}
