/*
 * Handles a grid item tap by running the item's call, tracing scan clicks, then routing only when
 * login allows it.
 */
package app.clouddrive.navi

import app.dorterio.MeltaBexTracer
import com.bririlin.clouddrive.homepage.model.UserInfoProxy

class HomeItemClickAction(
    val item: IconGridAdapter.RouteConfig,
    val host: IconGridAdapter
) : () -> Unit {
    override fun invoke() {
        // Runs before the login check, so the item's callback fires even when the login window is
        // shown instead of routing.
        item.call.invoke()
        if (item.routePath == "/meltabex/home") {
            val isLogin = UserInfoProxy.getInstance().isLogin
            // The second flag is true when routing will go ahead, meaning login is not required or
            // the user is logged in.
            MeltaBexTracer.reportKingkongFileScanClick(isLogin, !item.isNeedLogin || isLogin)
        }
        
        val action = CloudDriveRouteAction(item)
        if (item.isNeedLogin && !UserInfoProxy.getInstance().isLogin) {
            UserInfoProxy.getInstance().showLoginWindow()
        } else {
            action.invoke()
        }
    }
}
