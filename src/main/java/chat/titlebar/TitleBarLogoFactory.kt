/*
 * Chooses the title bar widget for a chat window from the logo view style in the agent's scene
 * config, mapping each recognised style to one concrete logo view.
 */
package chat.titlebar

import android.content.Context
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.component.LogoViewStyle
import com.alrivik.chat.titlebar.TitleBarWidget2
import com.alrivik.chat.titlebar.logo.CenterLogoView
import com.alrivik.chat.titlebar.logo.DefaultLogoView
import com.alrivik.chat.titlebar.logo.LogoWithTitle1View
import com.alrivik.chat.titlebar.logo.NoLogoView
import com.alrivik.chat.titlebar.logo.StudyChatLogoView
import com.alrivik.chat.titlebar.logo.TitleTextLogoView

class TitleBarLogoFactory: TitleBarFactory {
    /**
     * Builds a new widget on every call; nothing is cached between calls.
     */
    override fun createTitleBar(context: Context, bizContext: ChatWindowContext): TitleBarWidget2 {
        val titleBarWidget: TitleBarWidget2
        // The style is read again for each comparison, and the first branch that matches decides
        // the widget.
        if (bizContext.agentConfig.sceneConfig.logoViewStyle == LogoViewStyle.LOGO_WITH_NAME) {
            titleBarWidget = LogoWithTitle1View(context, bizContext)
        } else if (bizContext.agentConfig.sceneConfig.logoViewStyle == LogoViewStyle.NOLOGO) {
            // NoLogoView is the only variant built without bizContext, so it gets only the Android
            // context.
            titleBarWidget = NoLogoView(context)
        } else if (bizContext.agentConfig.sceneConfig.logoViewStyle == LogoViewStyle.CENTER_LOGO) {
            titleBarWidget = CenterLogoView(context, bizContext)
        } else if (bizContext.agentConfig.sceneConfig.logoViewStyle == LogoViewStyle.STUDY_CHAT_LOGO_VIEW) {
            titleBarWidget = StudyChatLogoView(context, bizContext)
        } else if (bizContext.agentConfig.sceneConfig.logoViewStyle == LogoViewStyle.SESSION_TITLE_TYPE){
            titleBarWidget = TitleTextLogoView(context, bizContext)
        } else {
            // Any style not matched above falls back to DefaultLogoView, so an unhandled style
            // still yields a title bar.
            titleBarWidget = DefaultLogoView(context, bizContext)
        }
        return titleBarWidget
    }
}
