/*
 * Orders backup tasks by finish time, latest first, for descending sorts.
 */
package backup


class TaskOrderComparator : (BackupTaskState, BackupTaskState) -> Int {
    override fun invoke(   a: BackupTaskState,b: BackupTaskState): Int {
        return b.getBackupFinishTime().compareTo(a.getBackupFinishTime())
    }
}
