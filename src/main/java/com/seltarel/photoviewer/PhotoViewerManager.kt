package com.seltarel.photoviewer

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Shows full-screen image previews above an activity's content and keeps track of the one on
 * screen, so the back key can close it first. [PhotoViewer] and [WelleVex2WidgetManager] are the
 * two entry points that build a preview; both end in [show].
 */
object PhotoViewerManager {

    private const val ANIM_DURATION = 200L

    private var current: Overlay? = null

    /** True while a preview is on screen. */
    val isShowing: Boolean
        get() = current != null

    /**
     * Closes the preview on screen, if any, and reports whether it did; window key handling calls
     * this on a back-key release.
     */
    @JvmStatic
    fun handleBackPressed(): Boolean {
        val overlay = current ?: return false
        overlay.dismiss()
        return true
    }

    /** Closes the preview on screen without animation. */
    @JvmStatic
    fun dismissNow() {
        current?.remove()
    }

    /**
     * Shows [urls] starting at [index] over the activity of [context]. [loader] fills each page's
     * ImageView; [sourceView] gives, per position, the thumbnail the preview grows from and shrinks
     * back to (null centres the animation). Does nothing when the context has no activity or the
     * list is empty.
     */
    fun show(
        context: Context,
        urls: List<String>,
        index: Int,
        loader: (ImageView, String) -> Unit,
        sourceView: (Int) -> View?
    ) {
        val activity = findActivity(context) ?: return
        if (urls.isEmpty() || activity.isFinishing) {
            return
        }
        current?.remove()
        val overlay = Overlay(activity, urls, index.coerceIn(0, urls.size - 1), loader, sourceView)
        current = overlay
        overlay.attach()
    }

    private fun findActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    private class Overlay(
        private val activity: Activity,
        private val urls: List<String>,
        private val startIndex: Int,
        private val loader: (ImageView, String) -> Unit,
        private val sourceView: (Int) -> View?
    ) {
        private val root = FrameLayout(activity)
        private val pager = ViewPager2(activity)
        private val indicator = TextView(activity)
        private var dismissing = false

        fun attach() {
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            root.setBackgroundColor(Color.BLACK)
            root.isClickable = true
            pager.adapter = PageAdapter()
            pager.setCurrentItem(startIndex, false)
            root.addView(pager, FrameLayout.LayoutParams(MATCH, MATCH))

            indicator.setTextColor(Color.WHITE)
            indicator.textSize = 14f
            indicator.visibility = if (urls.size > 1) View.VISIBLE else View.GONE
            val indicatorParams = FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            indicatorParams.topMargin = (48 * activity.resources.displayMetrics.density).toInt()
            root.addView(indicator, indicatorParams)
            updateIndicator(startIndex)
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    updateIndicator(position)
                }
            })

            content.addView(root, FrameLayout.LayoutParams(MATCH, MATCH))
            root.post { animateIn() }
        }

        private fun updateIndicator(position: Int) {
            indicator.text = "${position + 1}/${urls.size}"
        }

        /** Sets the root's pivot on the source thumbnail and the start scale from its size. */
        private fun pivotOnSource(position: Int): Float {
            val source = sourceView(position)
            val rootRect = Rect()
            root.getGlobalVisibleRect(rootRect)
            val sourceRect = Rect()
            if (source == null || !source.isAttachedToWindow || !source.getGlobalVisibleRect(sourceRect) ||
                root.width == 0
            ) {
                root.pivotX = root.width / 2f
                root.pivotY = root.height / 2f
                return 0.6f
            }
            root.pivotX = (sourceRect.centerX() - rootRect.left).toFloat()
            root.pivotY = (sourceRect.centerY() - rootRect.top).toFloat()
            return (sourceRect.width().toFloat() / root.width).coerceIn(0.1f, 1f)
        }

        private fun animateIn() {
            val scale = pivotOnSource(startIndex)
            root.scaleX = scale
            root.scaleY = scale
            root.alpha = 0f
            root.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIM_DURATION).start()
        }

        fun dismiss() {
            if (dismissing) {
                return
            }
            dismissing = true
            if (current === this) {
                current = null
            }
            val scale = pivotOnSource(pager.currentItem)
            root.animate().cancel()
            root.animate().scaleX(scale).scaleY(scale).alpha(0f).setDuration(ANIM_DURATION)
                .withEndAction { detach() }
                .start()
        }

        fun remove() {
            dismissing = true
            if (current === this) {
                current = null
            }
            root.animate().cancel()
            detach()
        }

        private fun detach() {
            (root.parent as? ViewGroup)?.removeView(root)
        }

        private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val imageView = ImageView(parent.context)
                imageView.layoutParams = ViewGroup.LayoutParams(MATCH, MATCH)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                imageView.setOnClickListener { dismiss() }
                return object : RecyclerView.ViewHolder(imageView) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val imageView = holder.itemView as ImageView
                imageView.setImageDrawable(null)
                loader(imageView, urls[position])
            }

            override fun getItemCount(): Int = urls.size
        }
    }

    private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
}
