package com.bririlin.kmp.base.kmp_base.mvi

/** A one-off event shown to the user, such as a toast. */
interface UiEvent
