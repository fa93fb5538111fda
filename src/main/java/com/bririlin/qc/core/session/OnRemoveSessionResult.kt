package com.bririlin.qc.core.session

import com.bririlin.qc.utils.dispatchCallback
import store.SessionManager

// onRemoveSessionResult 移植：
// 删除成功：从 SessionManager 清掉当前会话；再向 syncListeners 分发 BooleanResultCallback。
// 删除失败：向 syncListeners 分发 ApplySubtitleAction。
// successfully 是否成功删除。
internal fun onRemoveSessionResult(viewModel: QcSessionViewModelImpl, successfully: Boolean) {
    if (successfully) {
        // 将当前会话从全局 SessionStore 移除
        SessionManager.getSessionStore().removeSession(null, viewModel.appContext.sessionId)
        // Listeners are notified only after the session is removed from the store.
        dispatchCallback(viewModel.syncListeners, viewModel.listenerLock, BooleanResultCallback())
    } else {
        // On failure the session stays in the store, and only the failure action is dispatched.
        dispatchCallback(viewModel.syncListeners, viewModel.listenerLock, ApplySubtitleAction())
    }
}
