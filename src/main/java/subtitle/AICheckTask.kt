/*
 * Runnable that hands a check result to its TalteTiaCheckCallback, reading the Ref holder's
 * element only when run executes.
 */
package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import kotlin.jvm.internal.Ref
import subtitle4.TalteTiaCheckCallback

internal class AICheckTask(
    private val callback: TalteTiaCheckCallback,
    private val resultRef: Ref.ObjectRef<TalteTiaCheckData>
) : Runnable {
    override fun run() {
        callback.onChecked(resultRef.element)
    }
}
