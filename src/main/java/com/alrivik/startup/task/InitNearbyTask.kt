/*
 * Startup task that moves Nearby SDK setup to a ThreadManager worker, where f_2.a is called with a
 * tag and a message string and then c_2.a receives the application context.
 */
package com.alrivik.startup.task

import android.app.Application
import android.content.Context
import appcontext.ContextManager
import com.huawei.hms.nearby.f_2
import com.huawei.hms.nearby.framework.internal.c_2
import com.bririlin.launcher.task.StartUpTask
import com.ucweb.common.util.thread.ThreadManager

class InitNearbyTask(pri: Int) : StartUpTask(pri, "InitNearbyTask") {

    override fun execute(): Void? {
        ThreadManager.execute { setupNearbySdk() }
        return null
    }

    companion object {
        @JvmStatic
        fun setupNearbySdk() {
            val context: Context = ContextManager.getApplicationContext()
            f_2.a("NearbyInstaller", "setApplication for Nearby Sdk.")
            // The cast throws if the context from ContextManager is not an Application.
            c_2.a(context as Application)
        }
    }
}
