package com.alrivik.base.system

/**
 * The device and system facts (see [SystemApi]) under the names the web and file code use. Kotlin
 * callers reach the members on the object itself; Java callers through its fields.
 */
object ScreenUtilHelper : DeviceInfo2() {

    @JvmField
    val instance: ScreenUtilHelper = this

    @JvmField
    val device: ScreenUtilHelper = this
}
