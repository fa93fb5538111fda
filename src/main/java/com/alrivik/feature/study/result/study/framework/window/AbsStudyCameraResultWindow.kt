package com.alrivik.feature.study.result.study.framework.window

import android.content.Context
import com.alrivik.feature.study.result.study.framework.bgview.AbsStudyResultBgView
import com.alrivik.feature.study.result.study.framework.bottombar.AbsStudyBottomBar
import com.alrivik.feature.study.result.study.framework.draglayout.StudyWebViewDragLayout
import com.alrivik.feature.study.result.study.framework.topbar.AbsStudyTopBar
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

/**
 * The window of a study result page, made of a background view, a top bar, the result web view and
 * a bottom bar, which each kind of result page sets up. [AbsStudyResultPresenter] reaches the parts
 * through these properties; a part that a page does not have stays null.
 */
abstract class AbsStudyCameraResultWindow(context: Context) : AbsWindow(context) {

    var studyResultBgView: AbsStudyResultBgView<*>? = null
        protected set

    var topBar: AbsStudyTopBar? = null
        protected set

    var studyResultWebView: AbsStudyResultWebView? = null
        protected set

    var bottomBar: AbsStudyBottomBar? = null
        protected set

    /** The layout the result panel is dragged in; null when the page's panel does not move. */
    var studyWebViewDragLayout: StudyWebViewDragLayout? = null
        protected set

    /** The result web view on screen: the one web view, unless a page shows several. */
    open val currentStudyResultWebView: AbsStudyResultWebView?
        get() = studyResultWebView
}
