package app.source

object PaaServiceHolder {

    private lateinit var _paaService: qc.paa.QcPaaService

    /**
     * Throws until initialize has run.
     */
    val requirePaaService: qc.paa.QcPaaService
        get() {
            if (!::_paaService.isInitialized) throw IllegalStateException("QcPaaService is not initialized")
            return _paaService
        }

    fun initialize(config: PaaConfig) {
        // Later calls are ignored, so the first config stays in effect.
        if (::_paaService.isInitialized) return

        // The pages and providers read qc.paa.PaaServiceHolder: start that one from the same config.
        qc.paa.PaaServiceHolder.initialize(config.toReportConfig())
        _paaService = qc.paa.PaaServiceHolder.getPaaService()
        HashMap<Any, Any>()
    }
}
