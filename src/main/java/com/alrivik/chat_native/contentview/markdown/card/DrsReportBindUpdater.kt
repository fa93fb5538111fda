/*
 * Chooses how a DRS report's markdown is pushed into the holder's file content view, based on
 * whether the chat answer has finished and how long the content is. Finished answers and long
 * content under the delay setting are cut with StringUtils2.truncate at holder.timeoutMs; other
 * content is shown in full.
 */
package com.alrivik.chat_native.contentview.markdown.card

import app.chat.config.AiChatConfig
import com.alrivik.chat_native.contentview.markdown.card.model.AiDRSReportData
import com.alrivik.chat_native.contentview.utils.StringUtils2

class DrsReportBindUpdater(
    private val drsReportData: AiDRSReportData,
    private val holder: MDDRSReportCardHolder,
    private val viewModel: AiDrsReportViewModel
) {
    suspend fun run() {
        val reportContent = drsReportData.reportContent
        // A finished answer takes priority: the content is cut and passed as complete, even when
        // status is not "complete".
        if (holder.blockHandler.messageViewModel.chatQA.qaUiState.mainState.isFinish()) {
            holder.fileContentView.updateMarkdown(
                StringUtils2.truncate(reportContent ?: "", holder.timeoutMs),
                true,
                null,
                holder.blockHandler,
                viewModel
            )
            return
        }
        // While streaming, long content is shown once as a truncated preview
        if (AiChatConfig.isMdDelayEnabled() && (reportContent?.length ?: 0) > holder.timeoutMs) {
            // Once the report is loaded or the view already holds content, later streaming updates
            // are skipped, so the cut preview is drawn only once.
            if (holder.isReportLoaded() || holder.fileContentView.isContentFill()) {
                return
            }
            holder.fileContentView.updateMarkdown(
                StringUtils2.truncate(reportContent ?: "", holder.timeoutMs),
                true,
                null,
                holder.blockHandler,
                viewModel
            )
            holder.loading = true
        } else {
            // Also reached when reportContent is null, since its length counts as 0, and an empty
            // string is shown.
            holder.fileContentView.updateMarkdown(
                reportContent ?: "",
                drsReportData.status == "complete",
                null,
                holder.blockHandler,
                viewModel
            )
        }
    }
}
