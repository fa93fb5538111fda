/*
 * Holds one lazily created QcPaaService: initialize builds it, and getPaaService throws until that
 * has happened.
 */
package qc.paa

import java.util.HashMap

/**
 * PAA Service 容器
 * 
 * 管理全局唯一的 PAA Service 实例
 */
public object PaaServiceHolder {
    private var paaService: QcPaaService? = null

    public fun getPaaService(): QcPaaService {
        return paaService ?: throw IllegalStateException("QcPaaService is not initialized")
    }

    public fun initialize(config: ReportConfig) {
        // Later calls are ignored, so the first config wins.
        if (paaService != null) {
            return
        }
        paaService = QcPaaService(config)
        HashMap<String, Any>()
    }
}
