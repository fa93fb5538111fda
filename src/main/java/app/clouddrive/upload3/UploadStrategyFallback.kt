/*
 * Decides how an OSS upload task is retried after a timeout: the task's timeout is lengthened, and
 * a single-part upload may be switched to parallel part upload and requeued from the start.
 * decideRetry is the entry point; isTimeoutError, the record's strategy and a remote switch gate
 * the switch, and requeueAsPartParallel resets the record and logs the change. A null result means
 * this object makes no retry decision.
 */
package app.clouddrive.upload3

import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.framework.fileupdown.upload.model.RetryDecision
import com.uc.framework.fileupdown.upload.oss.OssUploadTask
import com.uc.sdk.cms.CMSService

internal object UploadStrategyFallback {
    private val logger: UploadLog.Logger = UploadLog.getLogger("StrategyFallback")

    /**
     * True only for error code 90020 with a message containing "timeout" or "timed_out" in any
     * case; e.g. "Read TIMEOUT" qualifies, a null or empty message does not.
     */
    private fun isTimeoutError(errCode: Int, errMsg: String?): Boolean {
        if (errCode != 90020) return false
        if (errMsg == null || errMsg.isEmpty()) return false
        return errMsg.contains("timeout", ignoreCase = true) || errMsg.contains(
            "timed_out",
            true
        )
    }

    private fun requeueAsPartParallel(
        record: FileUploadRecord,
        strategy: String,
        useSmallPartSize: Boolean,
    ): RetryDecision {
        // Progress, upload id and task id are cleared and part_info_list and headers dropped, so
        // the requeued upload starts over instead of resuming single-part state.
        record.setUploadedSize(0)
        record.setUploadId("")
        record.setTaskId("")

        val metaInfo = record.getMetaInfo()
        metaInfo.remove("part_info_list")
        metaInfo.remove("headers")

        record.clearCustomPartSize()
        record.setUploadByPartParallel()
        // Timeout-driven switches use 512 * 1024 = 524288-byte parts; the oversize switch keeps
        // whatever default applies after clearCustomPartSize.
        if (useSmallPartSize) {
            record.setCustomPartSize(512L * 1024)
        }
        record.setMetaInfoItem("strategy_switch", strategy)

        val args = arrayOf<Any?>(
            "from", "single_part",
            "to", "part_parallel",
            "strategy_switch", strategy
        )
        logger.logEvent(record, "strategy_switch", *args)

        return RetryDecision(RetryDecision.Action.REQUEUE, 0)
    }

    fun decideRetry(request: OssUploadTask, errCode: Int, errMsg: String?): RetryDecision? {
        if (isTimeoutError(errCode, errMsg)) {
            val old = request.getTimeoutMs()
            // Raised by 15000 on every timeout error, before any strategy check, so each retry
            // waits longer; e.g. 30000 becomes 45000.
            request.setTimeoutMs(old + 15000)
            logger.logEvent(
                request.getRecord(), "increase_timeout",
                "from", old, "to", request.getTimeoutMs()
            )

            val record = request.getRecord()
            // Uploads not in single-part mode keep only the longer timeout and get null.
            if (!record.isUploadBySinglePart()) return null

            if (!isSinglePartTimeoutEnable()) return null

            // Only part-upload timeouts of files above 512 KB are downgraded
            if (isTimeoutError(errCode, errMsg) && errMsg!!.startsWith("[uploadPart]")
                && record.getTotalSize() > 512L * 1024
            ) {
                // Backup uploads use their own single-part size limit
                val backupRecordId = record.getMetaInfoItem("backup_record_id")
                val maxSize = if (!backupRecordId.isNullOrEmpty()) {
                    UploadConfig2.getFormSizeBytes()
                } else {
                    UploadConfig2.getFormSizeNoBackupBytes()
                }

                // A file over the limit switches at once; one under it switches only once
                // getRetryCount() reaches 2, and earlier attempts fall through to null.
                if (record.getTotalSize() > maxSize) {
                    return requeueAsPartParallel(record, "single_part_oversize", false)
                } else if (request.getRetryCount() >= 2) {
                    return requeueAsPartParallel(record, "single_part_timeout", true)
                }
            }
        }
        return null
    }

    private fun isSinglePartTimeoutEnable(): Boolean {
        // Defaults to "1", so the downgrade stays on unless the parameter is set to something
        // else.
        val config = CMSService.getInstance()
            .getParamConfig("cloud_zallario_single_part_timeout_downgrade_enable", "1")
        return "1" == config
    }
}
