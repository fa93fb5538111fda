/*
 * Responds to the message that opens a secondary edit page. For the "resolution_improve" business
 * type it first checks that the page has an enhanced image. It then builds a view model, presenter
 * and window that share that view model, wires the window and presenter to each other, and pushes
 * the window. Windows are remembered through weak references so later notifications can be
 * forwarded to any resolution-improve windows that still exist.
 */
package com.alrivik.feature.study.edit.resolution.manager

import android.os.Message
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImprovePresenter
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImproveViewModel
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImproveWindow
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import app.notification.PageEventIds
import app.bridge4.ToastProxy
import java.lang.ref.WeakReference

class SecondaryPageEditController : BaseController() {

    companion object {
        private const val TAG = "SecondaryPageEditController"
    }

    /**
     * Weak references let windows be collected after they close without this list keeping them
     * alive.
     */
    private val windowRefs = mutableListOf<WeakReference<AbsWindow>>()

    override fun onMessage(msgId: Int, msg: Message?) {
        when (msgId) {
            PageEventIds.OPEN_SECONDARY_PAGE_EDIT -> {
                // A message whose payload is not a SecondaryPageOpenParam, or that has no config,
                // is ignored without a callback.
                val obj = msg?.obj as? SecondaryPageOpenParam ?: return
                val bizConfig = obj.config ?: return
                when (bizConfig.bizType) {
                    "resolution_improve" -> {
                        // Without an enhanced image the page is not opened; the user sees a toast
                        // and the caller's callback still runs, with null.
                        if (!checkResolutionImproveAvailable(obj.session)) {
                            ToastProxy.showToast(
                                ResourceUtil.getString(R.string.resolution_improve_img_err_toast)
                            )
                            obj.callback?.onReceiveValue(null)
                            return
                        }
                        // The same view model instance goes to both the presenter and the window,
                        // so they observe one shared state.
                        val session = ResolutionImproveViewModel(obj.config, obj.session)
                        val presenter = ResolutionImprovePresenter(
                            obj,
                            windowManager,
                            session
                        )
                        presenter.onCreate()
                        val window = ResolutionImproveWindow(
                            context,
                            obj,
                            presenter,
                            session
                        )
                        windowRefs.add(WeakReference(window))
                        // The window and presenter get references to each other before the window
                        // is pushed onto the window manager.
                        window.setWindowCallBacks(presenter)
                        presenter.attachWindow(window)
                        windowManager.pushWindow(window, false)
                    }

                }
            }
        }
    }

    override fun onNotification(msgId: Int, msg: Message?) {
        windowRefs.forEach {
            // References whose window has already been collected are skipped.
            val window = it.get() ?: return@forEach
            if (window is ResolutionImproveWindow) {
                window.handleNotification(msgId, msg)
            }
        }
    }

    fun checkResolutionImproveAvailable(session: BaseMetaCache?): Boolean {
        // A null session or any null link in the chain gives a null url, which counts as empty, so
        // the check returns false.
        return !session?.page?.pageModel?.enhancedImage?.url.isNullOrEmpty()
    }
}
