/*
 * Routes each download state to the view model. A ready state applies the downloaded template.
 * Both failure kinds re-apply the template list with a new failure state built from the wrapper's
 * template id, empty if null. Pending states are ignored.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.flow.FlowCollector
import ui.NodeUiWrapper

internal class DownloadResultCollector(
    private val model: TemplateFlatViewModel,
    private val list: List<NodeUiWrapper>,
    private val wrapper: NodeWrapper,
) : FlowCollector<DownloadState2> {
    override suspend fun emit(value: DownloadState2) {
        // The incoming failure's own fields are dropped; each replacement carries an empty second
        // field plus a fixed message or the fixed value 0.3f.
        when (value) {
            is DownloadState2.DownloadReady -> model.applyDownloadedTemplate(value, list, wrapper)
            is DownloadState2.DownloadFailure -> model.applyTemplateList(
                list,
                wrapper,
                DownloadState2.DownloadFailure(
                    wrapper.templateId().orEmpty(),
                    "",
                    "download template file failed",
                ),
            )

            is DownloadState2.DownloadFailed -> model.applyTemplateList(
                list,
                wrapper,
                DownloadState2.DownloadFailed(
                    wrapper.templateId().orEmpty(),
                    "",
                    0.3f,
                ),
            )

            is DownloadState2.DownloadPending -> Unit
        }
    }
}
