/*
 * Forwards canvas history callbacks to the controller's editHistory, mapping each listener method
 * onto one record or clear call.
 */
package com.brarelor

import com.brarelor.canvas.OnHistoryCommitActionListener
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import kotlinx.coroutines.Deferred

class HistoryCommitAdapter(private val controller: BrareLorMainViewController): OnHistoryCommitActionListener {
    override fun addEditActionCommit(action: Any?) {
        controller.editHistory.recordEmpty(action)
    }

    override fun addGenerateCommit(
        algorithm: Algorithm<out AlgorithmEditResult>,
        inputImage: Algorithm.InputImage?
    ): Deferred<ImageProcessTask?> {
        // Passes Algorithm.Context(60 * 1000), which is 60000, and returns only the record's
        // generateJob, so the caller awaits the resulting ImageProcessTask, which may be null.
        return controller.editHistory.recordGeneration(algorithm, inputImage, Algorithm.Context(60 * 1000)).generateJob
    }

    override fun addLocalCommit(imageKey: String) {
        controller.editHistory.recordImageKey(imageKey)
    }

    override fun removeEditActions() {
        // Removing edit actions is carried out as clearing the redo history.
        controller.editHistory.clearRedo()
    }


}
