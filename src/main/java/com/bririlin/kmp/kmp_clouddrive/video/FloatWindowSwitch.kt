package com.bririlin.kmp.kmp_clouddrive.video

/** The floating-window switch of a player item: whether the item may go on to a floating window. */
data class FloatWindowSwitch(
    val enabled: Boolean = false,
)
