package chattransition

import android.view.View

/**
 * The home page's views that take part in the transition to and from the chat page: the window's
 * transition layers and the home page's elements. The dual-mode indicator and the agent task panel
 * are created only when needed, so they may be null.
 */
data class TransitionParams(
    val root: View,
    val foreground: View,
    val background: View,
    val logoView: View,
    val searchBar: View,
    val searchBarShadow: View,
    val searchBarBg: View,
    val navigationView: View,
    val dualModeIndicator: View?,
    val aiAgentTaskFloatPanel: View?,
    val toolbar: View
)
