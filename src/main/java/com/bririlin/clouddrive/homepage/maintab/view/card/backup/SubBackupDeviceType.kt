/*
 * Enumerates device kinds using lowercase constant names, with an empty companion object that
 * other code can extend.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

enum class SubBackupDeviceType {
    android,
    iphone,
    harmonyos,
    mac,
    windows,
    pc,
    ipad,
    pad,
    harmonyos_pad,
    watch,
    camera,
    glasses,
    hearing,
    car,
    other;

    companion object {}
}
