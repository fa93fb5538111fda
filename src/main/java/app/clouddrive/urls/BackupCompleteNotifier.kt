/*
 * Builds a backup-progress summary for the message center from stored per-type backup status
 * records. buildItem reads the current backup setting and scans five media types. It keeps the
 * types whose detail JSON shows work finishing within the time window, sums their finished and
 * remaining counts, and remembers the type that finished most recently. It returns null when there
 * is no setting, no backup id or nothing to report; otherwise it picks a title from the totals and
 * stores the window start as dataStartAt.
 */
package app.clouddrive.urls

import app.clouddrive.BackupRecordStore
import app.cloud.session.CloudDriveTaskCenter
import app.cloud.store.MessageStore
import app.messagecenter.MessageCenterItem
import backupmodel.BackupTask
import backup.TaskStatusRangeEntity
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import org.json.JSONObject

/**
 * 备份完成通知
 */
class BackupCompleteNotifier(type: SceneType) : MessageScene(type) {
    companion object {
        @JvmField
        val instance : BackupCompleteNotifier = BackupCompleteNotifier(SceneType.BACKUP_COMPLETE)
        /**
         * Computed once, on first access, by invoking BackupHomeUrlBuilder; the same string is
         * then used as every item's action URL.
         */
        private val subtitleLazy : String by lazy { BackupHomeUrlBuilder().invoke() as String }
    }

    override fun buildItem(): MessageCenterItem? {
        val backupTask: BackupTask = BackupRecordStore.getInstance().getCurrentSetting()
            ?: return null

        val backupTaskId: String = backupTask.backupId ?: return null
        val lastTime = MessageStore.queryDataStartAt(CloudDriveTaskCenter.getDriveKey(), SceneType.BACKUP_COMPLETE.code)
        // A positive stored start for this scene wins; otherwise the drive's last refresh time
        // opens the window, so records that finished before it are skipped.
        val startTime = if (lastTime > 0) lastTime else CloudDriveTaskCenter.getLastRefreshTime()
        val backupTypes: MutableSet<String> = mutableSetOf()
        var lastType = "";
        var lastTaskId = "";
        var finishLastTime = 0L
        var finishCount = 0
        var remainCount = 0
        val types = arrayOf("IMAGE", "VIDEO", "AUDIO", "DOCUMENT", "FILE_DIR")
        for (type in types) {
            val range: TaskStatusRangeEntity =
                BackupRecordStore.getInstance().getTaskStatus(backupTaskId, type) ?: continue

            var detailJsonStr: String = range.detail ?: continue
            var detailJson: JSONObject = try {
                JSONObject(detailJsonStr)
            } catch (ignore: Exception) {
                continue
            }
            val total = detailJson.optInt("task_total_count", 0)
            val finish = detailJson.optInt("task_finish_count", 0)
            // Types with neither total nor finished tasks are ignored and do not count toward
            // backupTypes.
            if (total <= 0 && finish <= 0) {
                continue;
            }

            val lastFinishTime = detailJson.optLong("last_finish_time", 0L)
            if (lastFinishTime < startTime) {
                continue;
            }

            var tempTaskId = detailJson.optString("backup_task_id", "")

            // Remaining never goes negative: a total of 3 with 5 finished gives 0 remaining but
            // still adds 5 to finishCount.
            val remain = (total - finish).coerceAtLeast(0)
            finishCount += finish;
            remainCount += remain;
            backupTypes.add(type)
            // The strict comparison keeps the earlier type in array order when finish times are
            // equal; for example, IMAGE beats VIDEO if both finished at the same millisecond.
            if (lastFinishTime > finishLastTime) {
                finishLastTime = lastFinishTime
                lastTaskId = tempTaskId
                lastType = type
            }
        }

        if (finishCount <= 0 && remainCount <= 0) {
            return null
        }

        // Example: IMAGE alone with 12 finished and 0 remaining gives the photo title; IMAGE and
        // VIDEO together with 7 finished and 2 remaining give the combined finished and remaining
        // title.
        val title = when {
            remainCount <= 0 && backupTypes.size == 1 && backupTypes.contains("IMAGE") ->
                "新增${finishCount}张照片已备份"
            remainCount <= 0 -> "备份完成${finishCount}项"
            finishCount <= 0 -> "剩余${remainCount}项未备份"
            else -> "备份完成${finishCount}项，剩余${remainCount}项"
        }

        return MessageCenterItem(
            CloudDriveTaskCenter.getDriveKey(),
            sceneType = SceneType.BACKUP_COMPLETE.code,
            priority = SceneType.BACKUP_COMPLETE.priority,
            title = title,
            subtitle = "",
            buttonText = "去查看",
            actionType = "link",
            actionUrl = subtitleLazy,
            extraData = JSONObject().apply {
                put("task_id", lastTaskId)
                put("finish_time", finishLastTime)
                put("finish_count", finishCount)
                put("remain_count", remainCount)
                put("backup_type", lastType)
            }.toString(),
            status = 2,
            dataStartAt = startTime
        );
    }

}
