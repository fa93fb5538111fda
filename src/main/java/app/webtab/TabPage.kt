/*
 * Tab page record that passes kind 1 and its current and dynamic flags to PageInfo.
 */
package app.webtab

class TabPage(
    val tabName: String,
    val pageUrl: String,
    isFrozen: Boolean,
    val isPrimary: Boolean,
    isCurrent: Boolean = false,
    isDynamain: Boolean = false
) : PageInfo(
    1,
    isCurrent,
    isDynamain
)
