/*
 * View model over StateViewModel with Object state; it declares only the static surgeon hook
 * field.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class CreationTaskG extends viewmodel.StateViewModel<Object> {
    private static transient ISurgeon $surgeonFlag;
}
