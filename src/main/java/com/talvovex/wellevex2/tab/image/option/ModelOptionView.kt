/*
 * Shows a header row and a two-column grid of model cards for a generation panel, and reports the
 * chosen model as an OptionConfig to the AgentParamsListener. The panelType string picks the data
 * source: "ai_image" reads AgentRegistry, while "ai_video" and any other value read
 * MivoViaModelRegistry. Every selection change goes through OptionAdapter.selectedPosition, whose
 * setter calls onItemSelect. onItemSelect then updates selectedPosLiveData and
 * currentOptionParams, sends the config and fills the shared preview and brush caches.
 * selectOptionParams moves the selection from outside by model key, and GridSpaceItemDecoration
 * spaces the cards.
 */
package com.talvovex.wellevex2.tab.image.option

import ai.agent.config.AgentRegistry
import ai.agent.config.OptionConfig
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.mivovia.model.MivoViaModelRegistry
import optionpanel.AgentParamsListener
import app.cms2.ModelInfo
import app.lookup.ActionHandler
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import java.text.SimpleDateFormat
import java.util.Locale
import util.DimenUtil

class ModelOptionView(
    context: Context,
    private val observer: ActionHandler?,
    private val panelType: String,
    val listener: AgentParamsListener
) : LinearLayout(context) {

    private lateinit var tvOptionTitle: TextView
    private lateinit var tvOptionSubtitle: TextView
    private lateinit var rvOptionContent: RecyclerView
    private lateinit var optionAdapter: OptionAdapter
    /**
     * Last config handed to the listener, or the one passed to selectOptionParams; null until
     * either runs.
     */
    var currentOptionParams: OptionConfig? = null
    /**
     * Starts at 0 to match the adapter's initial selectedPosition, so observers see the first card
     * as selected before any click.
     */
    var selectedPosLiveData = MutableLiveData(0)

    companion object {
        /** The preview image and the brush of each model mode, as of its first selection. */
        val previewCache = HashMap<String?, String?>()
        val brushTypeCache = HashMap<String?, String?>()
    }

    init {

        // Header row of fixed 44dp height holding the title and the subtitle side by side.
        val topContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val height = DimenUtil.dpToPx(44f)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
        }


        tvOptionTitle = TextView(context).apply {
            text = "模型"
            setTextColor(ResourceUtil.getColor("Default_Black100"))
            setTypeface(typeface,Typeface.BOLD)
            val textSize = ResourceUtil.dpToPxF(14f)
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
            setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(8f), 0)
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }


        // No text is set here, so the subtitle stays empty unless other code fills it.
        tvOptionSubtitle = TextView(context).apply {
            setTextColor(ResourceUtil.getColor("Default_Black50"))
            setTypeface(typeface,Typeface.NORMAL)
            val textSize = ResourceUtil.dpToPxF(14f)
            setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)

            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }


        topContainer.addView(tvOptionTitle)
        topContainer.addView(tvOptionSubtitle)

        rvOptionContent = RecyclerView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        // Item size does not depend on adapter content, so RecyclerView can skip relayout of
        // itself when items change.
        rvOptionContent.setHasFixedSize(true)
        rvOptionContent.overScrollMode = View.OVER_SCROLL_NEVER
        (rvOptionContent.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Horizontal padding of 12dp with clipping off lets cards draw into the padding area and
        // keeps highlighted borders from being cut at the edges.
        val padding = DimenUtil.dpToPx(12f)
        rvOptionContent.setPadding(padding,rvOptionContent.paddingTop,padding,rvOptionContent.paddingBottom)
        rvOptionContent.clipToPadding = false
        rvOptionContent.clipChildren = false

        // Two columns; the decoration below must use the same span count or its column math is
        // off.
        rvOptionContent.layoutManager = GridLayoutManager(context, 2)

        val spacing = DimenUtil.dpToPx(8f)
        rvOptionContent.addItemDecoration(
            GridSpaceItemDecoration(spanCount = 2, spacing = spacing, includeEdge = false)
        )
        // The adapter reads its own item list at construction, so models added to the registry
        // later are not shown by this view.
        optionAdapter = OptionAdapter(context,observer, panelType, object: OptionSelectListener {
            override fun onSelectionChanged(oldPosition: Int, newPosition: Int) {
                Log.e("setSelectedPosition","oldPos = $oldPosition , newPos = $newPosition")
                onItemSelect(newPosition)
            }
        })
        rvOptionContent.adapter = optionAdapter


        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        clipChildren = false
        addView(topContainer)
        addView(rvOptionContent)
    }

    /**
     * Called only from the adapter's selectedPosition setter. A null registry list returns before
     * the LiveData changes, and a panelType other than the two named ones does nothing, although
     * the adapter shows the video list for it.
     */
    private fun onItemSelect(newPos: Int){
        when(panelType){
            "ai_image" -> {
                val modelInfos = AgentRegistry.getAgents() ?: return
                selectedPosLiveData.value = newPos
                val selectedModel = modelInfos[newPos]

                selectedModel.run {
                    // Each pick sends a fresh config with only the model key and an empty extras
                    // map, dropping extras from any earlier config.
                    currentOptionParams = OptionConfig(key, extras = hashMapOf())
                    listener.setAgentParams(currentOptionParams!!)

                    //首次选择则更新预览图和笔刷
                    if (previewCache[agentMode] == null){
                        previewCache[agentMode] = previewUrl
                        brushTypeCache[agentMode] = brushType
                    }
                }

            }
            "ai_video" -> {
                val videoModels = MivoViaModelRegistry.getModels() ?: return
                selectedPosLiveData.value = newPos
                val selectedModel = videoModels[newPos]
                selectedModel.run {
                    currentOptionParams = OptionConfig(key, extras = hashMapOf())
                    listener.setAgentParams(currentOptionParams!!)

                    //首次选择则更新预览图和笔刷
                    if (previewCache[agentMode] == null){
                        previewCache[agentMode] = previewUrl
                        brushTypeCache[agentMode] = brushType
                    }
                }

            }
        }
    }

    /**
     * currentOptionParams is replaced before any check, so it holds the given params even when the
     * name is null or no model matches and the grid selection stays unchanged.
     */
    fun selectOptionParams(params: OptionConfig){
        val rv = rvOptionContent
        val adapter = optionAdapter
        currentOptionParams = params
        val optionParamsKey = params.name
        optionParamsKey ?: return
        //指定key的参数项，查找位置并选中
        val modelInfos = when(panelType) {
            "ai_image" -> AgentRegistry.getAgents()
            "ai_video" -> MivoViaModelRegistry.getModels()
            else -> MivoViaModelRegistry.getModels()
        }
        modelInfos ?: return
        // Stops at the first model whose key equals the name; duplicate keys after it are never
        // selected. An already selected match sends nothing.
        modelInfos.forEachIndexed { index, modelInfo ->
            if (optionParamsKey == modelInfo.key) {
                if (adapter.selectedPosition != index){
                    val oldPos = adapter.selectedPosition
                    // Rebinds the old card so its border and description color switch back to the
                    // unselected look.
                    rv.adapter?.notifyItemChanged(oldPos)
                    // This assignment runs onItemSelect through the adapter listener, which
                    // replaces currentOptionParams with a fresh OptionConfig(key, empty map) and
                    // sends it. The caller's params are then assigned and sent again below.
                    adapter.selectedPosition = index
                    currentOptionParams = params
                    listener.setAgentParams(params)
                    // Rebinds the new card with the selected look; the two notify calls together
                    // move the highlight without a full refresh.
                    rv.adapter?.notifyItemChanged(index)
                }
                return
            }
        }
    }

    class OptionAdapter(
        private val context: Context,
        val observer: ActionHandler?,
        val panelType: String,
        private val optionSelectListener: OptionSelectListener?
    ) : RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {

        /**
         * Snapshot copy of the registry list taken once; a null list gives an empty grid.
         */
        private var items: MutableList<ModelInfo> = when(panelType) {
            "ai_image" -> AgentRegistry.getAgents()
            "ai_video" -> MivoViaModelRegistry.getModels()
            else -> MivoViaModelRegistry.getModels()
        }?.toMutableList() ?: mutableListOf()

        /**
         * Prefix joined directly to each item's icon string to build a file path in
         * onBindViewHolder.
         */
        private var imageBaseUrl: String = when(panelType) {
            "ai_image" -> AgentRegistry.getSavePath()
            "ai_video" -> MivoViaModelRegistry.getImagePackPath()
            else -> MivoViaModelRegistry.getImagePackPath()
        }
        /** Off while ModelOptionClickListener moves the selection; it tells the listener itself. */
        private var notifySelection = true

        /**
         * Changes the selection without calling optionSelectListener, and restores notifying
         * afterwards so later assignments report again.
         */
        private fun setSelectedPositionSilently(position: Int) {
            notifySelection = false
            selectedPosition = position
            notifySelection = true
        }

        /** Accessors for ModelOptionClickListener (Java), which handles a row click. */
        companion object {
            @JvmStatic
            fun selectedPositionOf(adapter: OptionAdapter): Int = adapter.selectedPosition

            @JvmStatic
            fun setSelectedPositionOf(adapter: OptionAdapter, position: Int) = adapter.setSelectedPositionSilently(position)

            @JvmStatic
            fun getOptionSelectListener(adapter: OptionAdapter): OptionSelectListener? = adapter.optionSelectListener

            @JvmStatic
            fun getItems(adapter: OptionAdapter): List<ModelInfo> = adapter.items
        }

        /**
         * Index into items; 0 by default, so the first card is highlighted before any selection.
         */
        var selectedPosition: Int = 0
            set(value) {
                // The listener receives the old value still held in field and the new one, and is
                // called even when both are equal.
                if (notifySelection) optionSelectListener?.onSelectionChanged(field, value)
                field = value
            }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            // Tint, title color and background are set on every bind because holders are reused
            // for other positions.
            holder.iconView.setColorFilter(ResourceUtil.getColor("Default_Black100"))

            holder.titleView.setTextColor(ResourceUtil.getColor("Default_Black100"))
            val descTextColor = if (selectedPosition == position ){
                ResourceUtil.getColor("Default_Black100")
            } else {
                ResourceUtil.getColor("Default_Black50")
            }
            holder.descView.setTextColor(descTextColor)

            // Only the selected card gets the dark 1dp border; all others use the "Line" color on
            // the same white rounded background.
            val lineColor = if (selectedPosition == position) {
                "Default_Black100"
            } else {
                "Line"
            }
            val background = ResourceUtil.createRoundRectDrawable(ResourceUtil.dpToPxF(10f), ResourceUtil.getColor("Panel_Bg_White"), ResourceUtil.getColor(lineColor), DimenUtil.dpToPx(1f))
            holder.itemView.background = background

            items.run {
                val iconPath = this[position].icon
                // A null or empty icon path falls back to a built-in resource looked up by model
                // key; ai_video uses the ratio icon map, every other type the size icon map.
                if (iconPath.isNullOrEmpty()){
                    //图标路径为空时使用内置图标，找不到则不展示
                    val iconRes =  when(panelType){
                        "ai_image" -> { AgentRegistry.getSizeIcons()[this[position].key] }
                        "ai_video" -> {MivoViaModelRegistry.getRatioIcons()[this[position].key] }
                        else -> { AgentRegistry.getSizeIcons()[this[position].key] }
                    }
                    // A missing key or a resource id of 0 clears the icon instead of leaving the
                    // drawable from a reused holder.
                    holder.iconView.setImageDrawable(if (iconRes == null || iconRes == 0){
                        null
                    }else{
                        ResourceUtil.getDrawable(iconRes)
                    } )
                }else{
                    // Drawable.createFromPath returns null when the file cannot be decoded, which
                    // leaves the icon blank.
                    holder.iconView.setImageDrawable(android.graphics.drawable.Drawable.createFromPath(imageBaseUrl + this[position].icon))
                }
                holder.titleView.text = this[position].name
                holder.descView.text = this[position].description

                var canShowFlag = false
                val currentTimeMillis = System.currentTimeMillis()
                //判断当前是否在引导时间范围内
                try {
                    // The new flag shows only when both guide times are set; a missing or empty
                    // one keeps it hidden.
                    val end = this[position].guideEndTime?: ""
                    val start = this[position].guideStartTime?: ""
                    //当前时间在start和end之间，显示flag
                    if (start.isNotEmpty() && end.isNotEmpty()){
                        // Times are parsed in the device's default time zone, so the window shifts
                        // with the device setting.
                        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        val startTimeMillis = date.parse(start)?.time?: 0
                        val endTimeMillis = date.parse(end)?.time?:0
                        //自定义时间段，且当前时间在时间段内才显示该标签
                        if (currentTimeMillis >= startTimeMillis && currentTimeMillis <= endTimeMillis){
                            canShowFlag = true
                        }
                    }
                }catch (e: Exception){
                    // A parse error, for example a time missing its seconds, hides the flag
                    // instead of failing the bind.
                    canShowFlag = false
                }


                if (canShowFlag){
                    holder.newFlagView.visibility = View.VISIBLE
                    if (ResourceUtil.isNightMode()){
                        holder.newFlagView.setImageResource(R.drawable.as_ai_gen_model_new_flag_qk_night)
                    }else{
                        holder.newFlagView.setImageResource(R.drawable.as_ai_gen_model_new_flag_qk_day)
                    }
                }else{
                    holder.newFlagView.visibility = View.GONE
                }


            }

            // A new click listener is attached on each bind, so it always refers to this holder's
            // current state.
            holder.itemView.setOnClickListener(ModelOptionClickListener(this, holder))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ai_studio_ai_gen_model_option_item, parent, false)
            return OptionViewHolder(view)
        }

        class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
            val iconView: ImageView = itemView.findViewById(R.id.ivModelIcon)
            val titleView: TextView = itemView.findViewById(R.id.tvModelTitle)
            val descView: TextView = itemView.findViewById(R.id.tvModelDesc)
            val newFlagView: ImageView = itemView.findViewById(R.id.ivNewFlag)
        }
    }

    /**
     * Splits spacing into per-side offsets so that every column loses the same width while the
     * gaps stay even.
     */
    class GridSpaceItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val includeEdge: Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return

            // Column index in the grid, assuming each item spans one cell.
            val column = position % spanCount

            // includeEdge 为 true 时包含边缘间距
            if (includeEdge) {
                // 计算 left/right 使每个子项的宽度相等
                outRect.left = spacing - column * spacing / spanCount
                // Example with spanCount 2 and spacing 16px: column 0 gets left 16 and right 8,
                // column 1 gets left 8 and right 16, which gives 16px at the outer edges and 16px
                // between the cards.
                outRect.right = (column + 1) * spacing / spanCount

                // 只有第一行设置 top 边距
                if (position < spanCount) {
                    // Spacing sits above the first row and below every row, which with includeEdge
                    // gives equal gaps top, bottom and between rows.
                    outRect.top = spacing
                }
                // 设置 bottom 边距
                outRect.bottom = spacing
            } else {
                // 左边距根据列分配
                outRect.left = column * spacing / spanCount
                // 右边距为剩余部分
                outRect.right = spacing - (column + 1) * spacing / spanCount

                // 只有非第一行才设置 top 边距
                if (position >= spanCount) {
                    // Spacing above every row but the first puts gaps between rows only, never
                    // above the grid.
                    outRect.top = spacing
                }
            }
        }
    }

    /**
     * Implemented in ModelOptionView's init block, which ignores oldPos and forwards newPos to
     * onItemSelect.
     */
    interface OptionSelectListener{
        fun onSelectionChanged(oldPos: Int, newPos: Int)
    }


}
