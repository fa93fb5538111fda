/*
 * Gives the player two device facts: the model name, never null, and whether the system power-save
 * mode is on.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import android.content.Context
import android.os.Build
import android.os.PowerManager
import appcontext.AppContextHolder

/** 播放器需要的设备信息 */
object PlayerPlatform {
    /** 设备型号 */
    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL.orEmpty()

    /** 设备是否处于省电模式（状态栏显示用） */
    @JvmStatic
    fun isLockScreenPaused(): Boolean {
        // Yields false when no context is held or the service is not a PowerManager.
        val pm = AppContextHolder.getContext()?.getSystemService(Context.POWER_SERVICE) as? PowerManager
        return pm?.isPowerSaveMode == true
    }
}
