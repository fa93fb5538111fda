/*
 * Shows pending uploads in a horizontal list, with an optional image suggestion strip below it and
 * a one-pixel divider along the bottom edge. updateData chooses image mode (3) or document mode
 * (4) from the state's session input. It resizes the list only when that mode changes, shows the
 * suggestion strip only in image mode, and hands the items to UploadAdapter. The adapter's
 * add-more tile opens a popup menu through popLayer, and each choice goes to the listener given to
 * setOnItemActionListener. Theme changes arrive through the registration made at construction and
 * repaint the divider, the adapter and the suggestion strip.
 */
package com.alrivik.chat.input.upload

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.dialog.IPopLayer
import com.alrivik.chat.input.UploadPanelState
import com.alrivik.chat.input.dialog.AddMoreMenuView
import com.alrivik.chat.input.imgsug.view.ImageSugView
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.theme.ThemeType
import uploadlist.ItemActionListener
import uploadlist.SpacingItemDecoration
import app.ui.DimensionHelper
import java.lang.ref.WeakReference
import theme2.ThemeObserver
import addmore.AddMoreItem

class UploadPanel(
    context: Context,
    val bizContext: ChatWindowContext,
    private val popLayer: IPopLayer
) : FrameLayout(context), ThemeObserver {

    private val recyclerView = RecyclerView(context)
    val imageSugView = ImageSugView(context, bizContext)

    // 3: image style, 4: document style, -1: not set yet
    private var currentMode = -1

    private val divider: View

    private val adapter: UploadAdapter

    /**
     * Document mode gives toIntPx(48+12+12) = toIntPx(72dp). Image mode gives toIntPx(60+15+15) =
     * toIntPx(90dp), plus another toIntPx(90dp) while the suggestion strip is visible. Mode -1,
     * before the first updateData, falls through to the plain image height.
     */
    val viewHeight: Int
        get() {
            return if (currentMode == 4) {
                DOC_STYLE_HEIGHT_PX
            } else {
                if (currentMode == 3 && imageSugView.visibility == View.VISIBLE) IMAGE_STYLE_HEIGHT_WITH_SUG_PX else IMAGE_STYLE_HEIGHT_PX
            }
        }

    var showing = false

    /**
     * Stays null until setOnItemActionListener is called, so menu choices made before then are
     * dropped.
     */
    var _onItemActionListener: ItemActionListener? = null

    /**
     * Holds the menu currently open, or null, so that it can be dismissed when the image or
     * document section is hidden.
     */
    private var addMoreMenuView: AddMoreMenuView? = null

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        addView(root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // Passed to the adapter so its add-more tile opens the menu anchored on the tapped view.
        val onAddMoreClickListener: ((View) -> Unit) = { view ->
            showAddMoreMenu(view)
        }

        //上传区域
        adapter = UploadAdapter(bizContext, onAddMoreClickListener)
        recyclerView.apply {
            adapter = this@UploadPanel.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            itemAnimator = null
            // Adds 16dp, converted to pixels, between list items along the horizontal layout.
            addItemDecoration(SpacingItemDecoration(DimensionHelper.toIntPx(IMAGE_PREVIEW_ITEM_SPACING), (layoutManager as LinearLayoutManager)))
        }
        root.addView(recyclerView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        //联想区域
        root.addView(imageSugView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SUG_VIEW_HEIGHT))
        // Stays hidden until updateData runs in image mode with sugVisible set.
        imageSugView.visibility = GONE

        divider = View(context)
        // Added to the frame rather than the column, so it overlays the bottom edge of the content
        // instead of adding height.
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, DimensionHelper.toIntPx(1.0f)).apply {
            gravity = Gravity.BOTTOM
        })

        //接受主题变化
        bizContext.themeManager.registerThemeChange(true, WeakReference(this))
    }

    /**
     * The ids match those built in showAddMoreMenu: 0 maps to capture and 1 to album. Any other id
     * does nothing.
     */
    private fun onAddMoreItemSelected(item: AddMoreItem) {
        when (item.get_id()) {
            0 -> {//拍照
                _onItemActionListener?.onMoreInputClick(MoreInputType.CAPTURE)
            }
            1 -> {//相册
                _onItemActionListener?.onMoreInputClick(MoreInputType.ALBUM)
            }
        }
    }

    /**
     * Clears the reference only if the dismissed menu is still the current one, so an older menu
     * closing late cannot drop a newer one.
     */
    private fun onAddMoreMenuDismissed(menuView: AddMoreMenuView) {
        if (addMoreMenuView == menuView) {
            addMoreMenuView = null
        }
    }

    /**
     * Each call builds a new menu, sets it as the pop layer's content and shows it centred on the
     * source view.
     */
    private fun showAddMoreMenu(sourceView: View) {
        val menuView = AddMoreMenuView(context, bizContext, { item ->
            onAddMoreItemSelected(item)
        })
        val items = listOf(
            AddMoreItem("ai_cha_inputbar_add_more_dialog_camera.png", "拍照", 0),
            AddMoreItem("ai_cha_inputbar_add_more_dialog_album.png", "相册", 1),
        )
        menuView.setItems(items)
        menuView.onDismissed = {
            onAddMoreMenuDismissed(it)
        }
        addMoreMenuView = menuView
        popLayer.setContentView(menuView)
        popLayer.show(sourceView, true, IPopLayer.PopGravity.CENTER, null)
    }

    /**
     * Does nothing when no menu is open.
     */
    private fun dismissAddMoreMenu() {
        addMoreMenuView?.let {
            popLayer.dismiss(it)
            addMoreMenuView = null
        }
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        // The divider uses the themed line colour when the day-or-night flag is true, and is
        // transparent otherwise.
        if (theme.dayOrNight) {
            divider.setBackgroundColor(bizContext.themeManager.resources.getColor("ai_write_banner_line_color"))
        } else {
            divider.setBackgroundColor(Color.TRANSPARENT)
        }
        adapter.applyTheme(bizContext.themeManager.resources.type)
        imageSugView.applyTheme(bizContext.themeManager.resources.type)
    }

    /**
     * Only hiding has an effect, which is to close the add-more menu. Passing true does nothing.
     */
    fun updateImageVisibility(visible: Boolean) {
        if (!visible) {
            //隐藏图片
            dismissAddMoreMenu()
        }
    }

    /**
     * Behaves like updateImageVisibility: hiding closes the add-more menu, and showing does
     * nothing.
     */
    fun updateDocVisibility(visible: Boolean) {
        if (!visible) {
            //隐藏文档
            dismissAddMoreMenu()
        }
    }

    fun updateData(
        state: UploadPanelState,
        playAnimation: Boolean = true,
        sugVisible: Boolean = false
    ) {
        val uploadFileStateList = state.data
        // A DOCUMENT session input selects mode 4, and every other input selects image mode 3.
        val currentInputMode = if (state.sessionInput == MoreInputType.DOCUMENT) {
            4
        } else {
            3
        }
        // Layout params are replaced only when the mode changes. The heights and margins used here
        // match those summed in viewHeight, so both stay in step.
        if (currentMode != currentInputMode) {
            currentMode = currentInputMode
            if (currentMode == 4) {
                recyclerView.layoutParams =
                    LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionHelper.toIntPx(DOC_ITEM_HEIGHT)).apply {
                        topMargin = DimensionHelper.toIntPx(12.0f)
                        bottomMargin = DimensionHelper.toIntPx(12.0f)
                    }
            } else {
                recyclerView.layoutParams =
                    LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionHelper.toIntPx(IMAGE_ITEM_HEIGHT)).apply {
                        topMargin = DimensionHelper.toIntPx(CHAT_BOX_TOP_PADDING)
                        bottomMargin = DimensionHelper.toIntPx(CHAT_BOX_BOTTOM_PADDING)
                    }
            }
        }
        // In document mode sugVisible is ignored and the strip is always hidden.
        if (currentMode == 3 && sugVisible) {
            imageSugView.visibility = VISIBLE
        } else {
            imageSugView.visibility = GONE
        }

        // The list scrolls to its last item only when submitItems returns true and at least one
        // item exists, so the index is never -1.
        if (adapter.submitItems(currentMode, uploadFileStateList, playAnimation)
            && adapter.itemCount > 0
        ) {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    fun updateSugConfig(config: ImageSugConfig?) {
        imageSugView.setSugConfig(config)
    }

    /**
     * One listener is shared by the add-more menu, the adapter and the suggestion strip, and each
     * call replaces the previous listener in all three.
     */
    fun setOnItemActionListener(listener: ItemActionListener) {
        this._onItemActionListener = listener
        adapter.setListener(listener)
        imageSugView.setOnItemActionListener(listener)
    }

    companion object {
        private const val CHAT_BOX_TOP_PADDING = 15.0f
        private const val CHAT_BOX_BOTTOM_PADDING = 15.0f
        private const val IMAGE_PREVIEW_ITEM_SPACING = 16.0f

        val IMAGE_ITEM_HEIGHT = 60.0f // dp
        val DOC_ITEM_HEIGHT = 48.0f // dp

        /**
         * These pixel sums must match the margins and item heights set in updateData, because
         * viewHeight reports them as the panel's height.
         */
        val IMAGE_STYLE_HEIGHT_PX =
            DimensionHelper.toIntPx(IMAGE_ITEM_HEIGHT + CHAT_BOX_TOP_PADDING + CHAT_BOX_BOTTOM_PADDING)
        val DOC_STYLE_HEIGHT_PX =
            DimensionHelper.toIntPx(DOC_ITEM_HEIGHT + 12.0f + 12.0f)
        val SUG_VIEW_HEIGHT = DimensionHelper.toIntPx(90.0f)
        val IMAGE_STYLE_HEIGHT_WITH_SUG_PX = IMAGE_STYLE_HEIGHT_PX + SUG_VIEW_HEIGHT
    }
}
