package com.brarelor.utils

import android.os.Looper

/**
 * 主线程检查工具
 */
object MainThreadChecker {
    /**
     * 检查当前是否在主线程
     * @return true 如果在主线程，false 如果不在
     */
    fun isMainThread(): Boolean {
        // myLooper is null on threads without a looper, which compares unequal and gives false.
        return Looper.myLooper() == Looper.getMainLooper()
    }

}
