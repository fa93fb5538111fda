/*
 * Builds a share-link panel from an inflated layout and wires its close button, expiry row,
 * send-format row and print row to the inherited mCallback through one click handler. A
 * share-target list is created in code and placed into the list container, and a tap on an item
 * sends its index to the callback. When the config flag is on, a promotion row is built in code;
 * when it is off, its slot is hidden and the link container's top margin is set to zero. Theme
 * backgrounds, icons and typefaces are set in onThemeChanged, which init calls last, after every
 * view field has been looked up.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import background.RoundedBackgroundFactory
import cms.CmsConfig
import com.bririlin.browser.R
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView
import com.alrivik.chat_native.share.UI4SmallSelectItemView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import dimen.DimenUtils

/**
 * The panel is its own View.OnClickListener, so a single onClick handles every row by comparing
 * the tapped view with the stored fields.
 */
class WithLocalShareLinkPanel(context: Context) : ShareLinkPanel(context), View.OnClickListener {
    /**
     * Every lookup in init goes through this root. The casts without ? throw if an id is missing
     * from the layout, while the casts with ? give null instead.
     */
    private var rootView: LinearLayout? = null
    private var closeButton: ImageView? = null
    private var sendLinkContainer: LinearLayout? = null
    private var listViewContainer: FrameLayout? = null
    private var sendFormatFileContainer: LinearLayout? = null
    private var sendFormatFileIcon: ImageView? = null
    private var sendFormatFileText: TextView? = null
    private var printFileText: TextView? = null
    private var sendOnlineFileText: TextView? = null
    private var printFileContainer: LinearLayout? = null
    private var validDayText: TextView? = null
    private var validDayContainer: LinearLayout? = null
    private var selectListView: UI4ItemSelectListView? = null

    init {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with attachToRoot false and then added with explicit params, so
        // the panel fills the width and wraps its height inside this FrameLayout.
        rootView = inflater.inflate(R.layout.with_local_share_link_panel, this, false) as LinearLayout
        addView(rootView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        rootView?.findViewById<View>(R.id.title) as TextView
        closeButton = rootView?.findViewById<View>(R.id.close_btn) as ImageView
        sendLinkContainer = rootView?.findViewById<View>(R.id.send_link_file_container) as LinearLayout?
        listViewContainer = rootView?.findViewById<View>(R.id.list_view) as FrameLayout
        sendFormatFileContainer = rootView?.findViewById<View>(R.id.send_format_file_container) as LinearLayout
        sendFormatFileIcon = rootView?.findViewById<View>(R.id.send_format_file_icon) as ImageView?
        sendFormatFileText = rootView?.findViewById<View>(R.id.send_format_file_text) as TextView?
        printFileText = rootView?.findViewById<View>(R.id.print_file_text) as TextView?
        sendOnlineFileText = rootView?.findViewById<View>(R.id.send_online_file_text) as TextView?
        printFileContainer = rootView?.findViewById<View>(R.id.print_file_container) as LinearLayout
        validDayText = rootView?.findViewById<View>(R.id.text_valid_day) as TextView
        validDayContainer = rootView?.findViewById<View>(R.id.valid_day_container) as LinearLayout
        rootView?.findViewById<View>(R.id.share_link_container) as LinearLayout
        closeButton?.setOnClickListener(this)
        sendFormatFileContainer?.setOnClickListener(this)
        printFileContainer?.setOnClickListener(this)
        validDayContainer?.setOnClickListener(this)
        // The list is built in code rather than in the layout, which is why it has to be added to
        // listViewContainer further down.
        selectListView =
            UI4ItemSelectListView(getContext(), UI4SmallSelectItemView::class.java, 44, 44)
        // The !! here throws only if the list could not be created. The calls after it use ?. even
        // though the value is already known to be set.
        selectListView!!.setExpectFillCount(5)
        selectListView?.setLastItemObvious(true)
        selectListView?.setSelectable(false)
        selectListView?.setHorizontalMargin(
            DimenUtils.dpToPx(20f)
        )
        // Items come from the inherited getShareItems with 0 as the start index, and
        // setSelectable(false) is applied just before.
        selectListView?.setItems(getShareItems(), 0)
        // The index given to the callback is the item's position in the list returned by
        // getShareItems.
        selectListView?.setSelectedItemListener { index ->
            mCallback?.onShareItemChosen(index)
        }
        listViewContainer?.addView(
            selectListView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
        // Show the reflow activity entry when enabled by config, otherwise hide it and pull the link container up
        if (isReflowEnabled) {
            val reflowActivity =
                rootView?.findViewById<View>(R.id.ll_reflow_activity) as FrameLayout?
            val activityView = createReflowActivityView()
            // Tapping the promotion row calls onDismissed; there is no separate promotion
            // callback.
            activityView.setOnClickListener { v: View? -> mCallback?.onDismissed() }
            // This null check is needed because the slot is looked up with a nullable cast.
            if (reflowActivity != null) {
                reflowActivity.addView(activityView)
            }
        } else {
            val reflowActivity =
                rootView?.findViewById<View>(R.id.ll_reflow_activity) as FrameLayout?
            reflowActivity?.visibility = View.GONE
            run {
                // This non-null cast throws if sendLinkContainer is null or its params are not
                // FrameLayout.LayoutParams. The params are assigned back so the new zero margin
                // takes effect at the next layout.
                val layoutParams = sendLinkContainer?.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = 0
                sendLinkContainer?.layoutParams = layoutParams
            }
        }
        // This call has to come after all the lookups because it styles the fields assigned above.
        onThemeChanged()
    }

    /**
     * Builds a 53dp-high horizontal row with 20dp side margins, holding a 20dp gift icon, a label
     * and a 16dp arrow.
     */
    private fun createReflowActivityView(): View {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        val containerParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(53f)
        )
        containerParams.setMargins(DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(20f), 0)
        container.layoutParams = containerParams
        container.setBackgroundDrawable(RoundedBackgroundFactory.createGradientDrawable(-4654, -8262, 1f, 10f))

        val giftIcon = ImageView(context)
        val giftIconParams = LinearLayout.LayoutParams(DimenUtils.dpToPx(20f), DimenUtils.dpToPx(20f))
        giftIconParams.setMargins(DimenUtils.dpToPx(10f), DimenUtils.dpToPx(8f), 0, 0)
        giftIcon.layoutParams = giftIconParams
        giftIcon.setImageResource(R.drawable.icon_reflow_gift)

        val activityText = TextView(context)
        // The zero width with weight 1 gives the label all the space left over, so the arrow stays
        // at the row's end. The single-line setting keeps the row's height fixed.
        val activityTextParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        activityTextParams.setMargins(DimenUtils.dpToPx(4f), DimenUtils.dpToPx(10f), 0, 0)
        activityText.layoutParams = activityTextParams
        activityText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        activityText.setTextColor(Color.parseColor("#DB7435"))
        activityText.typeface = Typeface.DEFAULT_BOLD
        activityText.setSingleLine()
        activityText.text = ResourceUtil.getString(R.string.share_file_activity_text)

        val arrowIcon = ImageView(context)
        val arrowIconParams = LinearLayout.LayoutParams(DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f))
        arrowIconParams.setMargins(DimenUtils.dpToPx(4f), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(8f), 0)
        arrowIcon.layoutParams = arrowIconParams
        arrowIcon.setImageResource(R.drawable.icon_reflow_arrow)

        container.addView(giftIcon)
        container.addView(activityText)
        container.addView(arrowIcon)
        return container
    }

    /**
     * A zero or negative count shows a fixed string. Otherwise days is formatted into the resource
     * string, so 7 fills the string's placeholder with 7.
     */
    override fun updateExpireInfo(days: Int) {
        if (days <= 0) {
            validDayText?.text = ResourceUtil.getString(R.string.ShareLinkWindow_0f90006a)
        } else {
            // This check only guards the format work, because the text assignment below is already
            // null-safe.
            if (validDayText != null) {
                var validday: String = ResourceUtil.getString(R.string.share_link_panel_file_valid)
                validday = String.format(validday, days)
                validDayText?.text = validday
            }
        }
    }

    /**
     * Only the exact values "pdf" and "img" change the icon and label; any other text leaves the
     * current ones in place.
     */
    override fun onLinkTextChanged(text: String) {
        if (text == "pdf") {
            sendFormatFileIcon?.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_link_share_pdf))
            sendFormatFileText?.text =
                ResourceUtil.getString(R.string.share_link_panel_send_pdf_file)
        } else if (text == "img") {
            sendFormatFileIcon?.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_link_share_image))
            sendFormatFileText?.text =
                ResourceUtil.getString(R.string.share_link_panel_send_image_file)
        }
    }

    /**
     * Views are matched by identity, and a view that matches none of the four fields is ignored.
     * Each forward is skipped when mCallback is null.
     */
    override fun onClick(view: View?) {
        if (view === closeButton) {
            mCallback?.onCloseClicked()
        } else if (view === validDayContainer) {
            mCallback?.onExpireClicked()
        } else if (view === sendFormatFileContainer) {
            mCallback?.onShareFileClicked()
        } else if (view === printFileContainer) {
            mCallback?.onSecondaryAction()
        }
    }

    /**
     * The panel background is given 24dp for its first two radius arguments and 0 for the last
     * two.
     */
    override fun onThemeChanged() {
        val panelBackground = RoundRectDrawable(
            DimenUtils.dpToPx(24f),
            DimenUtils.dpToPx(24f),
            0,
            0,
            -0xb0a06
        )
        rootView?.setBackgroundDrawable(panelBackground)
        closeButton?.setImageDrawable(
            ResourceUtil.getDrawableByName("home_camera_close.png")
        )
        // The link, send-format and print containers each get a drawable from a separate call,
        // using the same 12dp radii and colour.
        sendLinkContainer?.background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            -0x1
        )
        sendFormatFileContainer?.background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            -0x1
        )
        printFileContainer?.background = ResourceUtil.getRoundRectShapeDrawable(
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            DimenUtils.dpToPx(12f),
            -0x1
        )
        // Typeface.create with a numeric weight exists only from API 28, so weight 500 is used
        // there and older versions fall back to DEFAULT_BOLD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            printFileText?.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
            sendFormatFileText?.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
            sendOnlineFileText?.typeface = Typeface.create(Typeface.DEFAULT, 500, false)
        } else {
            printFileText?.typeface = Typeface.DEFAULT_BOLD
            sendFormatFileText?.typeface = Typeface.DEFAULT_BOLD
            sendOnlineFileText?.typeface = Typeface.DEFAULT_BOLD
        }
    }

    companion object {
        /**
         * The getter reads CmsConfig on every access, with false as the default passed to the
         * call. Init reads it once, so each panel uses the value that was current when it was
         * built.
         */
        val isReflowEnabled: Boolean
            get() = CmsConfig.getBoolean("cms_scank_enable_share_reflow", false)
    }
}
