/*
 * Chooses the long-click menu for a web view hit. A grid menu is used when the hit counts as an
 * image and the link-image or image menu config is on, or when it is not an image and the
 * context-menu config is on. Every other case gets the plain menu.
 */
package ui.longclick

import android.content.Context
import com.uc.webview.export.WebView
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult
import com.alrivik.feature.webwindow.longclickmenu.LongClickGridWebMenu
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.feature.webwindow.longclickmenu.model.ContextMenuCmsConfig
import com.alrivik.feature.webwindow.longclickmenu.model.ImageMenuConfig
import com.alrivik.feature.webwindow.longclickmenu.model.LinkImageMenuConfig

object LongClickMenuFactory {
    @JvmStatic
    fun createMenu(context: Context, hitTestResult: WebView.HitTestResult): LongClickWebMenu {
        val hitType = hitTestResult.type
        val innerResult = hitTestResult.innerResult()
        // Only an enhanced result reports hasImage and a link URL; otherwise both stay
        // unavailable.
        val enhanceResult = if (innerResult is IEnhancedHitTestResult) innerResult else null
        // 5、6、8 为图片类型；7 与 0 在命中结果带图片时也按图片处理
        val isImageType = (hitType == 5 ||
                hitType == 6 ||
                hitType == 8 ||
                (hitType == 7 && enhanceResult != null && enhanceResult.hasImage()) ||
                (hitType == 0 && enhanceResult != null && enhanceResult.hasImage()))
        val hitTestUrl = enhanceResult?.getLinkUrl()

        return when {
            // && binds tighter than ||, so each line is its own case, and the link URL matters
            // only for the first.
            isImageType && !hitTestUrl.isNullOrEmpty() && LinkImageMenuConfig.isEnable() ||
                    isImageType && ImageMenuConfig.isEnable() ||
                    !isImageType && ContextMenuCmsConfig.isEnable -> {
                LongClickGridWebMenu(context)
            }
            else -> LongClickWebMenu(context)
        }
    }
}
