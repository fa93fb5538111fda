/*
 * Hosts a Flutter view wrapper at full size and forwards the page lifecycle to it.
 * attachFlutterView adds the wrapper and calls its onCreate. Later lifecycle calls reach the
 * wrapper only while it is set, and onDestroy drops the reference, so calls after destroy do
 * nothing.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import android.widget.FrameLayout
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import mvp.BasePresenter

class PelneDorFlutterView(context: Context): FrameLayout(context), SeriesWindowView {
    private var presenter:SeriesWindowCallback? = null
    private var flutterWrapper: NewFlutterViewWrapper? = null

    override fun setPresenter(presenter: BasePresenter) {
        // Throws ClassCastException unless the presenter is a SeriesWindowCallback.
        this.presenter = presenter as SeriesWindowCallback
    }

    override fun attachFlutterView(view: NewFlutterViewWrapper) {
        flutterWrapper = view
        addView(view,FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        flutterWrapper?.onCreate()
    }

    override fun onDestroy() {
        flutterWrapper?.onDestroy()
        flutterWrapper = null
    }

    override fun onPause() {
        flutterWrapper?.onPause()
    }

    override fun onResume() {
        flutterWrapper?.onResume()
    }

    override fun onStart() {
        flutterWrapper?.onStart()
    }

    override fun onStop() {
        flutterWrapper?.onStop()
    }
}
