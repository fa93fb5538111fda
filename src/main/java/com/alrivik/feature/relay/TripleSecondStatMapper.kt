/*
 * Maps a triple to its second element for joined stat values.
 */
package com.alrivik.feature.relay

class TripleSecondStatMapper : (Triple<String, String, String>) -> CharSequence {
    override fun invoke(triple: Triple<String, String, String>): CharSequence = triple.second
}
