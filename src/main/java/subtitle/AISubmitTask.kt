/*
 * Runnable that reports a submit result with an empty message, reading resultRef.element only when
 * run executes.
 */
package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData
import kotlin.jvm.internal.Ref
import subtitle4.TalteTiaSubmitCallback

internal class AISubmitTask(
    private val callback: TalteTiaSubmitCallback,
    private val resultRef: Ref.ObjectRef<TalteTiaSubmitData>
) : Runnable {
    override fun run() {
        callback.onSubmitted("", resultRef.element)
    }
}
