package com.bririlin.qc.repo.bean

// 本地扩展数据状态枚举
enum class LocalStatus(val dbValue: String) {
    /** 本地删除 */
    DELETED("del"),
}
