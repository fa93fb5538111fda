/*
 * Describes a highlight failure with an optional code and message, tagged with where it came from.
 * The companion factories set the source, so callers only pick which of the three sources applies.
 */
package highlight

import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.model.HighlightErrorSource

/**
 * 对外可见的结构化精彩片段失败信息。
 *
 * @param code    错误码（可为空）。
 * @param message 错误描述（可为空）。
 * @param source  错误来源（见 [HighlightErrorSource]）。
 */
public data class HighlightError(
    public val code: Int?,
    public val message: String?,
    public val source: HighlightErrorSource,
) {
    public companion object {
        public fun requestFailure(code: Int?, message: String?): HighlightError =
            HighlightError(
                code = code,
                message = message,
                source = HighlightErrorSource.REQUEST_FAILURE,
            )

        public fun businessResponse(code: Int?, message: String?): HighlightError =
            HighlightError(
                code = code,
                message = message,
                source = HighlightErrorSource.BUSINESS_RESPONSE,
            )

        /**
         * Unlike the other two factories, this one takes the message first and defaults the code
         * to null, so a client-side failure can be built from a message alone.
         */
        public fun clientInternal(
            message: String?,
            code: Int? = null,
        ): HighlightError =
            HighlightError(
                code = code,
                message = message,
                source = HighlightErrorSource.CLIENT_INTERNAL,
            )
    }
}
