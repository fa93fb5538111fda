package logging.util

import r23.b_2
import r23.c_2

/**
 * 创建日志实例
 * @param name 日志名称
 * @return 日志实例
 */
fun getLogger2(name: String): b_2 {
    // The given name is passed on unchanged.
    return c_2.d(name)
}
