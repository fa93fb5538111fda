/*
 * Singleton holding a logger and an insertion-ordered map from string keys to named Long values.
 */
package app.clouddrive.backup

object IoStats {
    private const val TAG = "IOStats"
    private val LOG = BackupLogger.forClass(TAG)

    private val results = LinkedHashMap<String, HashMap<String, Long>>()

    fun recordDbAction(backupType: String, dbAction: String, speedMs: Long) {}
}
