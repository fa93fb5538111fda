/*
 * Holds raw PCM audio bytes with their sample rate and channel count.
 */
package com.alrivik.livephotokit.convert.utils

class LpcmData(val bytes: ByteArray, val sampleRate: Int, val channelCount: Int)
