/*
 * Callback that returns a source's type field as an untyped value.
 */
package com.bririlin.qc.isolate.service.paa

import functional.Callback2

class TypeSelector() : Callback2<PaaTypedSource, Any?> {
    override fun invoke(it: PaaTypedSource): Any? = it.type
}
