/*
 * Runs a one-time, worker-thread migration that fills in missing sort names for download records
 * in the main and child tables. migrateSortNames checks an overall done flag first, then a
 * separate flag for each table. A table finished earlier is therefore skipped if the run restarts
 * partway. migrateTable walks a table in ascending _id pages up to the highest id present at the
 * start. It generates a sort name for each record that lacks one and passes those records to
 * repo.deleteRecords.
 */
package sortname.task

import androidx.annotation.WorkerThread
import app.util.sort.SortKeyUtil
import fv2.KeyValueStore
import com.uc.framework.fileupdown.download.DownloadLog
import file.download.repository.DownloadDatabaseHolder
import file.download.repository.FileDownloadRepository

object SortNameTaskManager {

    private val logger = DownloadLog.createLogger("SortNameTaskMgr")

    private val mainRepo = DownloadDatabaseHolder.getMainRepository()
    private val childRepo = DownloadDatabaseHolder.getChildRepository()

    // Pages through records up to the latest id and fills in missing sort names.
    private fun migrateTable(repo: FileDownloadRepository, pageSize: Int, isChildTable: Boolean) {
        // An empty table has no latest record, so nothing is queried.
        repo.queryLatestRecord()?.let {
            // The id is captured once as a fixed upper bound, so rows inserted during the walk are
            // not paged.
            val finalId = it.id
            var lastId: Long? = null
            do {
                val selection: String
                val selectionArgs: Array<String>
                // The first page has no lower bound. Each later page starts just after the last id
                // seen. For example, with pageSize 100 and finalId 250, the pages cover ids up to
                // about 100, then above that, and so on until a query returns nothing.
                if (lastId != null) {
                    selection =
                        buildString {
                            append("_id > ? AND _id <= ?")
                            if (isChildTable) {
                                // Child-table pages are limited to rows with file_type = 1.
                                append("AND file_type = 1")
                            }
                        }
                    selectionArgs = arrayOf(lastId.toString(), finalId.toString())
                } else {
                    selection = buildString {
                        append("_id <= ?")
                        if (isChildTable) {
                            append("AND file_type = 1")
                        }
                    }
                    selectionArgs = arrayOf(finalId.toString())
                }
                val result = repo.queryRecords(
                    selection,
                    selectionArgs,
                    "_id ASC",
                    pageSize.toString()
                )
                logger.logEvent(
                    "doUpdateTableQuery",
                    "currId", lastId,
                    "size", result.size,
                )
                // The last row's id becomes the next page's lower bound. This is valid because
                // results are sorted by _id ascending.
                lastId = result.lastOrNull()?.id
                // Only records whose sortName is null or blank are kept. onEach sets the new name
                // on each of them and returns the same list.
                val undealedRecords = result.filter { record ->
                    record.sortName.isNullOrBlank()
                }.onEach { record ->
                    val item = record.metaInfo
                    record.sortName = SortKeyUtil.generateSortName(
                        item?.optString("file_name", "")
                    )
                }
                repo.deleteRecords(undealedRecords)
                logger.logEvent(
                    "doUpdateTableUpdate",
                    "currId", lastId,
                    "size", undealedRecords.size,
                )
                // A page shorter than pageSize does not stop the loop. Stopping happens on the
                // next query, which returns no rows.
                if (result.isEmpty() || lastId == null) {
                    break
                }
                // There is a short pause between page queries.
                Thread.sleep(10L)
            } while (true)
        }
    }

    @WorkerThread
    fun migrateSortNames() {
        // Once the overall flag is set, every later call returns immediately.
        if (KeyValueStore.getBoolean("KEY_HAS_UPDATED_SORT_NAME", false)
        ) {
            return
        }
        logger.logEvent("start")

        val mainTableDeal = KeyValueStore.getBoolean("KEY_HAS_UPDATED_SORT_NAME_MAIN_TABLE", false)
        if (mainTableDeal == false) {
            migrateTable(mainRepo, 100, false)
        }
        // The table flag is written only after migrateTable returns. If it throws, the table is
        // retried on the next call.
        KeyValueStore.putBoolean("KEY_HAS_UPDATED_SORT_NAME_MAIN_TABLE", true)
        logger.logEvent("checkUpdateMainTableFinish")

        val childTableDeal = KeyValueStore.getBoolean("KEY_HAS_UPDATED_SORT_NAME_CHILD_TABLE", false)
        if (childTableDeal == false) {
            migrateTable(childRepo, 100, true)
        }
        KeyValueStore.putBoolean("KEY_HAS_UPDATED_SORT_NAME_CHILD_TABLE", true)
        logger.logEvent("checkUpdateChildTableFinish")

        KeyValueStore.putBoolean("KEY_HAS_UPDATED_SORT_NAME", true)
        logger.logEvent("finish")
    }
}
