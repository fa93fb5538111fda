/*
 * Holds the per-action results of a batch workflow and looks them up by action, returning a result
 * even when none is stored.
 */
package app.operation

import android.util.Log
import com.norveza.platform.operation.core.StateResult
import operation2.OperationRegistry

private const val TAG = "FlowResult"

/**
 * 工作流执行结果
 * 
 * 包含工作流执行的成功状态以及各个请求的结果
 */
class FlowResult internal constructor(
    // 工作流是否执行成功
    val isSuccess: Boolean,
    // 各请求的执行结果，key为请求Action，value为对应的StateResult
    private val results: Map<Action2<*>, StateResult<*>>
) {
    /**
     * 获取指定Action的结果数据
     * 
     * @param action 要获取结果的Action2对象
     * @return 指定Action的结果数据，不存在时返回null
     */
    fun <T> getValue(action: Action2<T>): T? {
        return getResult(action).result
    }

    /**
     * 获取指定Action的完整结果状态
     * 
     * @param action 要获取结果的Action2对象
     * @return 指定Action的StateResult，不存在时返回INVALID状态的StateResult
     */
    fun <T> getResult(action: Action2<T>): StateResult<T> {
        // Keys are matched by getActionKey, not by identity, so another Action2 with the same key
        // finds the entry, and the first match wins. A missing entry or a thrown exception gives
        // INVALID with null data.
        return try {
            results.keys.firstOrNull { it.getActionKey() == action.getActionKey() }
                ?.let { results[it] } as? StateResult<T>
        } catch (e: Exception) {
            OperationRegistry.logger.backgroundE(TAG, Log.getStackTraceString(e))
            null
        } ?: StateResult(StateResult.State.INVALID, null, null)
    }
}
