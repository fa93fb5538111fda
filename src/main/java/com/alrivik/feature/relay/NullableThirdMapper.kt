/*
 * Maps a triple to its third element, or an empty string.
 */
package com.alrivik.feature.relay

class NullableThirdMapper : (Triple<String, String, String?>) -> CharSequence {
    override fun invoke(triple: Triple<String, String, String?>): CharSequence = triple.third ?: ""
}
