/*
 * Function object returning a provider holder's type, which may be null.
 */
package com.bririlin.qc.isolate.service.algorithm

class PaaTypeGetter : (PaaProviderHolder) -> Any? {
    override fun invoke(entry: PaaProviderHolder): Any? {
        return entry.type
    }
}
