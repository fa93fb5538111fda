/*
 * Hosts a Flutter view wrapper inside a FrameLayout and passes each lifecycle callback of the
 * hosting page on to it, while reporting fixed page identifiers for statistics. attachFlutterView
 * adds the wrapper and at once runs create, start and resume on it. Detaching from the window
 * destroys the wrapper and drops the reference, after which every forwarding call does nothing.
 */
package com.bririlin.mainpageforflutter

import android.content.Context
import android.widget.FrameLayout
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.alrivik.ui.widget.BaseMetaCache
import locator.BaseView
import mvp.Presenter
import app.camera.contract.PageInfo
import app.camera.contract.StrUtil

class CloudDriverFlutterManagerView(context: Context) : FrameLayout(context), BaseView, BaseMetaCache,
    PageInfo {
    override fun getSpm(): String {
        return StrUtil.stringOf("documents_index")
    }

    override fun getPageName(): String {
        return "page_documents_index"
    }

    private var flutterView: NewFlutterViewWrapper? = null
    private var presenter: CloudDriverFlutterManagerPresenter? = null

    fun attachFlutterView(wrapper: NewFlutterViewWrapper?) {
        flutterView = wrapper
        addView(flutterView)
        onCreate()
        onStart()
        onResume()
    }

    /**
     * Making the view focusable in touch mode and requesting focus on attach sends key events to
     * this view without waiting for a touch.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isFocusable = true
        setFocusableInTouchMode(true)
        requestFocus()
    }

    override fun onCreate() {
        flutterView?.onCreate()
    }

    override fun onDestroy() {
        flutterView?.onDestroy()
        // Clearing the field turns later lifecycle calls, including a second onDestroy from a
        // later detach, into no-ops instead of reaching a destroyed wrapper.
        flutterView = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDestroy()
    }

    override fun onPause() {
        flutterView?.onPause()
    }

    override fun onResume() {
        flutterView?.onResume()
    }

    override fun onStart() {
        flutterView?.onStart()
    }

    override fun onStop() {
        flutterView?.onStop()
    }

    override fun setPresenter(presenter: Presenter?) {
        this.presenter = presenter as CloudDriverFlutterManagerPresenter
    }

}
