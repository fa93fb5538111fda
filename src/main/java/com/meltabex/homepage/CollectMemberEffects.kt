/*
 * Bridges the member feature's effect stream to a caller-supplied action, running it once for each
 * launch request it emits.
 */
package com.meltabex.homepage

import com.bririlin.scank.feature.member.MemberEvent
import com.bririlin.scank.feature.member.MemberFeature

/**
 * 统一订阅 Member Feature 的副作用流。
 *
 * 收到 [MemberEvent.LaunchRequested] 时，调用传入的 [launchTask]。
 */
internal suspend fun collectMemberEffects(launchTask: () -> Unit) {
    // Collect suspends the caller while the stream keeps emitting; every other effect type is
    // ignored.
    MemberFeature.instance().effects().collect { effect ->
        if (effect is MemberEvent.LaunchRequested) {
            launchTask()
        }
    }
}
