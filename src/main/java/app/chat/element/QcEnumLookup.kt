package app.chat.element

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcRequestAgentType
import app.chat.model.ErrorPair
import app.chat.model.RequestError

/**
 * 根据错误码构建对应的 RequestError。
 *
 * @param code QA 请求错误码，通常为 Long 类型。
 * @param message 可选的原始错误文本。
 * @param detail 可选的详细错误信息。
 * @return code 为 null 时返回 null；否则返回 RequestError，未匹配到错误类型时使用 UNKNOWN_ERROR。
 */
fun toErrorInfo(code: Long?, message: String? = null, detail: ErrorPair? = null) = code?.let { codeValue ->
    // 根据错误码前缀匹配错误类型，低 32 位用于匹配服务错误码
    val errorType = QcQARequestErrorType.entries.find { (codeValue and it.errorPrefix) == it.errorPrefix }
    // The first error type whose prefix bits are all set in the code wins, so entry order decides
    // overlaps. The low 32 bits are kept as a signed Int, e.g. 0x0000_0002_0000_0195 gives 405,
    // and 0xFFFF_FFFF gives -1.
    val codePart = (codeValue and 0xFFFF_FFFFL).toInt()

    // A service code is looked up only for SERVICE_ERROR. For any other type it stays null.
    val serviceCode = errorType?.takeIf { it == QcQARequestErrorType.SERVICE_ERROR }?.let {
        QcQARequestServiceErrorCode.entries.find { it.errorSuffix == codePart }
    }

    // An unmatched code still keeps its low 32 bits under UNKNOWN_ERROR.
    RequestError(errorType ?: QcQARequestErrorType.UNKNOWN_ERROR, codePart, serviceCode, message, detail)
}

/**
 * 转换为 ErrorStep 枚举。
 *
 * @return 对应的 ErrorStep 实例，若无法匹配则返回 ErrorStep.IDLE。
 */
fun String?.toErrorStep() = this?.let {
    // Null or unmatched stored values fall back to IDLE, never null.
    QcQAUIState.ErrorStep.entries.find { it.dbValue == this }
} ?: QcQAUIState.ErrorStep.IDLE

/**
 * 将存储值转换为请求代理类型。
 */
fun String?.toRequestAgentType() = this?.let { requestAgent ->
    QcRequestAgentType.entries.find { it.requestValue == requestAgent }
}

/**
 * 将存储值转换为主状态类型。
 */
fun String?.toMainState() = this?.let { state ->
    QcQAUIState.MainState.entries.find { it.dbValue == state }
} ?: QcQAUIState.MainState.IDLE
