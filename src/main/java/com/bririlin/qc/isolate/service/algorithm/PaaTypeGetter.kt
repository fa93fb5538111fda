package com.bririlin.qc.isolate.service.algorithm

/**
 * Passes entry.type through unchanged, including null.
 */
class PaaTypeGetter : (PaaTypedEntry) -> Any? {
    override fun invoke(entry: PaaTypedEntry): Any? {
        return entry.type
    }
}
