package com.bririlin.clouddrive.homepage.maintab.view.card.backup

enum class BackupDeviceType {
    Mobile,
    PC,
    IPad,
    Pad,
    Smart,
    Other;

    /** The server's device_platform_type text, as BackupDeviceData.fromJson reads it; Other is "other". */
    fun toValue(): String = when (this) {
        Mobile -> "mobile"
        PC -> "pc"
        IPad -> "ipad"
        Pad -> "pad"
        Smart -> "smart"
        Other -> "other"
    }

    /**
     * Left empty so extension members can be declared on BackupDeviceType.Companion.
     */
    companion object
}
