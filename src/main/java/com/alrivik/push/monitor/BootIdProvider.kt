/*
 * Returns the global boot_count setting as text when it is zero or more, and otherwise the trimmed
 * contents of the kernel boot_id file.
 */
package com.alrivik.push.monitor

import android.provider.Settings
import appcontext.AppContextHolder
import java.io.File

internal class BootIdProvider : Function0<String> {
    override fun invoke(): String =
        Settings.Global.getInt(AppContextHolder.getContext().contentResolver, "boot_count", -1)
            .takeIf { it >= 0 }
            ?.toString()
            ?: File("/proc/sys/kernel/random/boot_id").readText().trim()
}
