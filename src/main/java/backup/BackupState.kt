package backup

/** The combined state of the backup tasks, under the name the backup screens use; see [CDBackupStateData]. */
typealias BackupState = CDBackupStateData
