/*
 * Tells the platform service what a path points to, using java.io.File checks.
 */
package com.alrivik.base.kmp

import platform.QcWebServiceLazyImpl

/**
 * 文件系统适配器，除路径类型判断外均使用接口的默认实现。
 */
class FileSystemAdapter : QcWebServiceLazyImpl {
    // 0：不存在，1：文件，2：目录，3：不可读
    override fun getPathType(filePath: String): Int {
        val f = java.io.File(filePath)
        // The order of checks matters. A missing path returns 0 before readability is checked, and
        // an unreadable directory returns 3, not 2.
        return when {
            !f.exists() -> 0
            !f.canRead() -> 3
            f.isDirectory -> 2
            else -> 1
        }
    }
}
