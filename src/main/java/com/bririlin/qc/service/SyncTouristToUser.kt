/*
 * Awaits a tourist sync job for a business key, then drops it from syncJobs once it completes.
 */
package com.bririlin.qc.service

import app.qa.BizKey
import app.qa.TouristSyncService
import app.chat.model.UserIdentity

internal suspend fun QcTouristSyncServiceImpl.syncTourist(biz: BizKey, userInfo: UserIdentity): TouristSyncService.SyncTouristResult {
    val job = startSyncJob(biz, userInfo)
    return job.await().also {
        syncJobs.remove(biz)
    }
}
