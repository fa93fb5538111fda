package backup

import app.function.o_2

class TaskOrderComparator : o_2<BackupTaskState, BackupTaskState,Int> {
    override fun invoke(   a: BackupTaskState,b: BackupTaskState): Int {
        // Arguments are swapped to sort by backupFinishTime descending, newest first.
        return b.backupFinishTime.compareTo(a.backupFinishTime)
    }
}
