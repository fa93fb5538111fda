/*
 * Private singleton that maps a SessionValue to the string form of its value.
 */
package com.bririlin.qc.isolate.service.paa

import functional.Callback2

private object ValueOfMapper : Callback2<Any, Any> {
    override fun invoke(p1: Any): Any {
        return (p1 as SessionValue).value.toString()
    }
}
