/*
 * Passes each string through unchanged as a String-to-String Transformer.
 */
package com.bririlin.qc.isolate.service.algorithm

import function.Transformer

internal class ToStringFunction : Transformer<String, String> {
    override fun invoke(it: String): String {
        return it.toString()
    }
}
