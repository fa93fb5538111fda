/*
 * Fills the shared context menu with an optional close item and a settings item, shows it, and
 * handles the chosen item. Close clears DoodleState.showDoodle and then ends the doodle by one of
 * two paths, chosen by doodle type. Settings opens the doodle settings. The menu showing and both
 * actions are traced with the style.
 */
package app.doodle

import android.graphics.Typeface
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.ui.edittext.ContextMenuItem
import com.ucweb.common.util.msg.MessageDef
import appcontext.AppContextHolder
import util.StringUtils2
import com.ui.edittext.ContextMenuListener
import contextmenu.ContextMenuManager
import util.DimenUtil
import messagebus.MessageBus
import doodle.trace.DoodleTrace
import app.doodle2.DoodleActions
import doodlestate.DoodleState
import binder.AudioBinderManager

object DoodleMenuHelper {
    fun showDoodleMenu(series: String?, canClose: Boolean, style: Int) {
        val manager = ContextMenuManager.getInstance().getContextMenu(AppContextHolder.getContext())
        // The menu is cleared before items are added, so each call starts from an empty item list.
        manager.clear()
        val menuTextSize = ResourceUtil.menuTextSize
        val menuItemWidth = DimenUtil.dpToPx(48f)
        // Styles 5 and 6 count as personalise mode.
        val isPersonaliseMode = style == 5 || style == 6

        // The close entry is not offered in the personalise styles
        if (canClose && !isPersonaliseMode) {
            val closeItem = ContextMenuItem()
            closeItem.setText(ResourceUtil.getString(R.string.text_doodle_close))
            closeItem.setTypeface(Typeface.DEFAULT_BOLD)
            // The ids 10025 and 10026 must match the branches in onContextMenuItemClick.
            closeItem.setItemId(10025)
            closeItem.setItemWidth(menuItemWidth)
            manager.addItem(closeItem)
        }
        val settingItem = ContextMenuItem()
        settingItem.setText(ResourceUtil.getString(R.string.text_setting_doodle))
        settingItem.setTypeface(Typeface.DEFAULT_BOLD)
        settingItem.setItemId(10026)
        settingItem.setItemWidth(menuItemWidth)
        manager.addItem(settingItem)

        ContextMenuManager.getInstance().showContextMenu(AppContextHolder.getContext(), object : ContextMenuListener {
            override fun onContextMenuShow() {
                DoodleTrace.onMenuShow(style)
            }

            override fun onContextMenuItemClick(item: ContextMenuItem, param: Any?) {
                when (item.getItemId()) {
                    10025 -> {
                        // The show flag is cleared first, whichever close path follows.
                        DoodleState.showDoodle = false
                        // The extra personalise close report fires only for the series
                        // "personalise".
                        if (StringUtils2.isEqual(series, "personalise")) {
                            DoodleActions.onPersonaliseClose("home_menu")
                        }
                        val status = DoodleState.getDoodleType()
                        // For doodle types 3 and 5, no CLOSE_DOODLE message is sent; an
                        // AudioBinderInterface is bound instead. Every other type gets the message
                        // with the series.
                        if (status != 3 && status != 5) {
                            MessageBus.getInstance().sendMessage(MessageDef.CLOSE_DOODLE, 0, 0, series)
                        } else {
                            AudioBinderManager.getInstance().bind(AudioBinderInterface())
                        }
                        DoodleTrace.onClose(series)
                        DoodleTrace.onMenuAction("close", style)
                    }
                    10026 -> {
                        DoodleActions.openDoodleSetting(true)
                        DoodleTrace.onMenuAction("setting", style)
                    }
                }
            }

            // Hiding the menu needs no handling.
            override fun onContextMenuHide() {
            }
        })
    }
}
