/*
 * Builds one composite provider at construction and exposes it for reading, refreshing and
 * install-state queries. The composite gets the config, an rmb manager and an ordered provider
 * list.
 */
package app.source

import app.chat.model.MsgShareFileService
import app.log.Logger2
import com.bririlin.qc.api.QcInstallState
import com.bririlin.qc.isolate.service.algorithm.PaaProviderHolder
import com.bririlin.qc.isolate.service.algorithm.QcPaaCompositeProvider
import com.bririlin.qc.isolate.service.algorithm.QcPaaRmbManager

class PaaService (val config: PaaConfig):  MsgShareFileService{
    override val compositeProvider: PaaProvider
    lateinit var currentState: PaaProviderHolder

    init {
        val rmb = QcPaaRmbManager(config)
        val core = PaaCoreProvider(this)
        Logger2.log(app.log.FallbackDelegatingLogger.getInstance(), "QcPaaService", "init")
        val providers = mutableListOf<PaaProvider>()
        providers.add(core)
        // The resource provider is added only when the issue config is enabled, and always sits
        // between the core and request providers.
        if (config.issueConfig.isEnabled()) {
            providers.add(ResourcePaaProvider(this))
        }
        providers.add(PaaRequestProvider(this))
        compositeProvider = QcPaaCompositeProvider(config, providers, rmb)
    }
    override fun getInstallState(): QcInstallState {
        // A missing scene config or install state falls back to NORMAL.
        return this.config.sceneConfig?.installState ?: QcInstallState.NORMAL
    }

    override fun refresh() {
        (compositeProvider as QcPaaCompositeProvider).k()
    }
}
