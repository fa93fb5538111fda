/*
 * Builds and binds one Create-tab card for an ASHomeGalbeTixData template. The card is a rounded
 * container that stacks a cover image, overlay layers, a tag, a play icon, a bottom-right button
 * and a one-line title. The init block creates the views once, and bindData fills them for each
 * item, stores the item in ideaData and calls stop when the item id changes. isPlayableVisible
 * reads ideaData and the on-screen rect to decide whether the card may autoplay. A tap on the
 * button goes through the companion's onEntryClicked, which may call openTemplateEditor. Every
 * method and init section first asks InstrumentAPI.support whether $surgeonFlag takes its key; if
 * it does, the call is dispatched there and the local body is skipped.
 */
package com.talvovex.home.tab.create.card

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import panel.CardActionReporter
import panel.PanelTracker
import app.cards.CardItem
import app.cards.CardType2
import app.lookup.ActionHandler
import dimens.DimenUtil
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.tab.idea.card.ASHomeIdeaTagView
import com.talvovex.xchannel.ChannelCardView
import com.talvovex.xchannel.ChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.resource.ResourceUtil
import org.json.JSONObject

/**
 * xChannel card for the Create tab.
 */
class ASCreateCard(
    context: Context,
    observer: ActionHandler,
    config: ChannelConfig
): XChannelAbsCard(context, observer, config),
    ChannelCardView {

    /**
     * Root added directly to the card; every other view is added into it, not into the card.
     */
    private val cardContainer: RoundedFrameLayout
    private val coverImage: ImageView
    private var titleView: TextView
    private val tagView: ASHomeIdeaTagView

    private val playIcon: ImageView
    private val createButton: TextView

    private lateinit var emptyContainer: android.widget.FrameLayout
    private lateinit var placeholderView: View
    /**
     * Holds the last bound template. It is null when the item data is not an
     * ASHomeGalbeTixData, and bindData compares its id to decide whether to stop playback.
     */
    private var ideaData: ASHomeGalbeTixData? = null
    /**
     * Reused buffer that getGlobalVisibleRect fills in isPlayableVisible, so no Rect is allocated
     * on each check.
     */
    private val visibleRect = android.graphics.Rect()

    /**
     * The views are created before the first dispatch guard, so the val fields are assigned
     * whichever branch runs; then three guarded sections run in order: layout, click listener,
     * colors and drawables.
     */
    init {
        cardContainer = RoundedFrameLayout(context)
        coverImage = ImageView(context)
        val gradientView = View(context)
        titleView = TextView(context)
        tagView = ASHomeIdeaTagView(context)
        playIcon = ImageView(context)
        createButton = TextView(context)
        val grayFrameLayout = android.widget.FrameLayout(context)
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this))
        } else {
            // Card container
            cardContainer.setRadius(DimenUtil.resolveValue(12))
            // MATCH_PARENT in both directions makes the container fill the card, so the card's own
            // size sets the cover size.
            cardContainer.layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
            )
            addView(cardContainer)
            
            // Cover image
            coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
            coverImage.layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
            )
            // FrameLayout draws children in the order added, so the cover is at the back and each
            // later view (overlay, tag, icon, button, title) is drawn on top of it.
            cardContainer.addView(coverImage)

            grayFrameLayout.layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
            )
            cardContainer.addView(grayFrameLayout)
            
            // Gradient overlay
            val gradientHeight = DimenUtil.resolveValue(60)
            // A strip 60 high anchored to the bottom, behind the button and title added after it;
            // its drawable is only set in the styles section.
            gradientView.layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT, gradientHeight
            ).apply { gravity = android.view.Gravity.BOTTOM }
            cardContainer.addView(gradientView)
            
            // Tag (top-left)
            val tagLp = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DimenUtil.resolveValue(8)
                topMargin = DimenUtil.resolveValue(8)
            }
            tagView.layoutParams = tagLp
            cardContainer.addView(tagView)
            
            // Play icon (top-right)
            val playLp = android.widget.FrameLayout.LayoutParams(DimenUtil.resolveValue(24), DimenUtil.resolveValue(24)).apply {
                    // RIGHT with the default top alignment puts the 24x24 icon in the top-right
                    // corner, inset 8 from both edges.
                    gravity = android.view.Gravity.RIGHT
                    rightMargin = DimenUtil.resolveValue(8)
                    topMargin = DimenUtil.resolveValue(8)
                }
            playIcon.layoutParams = playLp
            cardContainer.addView(playIcon)
            
            // Create button (bottom-right)
            createButton.text = "做同款"
            createButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 11f)
            createButton.typeface = Typeface.DEFAULT_BOLD
            createButton.gravity = android.view.Gravity.CENTER
            createButton.setPadding(DimenUtil.resolveValue(10), 0, DimenUtil.resolveValue(10), 0)
            // Height is fixed at 24, while the width wraps the label plus 10 of padding on each
            // side.
            val btnLp = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, 
                DimenUtil.resolveValue(24)
            ).apply {
                gravity = android.view.Gravity.BOTTOM or android.view.Gravity.RIGHT
                rightMargin = DimenUtil.resolveValue(6)
                bottomMargin = DimenUtil.resolveValue(6)
            }
            createButton.layoutParams = btnLp
            cardContainer.addView(createButton)
            
            // Title (bottom-left)
            val titleLp = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, 
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.BOTTOM or android.view.Gravity.LEFT
                leftMargin = DimenUtil.resolveValue(8)
                rightMargin = DimenUtil.resolveValue(8)
                bottomMargin = DimenUtil.resolveValue(8)
            }
            // A single line with an end ellipsis, so a long title is cut at the container width
            // minus the 8 margins; white text with a black shadow stays readable over the cover
            // and the gradient.
            titleView = TextView(context).apply {
                setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 10f)
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                setTextColor(Color.WHITE)
                setShadowLayer(2f, 0f, 0f, Color.BLACK)
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = titleLp
            }
            cardContainer.addView(titleView)
        }
        // Listeners
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(this))
        } else {
            // The click is routed through the companion function together with this card, so
            // dispatch key "16" can take it over.
            createButton.setOnClickListener {
                onEntryClicked(this, it)
            }
        }
        // Styles
        if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf(this))
        } else {
            // The background corner radius of 12 matches the setRadius value above.
            val bg = ResourceUtil.getColor("OnPage_Bg_Grey", 1f)
            val cr = DimenUtil.resolveValue(12)
            cardContainer.background = ResourceUtil.getRoundRectDrawable(cr, cr, cr, cr, bg)
            val gradient = ResourceUtil.getGradientDrawable(
                0,
                ResourceUtil.getColorWithAlpha(ColorResolver.resolve("Icon_Black"), 0.3f)
            )
            gradientView.background = gradient
            playIcon.setImageDrawable(ResourceUtil.getDrawable("as_home_idea_play_btn.png"))
            createButton.setTextColor(ColorResolver.resolve("Icon_White"))
            // A pill with radius 6 in 30%-alpha Icon_White behind the Icon_White label, with a
            // thin constant_black10 shadow to set the text apart.
            val radius = DimenUtil.resolveValue(6)
            createButton.background = ResourceUtil.getRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColorWithAlpha(ColorResolver.resolve("Icon_White"), 0.3f)
            )
            createButton.setShadowLayer(
                DimenUtil.resolveValue(1).toFloat(),
                0f, 0f, ResourceUtil.getColorByName("constant_black10")
            )
        }
    }

    
    override fun getCardType(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this)) as Int
        }
        return CardType2.CREATE
    }

    override fun bindData(position: Int, cardItem: CardItem) {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(this, position, cardItem))
            return
        }
        super.bindData(position, cardItem)
        // The button is made visible on every bind, whatever the data.
        createButton.visibility = View.VISIBLE
        
        // Reset playback when data changes
        val oldId = ideaData?.id ?: ""
        val newData = cardItem.data as? ASHomeGalbeTixData
        val newId = newData?.id ?: ""
        if (oldId != newId) {
            stop()
        }
        
        ideaData = newData
        val data = ideaData
        // Non-template items return here after super.bindData and ideaData is cleared, so none of
        // the views below is updated for them.
        if (data == null) return
        
        val content = data.content
        val playInfo = data.playInfo
        val interact = content?.interactInfo
        val creator = content?.creator
        // Fallback order is content.imageUrl, then content.coverUrl, then the item's image.url;
        // for example, a null imageUrl with a coverUrl set loads the coverUrl.
        val imageUrl = content?.imageUrl ?: content?.coverUrl
            ?: (cardItem.data as? ASHomeGalbeTixData)?.image?.url
        // Cleared first so that a recycled card does not keep the previous cover while the new one
        // loads or when there is no URL.
        coverImage.setImageDrawable(null)

        if (imageUrl != null && imageUrl.isNotEmpty()) {
            // Loading through the application context means the Glide request is not bound to an
            // activity or fragment lifecycle.
            Glide.with(context.applicationContext)
                .load(ASHomeUtil.buildHalfWidthImageUrl(imageUrl))
                .priority(Priority.IMMEDIATE)
                .into(coverImage)
        } else {
            // With no URL the drawable stays null, so this light gray background is what shows.
            coverImage.setBackgroundColor(android.graphics.Color.LTGRAY)
        }
        
        createButton.text = "做同款"

        // Bind title
        titleView.text = data.title
        // Only a null title hides the view; an empty title keeps it VISIBLE.
        titleView.visibility = if (data.title != null) View.VISIBLE else View.GONE
        tagView.bindTag(null)
        
        // Play icon visibility
        val hasVideo = playInfo != null && !TextUtils.isEmpty(playInfo?.url)
        playIcon.visibility = if (hasVideo) View.VISIBLE else View.GONE
    }
    
    override fun isFullSpan(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(this)) as Boolean
        }
        return false
    }

    /**
     * When the card is first seen, the two reports are sent; the exposure counts as reported.
     */
    override fun onExposure(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("14", arrayOf(this)) as Boolean
        }
        super.onExposure()
        PanelTracker.reportCardEvent(cardData)
        CardActionReporter.reportShow(cardData)
        
        // Returns true whatever super.onExposure returned, since its result is not used.
        return true
    }

    /**
     * A tap on the card: reported.
     */
    override fun onCardClick() {
        if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf(this))
            return
        }
        PanelTracker.reportCardTap(cardData)
        CardActionReporter.reportTap(cardData)
    }

    override fun play(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf(this)) as Boolean
        }
        // Without dispatch the card never starts playback and reports false.
        return false
    }

    override fun stop() {
        if (InstrumentAPI.support(`$surgeonFlag`, "12")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf(this))
            return
        }
        if (InstrumentAPI.support(`$surgeonFlag`, "13")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("13", arrayOf(this))
            return
        }
    }

    override fun isPlayableVisible(): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf(this)) as Boolean
        }
        // Called before the early returns; the Boolean says whether any part of the container is
        // on screen, and visibleRect receives that part.
        val isOnScreen = cardContainer.getGlobalVisibleRect(visibleRect)
        if (!ASHomeUtil.isAutoPlayEnabled()) return false
        val data = ideaData ?: return false
        if (data.playInfo == null) return false
        val content = data.content
        val playInfo = data.playInfo
        val hasVideo = run {
            if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
                `$surgeonFlag`!!.`surgeon$dispatch`(
                    "6",
                    arrayOf(this, content, playInfo)
                ) as Boolean
            } else {
                playInfo != null && !TextUtils.isEmpty(playInfo?.url)
            }
        }
        if (!hasVideo) return false
        // The whole height must be on screen: a container 300 high with only 180 visible gives
        // false.
        return isOnScreen && visibleRect.height() >= cardContainer.height
    }

    /**
     * Opens the editor page of the bound template, if it has an editor URL.
     */
    private fun openTemplateEditor() {
        if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf(this))
            return
        }
        // Reads the item from cardData, not from ideaData.
        val idea = cardData.data as? ASHomeGalbeTixData
        // Without an editor URL nothing is opened and the call has no effect.
        val editorUrl = idea?.editorData?.url
        if (editorUrl != null) {
            val params = JSONObject()
            val host = JSONObject()
            try {
                params.put("url", editorUrl)
                params.put("app_state", host)
            } catch (e: Exception) {

            }
            // The page request carries the editor URL and an empty app_state object.
            JSApiBizHandler.openPage(params)
        }
    }
    
    private companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * The card event is always reported first; the editor opens only when
         * ASHomeUtil.useTemplate returns false for the card data.
         */
        fun onEntryClicked(card: ASCreateCard, view: View) {
            if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf(card, view))
                return
            }
            PanelTracker.reportCardEvent(card.getCardData())
            if (!ASHomeUtil.useTemplate(card.getCardData(), false)) {
                card.openTemplateEditor()
            }
        }
    }
}
