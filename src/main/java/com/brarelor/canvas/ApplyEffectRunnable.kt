/*
 * Applies a list of effect nodes to the native canvas and then schedules a redraw. The run
 * collects each node's path and compares them with the paths of helper.oldNodes from the previous
 * run to decide whether a redraw is needed. It sends the whole path list through setComposeNodes,
 * then sends every intensity of every node through updateComposerNodeIntensity. Finally it saves
 * the nodes as helper.oldNodes for the next comparison and posts an ApplyEffectDrawRunnable.
 * Within run, resultCallback is only written to the log.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager

/**
 * The background task that applies beauty/effect nodes to the native canvas
 * through the helper's [LNCanvasNativeHelper.invokeNative], then posts the
 * redraw as an [ApplyEffectDrawRunnable].
 */
class ApplyEffectRunnable(
    private val nodes: List<EffectNode>,
    private val helper: LNCanvasNativeHelper,
    private val resultCallback: Function1<*, *>?,
) : Runnable {

    override fun run() {
        val pathNodes = ArrayList<String>()
        val oldPathNodes = ArrayList<String>()

        for (node in nodes) {
            pathNodes.add(node.path)
        }

        // A null or empty oldNodes leaves oldPathNodes empty, so any non-empty new list triggers a
        // draw. The comparison is order-sensitive: [a, b] after [b, a] still draws.
        val oldNodes = helper.oldNodes
        if (oldNodes != null && oldNodes.isNotEmpty()) {
            for (node in oldNodes) {
                oldPathNodes.add(node.path)
            }
        }

        // If the node paths equal the previously applied ones, skip the redraw.
        val shouldDraw = !pathNodes.toTypedArray().contentDeepEquals(oldPathNodes.toTypedArray())

        // This start time is reused by the final log and handed to the draw runnable.
        var now = System.currentTimeMillis()

        // Apply the whole node path list
        val setRes = helper.invokeNative(
            "setComposeNodes",
            *arrayOf<Any>(pathNodes.toTypedArray()),
        ) as Boolean
        ULog.i(
            helper.TAG,
            "setComposeNodes nodes " +
                pathNodes.joinToString() +
                " result: " +
                setRes +
                " const " +
                (System.currentTimeMillis() - now),
        )

        // After the loop this holds the result of the last intensity call, or setRes if no node
        // has intensities.
        var fResult = setRes

        // Update per-node intensity values
        for (node in nodes) {
            val intensities = node.intensityList
            if (intensities != null && intensities.isNotEmpty()) {
                for (intensity in node.intensityList) {
                    if (intensity != null) {
                        val key = intensity.key
                        if (key != null) {
                            intensity.key = key.trim()
                        }
                    }
                    // Value normalization: values above 1.0 are treated as a
                    // percentage and scaled down.
                    val normalized = if (intensity.intensity > 1.0f) intensity.intensity / 100.0f else intensity.intensity
                    val intensityRes = helper.invokeNative(
                        "updateComposerNodeIntensity",
                        node.path,
                        intensity.key,
                        normalized,
                    ) as Boolean
                    fResult = intensityRes
                    ULog.i(
                        helper.TAG,
                        "updateComposerNodeIntensity path " +
                            node.path +
                            " key " +
                            intensity.key +
                            " intensity " +
                            intensity.intensity +
                            " result " +
                            intensityRes,
                    )
                }
            }
        }

        // This must happen after the comparison above, so the next run diffs against this node
        // list.
        helper.oldNodes = nodes

        ULog.i(
            helper.TAG,
            "setComposeNodes updateComposerNodeIntensity nodes " +
                pathNodes.joinToString() +
                " result: " +
                fResult +
                " const " +
                (System.currentTimeMillis() - now) +
                " resultCallback " +
                resultCallback,
        )

        ThreadManager.post(2, ApplyEffectDrawRunnable(shouldDraw, now, helper))
    }
}
