/*
 * Builds the simple AI picture page in code and lets the user pick one generation option for the
 * picture. Construction lays out the views and then starts loading the picture; once the load
 * ends, the option row is built from the CMS options. For expand, the row is built from the
 * picture's size; for definition, it is built from the option texts. The options, their views and
 * the selected index are kept as parallel state. The generate button reads that state and hands
 * the chosen item to the result listener. The owner must set the listeners after construction, and
 * taps do nothing until then.
 */
package com.talvovex.view

import action.ActionListener
import aipage.AiPageArguments
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.webwindow.WebWindowParams
import com.bririlin.skbase.constant.ToolMode
import com.bumptech.glide.Glide
import com.talvovex.cms.AiCutOptionData
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ucweb.common.util.msg.MessageDef
import dimen.DimenUtil
import dl.PanelConfig
import mellazo.jump.MellaZoStats
import messaging.MessageBus
import studio.OnCloseListener
import studio.ResultSelectListener

/**
 * The simple AI picture page: a top bar with back and the tool tabs (expand, definition), the
 * picture, the options the CMS gives for it (expand ratios, or definition levels), the activity
 * the CMS shows with it, and the generate button that hands the chosen option on.
 */
class AIStudioSimpleViewController(
    context: Context,
    private val config: AIStudioSimpleConfig,
    private val genType: String?,
) : LinearLayout(context) {

    private val route: AiPageArguments? = config.route
    /**
     * A null route counts as not expand, so the page then builds definition options.
     */
    private val isExpand = route?.isExpandMode == true

    private var onBackClickListener: OnCloseListener? = null
    private var onResetContainerListener: ActionListener? = null
    private var actionListener: ResultSelectListener? = null

    private val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val optionsLayout = LinearLayout(context).apply { orientation = HORIZONTAL }
    private val optionViews = ArrayList<TextView>()
    /**
     * Holds the option objects handed to onResultSelected, either AiExpandData (expand) or
     * PanelConfig (definition). Each index matches the same index in optionViews.
     */
    private val optionItems = ArrayList<Any>()
    /**
     * Stays -1 until buildOptions selects an option. The generate button's getOrNull then yields
     * null, so a tap does nothing while no option exists.
     */
    private var selected = -1
    /**
     * Stays 0 until the picture is loaded. Expand options and the picture exposure stat both wait
     * for a positive size.
     */
    private var imageWidth = 0
    private var imageHeight = 0

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(createTopBar(), LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48)))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f).apply {
            setMargins(DimenUtil.dpToPx(16), DimenUtil.dpToPx(8), DimenUtil.dpToPx(16), DimenUtil.dpToPx(8))
        })
        addView(HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(optionsLayout)
        }, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48)).apply {
            leftMargin = DimenUtil.dpToPx(16)
        })
        // The activity row is added only when the config has activity data, so the page has four
        // or five rows.
        config.activityData?.let { addView(createActivityView(it), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
        addView(TextView(context).apply {
            text = "立即生成"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.WHITE)
            background = roundRect(Color.BLACK, 24)
            // A tap passes the item at the selected index to the listener. With no options, or no
            // listener yet, the tap is dropped.
            setOnClickListener { optionItems.getOrNull(selected)?.let { actionListener?.onResultSelected(it) } }
        }, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48)).apply {
            setMargins(DimenUtil.dpToPx(16), DimenUtil.dpToPx(8), DimenUtil.dpToPx(16), DimenUtil.dpToPx(24))
        })
        // Runs last, after every view exists, because the load callbacks fill imageView and
        // optionsLayout.
        loadImage()
    }

    fun setOnBackClickListener(listener: OnCloseListener?) {
        onBackClickListener = listener
    }

    fun setOnResetContainerListener(listener: ActionListener?) {
        onResetContainerListener = listener
    }

    fun setActionListener(listener: ResultSelectListener?) {
        actionListener = listener
    }

    /** The page came to front: the picture is exposed again once it is known. */
    fun onPageShow() {
        // Both sides must be known, so a page shown before the picture loads sends no stat. The
        // loader calls this again once the size arrives.
        if (imageWidth > 0 && imageHeight > 0) {
            MellaZoStats.sendPictureExpose(isExpand, route?.fpFrom, picFrom(), imageWidth, imageHeight)
        }
    }

    private fun createTopBar(): View = FrameLayout(context).apply {
        addView(TextView(context).apply {
            text = "\u2039"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            setTextColor(Color.BLACK)
            setOnClickListener { onBackClickListener?.onClose(true) }
        }, FrameLayout.LayoutParams(DimenUtil.dpToPx(48), FrameLayout.LayoutParams.MATCH_PARENT))
        addView(LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(createTab("AI扩图", AiPageArguments.MODE_EXPAND))
            addView(createTab("AI超清", AiPageArguments.MODE_SUPER_RESOLUTION))
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /** A tool tab; tapping the tab of the other tool builds the page again for that tool. */
    private fun createTab(title: String, mode: Int): View = TextView(context).apply {
        // With a null route no tab counts as current, and the click handler below returns at once.
        val current = route != null && route.mode == mode
        text = title
        gravity = Gravity.CENTER
        setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        typeface = if (current) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        setTextColor(if (current) Color.BLACK else Color.GRAY)
        setOnClickListener {
            val old = route ?: return@setOnClickListener
            if (old.mode == mode) {
                return@setOnClickListener
            }
            // Copies the page arguments with only the mode changed, then copies the plain fields
            // one by one. The container is reset with this copy rather than the current page being
            // altered.
            val next = AiPageArguments(old.url, old.isEditable, mode, old.ossResponse, old.isCloudDrive,
                old.hasReferenceImage(), old.pageSourceId, old.hasText())
            next.thumbnailUrl = old.thumbnailUrl
            next.fpFrom = old.fpFrom
            next.fromPos = old.fromPos
            next.editFrom = old.editFrom
            next.prompt = old.prompt
            // Any mode other than MODE_EXPAND is given the super-resolution tool mode.
            next.toolMode = if (mode == AiPageArguments.MODE_EXPAND) ToolMode.EXPAND else ToolMode.SUPER_RESOLUTION
            onResetContainerListener?.resetContainer(next)
        }
    }

    private fun createActivityView(activity: AiCutOptionData): View = TextView(context).apply {
        text = activity.title
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        setTextColor(Color.DKGRAY)
        setPadding(DimenUtil.dpToPx(16), DimenUtil.dpToPx(4), DimenUtil.dpToPx(16), DimenUtil.dpToPx(4))
        // An empty title hides the row, but a non-empty link still attaches the click handler.
        visibility = if (TextUtils.isEmpty(activity.title)) GONE else VISIBLE
        if (!TextUtils.isEmpty(activity.link)) {
            setOnClickListener {
                val params = WebWindowParams()
                // The activity link is put into the params' tabId and sent as a LOAD_URL message.
                params.tabId = activity.link
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
            }
        }
    }

    private fun loadImage() {
        val url = route?.url
        // With no URL there is no size, so expand ends up with no options, while definition
        // options are still built.
        if (TextUtils.isEmpty(url)) {
            buildOptions()
            return
        }
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageView.setImageBitmap(resource)
                imageWidth = resource.width
                imageHeight = resource.height
                // Options are built only after the size is set, because expand ratios depend on
                // it. onPageShow then sends the first exposure.
                buildOptions()
                onPageShow()
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(placeholder)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // A failed load leaves the size at 0, so this builds definition options only.
                buildOptions()
            }
        })
    }

    /**
     * The options of the CMS entry: expand ratios need the picture's size, so expand offers none
     * until the picture is loaded; definition levels are shown as they come.
     */
    private fun buildOptions() {
        // Clears all three pieces of state together, so buildOptions can run again without leaving
        // views and items out of step.
        optionsLayout.removeAllViews()
        optionViews.clear()
        optionItems.clear()
        selected = -1
        for (value in config.cutOptionData?.options.orEmpty()) {
            if (isExpand) {
                // Entries that are not a valid "w:h" ratio are skipped. For "16:9" on a 1000x1000
                // picture, the width grows to 1778, giving "1778*1000" centred at "889,500".
                val ratio = AiExpandData.Ratio.of(value) ?: continue
                if (imageWidth <= 0 || imageHeight <= 0) {
                    continue
                }
                addOption(value, AiExpandData.create(ratio, imageWidth, imageHeight))
            } else {
                // For definition, the option text is passed into PanelConfig twice, and a null
                // genType becomes "".
                addOption(value, PanelConfig(genType ?: "", value, "", false, value, emptyList(), null))
            }
        }
        if (optionItems.isNotEmpty()) {
            // The first option is preselected, so generate works without a tap.
            select(0)
        }
    }

    private fun addOption(title: String, item: Any) {
        // Captured before adding, so this index is the option's position in both lists and in the
        // row.
        val index = optionItems.size
        val view = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setPadding(DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(16), 0)
            setOnClickListener {
                select(index)
                // The stat follows the page mode: size clicks for expand, definition clicks
                // otherwise.
                if (isExpand) {
                    MellaZoStats.sendSizeClick(true, route?.fpFrom, title)
                } else {
                    MellaZoStats.sendDefinitionClick(false, route?.fpFrom, title)
                }
            }
        }
        optionItems.add(item)
        optionViews.add(view)
        optionsLayout.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(36)).apply {
            rightMargin = DimenUtil.dpToPx(8)
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    private fun select(index: Int) {
        selected = index
        // Every view is recoloured, so the previously selected option loses its highlight.
        optionViews.forEachIndexed { i, view ->
            val checked = i == index
            view.setTextColor(if (checked) Color.WHITE else Color.BLACK)
            view.background = roundRect(if (checked) Color.BLACK else Color.parseColor("#F2F2F2"), 18)
        }
    }

    /**
     * The picture's source as the exposure stat reports it.
     */
    private fun picFrom(): String = if (route?.isCloudDrive == true) "cloud_alvania" else "local"

    private fun roundRect(color: Int, radiusDp: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // The radius is given in dp and converted to pixels here.
        cornerRadius = DimenUtil.dpToPx(radiusDp).toFloat()
        setColor(color)
    }
}
