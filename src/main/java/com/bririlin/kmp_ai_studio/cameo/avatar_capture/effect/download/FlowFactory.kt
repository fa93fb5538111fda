/*
 * Pairs a callback that builds listener flows by string key with a map that holds them.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import functional.Callback2
import kotlinx.coroutines.flow.MutableSharedFlow

class FlowFactory(private val buildFLowBlock: Callback2<String, MutableSharedFlow<BannerChangeListener>>) {
    /**
     * linkedMapOf keeps the keys in insertion order.
     */
    private val flows: MutableMap<String, MutableSharedFlow<BannerChangeListener>> = linkedMapOf()
}
