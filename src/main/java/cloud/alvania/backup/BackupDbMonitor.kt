/*
 * Singleton entry point that backup code calls with database action costs, keyed by backup type
 * and action name.
 */
package cloud.alvania.backup

object BackupDbMonitor {

    private val cacheDbRecord: MutableMap<String, MutableMap<String, Long>> = mutableMapOf()

    // 数据库操作耗时记录，当前不做处理
    fun onDbAction(backupType: String, dbAction: String, cost: Long) {
    }
}
