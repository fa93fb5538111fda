package app.clouddrive.backup.model

/**
 * The backup's BackupFileRecord under the name the backup reports use; it is [backup.model.BackupFileRecord], which the
 * backup record store and the backup setting hand out.
 */
typealias BackupFileRecord = backup.model.BackupFileRecord
