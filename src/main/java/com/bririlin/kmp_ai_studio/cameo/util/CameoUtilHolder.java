/*
 * Declares only a static hook field; the class has no methods.
 */
package com.bririlin.kmp_ai_studio.cameo.util;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class CameoUtilHolder {
    private static transient ISurgeon $surgeonFlag;
}
