package intents

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent

/** What the forward-step panel sends to its intent handler. */
sealed class ForwardStepIntent : VideoIntent {

    /** A forward step length was picked. */
    data class Step(val step: Int) : ForwardStepIntent()
}
