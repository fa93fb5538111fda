package com.bririlin.kmp.base.utils

/** The system [Clock], under the name most shared code reads it by. */
class Clock2 private constructor() : Clock() {

    companion object {
        private val system = Clock2()

        @get:JvmName("instanceValue")
        @JvmStatic
        val instance: Clock2
            get() = system

        @JvmStatic
        fun getInstance(): Clock2 = system

        @JvmStatic
        fun instance(): Clock2 = system

        @JvmStatic
        fun get(): Clock2 = system

        @JvmStatic
        fun current(): Clock2 = system

        @JvmStatic
        fun getDefault(): Clock2 = system

        @JvmStatic
        fun system(): Clock2 = system

        /** The current time in milliseconds. */
        fun nowMillis(): Long = system.currentTimeMillis()
    }
}
