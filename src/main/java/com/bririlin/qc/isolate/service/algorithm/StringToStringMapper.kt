/*
 * Identity string function: invoke returns its input unchanged.
 */
package com.bririlin.qc.isolate.service.algorithm

class StringToStringMapper : (String) -> String {
    override fun invoke(str: String): String {
        return str
    }
}
