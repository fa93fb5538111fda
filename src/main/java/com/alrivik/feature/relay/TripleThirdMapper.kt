/*
 * Maps a triple to its third element for joined stat values.
 */
package com.alrivik.feature.relay

class TripleThirdMapper : (Triple<String, String, String>) -> CharSequence {
    override fun invoke(triple: Triple<String, String, String>): CharSequence = triple.third
}
