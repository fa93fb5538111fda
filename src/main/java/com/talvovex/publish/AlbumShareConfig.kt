/*
 * Dialog built entirely in code: a white rounded column with a title bar (title plus close text),
 * the cover when one is given, and an open button. setTitle writes to its own title view, since
 * the window title is removed. setPublishData must be called before the button is tapped for it to
 * open anything; without data the button only closes the dialog.
 */
package com.talvovex.publish

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvovex.home.detail.ASDetailUtil
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import util.DimenUtil

/**
 * 发布成功弹窗: the cover of the new post, a title bar and a button that opens the post's detail
 * page. Tapping outside or the close text fades it out.
 */
class AlbumShareConfig(context: Context, private val cover: Bitmap?) : Dialog(context) {

    private val titleView = TextView(context)
    private val titleBar = LinearLayout(context)
    private val rootView = LinearLayout(context)
    private var publishData: ASHomeGalbeTixData? = null

    init {
        // requestWindowFeature has to run before setContentView, which comes at the end of this
        // block.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView.orientation = LinearLayout.VERTICAL
        rootView.setPadding(DimenUtil.dp(20), DimenUtil.dp(16), DimenUtil.dp(20), DimenUtil.dp(20))
        rootView.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = DimenUtil.dp(16).toFloat()
        }

        titleBar.orientation = LinearLayout.HORIZONTAL
        titleBar.gravity = Gravity.CENTER_VERTICAL
        titleView.textSize = 16f
        titleView.setTextColor(Color.BLACK)
        // Width 0 with weight 1 lets the title take all the remaining width, which pushes the
        // close text to the right edge.
        titleBar.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val closeView = TextView(context).apply {
            text = "关闭"
            textSize = 14f
            setTextColor(Color.GRAY)
            setOnClickListener { dismissWithAnimation() }
        }
        titleBar.addView(closeView)
        rootView.addView(titleBar)

        // Without a cover bitmap no image row is added, so the open button sits directly under the
        // title bar.
        if (cover != null) {
            val coverView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageBitmap(cover)
            }
            rootView.addView(coverView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(240)).apply { topMargin = DimenUtil.dp(12) })
        }

        val openView = TextView(context).apply {
            text = "查看作品"
            textSize = 15f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                setColor(Color.BLACK)
                cornerRadius = DimenUtil.dp(20).toFloat()
            }
            setOnClickListener { openPublished() }
        }
        rootView.addView(openView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp(40)).apply { topMargin = DimenUtil.dp(16) })

        setContentView(rootView)
        // The window's own background is made transparent so that only the rounded white root
        // shows, with its corners visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(true)
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /** The post as the server returned it after publishing. */
    fun setPublishData(data: ASHomeGalbeTixData?) {
        publishData = data
    }

    fun setShowTitleBar(show: Boolean) {
        titleBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Opens the detail page of the new post, then closes the dialog. */
    private fun openPublished() {
        val data = publishData
        if (data != null) {
            // The detail config is built from the post id, then given the whole post as its
            // template.
            val config = ASDetailUtil.createConfig(data.id, null)
            config.template = data
            ASDetailUtil.openDetailWindow(config)
        }
        // The dialog is dismissed whether or not there is data, at once and without the fade used
        // by the close text.
        dismiss()
    }

    private fun dismissWithAnimation() {
        // Only the root view fades, over 200 ms. The listener receives this dialog so it can act
        // when the animation ends.
        val animation = AlphaAnimation(1f, 0f).apply { duration = 200 }
        animation.setAnimationListener(DismissAnimationListener(this))
        rootView.startAnimation(animation)
    }
}
