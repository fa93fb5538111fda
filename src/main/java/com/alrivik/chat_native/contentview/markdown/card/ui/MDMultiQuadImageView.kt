/*
 * Shows the first four images of a list as a 2x2 grid of rounded tiles. Each tile can carry a text
 * label, and a "+N" badge appears when the list is longer. onCreate must run first: it looks up
 * the child views and fixes the layout height. bindImages halves that height to get the tile size,
 * loads each tile through Glide, records the loaded URL in the tile's tag and wires click handlers
 * from the companion object. Those handlers open all four images in a viewer, or for the last tile
 * call the stored "view more" listener. Setters store the long-click, view-more and reporting
 * callbacks, which are read when a tile is clicked.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.card.model.MDImageModel
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.WebImageConfig
import com.alrivik.ui.resource.ResourceUtil
import ai.writecard.RoundedDrawables
import kotlin.math.max
import kotlin.math.min
import app.ui.DimensionHelper
import util.DimenUtil
import app.chat.util.hide
import app.chat.util.show

/**
 * Each bind needs at least four images, because bindImages reads positions 0 to 3 directly; a
 * shorter list throws IndexOutOfBoundsException.
 */
class MDMultiQuadImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MDImageCardView {

    private lateinit var imageLeftTop: ImageView
    private lateinit var imageLeftBottom: ImageView
    private lateinit var imageRightTop: ImageView
    private lateinit var imageRightBottom: ImageView
    /**
     * Read-only access to the four tiles for code in the same module. The backing fields are
     * assigned in onCreate, so reading these earlier throws UninitializedPropertyAccessException.
     */
    internal val ivLeftTop: ImageView get() = imageLeftTop
    internal val ivLeftBottom: ImageView get() = imageLeftBottom
    internal val ivRightTop: ImageView get() = imageRightTop
    internal val ivRightBottom: ImageView get() = imageRightBottom
    private lateinit var labelLeftTop: TextView
    private lateinit var labelLeftBottom: TextView
    private lateinit var labelRightTop: TextView
    private lateinit var labelRightBottom: TextView
    private lateinit var moreCountView: TextView
    /**
     * Read only by the bottom-right click handler; while it is null, that tile always opens the
     * viewer.
     */
    private var clickViewMoreListener: OnClickListener? = null
    /**
     * Optional; while null, clicks still open the viewer but no event is reported.
     */
    private var reportDelegate: ReportDelegate? = null
    var isShowTitleTV = true

    @MainThread
    override fun bindImages(imageList: List<MDImageModel>) {
        // Refreshes the label colors on every bind; it touches the lateinit text views, so
        // onCreate must already have run.
        onThemeChange()
        // Tile side in pixels, half the square height set in onCreate; e.g. a height of 984 gives
        // 492. The resized URLs, the Glide targets and the viewer bounds all use this value.
        val size = layoutParams.height / 2
        val radius = 8f
        // Each tile gets a radius only on its outer corner of the grid, at the same argument
        // position as the Glide GranularRoundedCorners transform below (top-left, top-right,
        // bottom-right, bottom-left); the foreground layer is built from the same corner values.
        imageLeftTop.setBackground(RoundedDrawables.createCornerDrawable(DimenUtil.dpToPxF(radius), 0f, 0f, 0f, false))
        imageRightTop.setBackground(RoundedDrawables.createCornerDrawable(0f, DimenUtil.dpToPxF(radius), 0f, 0f, false))
        imageRightBottom.setBackground(RoundedDrawables.createCornerDrawable(0f, 0f, DimenUtil.dpToPxF(radius), 0f, false))
        imageLeftBottom.setBackground(RoundedDrawables.createCornerDrawable(0f, 0f, 0f, DimenUtil.dpToPxF(radius), false))
        imageLeftTop.setForeground(RoundedDrawables.createStrokedCornerDrawable(DimenUtil.dpToPxF(radius), 0f, 0f, 0f))
        imageRightTop.setForeground(RoundedDrawables.createStrokedCornerDrawable(0f, DimenUtil.dpToPxF(radius), 0f, 0f))
        imageRightBottom.setForeground(RoundedDrawables.createStrokedCornerDrawable(0f, 0f, DimenUtil.dpToPxF(radius), 0f))
        imageLeftBottom.setForeground(RoundedDrawables.createStrokedCornerDrawable(0f, 0f, 0f, DimenUtil.dpToPxF(radius)))

        // Only the four displayed images are preloaded; any entries beyond index 3 are not.
        ImageUrlHelper.preload(ImageUrlHelper.resolveUrl(imageList[0].url))
        ImageUrlHelper.preload(ImageUrlHelper.resolveUrl(imageList[1].url))
        ImageUrlHelper.preload(ImageUrlHelper.resolveUrl(imageList[2].url))
        ImageUrlHelper.preload(ImageUrlHelper.resolveUrl(imageList[3].url))

        // A URL that does not resolve keeps its raw value, so this list has the same length as imageList.
        val imgList = mutableListOf<String>()
        // Keeps the input order, so viewer index 0 to 3 lines up with the tile map built in the
        // click handlers.
        imageList.forEach { img->
            imgList.add(ImageUrlHelper.resolveUrl(img.url) ?: img.url.orEmpty())
        }

        // One config per input image, in the same order as imgList; a null title falls back to the
        // description.
        val webImageConfigList: MutableList<WebImageConfig> = ArrayList()
        for (imageModel in imageList) {
            webImageConfigList.add(
                WebImageConfig(
                    imageModel.getWebPageUrl(),
                    imageModel.width,
                    imageModel.height,
                    imageModel.title ?: imageModel.description
                )
            )
        }

        // One placeholder drawable shared by all four loads in this bind.
        val defaultDrawable = ResourceUtil.createBorderDrawable(
            ResourceUtil.getColor("Button_Grey"),
            DimensionHelper.toIntPx(1f),
            ResourceUtil.getColor("Button_Grey"),
            DimensionHelper.toPx(8f)
        )

        // Asks for a version of the image scaled to the tile size.
        val resizedLeftTop = ImageUrlHelper.getResizedUrl(imageList[0].url, size, size)
        // The tag holds the last URL bound to this tile. A repeat bind with the same URL skips
        // the reload; the click listener is rebound on every bind.
        if (imageLeftTop.getTag() != resizedLeftTop) {
            // The tag is written before the load starts, so a rebind with the same URL while the
            // request is still pending also skips the reload.
            imageLeftTop.setTag(resizedLeftTop)
            // The target asks for at least 100 px per side, so a tile with size 75 still requests
            // 100x100, while size 492 requests 492x492.
            Glide.with(imageLeftTop).asBitmap()
                .load(resizedLeftTop)
                .placeholder(defaultDrawable)
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(ResourceUtil.getColor("Text_Grey3"))
                })
                .transform(
                    CenterCrop(),
                    GranularRoundedCorners(DimenUtil.dpToPxF(radius), 0f, 0f, 0f)
                )
                .into(LeftTopImageTarget(this@MDMultiQuadImageView, max(100, size), max(100, size)))
        }
            // Each new listener captures this bind's model list, URL list, configs and size, so a
            // click always works on the most recent data even when the image load above was
            // skipped.
            imageLeftTop.setOnClickListener { view: View ->
                onTopLeftImageClick(
                    imageList,
                    imgList,
                    this@MDMultiQuadImageView,
                    size,
                    webImageConfigList,
                    view
                )
            }

        // Same steps as the top-left tile, with only the top-right corner rounded and start index
        // 1.
        val resizedRightTop = ImageUrlHelper.getResizedUrl(imageList[1].url, size, size)
        if (imageRightTop.getTag() != resizedRightTop) {
            imageRightTop.setTag(resizedRightTop)
            Glide.with(imageRightTop).asBitmap()
                .load(resizedRightTop)
                .placeholder(defaultDrawable)
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(ResourceUtil.getColor("Text_Grey3"))
                })
                .transform(
                    CenterCrop(),
                    GranularRoundedCorners(0f, DimenUtil.dpToPxF(radius), 0f, 0f)
                )
                .into(RightTopImageTarget2(this@MDMultiQuadImageView, max(100, size), max(100, size)))
        }
            imageRightTop.setOnClickListener { view: View ->
                onTopRightImageClick(
                    imageList,
                    imgList,
                    this@MDMultiQuadImageView,
                    size,
                    webImageConfigList,
                    view
                )
            }

        // Same steps for the bottom-left tile; its radius sits in the last corner argument, and
        // its label and viewer index are 2.
        val resizedLeftBottom = ImageUrlHelper.getResizedUrl(imageList[2].url, size, size)
        if (imageLeftBottom.getTag() != resizedLeftBottom) {
            imageLeftBottom.setTag(resizedLeftBottom)
            Glide.with(imageLeftBottom).asBitmap()
                .load(resizedLeftBottom)
                .placeholder(defaultDrawable)
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(ResourceUtil.getColor("Text_Grey3"))
                })
                .transform(
                    CenterCrop(),
                    GranularRoundedCorners(0f, 0f, 0f, DimenUtil.dpToPxF(radius))
                )
                .into(QuadImageTarget(this@MDMultiQuadImageView, max(100, size), max(100, size)))
        }

            imageLeftBottom.setOnClickListener { view: View ->
                onBottomLeftImageClick(
                    imageList,
                    imgList,
                    this@MDMultiQuadImageView,
                    size,
                    webImageConfigList,
                    view
                )
            }

        // Same steps for the bottom-right tile; its radius sits in the third corner argument, and
        // its index is 3.
        val resizedRightBottom = ImageUrlHelper.getResizedUrl(imageList[3].url, size, size)
        if (imageRightBottom.getTag() != resizedRightBottom) {
            imageRightBottom.setTag(resizedRightBottom)
            Glide.with(imageRightBottom).asBitmap()
                .load(resizedRightBottom)
                .placeholder(defaultDrawable)
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                    setTint(ResourceUtil.getColor("Text_Grey3"))
                })
                .transform(
                    CenterCrop(),
                    GranularRoundedCorners(0f, 0f, DimenUtil.dpToPxF(radius), 0f)
                )
                .into(RightBottomImageTarget2(this@MDMultiQuadImageView, max(100, size), max(100, size)))
        }
            // onBottomRightImageClick takes the view before the URL list, unlike the other three
            // handlers, so the arguments here follow that order.
            imageRightBottom.setOnClickListener { view: View ->
                onBottomRightImageClick(
                    imageList,
                    this@MDMultiQuadImageView,
                    imgList,
                    size,
                    webImageConfigList,
                    view
                )
            }

        // Counts the images beyond the grid; e.g. 7 images show "+3", while exactly four hide the
        // badge.
        if (imageList.size > 4) {
            moreCountView.show()
            moreCountView.setText("+" + (imageList.size - 4))
        } else {
            moreCountView.hide()
        }

        // Labels follow the tile index order: 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right.
        for (i in imageList.indices) {
            if (i > 3) break // 只处理前4张图
            val image = imageList[i]
            val labelView = when (i) {
                0 -> labelLeftTop
                1 -> labelRightTop
                2 -> labelLeftBottom
                3 -> labelRightBottom
                else -> null
            }
            if (labelView != null) {
                // A null or blank labelType clears and hides this label.
                if (!image.labelType.isNullOrBlank()) {
                    // "image_size" needs both dimensions; e.g. width 1920 and height 1080 shows
                    // "1920x1080". A known type whose data is missing, or any other labelType
                    // value, clears and hides the label.
                    if (image.labelType == "image_size"
                        && image.width != null
                        && image.height != null
                    ) {
                        labelView.setText("${image.width}x${image.height}")
                        labelView.show()
                    } else if (image.labelType == "title"
                        && !image.title.isNullOrBlank()
                    ) {
                        // Shows the title only when it is non-blank; a blank title falls through
                        // to hiding the label.
                        labelView.setText(image.title)
                        labelView.show()
                    } else {
                        labelView.setText(null)
                        labelView.hide()
                    }
                } else {
                    labelView.setText(null)
                    labelView.hide()
                }
            }
        }

    }

    override fun getView(): View {
        return this
    }

    /**
     * Must run before bindImages, and while layoutParams is non-null, since it writes the final
     * size into them.
     */
    override fun onCreate() {
        imageLeftTop = findViewById(R.id.ivLeftTop)
        labelLeftTop = findViewById(R.id.tv_left_top_img)
        imageLeftBottom = findViewById(R.id.ivLeftBottom)
        labelLeftBottom = findViewById(R.id.tv_left_bottom_img)
        imageRightTop = findViewById(R.id.ivRightTop)
        labelRightTop = findViewById(R.id.tv_right_top_img)
        imageRightBottom = findViewById(R.id.ivRightBottom)
        labelRightBottom = findViewById(R.id.tv_right_bottom_img)
        moreCountView = findViewById(R.id.tvMoreCount)

        // Screen width minus the horizontal message padding on both sides; the multiplication
        // binds before the subtraction, e.g. 1080 - 48 * 2 = 984.
        val padding =
            ResourceUtil.getScreenWidth() - ResourceUtil.getDimen(R.dimen.chat_message_padding_horizontal)
                .toInt() * 2
        // The available width is capped by the layout's maxWidth; the result becomes the square
        // height of the grid, which bindImages later halves per tile.
        val imageWidth = min(padding, maxWidth)
        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.height = imageWidth
        setLayoutParams(layoutParams)
    }

    override fun onThemeChange() {
        // Every overlay text, the count badge and the four labels, uses the same White_Constant
        // color.
        moreCountView.setTextColor(ResourceUtil.getColor("White_Constant"))
        labelLeftTop.setTextColor(ResourceUtil.getColor("White_Constant"))
        labelLeftBottom.setTextColor(ResourceUtil.getColor("White_Constant"))
        labelRightTop.setTextColor(ResourceUtil.getColor("White_Constant"))
        labelRightBottom.setTextColor(ResourceUtil.getColor("White_Constant"))
    }

    override fun setClickViewMore(clickListener: OnClickListener?) {
        this.clickViewMoreListener = clickListener
    }

    /**
     * The same listener goes on the four tiles and their four labels, but not on the count badge.
     */
    override fun setIVLongClick(longClick: OnLongClickListener) {
        imageLeftTop.setOnLongClickListener(longClick)
        imageLeftBottom.setOnLongClickListener(longClick)
        imageRightTop.setOnLongClickListener(longClick)
        imageRightBottom.setOnLongClickListener(longClick)
        labelRightTop.setOnLongClickListener(longClick)
        labelRightBottom.setOnLongClickListener(longClick)
        labelLeftTop.setOnLongClickListener(longClick)
        labelLeftBottom.setOnLongClickListener(longClick)
    }

    override fun setReportDelegate(delegate: ReportDelegate) {
        this.reportDelegate = delegate
    }

    companion object {
        /**
         * The handlers live in the companion object, so they reach the tiles and callbacks through
         * the view argument. A click on a position whose model URL is null does nothing. Otherwise
         * the viewer opens at that position with size x size bounds, and the report is sent after
         * it.
         */
        private fun onTopLeftImageClick(
            imageModelList: List<MDImageModel>,
            imageList: List<String>,
            view: MDMultiQuadImageView,
            size: Int,
            webImageConfigList: MutableList<WebImageConfig>,
            v: View?
        ) {
            if (imageModelList[0].url == null) {
                return
            }
            // Every handler passes all four tiles keyed by grid position and starts at its own
            // index. Unresolved URLs keep their raw value.
            ChatFileUtil.sendFileCardsWithViewBounds(
                null,
                imageList,
                0,
                mutableMapOf(
                    0 to view.imageLeftTop,
                    1 to view.imageRightTop,
                    2 to view.imageLeftBottom,
                    3 to view.imageRightBottom,
                ),
                null,
                size,
                size,
                webImageConfigList
            )
            // The !! cannot fail here, because the null check above returned early.
            view.reportDelegate?.reportEvent(0, imageModelList[0].url!!)
        }

        private fun onTopRightImageClick(
            list: List<MDImageModel>,
            imageList: List<String>,
            view: MDMultiQuadImageView,
            size: Int,
            configs: MutableList<WebImageConfig>,
            v: View?
        ) {
            // Same flow as the top-left handler, starting the viewer at index 1.
            if (list[1].url == null) {
                return
            }
            ChatFileUtil.sendFileCardsWithViewBounds(
                null,
                imageList,
                1,
                mutableMapOf(
                    0 to view.imageLeftTop,
                    1 to view.imageRightTop,
                    2 to view.imageLeftBottom,
                    3 to view.imageRightBottom,
                ),
                null,
                size,
                size,
                configs
            )
            view.reportDelegate?.reportEvent(1, list[1].url!!)
        }

        private fun onBottomLeftImageClick(
            list: List<MDImageModel>,
            imageList: List<String>,
            view: MDMultiQuadImageView,
            size: Int,
            configs: MutableList<WebImageConfig>,
            v: View?
        ) {
            // Same flow as the top-left handler, starting the viewer at index 2.
            if (list[2].url == null) {
                return
            }
            ChatFileUtil.sendFileCardsWithViewBounds(
                null,
                imageList,
                2,
                mutableMapOf(
                    0 to view.imageLeftTop,
                    1 to view.imageRightTop,
                    2 to view.imageLeftBottom,
                    3 to view.imageRightBottom,
                ),
                null,
                size,
                size,
                configs
            )
            view.reportDelegate?.reportEvent(2, list[2].url!!)
        }

        /**
         * Reports before choosing an action, so the event fires on both the view-more path and the
         * viewer path.
         */
        private fun onBottomRightImageClick(
            list: List<MDImageModel>,
            view: MDMultiQuadImageView,
            imageList: List<String>,
            size: Int,
            configs: MutableList<WebImageConfig>,
            v: View?
        ) {
            if (list[3].url == null) {
                return
            }
            view.reportDelegate?.reportEvent(3, list[3].url!!)
            // With more than four images the last tile opens the "view more" action instead of the viewer.
            if (list.size > 4 && view.clickViewMoreListener != null) {
                // Passes the clicked tile as the view argument of the listener.
                view.clickViewMoreListener!!.onClick(v)
            } else {
                ChatFileUtil.sendFileCardsWithViewBounds(
                    null,
                    imageList,
                    3,
                    mutableMapOf(
                        0 to view.imageLeftTop,
                        1 to view.imageRightTop,
                        2 to view.imageLeftBottom,
                        3 to view.imageRightBottom,
                    ),
                    null,
                    size,
                    size,
                    configs
                )
            }
        }
    }
}
