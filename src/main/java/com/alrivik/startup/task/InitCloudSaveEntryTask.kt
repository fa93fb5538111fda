/*
 * Idle-time task that asks the cloud-save entry manager singleton to run its init-once routine.
 */
package com.alrivik.startup.task

import app.cloudconfig.CloudSaveEntryManager
import com.bririlin.launcher.task.IdleTask

class InitCloudSaveEntryTask(val id: Int) : IdleTask(id, "InitCloudSaveEntryTask") {
    override fun execute(): Void? {
        CloudSaveEntryManager.getInstance().initOnce()
        return null
    }
}
