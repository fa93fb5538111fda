/*
 * Contract for recording edit history: local images by key, algorithm runs, untyped edit-action
 * arguments, and clearing recorded edit actions.
 */
package com.brarelor.canvas

import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import kotlinx.coroutines.Deferred

interface OnHistoryCommitActionListener {
    fun addLocalCommit(imageKey: String)
    /**
     * The result is asynchronous, and its task may be null, so callers must await it and handle
     * null.
     */
    fun addGenerateCommit(algorithm: Algorithm<out AlgorithmEditResult>, inputImage: Algorithm.InputImage?): Deferred<ImageProcessTask?>
    fun addEditActionCommit(actionArgs: Any?)
    fun removeEditActions()
}
