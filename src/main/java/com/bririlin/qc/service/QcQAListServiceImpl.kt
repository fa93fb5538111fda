package com.bririlin.qc.service

import app.chat.store.ChatRequestRecord
import com.bririlin.qc.net.task.msg.DeleteResponse
import com.bririlin.qc.repo.QcChatRepo
import kotlin.coroutines.Continuation

internal class QcQAListServiceImpl {
    /**
     * Resumes the suspended caller with success for every response, so any error inside a
     * DeleteResponse reaches the caller as a value, not an exception.
     */
    internal class DeleteResponseCallback(continuation: Continuation<DeleteResponse>) : (DeleteResponse) -> Unit {
        private val continuation = continuation
        override fun invoke(deleteResponse: DeleteResponse) {
            continuation.resumeWith(kotlin.Result.success(deleteResponse))
        }
    }
    class QaMergeHandler : QcChatRepo.ProfileMerger {
        override fun merge(origin: ChatRequestRecord, update: ChatRequestRecord): ChatRequestRecord {
            // The profile merge runs first, then sessionId, createTime, metaInfo and
            // serviceErrorMsg are always taken from update, overriding whatever the merge chose.
            val mergedProfile = QcChatRepo.UserProfileMerger.merge(origin, update)
            val sessionId = update.sessionId
            val createTime = update.createTime
            return mergedProfile.copy(
                sessionId = sessionId,
                createTime = createTime,
                metaInfo = update.metaInfo,
                serviceErrorMsg = update.serviceErrorMsg,
            )
        }
    }
}
