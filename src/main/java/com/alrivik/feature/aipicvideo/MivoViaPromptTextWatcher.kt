/*
 * Notifies the polish manager of every edit to the prompt field after the text has changed; the
 * before-change and on-change callbacks are empty.
 */
package com.alrivik.feature.aipicvideo

import android.text.Editable
import android.text.TextWatcher
import com.alrivik.feature.searchpage.mellazo.polish.PolishManager

class MivoViaPromptTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        PolishManager.onTextEdited()
    }

}
