/*
 * Receives the outcome of a text-polish request and starts a search-based generation either way,
 * passing the raw input text, the template's music id, and the current keyword and style.
 */
package com.alrivik.feature.aipicvideo

import android.text.Editable
import com.alrivik.feature.quamera.dialog.MellaZoStatHelper
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoTextPolishLayer
import kotlin.jvm.internal.Ref

/**
 * Keyword and style arrive as shared Ref holders and are read only when a result comes in, so
 * values assigned after construction are the ones used.
 */
class MivoViaPolishCallback(
    private val inputText: Editable?,
    private val viewModel: MivoViaPanelViewModel,
    private val keywordRef: Ref.ObjectRef<String?>,
    private val styleRef: Ref.ObjectRef<String?>
) : MellaZoTextPolishLayer.PolishCallback {
    /**
     * A non-null result is recorded as a successful polish and generation runs with mode 1; a null
     * result skips the stat and uses mode 2.
     */
    override fun onPolishResult(result: String?) {
        if (result != null) {
            MellaZoStatHelper.statPolishResult(true, "ai_video", inputText?.toString(), result)
            viewModel.generateFromSearch(
                inputText?.toString(),
                1,
                viewModel.getUserTemplate()?.bgmId,
                keywordRef.element,
                styleRef.element
            )
        } else {
            viewModel.generateFromSearch(
                inputText?.toString(),
                2,
                viewModel.getUserTemplate()?.bgmId,
                keywordRef.element,
                styleRef.element
            )
        }
    }

}
