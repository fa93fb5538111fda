/*
 * Holds only a private static ISurgeon field and declares no methods.
 */
package com.talvovex.wellevex2;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class SurgeonFlagHolder {
    private static transient ISurgeon $surgeonFlag;
}
