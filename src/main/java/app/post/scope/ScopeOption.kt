package app.post.scope

import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.scope.AvailableScope

/** 可见范围选项包装类，持有 [AvailableScope] 并追踪当前选中状态。*/
class ScopeOption(val scope: AvailableScope) {

    /** 该范围是否处于选中状态（scopeId 为 0 时初始为选中）*/
    var selected: Boolean = scope.scopeId == 0

    /** 选项的图标资源 id */
    val iconRes: Int = R.drawable.icon_scope_confirm
}
