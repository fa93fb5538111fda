/*
 * Walks from this view up its parent chain and takes the width from the first view that is a card
 * host or shell, checking for a host first.
 */
package app.milevex

import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView

/**
 * 从视图树向上查找首页卡片容器宽度，找不到时返回 0。
 */
fun View.findCardContainerWidth(): Int {
    var current: View? = this
    while (current != null) {
        if (current is MileVexHost) {
            return current.getCardContainerWidthPx()
        }
        if (current is CDHomePageMainTabShellView) {
            return current.cardContainerWidthPx
        }
        // The walk stops at a parent that is not a View.
        current = current.parent as? View
    }
    return 0
}
