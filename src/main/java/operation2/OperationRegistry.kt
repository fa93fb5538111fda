/*
 * Holds shared singletons for the operation layer and finds a response parser for each action.
 * getParser first tries a parser stored through registerParser under the action's name. It then
 * tries the action's own parser, and then a JSON parser built from classOfT. When all three are
 * missing it logs a warning and returns null. The factory methods wrap one request, one request
 * with state results, or a list of requests into workflows, each passing an empty array.
 */
package operation2

import app.operation.Action2
import app.operation.ActionCache
import app.operation.Fetcher2
import app.operation.JsonResponseParser
import app.operation.Logger2
import app.operation.ResponseParser
import app.operation.ServerJsonRequest
import app.operation.SingleStateWorkFlow
import app.operation.SingleWorkFlow
import app.operation.FlowResult
import app.operation.UserStorage
import com.norveza.platform.operation.core.Request
import com.norveza.platform.operation.core.StateResult
import com.norveza.platform.operation.core.WorkFlow

object OperationRegistry {
    val config = UserStorage()
    val logger = Logger2()
    val serializer = ActionCache()
    var executor: Fetcher2 = ServerJsonRequest()
    var urls: Array<String> = emptyArray()

    private val parsers = mutableMapOf<String, ResponseParser<*>>()

    fun <T : Any?> registerParser(action: Action2<T>, parser: ResponseParser<T>) {
        // Keyed by the action name string, so a second registration under the same name replaces
        // the first.
        parsers[action.action] = parser
    }

    // 未注册解析器时，依次回退到 action 自带的解析器和基于 classOfT 的 JSON 解析器
    fun <V : Any?> getParser(action: Action2<V>): ResponseParser<V>? =
        parsers[action.action] as? ResponseParser<V>
            ?: action.getResponseParser()
            ?: action.classOfT?.also {
                logger.d { "Using JSON fallback parser for $action, key ${action.getActionKey()}" }
            }?.let { JsonResponseParser(it) }
            ?: run {
                logger.w { "No parser for $action" }
                null
            }

    fun <T : Any?> createWorkFlow(request: Request<T>): WorkFlow<T> = SingleWorkFlow(request, emptyArray())

    fun <T : Any?> createStateWorkFlow(request: Request<T>): WorkFlow<StateResult<T>> =
        @Suppress("UNCHECKED_CAST") (SingleStateWorkFlow(request, emptyArray()) as WorkFlow<StateResult<T>>)

    fun createBatchWorkFlow(requests: List<Request<*>>): WorkFlow<FlowResult> = WorkFlow.create(requests, emptyArray())
}
