/*
 * On a debounced click, refreshes the trace id, reports the same-style click with the button's
 * config and genParams, opens the same-style panel, then calls the button's optional click
 * callback.
 */
package com.talvovex.home.detail.card.widget

import android.view.View
import com.talvovex.home.detail.TemplateDetailStats
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import app.ui.view.DebouncedClickListener

class CreateButtonClickListener(
    private val button: ASDetailCardCreateBtn,
) : DebouncedClickListener(true) {

    override fun onDebouncedClick(view: View?) {
        ASTraceIdGenerator.refreshTraceFromJava("inspirationTab")
        TemplateDetailStats.useSameStyleClick(
            button.config,
            button.genParams,
        )
        button.onShowSamePanel()
        button.getOnClickCallback()?.invoke()
    }
}
