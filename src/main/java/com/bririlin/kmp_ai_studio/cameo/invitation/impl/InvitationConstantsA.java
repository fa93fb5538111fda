/*
 * Declares only a static, transient surgeon hook field and no other members.
 */
package com.bririlin.kmp_ai_studio.cameo.invitation.impl;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class InvitationConstantsA {
    private static transient ISurgeon $surgeonFlag;
}
