package com.alrivik.feature.bookmarkhis.history.aitool

import android.view.View

/** Hands each row the AI tool history adapter shows on to the view, with its flat position. */
class AccountSwitchAction(private val view: AiToolView) {

    fun onItemShown(itemView: View?, data: AiHistoryViewData?, position: Int) {
        view.onItemShown(itemView, data, position)
    }
}
