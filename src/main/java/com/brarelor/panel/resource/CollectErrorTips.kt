package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer.DraftLayerContent
import com.alrivik.ui.toast.ToastManager

// Shows every emitted message as a toast; the flow never completes.
suspend fun ResourcePanel<DraftLayerContent>.collectErrorTips() {
    // Plain collect: every emitted value becomes one toast, in emission order.
    this.viewModel.getSelectedNodeIdFlow().collect {
        ToastManager.getInstance().showToast(it, 0)
    }
}
