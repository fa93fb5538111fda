package com.bririlin.kmp.base.utils

/**
 * The wall clock shared code reads, in milliseconds since the epoch. Every reading method gives
 * the same value; the names differ only because callers use different ones.
 */
open class Clock {

    open fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun now(): Long = currentTimeMillis()

    fun millis(): Long = currentTimeMillis()

    fun nowMillis(): Long = currentTimeMillis()

    fun nowMs(): Long = currentTimeMillis()

    fun getTs(): Long = currentTimeMillis()

    fun timestamp(): Long = currentTimeMillis()

    /** Reads the clock; the same as [now]. */
    fun tick(): Long = currentTimeMillis()

    companion object {
        private val system = Clock()

        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: Clock
            get() = system

        @JvmStatic
        fun getInstance(): Clock = system

        @JvmStatic
        fun instance(): Clock = system

        @JvmStatic
        fun get(): Clock = system

        @JvmStatic
        fun current(): Clock = system

        @JvmStatic
        fun getDefault(): Clock = system

        @JvmStatic
        fun system(): Clock = system
    }
}
