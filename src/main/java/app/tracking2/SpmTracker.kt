/*
 * Builds SPM tracking events for payment and login and hands them to RouteDispatcher.dispatch.
 * Each report wraps a RouteNode and SpmStructure in TrackingParams and passes true as the third
 * argument. Result reports also pass a one-off map of status and code. Payment sends status 0 for
 * a result with a code and 1 for a cancel with an empty code. Login sends 0 for success with a
 * code and 1 for failure with an empty code. The channel helpers only map pay types or codes to
 * labels and dispatch nothing.
 */
package app.tracking2

import app.router.RouteDispatcher
import com.bririlin.monitor.spm.SpmStructure
import com.uc.browser.paysdk.PayInfo
import novel.stats.TrackingParams
import spmmodel.RouteNode

/**
 * SPM 埋点上报单例。
 *
 * - 基于 [TrackingParams] 构造 SPM 事件，并交由 [RouteDispatcher] 上报
 */
object SpmTracker {

    // ========== Default event ==========

    /**
     * 构造默认 SPM 事件（media 为 "quark"，其余位均为 "0"）
     */
    @JvmStatic
    internal fun createDefaultEvent(): TrackingParams {
        // The route name and the second TrackingParams value are left empty.
        return TrackingParams(
            RouteNode(
                "",
                SpmStructure(
                    "quark",
                    "0",
                    "0",
                    "0",
                )
            ),
            "",
        )
    }

    // ========== Payment ==========

    object PayTracker {
        /** 上报支付结果（状态 0，附带结果码） */
        @JvmStatic
        fun reportPayResult(
            media: String,
            biz: String,
            code: String,
        ) = reportPayStatus(media, biz, 0, code)

        /** 上报支付结果（状态 1，无结果码） */
        @JvmStatic
        fun reportPayCancel(media: String, biz: String) =
            reportPayStatus(media, biz, 1, "")

        /** 将 PAY_TYPE 映射为支付方式标识 */
        @JvmStatic
        fun payTypeToChannel(payType: PayInfo.PAY_TYPE): String = when (payType) {
            // Any pay type not listed here maps to "other".
            PayInfo.PAY_TYPE.ALIPAY_PAY -> "alipay"
            PayInfo.PAY_TYPE.ALIPAY_PAY_SIGN -> "alipay_sign"
            PayInfo.PAY_TYPE.ALIPAY_PAY_PURE_SIGN -> "alipay_pure_sign"
            PayInfo.PAY_TYPE.WECHAT_PAY -> "wechat"
            PayInfo.PAY_TYPE.WECHAT_PAY_SIGN -> "wechat_sign"
            PayInfo.PAY_TYPE.WECHAT_PURE_SIGN -> "wechat_pure_sign"
            else -> "other"
        }

        /** 将支付类型编码映射为支付方式标识 */
        @JvmStatic
        fun codeToChannel(payType: String): String = when (payType) {
            "101" -> "alipay"
            "104" -> "alipay_sign"
            "111" -> "wechat"
            "114" -> "wechat_sign"
            else -> "other"
        }

        /**
         * 上报支付开始
         */
        @JvmStatic
        fun reportPayStart(media: String, biz: String) {
            // The start event uses "pay_start" as its third segment and sends no extra parameters,
            // unlike the result report.
            val node = RouteNode(
                "payment",
                SpmStructure(
                    "payment",
                    media,
                    "pay_start",
                    "0",
                )
            )
            RouteDispatcher.dispatch(
                "payment",
                TrackingParams(node, biz),
                true,
                null,
            )
        }

        @JvmStatic
        private fun reportPayStatus(media: String, biz: String, state: Int, code: String) {
            // The keys are fixed, and state becomes its decimal string. For example, a cancel
            // sends pay_status "1" with an empty pay_code.
            val onceParams: MutableMap<String, String> = mutableMapOf(
                "pay_status" to state.toString(),
                "pay_code" to code,
            )
            // This is the same node as the start event except that the third segment is
            // "pay_result".
            val node = RouteNode(
                "payment",
                SpmStructure(
                    "payment",
                    media,
                    "pay_result",
                    "0",
                )
            )
            // biz goes into TrackingParams, while the status map travels as the last argument.
            RouteDispatcher.dispatch(
                "payment",
                TrackingParams(node, biz),
                true,
                onceParams
            )
        }
    }

    // ========== Login ==========

    object LoginTracker {
        /** 上报登录状态 0，附带结果码 */
        @JvmStatic
        fun reportLoginSuccess(media: String, code: String) =
            reportLoginStatus(media, 0, code)

        /** 上报登录状态 1，无结果码 */
        @JvmStatic
        fun reportLoginFailure(media: String) =
            reportLoginStatus(media, 1, "")

        @JvmStatic
        private fun reportLoginStatus(media: String, state: Int, code: String) {
            // For example, reportLoginSuccess("app", "200") sends login_status "0" and login_code
            // "200".
            val onceParams: MutableMap<String, String> = mutableMapOf(
                "login_status" to state.toString(),
                "login_code" to code,
            )
            // Login nodes leave the third and fourth segments as "0".
            val node = RouteNode(
                "login",
                SpmStructure(
                    "login",
                    media,
                    "0",
                    "0",
                )
            )
            // media is passed as the second TrackingParams value here, where the payment reports
            // pass biz.
            RouteDispatcher.dispatch(
                "login",
                TrackingParams(node, media),
                true,
                onceParams
            )
        }
    }
}
