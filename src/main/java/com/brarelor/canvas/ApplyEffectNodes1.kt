/*
 * Applies effect nodes to the native renderer in two steps: it sets all non-blank paths as the
 * composed node set, then sends each node's intensity entries. Success requires every one of these
 * native calls to return true.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.uc.sdk.ulog.ULog

suspend fun applyEffectNodes1(helper: LNCanvasNativeHelper, nodes: List<EffectNode>): Boolean {
    // Keeps non-null, non-blank paths in input order. Nodes dropped here still reach the intensity
    // loop with their raw path.
    val enabledNodes = nodes
        .mapNotNull { it.path?.takeIf(String::isNotBlank) }


    // Must come before the next assignment, or both fields would hold the new list.
    helper.preEffectPaths = helper.currentEffectPaths
    helper.currentEffectPaths = enabledNodes
    val startTime = System.currentTimeMillis()
    val result = helper.invokeNative("setComposeNodes", enabledNodes.toTypedArray()) as Boolean
    val intensityResultList = mutableListOf<Boolean>()
    ULog.i(
        helper.TAG,
        "setComposeNodes nodes ${enabledNodes.joinToString()} result: $result const ${System.currentTimeMillis() - startTime}"
    )
    nodes.forEach { node ->
        if (node.intensityList.isNotEmpty()) {
            node.intensityList.forEach { curIntensityInfo ->
                if (curIntensityInfo.key.isNotBlank()) {
                    // Trims the key in place, so the node's own entry stays changed after this
                    // call.
                    curIntensityInfo.key = curIntensityInfo.key.trim()
                }
                // Values above 1 are read as percentages: 80 is sent as 0.8, while 1 or 0.5 are
                // sent unchanged.
                val curIntensityResult: Boolean = helper.invokeNative(
                    "updateComposerNodeIntensity",
                    node.path,
                    curIntensityInfo.key,
                    if (curIntensityInfo.intensity > 1) {
                        curIntensityInfo.intensity / 100f
                    } else {
                        curIntensityInfo.intensity
                    }
                ) as Boolean
                intensityResultList.add(curIntensityResult)
                ULog.i(
                    helper.TAG,
                    "updateComposerNodeIntensity " +
                            "path ${node.path} " +
                            "key ${curIntensityInfo.key} " +
                            "intensity ${curIntensityInfo.intensity} result $curIntensityResult"
                )
            }
        }
    }

    // With no intensity entries, the result is just the setComposeNodes result.
    return result && (intensityResultList.isEmpty() || intensityResultList.all { it })
}
