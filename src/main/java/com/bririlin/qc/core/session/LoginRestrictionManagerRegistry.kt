/*
 * Keeps one login checker per business key, created on first request and reused after that, with
 * map access serialized on a private lock.
 */
package com.bririlin.qc.core.session

import app.qa.BizKey
import app.chat.model.QcLoginChecker

object LoginRestrictionManagerRegistry {

    private val managersByBiz = LinkedHashMap<BizKey, QcLoginChecker>()
    private val lock = Any()

    fun getOrCreateManager(biz: BizKey): QcLoginChecker {
        return synchronized(lock) {
            managersByBiz.getOrPut(biz) {
                LoginRestrictionManagerImpl(biz)
            }
        }
    }
}
