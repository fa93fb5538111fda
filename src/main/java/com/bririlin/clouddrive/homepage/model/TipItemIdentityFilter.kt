/*
 * Predicate that accepts a candidate only when it is the very same instance as the wrapped tip.
 */
package com.bririlin.clouddrive.homepage.model

/**
 * 判断候选项是否与 [item] 为同一对象（按引用相等）。
 */
class TipItemIdentityFilter(val item: CloudDriveTipItem) : (CloudDriveTipItem) -> Boolean {
    override fun invoke(it: CloudDriveTipItem): Boolean {
        return it === item
    }
}
