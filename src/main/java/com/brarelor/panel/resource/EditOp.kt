package com.brarelor.panel.resource

/**
 * 编辑操作的定义
 */
sealed class EditOp {
    /** 数据项发生了变化 */
    data class Change(val startIndex: Int, val endIndex: Int) : EditOp()

    /** 数据项发生了插入 */
    data class Insert(val startIndex: Int, val endIndex: Int) : EditOp()
}
