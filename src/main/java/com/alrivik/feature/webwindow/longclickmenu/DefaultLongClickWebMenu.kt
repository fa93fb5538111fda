package com.alrivik.feature.webwindow.longclickmenu

import android.content.Context

class DefaultLongClickWebMenu(context: Context) : LongClickWebMenu(context) {

    // 缓存未初始化时外部设置的值，在 showMenu() 中应用到新创建的 dialog
    private var pendingTitle: String? = null
    private var pendingGridFlag = false

    override fun showMenu() {
        menuDialog = if (menuType == WebMenuType.HORIZONTAL_LIST) {
            LongClickHorizontalMenu(mContext)
        } else {
            LongClickGridDialog(mContext, gridOptions, menuType)
        }
        // 将 dialog 初始化前外部传入的配置应用于新创建的 dialog
        val pendingTitle = pendingTitle
        if (pendingTitle != null && pendingTitle.isNotEmpty()) {
            val dialog = menuDialog
            if (dialog is LongClickGridDialog) {
                dialog.setMenuTitle(pendingTitle)
            }
        }
        if (pendingGridFlag) {
            val dialog = menuDialog
            if (dialog is LongClickGridDialog) {
                dialog.setGridFlag(true)
            }
        }
        menuDialog.setMenuItems(menuItems)
        menuDialog.setListener(this)
        menuDialog.show()
    }

    fun setPendingTitle(title: String?) {
        val dialog = menuDialog
        if (dialog is LongClickGridDialog) {
            dialog.setMenuTitle(title)
        } else {
            pendingTitle = title
        }
    }

    fun setPendingGridFlag(grid: Boolean) {
        val dialog = menuDialog
        if (dialog is LongClickGridDialog) {
            dialog.setGridFlag(grid)
        } else {
            pendingGridFlag = grid
        }
    }

}
