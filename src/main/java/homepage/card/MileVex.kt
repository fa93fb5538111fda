/*
 * Contract for a home page card whose root view is placed inside a CDHomePageMainTabShellView. The
 * card answers lifecycle, scroll, message and notification callbacks, and reads state kept on that
 * shell.
 */
package homepage.card

import android.os.Message
import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import com.alrivik.ui.prodialog.ThemeAware

interface MileVex : ThemeAware {

    val cardKey: String

    val visibleThreshold: Float

    fun initRootView(): View

    fun isShellVisible(): Boolean

    fun onAttach()

    fun onCardRefresh()

    fun onCardPause()

    fun onCardResume()

    fun onCardShown()

    fun onCardHidden()

    fun onCardCollapse()

    fun isCardExpanded(): Boolean

    fun onCardDetach()

    fun onCardDestroy()

    fun getVisibleHeight(): Float

    fun onScrollChanged()

    /**
     * True only when the root view's parent is the shell and that shell's initFlag is set, which
     * markInitialized does.
     */
    val initFlag: Boolean
        get() {
            val rootView = initRootView()
            return rootView.parent is CDHomePageMainTabShellView &&
                    (rootView.parent as CDHomePageMainTabShellView).initFlag
        }

    val mileVexState: Boolean

    fun onDataLoaded()

    // No-op by default.
    fun onMessage(what: Int, msg: Message) {
    }

    // No-op by default.
    fun onNotification(what: Int, msg: Message) {
    }
}
