/*
 * Checks whether the search page's keyboard is showing and, when its search bar is a SearchEditor,
 * calls setVoiceModeState(false, true) to leave voice mode.
 */
package com.alrivik.feature.voice

import com.alrivik.feature.searchpage.main.view.SearchPage
import com.alrivik.feature.searchpage.searchbar.SearchEditor
import logging.AiLog

internal class SwitchToTextInputRunnable(state: EvoVoiceAssistantState, private val searchPage: SearchPage) : Runnable {

    override fun run() {

        searchPage.isKeyBoardShowing()

        AiLog.debug("EvoVoiceAssistantState", "switchSearchPageToTextInputStatusIfNeed: show key board")

        (searchPage.getSearchBar() as? SearchEditor)?.setVoiceModeState(false, true)

    }

}
