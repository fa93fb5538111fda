package app.clouddrive.backup.model

/**
 * The backup's BackupTask under the name the backup reports use; it is [backupmodel.BackupTask], which the
 * backup record store and the backup setting hand out.
 */
typealias BackupTask = backupmodel.BackupTask
