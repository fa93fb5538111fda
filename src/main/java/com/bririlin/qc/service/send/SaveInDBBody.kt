/*
 * Returns the transaction body that saves a bean, marks the request read, and checks that the
 * session was stored.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.repo.ChatDao
import com.bririlin.qc.repo.ChatGroupDao
import com.bririlin.qc.repo.ChatMessageStore
import app.chat.element.QcQABean

internal fun QcQASendTask.saveInDBBody(
    task: QcQASendTask,
    bean: QcQABean
): suspend (ChatDao, ChatMessageStore, ChatGroupDao) -> Unit {
    return { chatDao, store, _ ->
        chatDao.exists(task.qcSession)
        store.saveBatch(listOf(bean), false)
        store.markRead(task.qcSession.sessionId, task.request.requestId)
        // With storage enabled, a session that cannot be found after saving throws, which ends the
        // block with an error.
        if (task.config.storage.enabled && store.findSession(task.qcSession.id, task.request.id) == null) {
            throw RuntimeException("save data is null")
        }
    }
}
