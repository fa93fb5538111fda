package app.chat.model
import app.qa.BizKey

/**
 * Each flag is set independently. Nothing here keeps them mutually exclusive.
 */
class BizConfig (val biz: BizKey) {

    /**
     * Whether this biz takes part; SessionConfigManager's default biz is the first enabled one.
     * Registries add their configs without setting it, so it starts enabled.
     */
    var enabled = true

    /** 生成状态，表示事务动作正在执行中 */
    var isLoading = false

    /** 已经完成当前事务的准备 */
    var isReady = false

    /** 标记数据流是否结束 */
    var isFinished = false

    /** 标记当前请求是否发出了error报错 */
    var isError = false

    /** 标记当前事务被取消了 */
    var isCanceled = false

    /** 标记当前请求的数据流是否开始 */
    var isStreaming: Boolean = false

    /** What the chat offers for this biz, as AiChatBizRegistry registers it; all off by default. */
    var supportChatSession = false
    var supportMoreHistory = false
    var supportCalendarMode = false
    var supportCustomLoadFirstMessage = false
    var supportSearch = false
    var supportCustomSearchFirstMessageTemplate = false

    /** Whether only the last message is kept for this biz (the rmb sync then rewrites it after a pull); off by default. */
    var saveLastOnly = false

    fun isSaveLastOnly(): Boolean = saveLastOnly
}
