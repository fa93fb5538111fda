/*
 * Builds a vertical share panel for the main menu: a thin divider, a bold "share to" heading and,
 * when the current window has a usable URL, a list of share platforms supplied by
 * ShareViewHelper2. The share payload is built once in init from the current window's URL and
 * title plus a logo snapshot. A WebWindow showing its home page gets fixed resource strings
 * instead. Choosing a platform hides the main menu through the message bus, then passes that same
 * payload to ShareHelper together with a new LongLorraFenController. If no payload could be built,
 * no platform list is added and this view is never registered as a listener.
 */
package com.alrivik.feature.mainmenu

import appcontext.ActivityHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.share.ShareViewHelper
import com.alrivik.feature.share.ShareViewHelper2
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.util.UrlValidator
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import messagebus.MessageBus
import app.share3.LongLorraFenController
import app.share3.ShareHelper
import app.share6.ShareParams
import util.DimenUtil

@SuppressLint("ViewConstructor")
class MenuShareView(context: Context, val windowManager: WindowManager2) : LinearLayout(context),
    ShareViewHelper.ShareViewHelperListener {
    /**
     * Stays null when there is no current window or its URL is empty or fails UrlValidator; the
     * platform list below is added only when this is set.
     */
    private var shareData: ShareParams? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(ResourceUtil.getColor("default_panel_white"))
        val padding = DimenUtil.dpToPx(30f)
        // The divider is 0.5dp high and inset 30dp on both sides, which matches the heading's left
        // margin.
        val liLineP = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(0.5f))
        val lineView = View(context)
        lineView.setBackgroundColor(ResourceUtil.getColor("default_bubble"))
        liLineP.leftMargin = padding
        liLineP.rightMargin = padding
        addView(lineView, liLineP)
        val titleView = TextView(context)
        titleView.text = ResourceUtil.getString(R.string.text_share_to)
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(12f))
        titleView.typeface = Typeface.DEFAULT_BOLD
        val liTitleP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        liTitleP.leftMargin = padding
        liTitleP.topMargin = DimenUtil.dpToPx(10f)
        addView(titleView, liTitleP)

        // prepare share data
        val curWindow = windowManager.currentWindow
        if (curWindow != null) {
            var url = curWindow.url
            // Both checks must pass before any share data is built; otherwise the panel shows only
            // the divider and heading.
            if (!TextUtils.isEmpty(url) && UrlValidator.isValidUrl(url)) {
                var urlSnapshot = ""
                run {
                    urlSnapshot = ShareHelper.getShareLogoSnapshot()
                }
                // Title and description come from the window's title and URL; the home-page branch
                // below replaces them together with url.
                var title = ShareHelper.getShareTitleWithTail(curWindow.title, curWindow.url)
                var description = ShareHelper.getDefaultShareTitle(
                    curWindow.title, curWindow.url
                )
                if (curWindow is WebWindow) {
                    // On a WebWindow's home page the shared link, title and description all come
                    // from string resources rather than from the page.
                    if (curWindow.isInHomePage) {
                        url = ResourceUtil.getString(R.string.quark_url)
                        title = ResourceUtil.getString(R.string.share_our_title)
                        description = ResourceUtil.getString(R.string.share_our_content)
                    }
                }
                // The one logo snapshot is used as both image URL and icon URL, and the source
                // type is LINK.
                shareData = ShareParams.Builder().apply {
                    setUrl(url)
                    setTitle(title)
                    setDescription(description)
                    setImageUrl(urlSnapshot)
                    setIconUrl(urlSnapshot)
                    setSourceType(ShareSourceType.LINK)
                    setExtraA("menu")
                }.build()
            }
        }
        // share board view
        if (shareData != null) {
            // The !! holds because this block runs only after the null check above; registering
            // this view as listener routes selections to onPlatformSelected.
            val viewHelper2 = ShareViewHelper2(context, shareData!!, true, windowManager)
            viewHelper2.setListener(this)
            val liShareP = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            liShareP.topMargin = DimenUtil.dpToPx(10f)
            addView(viewHelper2.listView, liShareP)
        }
    }

    override fun close() {}

    override fun onPlatformSelected(platform: SharePlatform?) {
        // The main menu is hidden before the share call is made.
        MessageBus.getInstance().sendMessage(MessageDef.HIDE_MAIN_MENU)
        val controller = LongLorraFenController(windowManager)
        // Passes the shareData built in init unchanged, with "menu_bottom" as the last argument.
        ShareHelper.shareToPlatform(ActivityHolder.getInstance().activity, controller, platform, shareData, "menu_bottom")
    }
}
