package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

// The flow never completes, so this suspends until the coroutine is cancelled.
internal suspend fun FlatResourcePanel<DraftLayer.Content>.collectMessages() {
    // Every emitted message goes to the one shared ToastMessageCollector instance.
    viewModel.messageChannel.collect(ToastMessageCollector.instance)
}
