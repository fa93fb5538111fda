/*
 * Provides the base for full-screen preview windows: a subclass supplies the container view, and
 * attachContainerView builds it, adds it as a layer filling the window, registers the window as
 * its own callbacks and applies the theme. A caller must run attachContainerView before pushing
 * the window. Until then the container view is null, and the theme and state hooks do nothing to
 * it. Page stats combine a fixed event value with the view model's own stat parameters. Window
 * state changes go to the view first and also attach or detach the navigation bar.
 */
package com.alrivik.feature.mivovia

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.camera.contract.ExtendedPageInfo
import com.alrivik.feature.mivovia.view.MivoViaPreviewBaseView
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import publish.ViewModelBase
import video.stats.SpmTracker
import com.ui.edittext.ContextMenuItem

abstract class MivoViaPreviewBaseWindow<V : MivoViaPreviewBaseView<*>, VM : ViewModelBase>(
    context: Context,
    val windowManager: WindowManager2,
    val viewModel: VM
) : AbsWindow(context), ExtendedPageInfo, WindowCallbacks {
    /**
     * Stays null until attachContainerView runs, and every use goes through a safe call, so hooks
     * that fire earlier skip the view.
     */
    var containerView: V? = null

    /**
     * Each call creates a new view and reassigns containerView, so it is meant to run once per
     * window.
     */
    fun attachContainerView() {
        containerView = createContainerView()
        containerView?.initViews()
        // The watermark is hidden only when both flags are true; a null view makes the comparison
        // false.
        if (containerView?.onlyPreview == true && containerView?.publishEnable == true) {
            containerView?.watermarkView?.visibility = View.GONE
        }
        addLayer(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setEnableSwipeGesture(false)
        setWindowCallBacks(this)
        // Runs last so applyTheme reaches the view that now exists, not a null one.
        onThemeChanged()
    }

    abstract fun createContainerView(): V

    /**
     * The fixed ev_ct entry goes in first, so a view-model stat parameter with the same key
     * replaces it.
     */
    override fun getExtras(): Map<String, String> {
        val pageExtra = hashMapOf<String, String>()
        pageExtra["ev_ct"] = "ai_mobile_pic"
        pageExtra.putAll(viewModel.getStatParams())
        return pageExtra
    }

    override fun getPageName(): String {
        return "Page_preview_detail"
    }

    override fun getSpm(): String {
        return SpmTracker.currentSpm()
    }

    override fun onGetViewBehind(view: View?): View? {
        return null
    }

    /**
     * Sets an immersive black status bar on every theme change, then lets the view re-theme
     * itself.
     */
    override fun onThemeChanged() {
        mStatusBarParam.setImmersive(true)
        mStatusBarParam.setStatusBarColor(Color.parseColor("#000000"))
        changeStatusBarTheme(mStatusBarParam)
        containerView?.applyTheme()
    }

    override fun onWindowExitEvent(exit: Boolean) {
    }

    /**
     * Assumes the context is an Activity. States 1 or 2 attach the navigation bar, and states 3 or
     * 5 detach it. Any other value only reaches the view.
     */
    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        containerView?.onStateChanged(state)
        if (state == 2.toByte() || state == 1.toByte()) {
            NavigationBarManager.getInstance().attach(context as Activity)
        } else if (state == 3.toByte() || state == 5.toByte()) {
            NavigationBarManager.getInstance().detach(context as Activity)
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
