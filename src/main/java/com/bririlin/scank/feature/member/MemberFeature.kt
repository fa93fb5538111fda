package com.bririlin.scank.feature.member

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The scan module's member feature: one instance whose effects flow the home page collects
 * (collectMemberEffects).
 */
class MemberFeature private constructor() {

    private val effects = MutableSharedFlow<MemberEvent>(extraBufferCapacity = 16)

    fun effects(): SharedFlow<MemberEvent> = effects.asSharedFlow()

    companion object {
        private val INSTANCE = MemberFeature()

        @JvmStatic
        fun instance(): MemberFeature = INSTANCE
    }
}
