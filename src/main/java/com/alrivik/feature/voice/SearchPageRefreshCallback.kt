package com.alrivik.feature.voice

import android.webkit.ValueCallback
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager

/**
 * Given the current window: when it is the search page, switches its search bar from voice to
 * text input after [delay] ms.
 */
internal class SearchPageRefreshCallback(private val state: EvoVoiceAssistantState, private val delay: Long) : ValueCallback<AbsWindow> {

    override fun onReceiveValue(window: AbsWindow?) {
        if (window is SearchPageWindow) {
            val searchPage = window.searchPage ?: return
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, SwitchToTextInputRunnable(state, searchPage), delay)
        }
    }
}
