package app.clouddrive.model

/**
 * The statistics of one backup run under the name the backup task reporter uses; it is
 * [model.BackupTaskStatus], which the backup record store keeps.
 */
typealias BackupTaskStatus = model.BackupTaskStatus
