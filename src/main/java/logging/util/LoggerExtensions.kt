package logging.util

import r23.b_2

/**
 * 扩展方法 - 检查 trace 级别是否可用
 */
fun b_2.isTraceEnabled(): Boolean {
    // A member with this signature on b_2 always takes precedence over this extension.
    return this.isTraceEnabled()
}
