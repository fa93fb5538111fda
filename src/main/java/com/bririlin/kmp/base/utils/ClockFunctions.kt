@file:JvmName("ClockFunctions")

package com.bririlin.kmp.base.utils

/** The clock shared code reads the time from. */
fun currentClock(): Clock = Clock2.get()

/** The system clock. */
fun systemClock(): Clock = Clock2.get()
