package com.alrivik.base.system

/**
 * The device and system facts (see [SystemApi]) under the names the player, login and page code
 * use. Kotlin callers reach the members on the object itself; Java callers through its fields.
 */
object ScreenHelper : DeviceInfo2() {

    @JvmField
    val instance: ScreenHelper = this

    @JvmField
    val sInstance: ScreenHelper = this

    @JvmField
    val delegate: ScreenHelper = this

    @JvmField
    val device: ScreenHelper = this

    @JvmField
    val INFO: ScreenHelper = this

    @JvmField
    val screenInfo: ScreenHelper = this

    @JvmField
    val deviceInfo: ScreenHelper = this

    @JvmField
    val Companion: ScreenHelper = this

    /** The object itself, for Kotlin callers that name it the Java way. */
    val INSTANCE: ScreenHelper
        get() = this
}
