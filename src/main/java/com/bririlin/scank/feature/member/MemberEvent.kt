package com.bririlin.scank.feature.member

/**
 * Side effects of the scan module's member feature that its pages react to.
 */
sealed class MemberEvent {
    /** The member (pay) page is asked to open. */
    object LaunchRequested : MemberEvent()
}
