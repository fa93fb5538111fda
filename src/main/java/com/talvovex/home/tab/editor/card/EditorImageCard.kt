/*
 * Shows one image in a square card that does not span the full row. Binding loads the image URL
 * into a center-cropped view, and tapping the card opens part-redraw mode. A small button in the
 * bottom-end corner opens a menu to preview or delete the image. The companion functions take the
 * card as an argument and read its card data when the action runs, so they act on whatever item
 * the card last bound. Deleting calls the remote API on an IO coroutine, then on the main thread
 * removes the card through the action handler on success and shows a toast either way.
 */
package com.talvovex.home.tab.editor.card

import app.lookup.ActionHandler
import mellazo.jump.MellaZoJumpHelper
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import app.cards.CardItem
import app.cards.CardType2
import com.talvovex.home.tab.editor.EditorImage2
import com.talvovex.home.tab.editor.EditorStats
import com.talvovex.xchannel.ChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.skbase.constant.ToolMode
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.quamera.photoviewer.h5.CommonPhotoViewerWindow
import com.alrivik.feature.quamera.photoviewer.h5.ImageSource
import com.alrivik.feature.quamera.photoviewer.h5.getViewCoordinates
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewerUiHelper
import app.clouddrive3.loadImage
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.ui.resource.ThemeResources
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alrivik.ui.resource.ResourceUtil
import unnamed.DraftActionDialog

class EditorImageCard(
    context: Context,
    actionHandler: ActionHandler,
    config: ChannelConfig
) : XChannelAbsCard(context, actionHandler, config) {

    /**
     * Square container, itemWidth on each side, that stacks the image view and the corner button
     * in a FrameLayout.
     */
    private val cardContainer: FrameLayout = FrameLayout(context)
    private val imageView = ImageView(context)

    private lateinit var placeholderLayout: FrameLayout

    /**
     * Checked flags keyed by image key; onCardClick reads one and treats a missing key as false.
     */
    private val checkedStates = ConcurrentHashMap<String, Boolean>()

    init {
        val placeholderImageView = ImageView(context)
        placeholderImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        cardContainer.layoutParams = FrameLayout.LayoutParams(itemWidth, itemWidth)
        addView(cardContainer)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        cardContainer.addView(imageView)
        placeholderLayout = FrameLayout(context)
        // The 30-unit box is the touch area for the menu; the 16-unit icon inside it is inset 8
        // from the end and 8 from the bottom, so it sits in the bottom-end corner of a larger hit
        // area.
        val p = FrameLayout.LayoutParams(
            ResourceUtil.resolveValue(30), ResourceUtil.resolveValue(30)
        )
        p.gravity = Gravity.END or Gravity.BOTTOM
        placeholderLayout.layoutParams = p
        // Added after imageView, so it draws above the image and gets taps in that corner first.
        cardContainer.addView(placeholderLayout)
        val p3 = FrameLayout.LayoutParams(
            ResourceUtil.resolveValue(16), ResourceUtil.resolveValue(16)
        )
        p3.gravity = Gravity.END or Gravity.BOTTOM
        p3.setMarginEnd(ResourceUtil.resolveValue(8))
        p3.bottomMargin = ResourceUtil.resolveValue(8)
        placeholderImageView.layoutParams = p3
        placeholderLayout.addView(placeholderImageView)
        placeholderImageView.background =
            ThemeResources.getDrawable("as_editor_image_more.png")

        // This listener belongs to the overlay only, so a tap here opens the menu instead of the
        // card click.
        placeholderLayout.setOnClickListener {
            showMoreMenu(this, it)
        }

        cardContainer.setBackgroundColor(
            ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey", 1f)
        )
    }

    override fun getCardType(): Int {
        return CardType2.EDITOR_IMAGE
    }

    override fun bindData(pos: Int, data: CardItem) {
        super.bindData(pos, data)
        // The square size is applied again on every bind so it uses the itemWidth value at bind
        // time.
        cardContainer.layoutParams = FrameLayout.LayoutParams(itemWidth, itemWidth)
        // If the data is not an EditorImage2, binding stops after the size reset.
        val image = data.data as? EditorImage2 ?: return
        val url = image.url
        // The old drawable is cleared first so a reused card does not show the previous image
        // while the new one loads.
        imageView.setImageDrawable(null)
        if (url.isNullOrEmpty()) {
            imageView.setBackgroundColor(Color.LTGRAY)
        } else {
            imageView.loadImage(url)
        }
    }

    override fun isFullSpan(): Boolean {
        return false
    }

    override fun onCardClick() {
        super.onCardClick()
        val cardData = this.cardData.data as? EditorImage2

        // A non-empty fid uses jumpWithSource, which passes the fid, the image key, the checked
        // flag and the "ai_pic_album" source tag. Otherwise jumpWithFlags gets only the image key.
        if (!TextUtils.isEmpty(cardData?.fid)) {
            MellaZoJumpHelper.jumpWithSource(
                cardData?.fid,
                cardData?.imageKey,
                ToolMode.PART_REDRAW,
                true,
                checkedStates[cardData?.imageKey] ?: false,
                "ai_pic_album"
            )
        } else {
            MellaZoJumpHelper.jumpWithFlags(
                cardData?.imageKey,
                ToolMode.PART_REDRAW,
                false,
                true
            )
        }
    }

    fun isRemovable(): Boolean {
        return true
    }

    companion object {

        /**
         * Image loader for the photo viewer that handles only ImageSource.AsImage; any other
         * source leaves the target untouched. Both branches load through the application context
         * at full size with immediate priority.
         */
        private fun loadImage(
            card: EditorImageCard,
            target: ImageView,
            source: ImageSource
        ) {
            if (source is ImageSource.AsImage) {
                val img = source.images
                val url = img?.url
                if ((url?.startsWith("file://") ?: false) || (url?.startsWith("/") ?: false)) {
                    // 本地文件
                    Glide.with(card.context.applicationContext)
                        .load(url)
                        .priority(Priority.IMMEDIATE)
                        .override(Target.SIZE_ORIGINAL)
                        .into(target)
                } else {
                    // 网络文件
                    // 设置自定义头信息
                    val glideUrl = GlideUrl(
                        url, LazyHeaders.Builder()
                            .addHeader(
                                "Cookie",
                                CloudDriveCookieModel.getInstance().getKuusCookie(0)
                            )
                            .build()
                    )
                    // Network loads wrap the URL in a GlideUrl whose Cookie header comes from
                    // getKuusCookie(0).
                    Glide.with(card.context.applicationContext)
                        .load(glideUrl)
                        .priority(Priority.IMMEDIATE)
                        .override(Target.SIZE_ORIGINAL)
                        .into(target)
                }
            }
        }

        /**
         * Sets up a viewer with the card's image and the on-screen coordinates of imageView. It
         * adds the helper bars to the layout, uses the loader above, and records a preview stat
         * when the window closes.
         */
        private fun openPhotoViewer(card: EditorImageCard) {
            val image = card.getCardData().data as? EditorImage2 ?: return
            CommonPhotoViewer()
                .setImageSource(ImageSource.AsImage(image), card.imageView.getViewCoordinates())
                .setLayoutInitializer { frameLayout, viewer ->
                    setupViewerLayout(frameLayout, viewer)
                }
                .setImageLoader { t, s ->
                    loadImage(card, t, s)
                }
                .setOnWindowClosedListener {
                    onViewerWindowClosed(it)
                }
        }

        /**
         * Menu with three actions: preview opens the viewer, delete removes the item, and cancel
         * does nothing.
         */
        private fun showMoreMenu(card: EditorImageCard, view: View) {
            val context = card.context
            DraftActionDialog(context).apply {
                setPreviewListener {
                    openPhotoViewer(card)
                }
                setDeleteListener {
                    deleteImageItem(card)
                }
                setCancelListener {
                    onEmptyAction()
                }
                show()
            }
        }

        private fun deleteImageItem(card: EditorImageCard) {
            // The delete stat is recorded before the data check, so it counts even when the data
            // is not an image.
            EditorStats.statDelete()
            val imageData = card.getCardData().data as? EditorImage2 ?: return
            // The fid is turned into a string here because deleteStudioAsset takes a string id.
            val itemId = "" + imageData.fid

            // A new scope is made for each delete and is not tied to the card's lifecycle. The
            // request runs off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = AIStudioDataAPI.deleteStudioAsset(
                        itemId
                    )

                    // 在主线程中处理结果
                    withContext(Dispatchers.Main) {
                        // Only code 0 counts as success. A null response or another code
                        // shows the retry toast and leaves the item in place.
                        if (response?.code == 0) {
                            // The card's own data goes in the map under "carddata" so that the
                            // handler of action 14 knows which item to act on.
                            val commandMap = HashMap<Any, Any?>()
                            commandMap["carddata"] = card.getCardData()
                            card.actionHandler.handleAction(14, null, commandMap)
                            Toast.makeText(card.context, "删除成功", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(card.context, "删除失败，请重试", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(card.context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        private fun setupViewerLayout(
            frameLayout: FrameLayout,
            viewer: CommonPhotoViewer
        ) {
            // PhotoViewerUiHelper attaches its bars to the viewer's layout through an extension on
            // FrameLayout.
            with(PhotoViewerUiHelper) { frameLayout.attachBars(viewer) }
        }

        private fun onEmptyAction() {
            // 空处理
        }

        private fun onViewerWindowClosed(
            commonPhotoViewerWindow: CommonPhotoViewerWindow
        ) {
            EditorStats.statPreview()
        }
    }
}
