/*
 * Shows a fixed list of AI model entries in a RecyclerView, each row with a title, an optional
 * subtitle, an icon and a check mark on the entry whose toolId matches the selected id.
 * onBindViewHolder first picks one of three colour schemes: light wallpaper, other wallpaper, or
 * plain. It then picks one of three row states: disabled, selected or selectable. Only taps on
 * selectable rows reach the callback set by setItemClickCallback. setSelectedToolId and
 * onThemeChanged make every row bind again. Each method first hands its call, under a string key,
 * to the ISurgeon in its class's companion flag when InstrumentAPI.support accepts it, and runs
 * its own body only otherwise.
 */
package app.click2

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.cms.AiModelConfigManager
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder
import app.util.AppContext
import kotlin.math.min

/**
 * multiSelect is read only when choosing the colour scheme in onBindViewHolder; selection itself
 * is a single id, not a set.
 */
class ModelListAdapter(
    private val items: List<AiModelItem>,
    private val multiSelect: Boolean
) : RecyclerView.Adapter<ModelListAdapter.ModelViewHolder>() {
    /**
     * Compared with each item's toolId while binding; it is null until setSelectedToolId runs, and
     * it affects rows only once they bind again.
     */
    private var selectedToolId: String? = null
    /**
     * Read at tap time by the companion's click handlers, which can reach this private field
     * because they are declared inside the class; null turns taps on selectable rows into no-ops.
     */
    private var itemClickCallback: ((AiModelItem) -> Unit)? = null
    /**
     * On the local path the count is the size of the list given at construction, and the adapter
     * never replaces that list.
     */
    override fun getItemCount(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            return surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this)) as Int
        }
        return items.size
    }
    // 设置当前选中的工具ID
    fun setSelectedToolId(toolId: String?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, toolId))
        } else {
            selectedToolId = toolId
            // Reporting every row as removed and then the same number as inserted makes
            // RecyclerView bind each row again with the new id; with 4 items it drops positions 0
            // to 3 and inserts 0 to 3, and the count stays 4.
            notifyItemRangeRemoved(0, itemCount)
            notifyItemRangeInserted(0, itemCount)
        }
    }

    // 设置点击回调
    fun setItemClickCallback(callback: ((AiModelItem) -> Unit)?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, callback))
        } else {
            // Replaces any earlier callback; passing null stops selectable rows from reporting
            // taps.
            itemClickCallback = callback
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, parent, viewType)) as ModelViewHolder
        } else {
            // Passing parent with attachToRoot false gives the row layout params generated from
            // parent without adding it, since RecyclerView attaches rows itself; onBindViewHolder
            // then resizes those params.
            LayoutInflater.from(parent.context)
                .inflate(R.layout.search_page_deep_think_model_item, parent, false).let {
                    ModelViewHolder(it)
                }
        }
    }

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, holder, position))
        } else {
                val item = items[position]
                holder.getTitleView().text = item.title
                holder.getSubtitleView().text = item.subtitle
                // Sizes come from dpToPxFloat in pixels, so COMPLEX_UNIT_PX is required; the
                // one-argument setTextSize would read 14 as sp.
                holder.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(14f))
                holder.getSubtitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxFloat(12f))
                // Visibility is set both ways because a reused holder may still carry the previous
                // row's state.
                if (item.subtitle.isNullOrEmpty()) {
                    holder.getSubtitleView().visibility = View.GONE
                } else {
                    holder.getSubtitleView().visibility = View.VISIBLE
                }
                // Height depends only on the subtitle: 40 dp without it, 56 dp with it. Width is
                // the smaller of screen width minus 60 dp and 380 dp. If those convert to 180 px
                // and 1140 px, a 1080 px screen gives min(900, 1140) = 900, and a 1440 px screen
                // gives min(1260, 1140) = 1140.
                if (holder.itemView.layoutParams != null) {
                    if (item.subtitle.isNullOrEmpty()) {
                        holder.itemView.layoutParams.height = ResourceUtil.dpToPx(40f)
                    } else {
                        holder.itemView.layoutParams.height = ResourceUtil.dpToPx(56f)
                    }
                    holder.itemView.layoutParams.width =
                        (min(
                            AppContext.getDisplayMetrics().widthPixels - ResourceUtil.dpToPx(
                                60f
                            ), ResourceUtil.dpToPx(380f)
                        ))

                } else {
                    // With no params on the row, the same height and width rules go into a new
                    // RelativeLayout.LayoutParams.
                    val height = if (item.subtitle.isNullOrEmpty()) {
                        ResourceUtil.dpToPx(40f)
                    } else {
                        ResourceUtil.dpToPx(56f)
                    }
                    val width = (min(
                        AppContext.getDisplayMetrics().widthPixels - ResourceUtil.dpToPx(
                            60f
                        ), ResourceUtil.dpToPx(380f)
                    ))
                    holder.itemView.layoutParams = RelativeLayout.LayoutParams(width, height)
                }
                val iconUrl = item.popMiddleImage
                // A non-empty value that is not a known icon name is treated as an image address
                // and loaded with Glide on the application context, so the request is not tied to
                // this screen's lifecycle. A known name is drawn from local resources. An empty
                // value clears whatever image the reused holder showed before.
                if (!TextUtils.isEmpty(iconUrl) && !AiModelConfigManager.getInstance()
                        .isValidIconName(iconUrl)
                ) {
                    Glide.with(AppContextHolder.getContext()).load(iconUrl).into(holder.getIconView())
                } else if (!TextUtils.isEmpty(iconUrl)) {
                    holder.getIconView().setImageDrawable(ResourceUtil.getDrawable(iconUrl))
                } else {
                    // Clearing the Glide request first stops an earlier load for this reused view
                    // from setting an image after the null below.
                    Glide.with(AppContextHolder.getContext()).clear(holder.getIconView())
                    holder.getIconView().setImageDrawable(null)
                }
                // Without both multiSelect and wallpaper mode, the plain scheme further down
                // applies. Each of the nine branches sets title and subtitle colour, icon tint,
                // check visibility and the click listener, so nothing from a holder's previous
                // item survives.
                if (multiSelect && ResourceUtil.isWallpaperMode()) {
                    if (ResourceUtil.isLightWallpaper()) {
                        if (!item.isEnable) {
                            // 不可用状态：无交互
                            holder.getTitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f)
                            )
                            holder.getSubtitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f)
                            )
                            holder.getIconView().setColorFilter(
                                ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f)
                            )
                            holder.getCheckView().visibility = View.GONE
                            // trackUseClick acts only when the surgeon accepts key "10", so a tap
                            // on a disabled row does not reach itemClickCallback.
                            holder.itemView.setOnClickListener { view -> trackUseClick(view) }
                        } else if (item.toolId == selectedToolId) {
                            // 选中状态
                            holder.getTitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                            holder.getSubtitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f)
                            )
                            // The drawable and its blue tint are set each time the check is shown;
                            // unselected and disabled rows only hide it.
                            holder.getCheckView().setImageDrawable(ResourceUtil.getDrawable("search_page_ic_model_choose.png"))
                            holder.getCheckView().visibility = View.VISIBLE
                            holder.getCheckView().setColorFilter(
                                ResourceUtil.getColor("Icon_Blue")
                            )
                            // A tap on the already selected row goes to trackExposure, which acts
                            // only when the surgeon accepts key "8", so reselecting does not call
                            // itemClickCallback.
                            holder.itemView.setOnClickListener { view -> trackExposure(view) }
                            holder.getIconView().setColorFilter(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                        } else {
                            holder.getTitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                            holder.getSubtitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f)
                            )
                            holder.getCheckView().visibility = View.GONE
                            // Only this enabled, unselected state hands the adapter and item to a
                            // handler that invokes itemClickCallback.
                            holder.itemView.setOnClickListener { view ->
                                handleDarkItemClick(
                                    this, item, view
                                )
                            }
                            holder.getIconView().setColorFilter(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                        }
                    } else {
                        // Every branch looks at item.isEnable. The light-theme branch above binds
                        // disabled items without a selection callback too.
                        if (item.isEnable) {
                            if (item.toolId == selectedToolId) {
                                // 选中状态
                                holder.getTitleView().setTextColor(
                                    ResourceUtil.getColorWithAlpha("White_Constant", 1.0f)
                                )

                                holder.getSubtitleView().setTextColor(
                                    ResourceUtil.getColorWithAlpha("Text_Grey1", 1.0f)
                                )
                                holder.getCheckView().setImageDrawable(ResourceUtil.getDrawable("search_page_ic_model_choose.png"))
                                holder.getCheckView().visibility = View.VISIBLE
                                holder.getCheckView().setColorFilter(
                                    ResourceUtil.getColor("Icon_Blue")
                                )
                                // trackDeselect acts only under key "11", so in this scheme a tap
                                // on the selected row also has no local effect.
                                holder.itemView.setOnClickListener { view -> trackDeselect(view) }
                                holder.getIconView().setColorFilter(
                                    ResourceUtil.getColorWithAlpha("White_Constant", 1.0f)
                                )
                            } else {
                                holder.getTitleView().setTextColor(
                                    ResourceUtil.getColorWithAlpha("White_Constant", 1.0f)
                                )
                                holder.getSubtitleView().setTextColor(
                                    ResourceUtil.getColorWithAlpha("Text_Grey1", 1.0f)
                                )
                                holder.getCheckView().visibility = View.GONE
                                // The lambda captures the item bound here, so the callback
                                // receives the entry this row showed at bind time.
                                holder.itemView.setOnClickListener { view -> handleLightItemClick(this, item, view) }
                                holder.getIconView().setColorFilter(
                                    ResourceUtil.getColorWithAlpha("White_Constant", 1.0f)
                                )
                            }
                        } else {
                            // 不可用状态：无交互
                            holder.getTitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha(
                                    "home_deepseek_pop_can_not_use_dark", 1.0f
                                )
                            )
                            holder.getSubtitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha(
                                    "home_deepseek_pop_can_not_use_dark", 1.0f
                                )
                            )
                            holder.getIconView().setColorFilter(
                                ResourceUtil.getColorWithAlpha(
                                    "home_deepseek_pop_can_not_use_dark", 1.0f
                                )
                            )
                            holder.getCheckView().visibility = View.GONE
                            holder.itemView.setOnClickListener { view -> trackUseClick(view) }
                        }
                    }
                } else {
                    // Colours here match the light-wallpaper branch, but taps on selected and
                    // disabled rows go to other tracking handlers.
                    if (item.isEnable) {
                        if (item.toolId == selectedToolId) {
                            // 选中状态
                            holder.getTitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                            holder.getSubtitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f)
                            )
                            holder.getCheckView().setImageDrawable(ResourceUtil.getDrawable("search_page_ic_model_choose.png"))
                            holder.getCheckView().visibility = View.VISIBLE
                            holder.getCheckView().setColorFilter(
                                ResourceUtil.getColor("Icon_Blue")
                            )
                            // trackDisabledExposure acts only under key "14", so tapping the
                            // selected row does nothing locally.
                            holder.itemView.setOnClickListener { view -> trackDisabledExposure(view) }
                            holder.getIconView().setColorFilter(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                        } else {
                            holder.getTitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                            holder.getSubtitleView().setTextColor(
                                ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f)
                            )
                            holder.getCheckView().visibility = View.GONE
                            // Like the other selectable branches, this captures the bound item and
                            // forwards it to itemClickCallback through the companion.
                            holder.itemView.setOnClickListener { view -> handlePlainItemClick(this, item, view) }
                            holder.getIconView().setColorFilter(
                                ResourceUtil.getColorWithAlpha("Text_Black", 1.0f)
                            )
                        }
                    } else {
                        // 不可用状态：灰色文字和图标，无交互
                        holder.getTitleView().setTextColor(
                            ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f)
                        )
                        holder.getSubtitleView().setTextColor(
                            ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f)
                        )
                        holder.getIconView().setColorFilter(
                            ResourceUtil.getColorWithAlpha("Text_Grey3", 1.0f)
                        )
                        holder.getCheckView().visibility = View.GONE
                        // trackSelectExposure acts only under key "13"; disabled rows never reach
                        // the callback.
                        holder.itemView.setOnClickListener { view -> trackSelectExposure(view) }
                    }
                }
        }
    }

    // ViewHolder
    class ModelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The four views are looked up once when the holder is created and reused on every bind.
         */
        private val iconView: ImageView = itemView.findViewById(R.id.iv_model_icon)
        private val checkView: ImageView = itemView.findViewById(R.id.iv_select)
        private val titleView: TextView = itemView.findViewById(R.id.tv_model_title)
        private val subtitleView: TextView = itemView.findViewById(R.id.tv_model_subtitle)
        /**
         * Each getter consults this holder's own companion flag, separate from the adapter's, so
         * key "2" here is unrelated to setItemClickCallback's key "2".
         */
        fun getIconView(): ImageView {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ImageView
            }
            return iconView
        }

        fun getCheckView(): ImageView {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2")) {
                return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as ImageView
            }
            return checkView
        }

        fun getSubtitleView(): TextView {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "4")) {
                return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this)) as TextView
            }
            return subtitleView
        }

        fun getTitleView(): TextView {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "3")) {
                return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as TextView
            }
            return titleView
        }

        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    /**
     * Rebinds every row so onBindViewHolder reads the wallpaper mode and the light or dark state
     * again and recolours.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun onThemeChanged() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this))
        } else {
            notifyDataSetChanged()
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmStatic
        fun trackExposure(view: View?) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "8")) {
                surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(view))
            }
        }

        @JvmStatic
        fun trackSelectExposure(view: View?) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "13")) {
                surgeon!!.`surgeon$dispatch`("13", arrayOf<Any?>(view))
            }
        }

        /**
         * The callback is read when the tap happens, not when the row binds, so a callback set
         * after binding still receives taps; if it is null, nothing happens.
         */
        @JvmStatic
        fun handleDarkItemClick(
            adapter: ModelListAdapter,
            item: AiModelItem,
            view: View?
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "9")) {
                surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(adapter, item, view))
            } else {
                adapter.itemClickCallback?.invoke(item)
            }
        }

        @JvmStatic
        fun trackDeselect(view: View?) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "11")) {
                surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(view))
            }
        }

        @JvmStatic
        fun handlePlainItemClick(
            adapter: ModelListAdapter,
            item: AiModelItem,
            view: View?
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "15")) {
                surgeon!!.`surgeon$dispatch`("15", arrayOf<Any?>(adapter, item, view))
            } else {
                adapter.itemClickCallback?.invoke(item)
            }
        }

        @JvmStatic
        fun trackUseClick(view: View?) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "10")) {
                surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(view))
            }
        }

        @JvmStatic
        fun handleLightItemClick(
            adapter: ModelListAdapter,
            item: AiModelItem,
            view: View?
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "12")) {
                surgeon!!.`surgeon$dispatch`("12", arrayOf<Any?>(adapter, item, view))
            } else {
                adapter.itemClickCallback?.invoke(item)
            }
        }

        @JvmStatic
        fun trackDisabledExposure(view: View?) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "14")) {
                surgeon!!.`surgeon$dispatch`("14", arrayOf<Any?>(view))
            }
        }
    }
}
