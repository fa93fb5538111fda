/*
 * Main-thread startup task that moves GC tuning to a ThreadManager worker. Once privacy agreement
 * is confirmed, the worker reads a GC level and a device blacklist from CMS config. On low-core
 * devices that are not blacklisted, it starts GcControl with 4000 and posts a stop 4000 ms later.
 * Start and stop failures are caught as Throwable and only logged.
 */
package com.alrivik.startup.task

import android.os.Build
import android.text.TextUtils
import android.util.Log
import appcontext.ContextManager
import cms.CmsConfig
import com.bririlin.browser.performance.gc.GcControl
import com.bririlin.launcher.task.MainThreadTask
import com.ucweb.common.util.thread.ThreadManager
import device.CpuCoreCounter
import license.PrivacyAgreementManager

class InitGcTask(pri: Int) : MainThreadTask(pri, "InitGcTask") {
    override fun execute(): Void? {
        ThreadManager.execute(object : Runnable {
            override fun run() {
                val agreed: Boolean =
                    PrivacyAgreementManager.ensureSettingsLoaded(ContextManager.getApplicationContext())
                if (!agreed) return
                val numCores = CpuCoreCounter.getCoreCount()
                val gcLevel: Int = CmsConfig.getInt("cms_gc_level_config", 2)
                val deviceBlackSet = CmsConfig.getString("cms_gc_device_blacklist","")
                // && binds before ||, so level 2 (the default) admits up to 4 cores, level 1
                // admits up to 3, and any other level admits none; e.g. level 1 on a 4-core device
                // skips.
                if (gcLevel == 2 && numCores <= 4 || gcLevel == 1 && numCores <= 3) {
                   // Build.MODEL is matched as a substring of the raw config string; an empty or
                   // null config blocks nothing.
                   if (!TextUtils.isEmpty(deviceBlackSet) && deviceBlackSet!!.contains(Build.MODEL)) {
                        return
                    }
                    initGcControl()
                }
            }
        })
        return null
    }

    private fun initGcControl() {
        try {
            GcControl.start(4000)
        } catch (e: Throwable) {
            Log.e(TAG, "start gc control fails, $e")
        }
        // Stop the GC control again after 4 seconds
        ThreadManager.postDelayed({ stopGcControl() }, 4000)
    }

    companion object {
        private const val TAG = "InitGcTask"
        @JvmStatic
        fun stopGcControl() {
            try {
                GcControl.stop()
            } catch (e: Throwable) {
                Log.e(TAG, "stop gc control fails, $e")
            }
        }
    }
}
