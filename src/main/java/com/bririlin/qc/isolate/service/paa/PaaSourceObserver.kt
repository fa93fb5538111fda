package com.bririlin.qc.isolate.service.paa

/**
 * Set on each [QcPaaSource] by the provider that combines them; the sources can ask it for the
 * ids of the paa items its subscribers currently hold.
 */
interface PaaSourceObserver {
    fun getPaaIds(): List<String>
}
