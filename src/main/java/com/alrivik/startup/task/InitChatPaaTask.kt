/*
 * Startup task that loads privacy-agreement settings through the application context and passes
 * the returned agreement flag straight to the chat service initializer.
 */
package com.alrivik.startup.task

import android.content.Context
import appcontext.ContextManager
import com.bririlin.launcher.task.StartUpTask
import com.alrivik.feature.aichat.PaaServiceInitializer
import license.PrivacyAgreementManager

class InitChatPaaTask(id: Int) : StartUpTask(id, "InitChatPaa") {
    override fun execute(): Void? {
        val app: Context = ContextManager.getApplicationContext()
        val agreed: Boolean = PrivacyAgreementManager.ensureSettingsLoaded(app)
        PaaServiceInitializer.initService(agreed)
        return null
    }
}
