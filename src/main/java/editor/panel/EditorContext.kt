/*
 * Holds shared editor state and styling: the config and the last input text. It finds the input
 * bar's popup controller among registered plugins, builds the panel background, and forwards
 * input, command and cursor events to the dispatcher it was given.
 */
package editor.panel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import base.AddMorePageData
import chat.input.bar.ChatStateMarker
import com.alrivik.brarelor.base.editor.ComposeEditorConfig
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

open class EditorContext(open val androidContext: Context, private val eventDispatcher: BaseListener) : AddMorePageData(androidContext), BaseListener {

    open var config = ComposeEditorConfig()

    /**
     * Uses !!, so it throws NullPointerException when findComponent returns null for
     * ChatStateMarker.
     */
    val popupController
        get() = findComponent(ChatStateMarker::class.java)!!

    open var text: String = ""

    /** The input bar's keyboard, hint and text controls; the popup controller is found through it. */
    fun setInputBarAbility(ability: ChatStateMarker) {
        addPlugin(ability)
    }

    fun createBackgroundDrawable(): Drawable {
        val backgroundConfig = config.uiConfig
        var backgroundColor: Int
        // Only a non-empty bgColor selects parsed colors, and night mode then parses bgColorNight
        // instead. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (backgroundConfig.bgColor.isNotEmpty()) {
            backgroundColor = if (ResourceUtil.isNightMode()) {
                Color.parseColor(backgroundConfig.bgColorNight)
            } else {
                Color.parseColor(backgroundConfig.bgColor)
            }
        } else {
            backgroundColor = ResourceUtil.getColor(backgroundConfig.defaultBgThemeColor)
        }
        val strokeColor = if (backgroundConfig.borderColor.isNotEmpty()) {
            if (ResourceUtil.isNightMode()) {
                Color.parseColor(backgroundConfig.borderColorNight)
            } else {
                Color.parseColor(backgroundConfig.borderColor)
            }
        } else {
            ResourceUtil.getColor(backgroundConfig.defaultBorderThemeColor)
        }
        // Both sizes go through dpToPx, so the 1 and 16 values scale with screen density.
        return ResourceUtil.getRoundCornerRectDrawable(
                strokeColor,
                DimenUtil.dpToPx(1f),
                backgroundColor,
                backgroundColor,
                DimenUtil.dpToPx(16f)
        )
    }

    override fun notifyInput(text: String) {
        // Caches the latest input before forwarding it. Command and cursor events are forwarded
        // without being stored.
        this.text = text
        eventDispatcher.notifyInput(text)
    }

    override fun notifyCommand(text: String) {
        eventDispatcher.notifyCommand(text)
    }

    override fun notifyCursor(width: Int) {
        eventDispatcher.notifyCursor(width)
    }
}
