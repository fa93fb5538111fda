/*
 * Fills a dialog body with a title, a subtitle and a looping barrage of suggested post texts, and
 * dismisses that dialog on close or after a publish succeeds. The caller sets dialog, onViewExpose
 * and onItemClick, then calls bindData. bindData fills the text views, wraps each post text in a
 * BarrageTextInfo, and hands an adapter plus the list to BarrageCardView. Attaching to a window
 * registers the view with ServiceLocator and the skin listener and applies the theme. Detaching
 * removes both registrations.
 */
package com.norveza.platform.community.quark.publish.guide.pre

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.publish.guide.pre.pop.PublishPostGuidePopData
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.dialog.DialogElementHolder
import com.norveza.platform.widgets.recycler.ErrorHandler
import theme.SkinRefreshable
import locator.ServiceLocator
import publishcallback.PublishSuccessListener

class PublishPostGuideBarrageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware, SkinRefreshable, PublishSuccessListener {
    private val titleBgImage: ImageWidget
    private val closeIcon: ImageView
    private val titleView: TextView
    private val subTitleView: TextView
    private val barrageCardView: BarrageCardView

    /**
     * Dismissed by the close icon and by onPublishSuccess; both calls do nothing while it is null.
     */
    var dialog: DialogElementHolder? = null
    var onViewExpose: (() -> Unit)? = null
    var onItemClick: ((data: BarrageTextInfo) -> Unit)? = null

    /**
     * The escaped dollar keeps this as the literal text ${bookName} rather than a Kotlin string
     * template.
     */
    private val bookNamePlaceholder = "\${bookName}"

    init {
        inflate(context, R.layout.qk_publish_post_guide_barrage_view, this)
        val cslTitleLayout: ConstraintLayout = findViewById(R.id.csl_title_layout)
        titleBgImage = findViewById(R.id.iv_title_bg)
        closeIcon = findViewById(R.id.iv_close_icon)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)
        barrageCardView = findViewById(R.id.barrage_card_view)
    }

    /**
     * The delayed call reads dialog when it runs, not when it is posted.
     */
    override fun onPublishSuccess(postInfo: PostInfo, data: String?) {
        postDelayed({
            dialog?.dismiss()
        }, 300)
    }

    fun bindData(bookName: String?, data: PublishPostGuidePopData) {
        // Fires on every bindData call, before any check on the data.
        onViewExpose?.invoke()
        // Without a book name the title stays hidden even if it has no placeholder. INVISIBLE
        // keeps the title's space, unlike the subtitle's GONE.
        if (bookName.isNullOrEmpty()) {
            titleView.visibility = INVISIBLE
        } else {
            if (data.title.isNullOrEmpty()) {
                titleView.visibility = INVISIBLE
            } else {
                titleView.visibility = VISIBLE
                if (data.title!!.contains(bookNamePlaceholder)) {
                    // Example: the title "Talk about ${bookName}" with bookName X becomes "Talk
                    // about 《X》"; replace covers every occurrence.
                    titleView.text = data.title!!.replace(bookNamePlaceholder, "《${bookName}》")
                } else {
                    titleView.text = data.title
                }
            }
        }
        if (!data.subTitle.isNullOrEmpty()) {
            subTitleView.visibility = VISIBLE
            subTitleView.text = data.subTitle
        } else {
            subTitleView.visibility = GONE
        }
        // A null postTextList yields an empty list, and BarrageCardView.setData then hides the
        // card.
        val barrageList = ArrayList<BarrageTextInfo>().apply {
            data.postTextList?.forEach {
                add(BarrageTextInfo().apply {
                    text = it
                    hasExposed = false
                })
            }
        }
        // The adapter and the click listener share the same list, so a wrapped click position maps
        // to the chip that was bound there.
        val adapter = BarrageTagAdapter<Any>(context, barrageList).apply {
            setItemClickListener(BarrageItemClickListener(barrageList, this@PublishPostGuideBarrageView, bookName, data))
        }
        // Must come before setData, which hides the card when no adapter is set.
        barrageCardView.setAdapter(adapter)
        barrageCardView.setData(barrageList)
        closeIcon.setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceLocator.register(this)
        SkinHelper.registerSkinListener(context, this)
        // Runs on every attach, so colours and the background image match the current skin.
        refreshTheme()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.unregister(this)
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshTheme() {
        closeIcon.setImageResource(R.drawable.publish_post_guide_view_close)
        closeIcon.colorFilter = SkinHelper.createLightingFilter(context.resources.getColor(R.color.CO3))
        // The outline is rebuilt on each refresh, and clipToOutline makes the image follow it.
        titleBgImage.apply {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // Extends the rect below the view so only the top corners appear rounded
                    outline.setRoundRect(
                        0,
                        0,
                        view.width,
                        view.height + DensityUtils.dpToPx(this@PublishPostGuideBarrageView.context, 24f),
                        DensityUtils.dpToPx(this@PublishPostGuideBarrageView.context, 24f).toFloat()
                    )
                }
            }
            // Chooses the night or the day background image according to the current skin mode.
            setImageUrl(
                if (SkinHelper.isNightMode(this@PublishPostGuideBarrageView.context)) {
                    "https://static.example/s/uae/g/62/novel/publish_post_guide_bg_night.png"
                } else "https://static.example/s/uae/g/62/novel/publish_post_guide_bg_day.png"
            )
        }
        titleView.setTextColor(context.resources.getColor(R.color.CO21))
        subTitleView.setTextColor(context.resources.getColor(R.color.CO21))
        barrageCardView.refreshTheme()
    }

    class BarrageItemClickListener(
        private val items: ArrayList<BarrageTextInfo>,
        private val view: PublishPostGuideBarrageView,
        bookName: String?,
        postGuideInfo: PublishPostGuidePopData
    ) : ErrorHandler {

        override fun onItemClick(item: RecyclerView.ViewHolder?, pos: Int): Boolean {
            // Positions run past the list because the adapter count is endless; with 3 items, pos
            // 7 maps to item 1.
            view.onItemClick?.invoke(items[pos % items.size])
            return true
        }
    }
}
