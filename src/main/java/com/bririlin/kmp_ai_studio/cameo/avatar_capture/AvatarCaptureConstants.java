/*
 * Declares only a static, transient surgeon hook field and no other members.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class AvatarCaptureConstants {
    private static transient ISurgeon $surgeonFlag;
}
