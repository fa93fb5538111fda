/*
 * Supplies the owning view model's current session title through truncate, read fresh on every
 * call.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.utils.truncate

/**
 * 获取当前会话标题，截取前 4 个字符
 */
internal class SessionCodeSupplier(
    val owner: QcSessionViewModelImpl
) : () -> String? {

    override fun invoke(): String? {
        return owner.session.title.truncate(4)
    }
}
