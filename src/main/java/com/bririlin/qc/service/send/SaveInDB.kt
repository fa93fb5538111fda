/*
 * Persists a bean by running the save body inside a repository transaction.
 */
package com.bririlin.qc.service.send

import app.chat.element.QcQABean

private suspend fun QcQASendTask.saveInDB(bean: QcQABean) {
    repo.runInTransaction(saveInDBBody(this, bean))
}
