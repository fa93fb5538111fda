package qc.paa

import com.bririlin.qc.api.QcInstallState
import com.bririlin.qc.isolate.service.algorithm.QcPaaAlgRecommendationProvider
import com.bririlin.qc.isolate.service.paa.PaaTypedSource
import com.bririlin.qc.isolate.service.paa.QcCmsPaaProvider
import com.bririlin.qc.isolate.service.paa.QcNuPaaProviderImpl
import com.bririlin.qc.isolate.service.paa.QcPaaCompositeProvider
import com.bririlin.qc.isolate.service.paa.QcPaaRmbManager
import com.bririlin.qc.isolate.service.paa.QcPaaSource
import com.alrivik.feature.aichat.PaaRequestConfig

/**
 * The chat's suggested-questions (PAA) service that [PaaServiceHolder] keeps: the composite
 * provider the pages ask (the new-user source first, then the alg source when on, then the CMS source) and the install state
 * they read to tell a new install.
 */
class QcPaaService(val config: ReportConfig) {

    val compositeProvider: QcPaaCompositeProvider = QcPaaCompositeProvider(
        config,
        listOfNotNull<QcPaaSource>(
            QcNuPaaProviderImpl(config, config.interceptor, config.reporter),
            config.paaConfig?.takeIf { PaaRequestConfig.isAlgRecommendEnabled() }?.let { QcPaaAlgRecommendationProvider(it) },
            QcCmsPaaProvider(config)
        ).map { TypedSource(it) },
        QcPaaRmbManager(config)
    )

    fun getInstallState(): QcInstallState =
        config.reporter?.getInstallState() ?: QcInstallState.NORMAL

    private class TypedSource(private val source: QcPaaSource) : PaaTypedSource {
        override fun getType(): String = source.type
        override fun getValue(): QcPaaSource = source
    }
}
