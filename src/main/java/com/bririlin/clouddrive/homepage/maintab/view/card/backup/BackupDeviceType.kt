package com.bririlin.clouddrive.homepage.maintab.view.card.backup

enum class BackupDeviceType {
    Mobile,
    PC,
    IPad,
    Pad,
    Smart,
    Other;

    /**
     * Left empty so extension members can be declared on BackupDeviceType.Companion.
     */
    companion object
}
