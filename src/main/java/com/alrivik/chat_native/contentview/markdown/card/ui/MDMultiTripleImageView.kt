/*
 * Shows three images of a markdown image card: a large cell on the left two thirds of the width
 * and two stacked cells in the right third, each with a caption label, plus a "+N" count when the
 * list holds more than three models. onCreate must run first, because it looks up every child view
 * that bindImages and onThemeChange use. bindImages sizes the cells from the view width and loads
 * each cell through Glide with rounded corners. It then wires clicks that open a viewer over all
 * models or, on the last cell, pass the click to the "more" listener. Captions come from the first
 * model's title and from each model's labelType.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import app.chat.util.hide
import app.chat.util.show
import app.ui.DimensionHelper
import ai.writecard.RoundedDrawables
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.WebImageConfig
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class MDMultiTripleImageView @JvmOverloads constructor( context: Context,attrs: AttributeSet? = null,defStyleAttr: Int = 0) :
    ConstraintLayout(context,attrs,defStyleAttr),MDImageCardView{
    internal lateinit var ivLeft : ImageView
    private lateinit var tvLeft : TextView
    internal lateinit var ivRightTop : ImageView
    private lateinit var tvRightTop : TextView
    internal lateinit var ivRightBottom : ImageView
    private lateinit var tvRightBottom : TextView
    private lateinit var tvMore : TextView
    /**
     * Pixel sizes set by each bindImages call. The right cells are loaded square at
     * rightImageSize, while leftImageSize is also passed as both width and height to the viewer
     * from every cell.
     */
    private var leftImageSize = 0
    private var rightImageSize = 0

    private var reportDelegate: ReportDelegate? = null
    /**
     * Read only by the bottom-right cell's click, and only when the list holds more than three
     * models.
     */
    private var moreClickListener : OnClickListener? = null
    /**
     * When false, the left label skips the first model's title, but a labelType on the first model
     * can still show it.
     */
    private var showTitleTV : Boolean = true

    override fun getView(): View {
        return this
    }

    @MainThread
    override fun bindImages(list: List<MDImageModel>) {
        // Text colors are reapplied on every bind, so a theme change between binds is picked up.
        onThemeChange()
        // The measured width is 0 before the first layout pass, which sends the size to the
        // screen-width fallback below.
        leftImageSize = getMeasuredWidth().coerceAtMost(this.getMaxWidth())
        if (leftImageSize <= 0) {
            leftImageSize = (ResourceUtil.getScreenWidth() - ResourceUtil.getDimenSize(R.dimen.chat_message_padding_horizontal).toInt() * 2)
        }
        // Two dp are taken out for the gap, then split two thirds to one third with integer
        // division. For example, 1000 px at 3x density gives 994, so the left cell is 662 and the
        // right cells are 331.
        rightImageSize = leftImageSize - DimenUtil.dpToPx(2f)
        leftImageSize = rightImageSize * 2 / 3
        rightImageSize = rightImageSize / 3

        // The backgrounds and stroked foregrounds use the same corner radii as each cell's Glide
        // transform, so the three cells form one rounded block.
        ivLeft.setBackground(
            RoundedDrawables.createCornerDrawable(
                DimenUtil.dpToPx(8f).toFloat(), 0f, 0f, DimenUtil.dpToPx(8f).toFloat(),
                false
            )
        )
        ivRightTop.setBackground(
            RoundedDrawables.createCornerDrawable(
                0f, DimenUtil.dpToPx(8f).toFloat(), 0f, 0f,
                false
            )
        )
        ivRightBottom.setBackground(
            RoundedDrawables.createCornerDrawable(
                0f, 0f, DimenUtil.dpToPx(8f).toFloat(), 0f,
                false
            )
        )

        ivLeft.setForeground(
            RoundedDrawables.createStrokedCornerDrawable(
                DimenUtil.dpToPx(8f).toFloat(), 0f, 0f, DimenUtil.dpToPx(8f).toFloat()
            )
        )
        ivRightTop.setForeground(
            RoundedDrawables.createStrokedCornerDrawable(
                0f, DimenUtil.dpToPx(8f).toFloat(), 0f, 0f
            )
        )
        ivRightBottom.setForeground(
            RoundedDrawables.createStrokedCornerDrawable(
                0f, 0f, DimenUtil.dpToPx(8f).toFloat(), 0f
            )
        )

        // Indexes 0 to 2 are read without a size check, so callers pass at least three models. Any
        // models beyond three still go to the viewer lists and the count label.
        ImageUrlHelper.preload(ImageUrlHelper.resolveUrl(list.get(0).url))
        ImageUrlHelper.preload(ImageUrlHelper.resolveUrl(list.get(1).url))
        ImageUrlHelper.preload(ImageUrlHelper.resolveUrl(list.get(2).url))
        // 左右边图片被点击使用
        val absImageUrls: MutableList<String> = ArrayList()
        // Models whose URL resolves to null get an empty entry here, so this list and newItems
        // below both hold one entry per model.
        for (model in list) {
            val url = ImageUrlHelper.resolveUrl(model.url)
            absImageUrls.add(url ?: "")
        }
        val newItems : MutableList<WebImageConfig> = ArrayList()
        for (model in list){
            // Viewer metadata for each model. The caption falls back to the description when the
            // title is null.
            newItems.add(WebImageConfig(
                model.getWebPageUrl(),
                model.width, model.height,model.title ?: model.description
            ))
        }

        // 加载图片
        val drawable = ResourceUtil.createBorderDrawable(ResourceUtil.getColor("Button_Grey"),
            DimensionHelper.toIntPx(1.0f),ResourceUtil.getColor("Button_Grey"), DimensionHelper.toPx(8.0f))
        // left
        val urlLeft = ImageUrlHelper.buildSizedUrl(list[0].url, leftImageSize, leftImageSize)
        // The tag holds the last sized URL. Rebinding with the same URL keeps the running request
        // instead of reloading; the click listener is rebound on every bind.
        if (ivLeft.getTag() != urlLeft) {
            ivLeft.setTag(urlLeft)
            // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left
            // radii, so this rounds the two left corners. The target size is floored at 100 px.
            Glide.with(ivLeft)
                .asBitmap()
                .load(urlLeft)
                .placeholder(drawable)
                .transform(
                    CenterCrop(),
                    GranularRoundedCorners(
                        DimenUtil.dpToPx(8f).toFloat(), 0f, 0f, DimenUtil.dpToPx(8f)
                            .toFloat()
                    )
                )
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(ResourceUtil.getColor("Text_Grey3"))
                })
                .into(
                    LeftImageTarget(
                        this,
                        leftImageSize.coerceAtLeast(100),
                        leftImageSize.coerceAtLeast(100)
                    )
                )
        }
            // Captures this bind's list and URL lists. Opens the viewer at index 0 with all three
            // cell views keyed by position, then reports the click. A model with no URL makes the
            // click do nothing.
            ivLeft.setOnClickListener {
                if (list[0].url != null) {
                    val images = mutableMapOf<Int, View>(0 to ivLeft, 1 to ivRightTop, 2 to ivRightBottom)
                    ChatFileUtil.sendFileCardsWithViewBounds(
                        null,
                        absImageUrls, 0,
                        images, null, leftImageSize, leftImageSize, newItems
                    )
                    reportDelegate?.reportEvent(0, list[0].url!!)
                }
            }
        // right top
        val urlRightTop = ImageUrlHelper.buildSizedUrl(list[1].url, rightImageSize, rightImageSize)
        if (ivRightTop.getTag() != urlRightTop) {
            ivRightTop.setTag(urlRightTop)
            // Only the top-right corner is rounded, matching this cell's background.
            Glide.with(ivRightTop)
                .asBitmap()
                .load(urlRightTop)
                .placeholder(drawable)
                .transform(
                    CenterCrop(), GranularRoundedCorners(
                        0f, DimenUtil.dpToPx(8f).toFloat(), 0f, 0f
                    )
                )
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(ResourceUtil.getColor("Text_Grey3"))
                })
                .into(
                    RightTopImageTarget(
                        this,
                        rightImageSize.coerceAtLeast(100), rightImageSize.coerceAtLeast(100)
                    )
                )
        }
            // Same flow as the left cell, starting at index 1. The viewer still gets leftImageSize
            // for width and height.
            ivRightTop.setOnClickListener {
                if (list[1].url != null) {
                    val images = mutableMapOf<Int, View>(0 to ivLeft, 1 to ivRightTop, 2 to ivRightBottom)
                    ChatFileUtil.sendFileCardsWithViewBounds(
                        null, absImageUrls, 1,
                        images, null, leftImageSize, leftImageSize,newItems
                    )
                    reportDelegate?.reportEvent(1, list[1].url!!)
                }
            }
        // right bottom
        val urlRightBottom = ImageUrlHelper.buildSizedUrl(list[2].url, rightImageSize, rightImageSize)
        if (ivRightBottom.getTag() != urlRightBottom) {
            ivRightBottom.setTag(urlRightBottom)
            // Only the bottom-right corner is rounded, closing off the block.
            Glide.with(ivRightBottom)
                .asBitmap()
                .load(urlRightBottom)
                .placeholder(drawable)
                .transform(
                    CenterCrop(), GranularRoundedCorners(
                        0f, 0f, DimenUtil.dpToPx(8f).toFloat(), 0f
                    )
                )
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(ResourceUtil.getColor("Text_Grey3"))
                })
                .into(
                    RightBottomImageTarget(
                        this,
                        rightImageSize.coerceAtLeast(100), rightImageSize.coerceAtLeast(100)
                    )
                )
        }
            // The report comes first here, unlike the other two cells. With more than three models
            // and a listener set, the click goes to that listener. Without a listener it falls
            // through to the viewer at index 2.
            ivRightBottom.setOnClickListener {
                if (list[2].url != null) {
                    reportDelegate?.reportEvent(2, list[2].url!!)
                    if (list.size > 3) {
                        if(moreClickListener != null){
                            moreClickListener!!.onClick(it)
                            return@setOnClickListener
                        }
                    }
                    val images = mutableMapOf<Int, View>(0 to ivLeft, 1 to ivRightTop, 2 to ivRightBottom)
                    ChatFileUtil.sendFileCardsWithViewBounds(
                        null, absImageUrls, 2,
                        images, null, leftImageSize, leftImageSize, newItems
                    )
                }
            }

        // 文字处理
        if(showTitleTV) {
            // Only the first model's title is used for this label; the right labels rely on
            // labelType alone.
            val firstTitle = list.get(0).title
            if (firstTitle.isNullOrBlank()) {
                tvLeft.hide()
            } else {
                tvLeft.show()
                tvLeft.text = list.get(0).title
            }
        } else {
            tvLeft.hide()
        }
        // Runs after the showTitleTV block, so a labelType on the first item overrides the left
        // title set there. The right labels start cleared; a blank labelType leaves them hidden.
        tvRightTop.text = null
        // Reset on every bind, so labels from an earlier list don't carry over to a recycled view.
        tvRightTop.hide()
        tvRightBottom.text = null
        tvRightBottom.hide()
        list.forEachIndexed { index, item ->
            if(index > 2) return@forEachIndexed
            // A blank labelType leaves the label as set above. For index 0 that keeps the
            // showTitleTV result.
            if(item.labelType.isNullOrBlank()) return@forEachIndexed
            when(index){
                0 -> tvLeft
                1 -> tvRightTop
                2 -> tvRightBottom
                else -> null
            }?.run {
                // "image_size" shows the pixel dimensions, for example 1920 and 1080 give
                // "1920x1080". If either dimension is null the check fails, no branch matches and
                // the label is hidden.
                if(item.labelType == "image_size" && item.width != null && item.height != null) {
                    text = "${item.width}x${item.height}"
                    show()
                } else if(item.labelType == "title") {
                    // 这里只有明确配置了title才会显示标题
                    if(item.title.isNullOrBlank()) {
                        this.text = null
                        hide()
                    } else {
                        this.text = item.title
                        show()
                    }

                } else {
                    this.text = null
                    hide()
                }
            }
        }

        // The label counts the models not shown, for example five models give "+2".
        if (list.size > 3) {
            tvMore.show()
            tvMore.text = "+${list.size - 3}"
        } else {
            tvMore.hide()
        }
    }

    /**
     * Must be called before bindImages, onThemeChange or setIVLongClick, because the lateinit
     * views they touch are only assigned here.
     */
    override fun onCreate() {
        ivLeft = findViewById(R.id.ivLeft)
        tvLeft = findViewById(R.id.tv_left_img)
        ivRightTop = findViewById(R.id.ivRightTop)
        tvRightTop = findViewById(R.id.tv_right_top_img)
        ivRightBottom = findViewById(R.id.ivRightBottom)
        tvRightBottom = findViewById(R.id.tv_right_bottom_img)
        tvMore = findViewById(R.id.tvMoreCount)
        // layoutParams is read without a null check, so this relies on the view already having
        // layout params, for example from being inflated into a parent.
        layoutParams.width = LayoutParams.MATCH_PARENT
        setLayoutParams(layoutParams)
    }

    override fun onThemeChange() {
        // All four labels use the same constant white, shown on top of the images.
        tvLeft.setTextColor(ResourceUtil.getColor("White_Constant"))
        tvRightTop.setTextColor(ResourceUtil.getColor("White_Constant"))
        tvRightBottom.setTextColor(ResourceUtil.getColor("White_Constant"))
        tvMore.setTextColor(ResourceUtil.getColor("White_Constant"))
    }

    override fun setClickViewMore(click: OnClickListener?) {
        moreClickListener = click
    }

    /**
     * Covers the three images and the two right labels. The left label and the count label get no
     * long-click.
     */
    override fun setIVLongClick(longClick: OnLongClickListener) {
        ivLeft.setOnLongClickListener(longClick)
        tvRightTop.setOnLongClickListener(longClick)
        tvRightBottom.setOnLongClickListener(longClick)
        ivRightTop.setOnLongClickListener(longClick)
        ivRightBottom.setOnLongClickListener(longClick)
    }

    override fun setReportDelegate(delegate: ReportDelegate) {
        this.reportDelegate = delegate
    }


    fun isShowTitleTV(): Boolean {
        return showTitleTV
    }

    /**
     * Takes effect on the next bindImages call; labels already shown are not changed.
     */
    fun setShowTitleTV(showTitleTV: Boolean) {
        this.showTitleTV = showTitleTV
    }
}
