/*
 * Casts its argument to String and returns its toString(); a non-String argument throws
 * ClassCastException.
 */
package com.bririlin.qc.isolate.service.paa

import functional.Callback2

class StringCopyMapper1 : Callback2<Any, Any?> {
    override fun invoke(p1: Any): Any? {
        return (p1 as String).toString()
    }
}
