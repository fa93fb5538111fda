/*
 * Keeps a chat window's theme type and pushes changes to its observers. The start type is picked
 * once from the agent's record config, and setThemeType replaces it and notifies each observer
 * whose reference is still live. The resources and background objects read currentType on every
 * call, so they follow later switches. The navigation bar tint and the clearing of observers
 * happen only after bindLifecycle has been called.
 */
package theme2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.BitmapView
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import themecolor.ThemeColors
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The theme of a web chat window (ChatWindowContext.themeManager): immersive when the agent's
 * config has a background picture, else day or night after the app (night only when the agent
 * does not turn the app theme off). The agent's background colour overrides the bar colours and
 * tints the navigation bar while the window is started. Observers are held weakly.
 */
class ThemeManagerImpl(
    private val context: Context,
    private val windowContext: ChatWindowContext,
) : ThemeHost {

    private val observers = CopyOnWriteArrayList<WeakReference<ThemeObserver>>()
    private var currentType: ThemeType = initialType()

    private val themeResources = object : ThemeResources {
        override fun getColor(key: String): Int = ResourceUtil.getColor(key)

        override fun getDrawable(key: String): Drawable? = ResourceUtil.getDrawable(key)

        // Read live on each call, so a caller holding these resources sees the type set by
        // setThemeType.
        override fun getType(): ThemeType = currentType
    }

    private val background = object : BackgroundProvider {
        // Lazy, so a BitmapView is made only when the background view is first asked for.
        private val view by lazy { BitmapView(context) }

        override fun bindBackground(enable: Boolean, listener: ThemeChangeListener) {
            if (enable) {
                // The first argument is false only for NIGHT, so DAY and IMMERSIVE both count as
                // light.
                listener.onThemeChanged(currentType != ThemeType.NIGHT, getColorOverride())
            }
        }

        override fun getBackgroundView(): ThemeViewProvider = object : ThemeViewProvider {
            override fun getView(): View = view
        }
    }

    private fun initialType(): ThemeType {
        val record = windowContext.agentConfig.recordConfig
        return when {
            // A background picture wins over night mode: with a picture set and the app in night
            // mode the type is IMMERSIVE.
            record.background != null -> ThemeType.IMMERSIVE
            !record.disableAppTheme && ResourceUtil.isNightMode() -> ThemeType.NIGHT
            else -> ThemeType.DAY
        }
    }

    override fun getThemeType(): ThemeType = currentType

    override fun setThemeType(themeType: ThemeType) {
        // Setting the same type returns early, so observers hear only real changes.
        if (themeType == currentType) {
            return
        }
        currentType = themeType
        for (observer in observers) {
            observer.get()?.onThemeTypeChanged(themeType)
        }
    }

    override fun getResources(): ThemeResources = themeResources

    override fun registerThemeChange(enable: Boolean, observer: WeakReference<ThemeObserver>) {
        // Matches by the referent's identity, so a new WeakReference to an already registered
        // observer is not added twice; a cleared reference never matches.
        val known = observers.find { it.get() != null && it.get() === observer.get() }
        if (known == null) {
            observers.add(observer)
        }
        if (enable) {
            // With enable, the current type is pushed at once, even to an observer that was
            // already registered.
            observer.get()?.onThemeTypeChanged(currentType)
        }
    }

    override fun removeThemeChange(observer: ThemeObserver) {
        // Also drops references whose observer has been collected.
        observers.removeAll(observers.filter { it.get() == null || it.get() === observer }.toSet())
    }

    override fun getColorOverride(): Int? = windowContext.agentConfig.recordConfig.backgroundColor

    override fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            private var previousNavColor: Int? = null

            override fun onStart(owner: LifecycleOwner) {
                // With no override colour nothing is tinted and previousNavColor stays null, so
                // onStop does nothing.
                val bgColor = getColorOverride() ?: return
                val window = AppContextHolder.getTopActivity()?.window ?: return
                val navColor = ThemeColors.toNavigationBarColor(bgColor)
                // The old colour is saved only when this observer changes it, so onStop restores
                // only its own change.
                if (window.navigationBarColor != navColor) {
                    previousNavColor = window.navigationBarColor
                    window.navigationBarColor = navColor
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                val color = previousNavColor ?: return
                AppContextHolder.getTopActivity()?.window?.navigationBarColor = color
                previousNavColor = null
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // Every observer is dropped on destroy, not only those of this lifecycle's owner.
                observers.clear()
            }
        })
    }

    override fun getBackground(): BackgroundProvider = background
}
