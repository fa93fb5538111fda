/*
 * Audio track entry: a negative index marks it invalid, and its key is the index after a fixed
 * prefix, so 2 gives extaudio_2.
 */
package com.uc.mirror

class VideoCastAudio(private val title: String, val index: Int) {


    val isValid: Boolean
        get() = index >= 0

    val trackKey:String
        get() = "extaudio_$index"

    override fun toString(): String {
        return "[VideoCastAudio title:" + title + " index:" + index + "]"
    }
}
