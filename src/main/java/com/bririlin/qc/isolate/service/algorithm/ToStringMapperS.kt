/*
 * Maps a string to itself, since String.toString returns the same value.
 */
package com.bririlin.qc.isolate.service.algorithm

class ToStringMapperS : (String) -> String {
    override fun invoke(it: String): String = it.toString()
}
