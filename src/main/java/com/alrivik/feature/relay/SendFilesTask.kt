package com.alrivik.feature.relay

import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel

/**
 * Hands a batch of already built file models to the relay send flow (not full window), under the
 * given entry. SendToPcHelper runs it on a worker thread.
 */
class SendFilesTask(
    private val models: List<SendFileToPCModel>,
    private val entry: String
) : () -> Unit {

    override fun invoke() {
        SendToPcHelper.sendFilesToPc(models, false, entry)
    }
}
