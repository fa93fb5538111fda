/*
 * Picks the active chat theme style for a window and tells weakly held listeners when it changes.
 * The style is chosen at construction and again on each refreshTheme call. The background is built
 * lazily, so its image download starts on the first getBackground call. Bound lifecycles tint the
 * top activity's navigation bar from the background color while started and restore the earlier
 * color on stop.
 */
package app.chat.theme

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import chattheme.ThemeBackground
import chattheme.ThemeChangeListener
import chattheme.ThemeProvider
import chattheme.ThemeStyle
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.ui.resource.ResourceUtil
import themecolor.ThemeColors
import uiconfig.ResourceIds
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class ChatThemeManager(
    private val context: Context,
    private val windowContext: ChatContext,
) : ThemeProvider {


    private lateinit var theme: ThemeStyle
    /**
     * Weak references let listeners be collected without unregistering, and each copy-on-write
     * loop iterates a snapshot, so changes to the list during a callback don't disturb it.
     */
    private val listeners = CopyOnWriteArrayList<WeakReference<ThemeChangeListener>>()

    private val background = lazy {
        createBackground()
    }

    init {
        ref(createTheme())
    }

    private fun createBackground(): ChatBackground {
        return ChatBackground(context, windowContext)
    }

    /**
     * A custom theme wins, then a config theme when both an image config and a background color
     * are set; otherwise the light or dark style follows system night mode.
     */
    private fun createTheme(): ThemeStyle {
        return if (windowContext.configs().theme().isCustomTheme()) {
            CustomThemeStyle()
        } else if (hasConfig()) {
            ConfigThemeStyle()
        } else {
            if (ResourceUtil.isNightMode()) DarkThemeStyle() else LightThemeStyle()
        }
    }

    private fun hasConfig(): Boolean {
        return (windowContext.configs().theme().imageConfig() != null) && (windowContext.configs().theme().backgroundColor() != null)
    }

    override fun removeListener(listener: ThemeChangeListener) {
        // Matches by referent, so every entry wrapping this listener goes, while entries whose
        // referent was collected stay in the list.
        val removes = listeners.filter { it.get() == listener }
        listeners.removeAll(removes.toSet())
    }


    override fun refreshTheme(type: ThemeType) {
        val new = createTheme()
        // An unchanged type, such as night mode still on, ends the refresh before any listener is
        // told.
        if (new.type == currentTheme().type) {
            return
        }
        ref(new)
        // Listeners hear only about a new style whose type is flagged dayOrNight, and they receive
        // the type passed in rather than the new style's type.
        if (currentTheme().type.dayOrNight) {
            for (listener in listeners) {
                listener.get()?.onThemeChanged(type)
            }
        }
    }


    override fun currentTheme(): ThemeStyle {
        return theme
    }

    override fun addListener(notifyNow: Boolean, listener: WeakReference<ThemeChangeListener>) {
        val find = listeners.find { it.get() == listener.get() }
        // Adds when no entry wraps the same listener; a match with a null referent also counts as
        // absent, as happens when the passed reference is already cleared.
        if (find?.get() == null) {
            listeners.add(listener)
        }
        if (notifyNow) {
            listener.get()?.onThemeChanged(currentTheme().type)
        }
    }


    override fun backgroundColor(): Int? {
        return windowContext.configs().theme().backgroundColor()
    }

    override fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {

            // Navigation bar color to restore when the page stops
            private var previousNavColor: Int? = null

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                val color = previousNavColor
                if (color != null) {
                    val activity = AppContextHolder.getTopActivity()
                    if (activity != null) {
                        val navBarValue = ResourceIds.NAVIGATION_BAR_VALUE
                        val window = activity.window
                        if (window != null) {
                            window.navigationBarColor = color
                        }
                    }
                }
                // Cleared after each stop so a later start that finds the bar already tinted
                // restores no stale color.
                previousNavColor = null
            }

            override fun onStart(owner: LifecycleOwner) {
                val bgColor = backgroundColor()
                if (bgColor != null && hasConfig() && backgroundColor() != null) {
                    val navColor = ThemeColors.toNavigationBarColor(bgColor)
                    val activity = AppContextHolder.getTopActivity()
                    if (activity != null) {
                        val oldColor = activity.window.navigationBarColor
                        // The old color is kept only when it differs from the tint, so onStop
                        // leaves a bar alone that already had that color.
                        if (oldColor != navColor) {
                            previousNavColor = oldColor
                        }
                        val navBarValue = ResourceIds.NAVIGATION_BAR_VALUE
                        val window = activity.window
                        if (window != null) {
                            window.navigationBarColor = navColor
                        }
                    }
                }
            }
        })
    }

    override fun getBackground(): ThemeBackground {
        return background.value
    }

    override fun getThemeType(): ThemeType {
        // Uses the ThemeProvider default unchanged.
        return super.getThemeType()
    }

    private fun ref(new: ThemeStyle) {
        theme = new
    }


}
