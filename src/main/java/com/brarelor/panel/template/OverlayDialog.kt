/*
 * Full-screen, non-cancelable dialog with a transparent window and a dimmed FrameLayout as its
 * whole content, which callers fill through rootLayout. The init block sets up the window before
 * setContentView, and show and dismiss stamp or clear showTimeMillis.
 */
package com.brarelor.panel.template

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

class OverlayDialog(context: Context) : Dialog(context) {
    /**
     * Sole content view of the dialog; anything the caller wants displayed is added here as a
     * child.
     */
    val rootLayout: FrameLayout

    /**
     * Wall-clock time of the latest show call, reset to 0 by dismiss, so 0 means not currently
     * shown.
     */
    var showTimeMillis: Long = 0
        private set

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = this.window
        if (window != null) {
            // 全屏显示，去掉状态栏等系统装饰
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.setStatusBarColor(Color.TRANSPARENT)
            window.setNavigationBarColor(Color.TRANSPARENT)
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // 确保窗口背景透明，不显示系统对话框背景器
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // With both disabled, the back key and outside taps do nothing, so code must call dismiss.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        // Built after the window setup; as a val it must be assigned inside init.
        rootLayout = FrameLayout(this.getContext())
        rootLayout.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // 设置半透明背景
        rootLayout.setBackgroundColor(Color.parseColor("#80000000"))
        this.setContentView(rootLayout)
    }

    override fun dismiss() {
        showTimeMillis = 0
        super.dismiss()
    }

    override fun show() {
        showTimeMillis = System.currentTimeMillis()
        super.show()
    }
}
