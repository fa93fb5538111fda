/*
 * Builds a dialog that shows subclass-supplied SettingItems in a five-column grid with a cancel
 * button. The constructor inflates the layout, asks the subclass to fill the list, and wires a
 * SettingItemAdapter whose clicks return through ItemSelectionForwarder to onItemSelected. Colors
 * are applied in onThemeChange, once at construction and again on skin changes while the dialog is
 * attached to a window.
 */
package reader.morepanel

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import display.ScreenInfo
import reader.business.ReaderBusinessController
import util.DimenUtil

abstract class MoreMenuDialog(
    context: Context,
    protected val readerApp: ReaderBusinessController
) : BaseProDialog(context), SkinAware {

    protected lateinit var settingsRecycler: RecyclerView
    protected lateinit var cancelView: TextView

    protected lateinit var settingItems: MutableList<SettingItem>

    /**
     * populateItems and the first onThemeChange run inside this superclass constructor, so
     * subclass overrides run before the subclass's own property initializers. onThemeChange is
     * called last because it reads cancelView and settingsRecycler, which are lateinit and would
     * throw if not yet assigned.
     */
    init {
        val menuView = layoutInflater.inflate(R.layout.layout_novel_base_more_dialog, null)
        addNewRow().addView(menuView)
        settingsRecycler = menuView.findViewById(R.id.rv_settings)
        settingsRecycler.layoutManager = GridLayoutManager(this.context, 5)
        // Horizontal gap between cells: the width minus two 30dp margins and five 54dp cells,
        // shared by the four gaps between five columns. For example, a width of 1080 with dp
        // values 90, 90 and 162 gives (1080 - 90 - 90 - 810) / 4 = 22.5, which is truncated to 22
        // when passed on.
        val itemWidth = (ScreenInfo.displayMetrics.widthPixels -
                DimenUtil.dp(30f) - DimenUtil.dp(30f) - DimenUtil.dp(54f) * 5).toFloat() / 4
        val itemHeight = DimenUtil.dp(30f)
        settingsRecycler.addItemDecoration(SettingItemDecoration(5, itemWidth.toInt(), itemHeight))

        cancelView = menuView.findViewById(R.id.tv_cancel)
        cancelView.setOnClickListener(this)

        // The same list object goes to populateItems and to the adapter, so later changes to
        // settingItems show once the adapter is notified.
        settingItems = ArrayList()
        populateItems(settingItems)

        val adapter = SettingItemAdapter(settingItems, ItemSelectionForwarder(this))
        settingsRecycler.adapter = adapter

        onThemeChange()
    }

    protected abstract fun populateItems(items: MutableList<SettingItem>)

    internal abstract fun onItemSelected(item: SettingItem)

    /**
     * Registered on attach and unregistered on detach, so skin callbacks reach the dialog only
     * between those two points.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // BaseProDialog's handler runs for every click; only the cancel view also dismisses.
        if (v.id == R.id.tv_cancel) {
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /** BaseProDialog's refresh, which redraws through [onThemeChange]. */
    override fun refreshTheme() {
        super<BaseProDialog>.refreshTheme()
    }

    override fun onThemeChange() {
        super<BaseProDialog>.onThemeChange()
        cancelView.setTextColor(ResourceUtil.getColor("Text_Black"))
        cancelView.setBackground(ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dp(12f), DimenUtil.dp(12f),
            DimenUtil.dp(12f), DimenUtil.dp(12f),
            ResourceUtil.getColor("Button_Grey")
        ))
        mRoot.setBackground(ResourceUtil.getRoundRectShapeDrawable(
            DimenUtil.dp(24f), DimenUtil.dp(24f),
            0, 0,
            ResourceUtil.getColor("OnPage_Bg_White")
        ))
        // Rebinding all rows makes onBindViewHolder re-read the theme colors for icon backgrounds,
        // tints and titles.
        settingsRecycler.adapter?.notifyDataSetChanged()
    }
}
