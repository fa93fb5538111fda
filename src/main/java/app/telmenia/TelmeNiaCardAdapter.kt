/*
 * Binds a list of TelmeNiaCardItem into RecyclerView cards and, when there is more than one item,
 * shows them as an endless loop by reporting Int.MAX_VALUE positions and wrapping each position
 * with modulo. Each bind sets the texts, the click callbacks, a looping Lottie animation, an
 * optional Glide icon, theme colours and a highlighted part of the title. The Lottie view's tag
 * holds the current animation key, so rebinding the same item skips a reload, while recycling or
 * releasing clears the tag and forces one. The RecyclerView reference is kept between attach and
 * detach; the bulk start, stop and release methods depend on it.
 */
package app.telmenia

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import app.fileicon.LottieJsonLoader
import glide.GlideRequestManager
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.MainHomeTelmeNiaShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import com.ucweb.common.util.thread.ThreadManager

class TelmeNiaCardAdapter(
    items: List<TelmeNiaCardItem>,
    private val listener: MainHomeTelmeNiaShellCardView.ItemActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Bind and count read this list directly, and the default setter does not call any notify
     * method.
     */
    var items: List<TelmeNiaCardItem> = items
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView; each bulk method
     * returns early while it is null.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Every view is stored in a non-null property, so a layout that lacks one of these ids fails
     * as soon as the holder is created.
     */
    inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.titleText)
        val subTitleView: TextView = view.findViewById(R.id.subTitleText)
        val buttonView: TextView = view.findViewById(R.id.button)
        val rightLottieView: LottieAnimationViewEx = view.findViewById(R.id.rightLottie)
        val rootView: View = view.findViewById(R.id.root)
        val bgImageView: ImageView = view.findViewById(R.id.bgImage)
        val backgroundMaskView: View = view.findViewById(R.id.backgroundMask)
        val defaultIconView: ImageView = view.findViewById(R.id.ivDefault)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_nu_valvatec_card_item, parent, false)
        return CardViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With 0 items the count is 0, with 1 item it is 1 and nothing loops, and with 3 items it
        // is Int.MAX_VALUE, so position 7 binds items[7 % 3] = items[1].
        return if (items.isEmpty()) 0 else if (items.size == 1) 1 else Int.MAX_VALUE
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates CardViewHolder.
        val cardViewHolder = holder as CardViewHolder
        // Guards the modulo below against division by zero if the list was emptied after the count
        // was read.
        if (items.isEmpty()) return
        val index = position % items.size
        val item = items[index]
        cardViewHolder.itemView.tag = cardViewHolder

        // 更新文本内容
        cardViewHolder.subTitleView.text = item.subTitle
        cardViewHolder.buttonView.text = item.buttonTitle

        // 设置点击监听器
        cardViewHolder.rootView.setOnClickListener { v ->
            listener.onCardClick(item, index)
        }
        // Both callbacks receive the wrapped index in 0 until items.size, captured at bind time,
        // not the adapter position.
        cardViewHolder.buttonView.setOnClickListener { v ->
            listener.onButtonClick(item, index)
        }

        // 动画加载逻辑
        val lottieJsonPath = item.lottieIconLocalJsonPath
        val lottieImgPath = item.lottieIconLocalImgPath
        // The animation is shown only when both the JSON path and the image path are present;
        // otherwise the view is hidden and its tag cleared, so a later bind with paths loads
        // again.
        if (!lottieJsonPath.isNullOrEmpty() && !lottieImgPath.isNullOrEmpty()) {
            cardViewHolder.rightLottieView.visibility = View.VISIBLE
            
            // 检查是否需要重新加载动画
            val currentTag = cardViewHolder.rightLottieView.tag
            // The key joins both paths, for example "a.json|a.png"; a tag equal to it means this
            // view already holds that animation.
            val newTag = "${lottieJsonPath}|${lottieImgPath}"
            
            if (currentTag != newTag) {
                // 清理之前的动画
                cardViewHolder.rightLottieView.pauseAnimation()
                
                // The load runs through ThreadManager, while progress, looping and the play
                // request are set right away on the calling thread.
                ThreadManager.execute(LottieJsonLoader(lottieJsonPath, cardViewHolder.rightLottieView, lottieImgPath, null))
                cardViewHolder.rightLottieView.progress = 0f
                cardViewHolder.rightLottieView.repeatCount = ValueAnimator.INFINITE
                cardViewHolder.rightLottieView.requestPlay()
                
                // 设置标签
                cardViewHolder.rightLottieView.tag = newTag
            } else if (!cardViewHolder.rightLottieView.isAnimating()) {
                // 重新启动动画
                cardViewHolder.rightLottieView.repeatCount = ValueAnimator.INFINITE
                // Same animation already loaded but stopped, for example paused on detach, so it
                // is restarted without a new load.
                cardViewHolder.rightLottieView.requestPlay()
            }
        } else {
            cardViewHolder.rightLottieView.cancelAnimation()
            cardViewHolder.rightLottieView.visibility = View.GONE
            // A null tag makes the next bind with paths take the reload branch.
            cardViewHolder.rightLottieView.tag = null
        }

        // 图标加载
        if (item.default_icon != 0) {
            // A non-zero default_icon is loaded as a resource through Glide using the application
            // context.
            cardViewHolder.defaultIconView.visibility = View.VISIBLE
            (Glide.with(AppContextHolder.getAppContext()) as GlideRequestManager).loadResource(item.default_icon)
                .into(cardViewHolder.defaultIconView)
        } else {
            // Zero means no icon, and the old bitmap is dropped so a reused view does not show the
            // previous item's icon.
            cardViewHolder.defaultIconView.visibility = View.GONE
            // 清除之前的图标
            cardViewHolder.defaultIconView.setImageBitmap(null)
        }

        // 主题适配
        if (!ResourceUtil.isDarkMode()) {
            // 亮色主题
            cardViewHolder.backgroundMaskView.setBackgroundColor(Color.parseColor("#FFFFFF"))
            // Theme colours are applied only here, so a switch between light and dark shows on a
            // card only after it is rebound.
            cardViewHolder.titleView.setTextColor(Color.parseColor("#001646"))
            cardViewHolder.subTitleView.setTextColor(Color.parseColor("#002575"))
            cardViewHolder.bgImageView.setBackgroundResource(R.drawable.ic_cd_nu_cloud)
        } else {
            // 暗色主题
            cardViewHolder.backgroundMaskView.setBackgroundColor(Color.parseColor("#1A1A1A"))
            cardViewHolder.titleView.setTextColor(Color.parseColor("#FFFFFF"))
            cardViewHolder.subTitleView.setTextColor(Color.parseColor("#FFFFFF"))
            cardViewHolder.bgImageView.setBackgroundResource(R.drawable.ic_cd_nu_cloud_dark)
        }

        // 标题文本处理
        val title = item.title ?: ""
        // A null title or highlight becomes empty, so a missing title shows empty text and a
        // missing highlight adds no span.
        val highlight = item.highlightTitle ?: ""
        val spannable = SpannableString(title)
        if (highlight.isNotEmpty()) {
            // Only the first occurrence is coloured: for the title "Get 5GB free" and the
            // highlight "5GB", start is 4 and end is 7; if the highlight is not found, no span is
            // added.
            val start = title.indexOf(highlight)
            if (start >= 0) {
                val end = start + highlight.length
                val color = Color.parseColor("#5389FF")
                spannable.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        cardViewHolder.titleView.text = spannable
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val cardViewHolder = holder as CardViewHolder
        // Restarts a looping animation when a card scrolls back into view; any exception from the
        // Lottie view is ignored.
        super.onViewAttachedToWindow(cardViewHolder)
        
        // 当ViewHolder附加到窗口时，确保动画正在播放
        try {
            if (!cardViewHolder.rightLottieView.isAnimating()) {
                cardViewHolder.rightLottieView.repeatCount = ValueAnimator.INFINITE
                cardViewHolder.rightLottieView.requestPlay()
            }
        } catch (ignored: Exception) {}
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val cardViewHolder = holder as CardViewHolder
        super.onViewDetachedFromWindow(cardViewHolder)
        
        // 当ViewHolder分离时，暂停动画
        try {
            // Pairs with onViewAttachedToWindow, so a card that is off screen does not keep
            // animating.
            cardViewHolder.rightLottieView.pauseAnimation()
        } catch (ignored: Exception) {}
    }

    // 当ViewHolder被回收时，清理动画
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val cardViewHolder = holder as CardViewHolder
        super.onViewRecycled(cardViewHolder)
        
        // 确保清理动画资源
        try {
            // Clears the drawable and the tag, so the next bind of this holder reloads its
            // animation from the paths.
            cardViewHolder.rightLottieView.cancelAnimation()
            cardViewHolder.rightLottieView.clearAnimation()
            cardViewHolder.rightLottieView.setImageDrawable(null)
            cardViewHolder.rightLottieView.tag = null
        } catch (ignored: Exception) {}
    }

    // 批量停止所有动画
    fun stopAllAnimations() {
        // Only holders that are currently children of the layout manager are reached; holders that
        // are detached or cached stay unchanged.
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager ?: return
        val childCount = layoutManager.getChildCount()
        
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(child)
            if (holder is CardViewHolder) {
                try {
                    holder.rightLottieView.pauseAnimation()
                } catch (ignored: Exception) {}
            }
        }
    }

    // 释放所有 RecyclerView 子项持有的 Glide / Lottie / 图片等资源
    fun releaseAllViews() {
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager ?: return
        // Walks the same visible children as the other bulk methods and clears each resource in
        // its own try block, so one failure does not skip the rest.
        val childCount = layoutManager.childCount
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(child)
            if (holder is CardViewHolder) {
                try {
                    holder.rightLottieView.cancelAnimation()
                    holder.rightLottieView.clearAnimation()
                    holder.rightLottieView.setImageDrawable(null)
                    holder.rightLottieView.tag = null
                } catch (ignored: Exception) {}
                try {
                    (Glide.with(child.context) as GlideRequestManager).clear(holder.defaultIconView)
                    holder.defaultIconView.setImageDrawable(null)
                } catch (ignored: Exception) {}
                try {
                    holder.bgImageView.setImageDrawable(null)
                    // The card background is only set again in onBindViewHolder, so released cards
                    // stay blank until they are rebound.
                    holder.bgImageView.background = null
                } catch (ignored: Exception) {}
            }
        }
    }

    // 批量启动所有动画
    fun startAllAnimations() {
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager ?: return
        val childCount = layoutManager.getChildCount()
        
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(child)
            if (holder is CardViewHolder) {
                try {
                    // Resumes from where pauseAnimation stopped rather than restarting from
                    // progress 0.
                    holder.rightLottieView.resumeAnimation()
                } catch (ignored: Exception) {}
            }
        }
    }
}
