package com.bririlin.qc.isolate.service.algorithm

/**
 * Function object mapping a PaaItem2 to the string form of its isForceRefreshUi.
 */
class ValueToStringMapper : (PaaItem2) -> String {
    override fun invoke(it: PaaItem2): String {
        return "${it.isForceRefreshUi}"
    }

}
