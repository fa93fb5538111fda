/*
 * Draws one square cell of the emoji grid and handles taps on it. bind stores the item, tab and
 * position, and the click handlers read that stored state, so bind must have run first. A
 * placeholder item (mainPicType 3) shows the add icon and opens the upload page when tapped. Any
 * other emoji is reported to the page's container callback, with click tracking that depends on
 * whether the tab is the custom one. A long press on a custom-tab emoji offers deletion through
 * EmojiMenuPopup and EmojiRemoteRequestTask.
 */
package com.norveza.platform.widgets.emoji.tab

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.emoji.tab.EmojiTabInfo.EmojiTab
import meme.EmojiMenuPopup
import app.service.api.AdService
import app.service.api.EventService
import locator.ServiceLocator
import java.util.HashMap
import kotlin.math.min

class EmojiPageItemView(
    context: Context,
    actionListener: EmojiPage.ItemActionListener?
) : FrameLayout(context, null as AttributeSet?), View.OnClickListener,
    View.OnLongClickListener {

    private var tab: EmojiTab? = null
    private var item: EmojiRemoteInfo? = null
    /**
     * The position stays -1 until the first bind. After that it holds the last bound adapter
     * position, which is passed to the delete task.
     */
    private var position = -1
    private var imageView: ImageWidget
    private val actionListener: EmojiPage.ItemActionListener?

    init {
        this.actionListener = actionListener
        val rootView = LayoutInflater.from(context).inflate(R.layout.emoji_page_item_view, this)
        imageView = rootView.findViewById(R.id.emoji_img)
        // inflate with a non-null root returns that root, so these listeners are attached to this
        // view itself.
        rootView.setOnClickListener(this)
        rootView.setOnLongClickListener(this)
    }

    /**
     * A null item returns early and keeps the previously bound state. The placeholder is drawn
     * without clipping and with radius 0, and the local add icon is its fallback drawable. Other
     * items are clipped to an 8dp rounded outline and loaded from squarePic, with a stroked
     * rounded rectangle as the placeholder while loading. An item with an empty squarePic loads no
     * image.
     */
    fun bind(item: EmojiRemoteInfo?, tab: EmojiTab?, position: Int) {
        if (item == null) {
            return
        }
        this.item = item
        this.tab = tab
        this.position = position

        if (item.mainPicType == 3) {
            imageView.setClipToOutline(false);
            ServiceLocator.getService(
                AdService::class.java
            ).loadRounded(
                context,
                "https://interact-img-cdn.example/meme/icon_comment_add_img.png",
                imageView,
                resources.getDrawable(R.drawable.icon_comment_add_img),
                DensityUtils.dpToPx(context, 0f)
            )
        } else if (!TextUtils.isEmpty(item.squarePic)) {
            imageView.setClipToOutline(true);
            imageView.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0,
                        0,
                        view.getWidth(),
                        view.getHeight(),
                        DensityUtils.dpToPx(context, 8f).toFloat()
                    );
                }
            })

            ServiceLocator.getService(
                AdService::class.java
            ).loadImage(
                context,
                item.squarePic,
                imageView,
                DrawableUtils2.createStrokedRoundRect(
                    context.resources.getColor(R.color.CO5),
                    DensityUtils.dpToPx(context, 0.5f),
                    context.resources.getColor(R.color.CO8),
                    DensityUtils.dpToPx(context, 4f).toFloat()
                )
            )
        }
    }

    override fun onClick(v: View) {
        val listener = actionListener
        val currentItem = this.item
        if (listener != null && currentItem != null) {
            // The cast requires the listener to be an EmojiPage.EmojiPageActions.
            val page = (listener as EmojiPage.EmojiPageActions).page
            if (currentItem.mainPicType == 3) {
                page.showUploadPage(page.currentTab)
                ServiceLocator.get(EventService::class.java)
                    .trackClick("page_virtual", "page_virtual", "page_virtual_custom_emoji_wnd_upload_clk", null)
            } else if (page.containerCallback != null) {
                val currentTab = page.currentTab
                if (currentTab != null) {
                    val groupId = currentTab.groupId
                    // The tab is read from the page, not from this cell's bound tab. Custom-tab
                    // items are flagged as custom emoji. Other items are tracked with their group
                    // id and meme id as parameters.
                    if (groupId == EMOJI_ID_ADD_WRAPPER) {
                        currentItem.setCustomEmoji(true)
                        ServiceLocator.get(EventService::class.java)
                            .trackClick("page_virtual", "page_virtual", "page_virtual_custom_emoji_wnd_emoji_clk", null)
                    } else {
                        currentItem.setCustomEmoji(false)
                        val memeId = currentItem.memeId
                        val tracker = ServiceLocator.get(EventService::class.java)
                        val params = HashMap<String, String>()
                        params["group_id"] = groupId.toString()
                        params["emoji_id"] = memeId.toString()
                        tracker.trackClick("page_virtual", "page_virtual", "page_virtual_3rd_emoji_wnd_emoji_clk", params)
                    }
                }
                // This is reached even when the page has no current tab. In that case the item's
                // custom flag is left as it was.
                page.containerCallback!!.onEmojiSelected(currentItem)
            }
        }
    }

    override fun onLongClick(v: View): Boolean {
        // Only real emoji in the custom tab can be deleted. Every other cell returns false, so the
        // long press is not consumed.
        if (actionListener != null && this.item != null && this.item!!.mainPicType != 3 && this.tab != null && this.tab!!.groupId == EMOJI_ID_ADD_WRAPPER) {
            val currentItem = this.item
            val actions = actionListener as EmojiPage.EmojiPageActions
            val activity: Activity? = SkinHelper.findActivity(actions.page.context)
            if (currentItem != null && activity != null && !activity.isFinishing) {
                // The delete task gets the page, the item and the position from the last bind.
                EmojiMenuPopup.show(activity, v, "删除表情", "确定删除", Runnable { EmojiRemoteRequestTask(actions, currentItem, position).onAction() })
            }
            // The long press is consumed even when no popup was shown because the activity is
            // missing or finishing.
            return true
        } else {
            return false
        }
    }

    /**
     * The cell is forced square, and it measures itself to match the image. An exact width W gives
     * a W by W image; a width of 120 gives 120 by 120. An at-most width uses the smaller of the
     * width and height sizes for both sides. For any other width mode, the specs are passed
     * through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (imageView != null) {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            var heightMode = MeasureSpec.getMode(heightMeasureSpec)

            var realWidth = widthSize
            var realHeight = heightSize
            if (widthMode == MeasureSpec.EXACTLY) {
                realHeight = widthSize
                heightMode = MeasureSpec.EXACTLY
            } else if (widthMode == MeasureSpec.AT_MOST) {
                realWidth = min(widthSize, heightSize)
                realHeight = realWidth
                heightMode = MeasureSpec.AT_MOST
            }

            imageView.measure(
                MeasureSpec.makeMeasureSpec(realWidth, widthMode),
                MeasureSpec.makeMeasureSpec(realHeight, heightMode))
            setMeasuredDimension(imageView.measuredWidth, imageView.measuredHeight)
        }
    }
}
