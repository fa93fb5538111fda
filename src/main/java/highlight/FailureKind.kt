package highlight

import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.model.UnavailableReason

/**
 * Why generation cannot start now. Retry asks for authorization, Pay for a purchase, Close for a
 * manual start; Login means the entry is unavailable. [code] on the first three is the right
 * they need, which becomes the required right of the state.
 */
sealed class FailureKind {

    internal data class LoginFailureKind(val reason: UnavailableReason) : FailureKind()

    data class RetryFailureKind(
        val title: String?,
        val message: String?,
        val code: String? = null,
    ) : FailureKind()

    data class PayFailureKind(
        val title: String?,
        val message: String?,
        val code: String? = null,
    ) : FailureKind() {

        /** The right to buy; a null or blank one means the pay dialog decides. */
        val target: String?
            get() = code
    }

    data class CloseFailureKind(
        val title: String?,
        val message: String?,
        val code: String? = null,
    ) : FailureKind()
}
