package app.clouddrive.backup.model

/**
 * The backup's BackupItem under the name the backup reports use; it is [backupmodel.BackupItem], which the
 * backup record store and the backup setting hand out.
 */
typealias BackupItem = backupmodel.BackupItem
