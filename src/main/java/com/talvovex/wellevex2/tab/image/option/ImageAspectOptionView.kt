/*
 * Shows a titled five-column grid of aspect-ratio icons for one option item and keeps the chosen
 * value in step with file uploads and a resolution filter. The outer view builds the header and
 * RecyclerView, then forwards EventBus upload events, size changes and model-view wiring to
 * OptionAdapter, which holds all selection state: the full and shown item lists, the selected
 * value, a file count and the selected size. An "origin" entry stays out of the shown list while
 * no file is counted, and comes back (often selected) once files appear. Changes reach the panel
 * through AgentParamsListener callbacks. Most methods first ask InstrumentAPI whether their
 * numeric id is supported and, if so, hand the call to surgeon$dispatch instead of running their
 * body.
 */
package com.talvovex.wellevex2.tab.image.option

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.lookup.ActionHandler
import app.cms2.OptionItem
import app.cms2.OptionValue
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.resource.ResourceUtil
import app.event.EventBus
import app.event.EventListener
import ai.agent.config.AgentRegistry
import ai.agent.config.OptionConfig
import messaging.EventMessage
import optionview.OptionView
import optionpanel.AgentParamsListener
import util.DimenUtil
import app.mivovia.model.MivoViaModelRegistry

/**
 * The observer is passed to WelleVexHelper.getSubPanel to match incoming events, panelType chooses
 * both the event filter and the icon source, and agentKey names the agent or model whose rules and
 * flags the adapter looks up.
 */
class ImageAspectOptionView(
  context: Context,
  private val observer: ActionHandler?,
  private val panelType: String,
  agentKey: String,
  private var optionItem: OptionItem
) : LinearLayout(context), OptionView, EventListener {

  /**
   * Both are assigned only in the non-dispatch branch of init, so every method below that touches
   * the adapter relies on that branch having run.
   */
  private lateinit var rvOptionContent: RecyclerView
  private lateinit var adapter: OptionAdapter

  init {
    // When id "2" is supported the whole layout build goes to surgeon$dispatch; otherwise the
    // header and grid are built inline below.
    if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
      `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this))
    } else {
        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        // The header row is a fixed 44dp high, full width, with its title vertically centred.
        header.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44f))
        val title = TextView(context).apply {
          // Falls back to a built-in title when optionItem.title is null.
          text = optionItem.title ?: "图片比例"
          setTextColor(ResourceUtil.getColor("Default_Black100"))
          setTypeface(typeface, Typeface.BOLD)
          setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getFontSize(14f))
          setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(8f), 0)
          layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
          )
        }
        header.addView(title)
        
        rvOptionContent = RecyclerView(context).apply {
          layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
          )
        }
        
        // An 8dp vertical fading edge softens the grid's top and bottom when its content scrolls.
        rvOptionContent.isVerticalFadingEdgeEnabled = true
        rvOptionContent.setFadingEdgeLength(DimenUtil.dpToPx(8f))
        val dp12 = DimenUtil.dpToPx(12f)
        rvOptionContent.setHasFixedSize(true)
        rvOptionContent.overScrollMode = View.OVER_SCROLL_NEVER
        (rvOptionContent.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The 12dp horizontal padding combined with clipToPadding = false lets items draw into the
        // padding instead of being cut at its edge.
        rvOptionContent.setPadding(dp12, rvOptionContent.paddingTop, dp12, rvOptionContent.paddingBottom)
        rvOptionContent.clipToPadding = false
        // Five columns per row; this count must match the spanCount passed to the decoration below
        // or the column maths there goes out of step.
        rvOptionContent.layoutManager = GridLayoutManager(context, 5)
        // includeEdge is false, so only the gaps between columns get spacing and the outer left
        // and right edges get none.
        rvOptionContent.addItemDecoration(
          GridSpacingItemDecoration(
            5,
            DimenUtil.dpToPx(8f),
            false
          )
        )
        // The adapter receives the same optionItem, and from here on it, not this view, owns the
        // selection state.
        adapter = OptionAdapter(observer, agentKey, panelType, optionItem)
        rvOptionContent.adapter = adapter
        
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        )
        addView(header)
        addView(rvOptionContent)
    }
    // Tagging is guarded by its own id "9", separately from the layout build, so it can be
    // dispatched on its own.
    if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
      `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf(this))
    } else {
        tag = optionItem.tag
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registration follows window attachment, so events posted while the view is detached are not
    // seen; the unregister calls in onDetachedFromWindow undo exactly these two keys.
    EventBus.register("uploadFileDateChanged", this)
    EventBus.register("uploadFileSelectChanged", this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    EventBus.unregister("uploadFileDateChanged", this)
    EventBus.unregister("uploadFileSelectChanged", this)
  }

  override fun onEvent(key: String, data: Any?) {
    if (InstrumentAPI.support(`$surgeonFlag`, "12")) {
      `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf(this, key, data))
    } else {
        // Payloads that are not EventMessage are ignored without any change.
        if (data !is EventMessage) {
          return
        }
        // Events from other panels or other sub-panels share these keys, so both the panel type
        // and the welleVexOpenParams value must match before anything changes.
        if (data.panelType == panelType 
            && data.params?.get("welleVexOpenParams") == WelleVexHelper.getSubPanel(observer)) {
          when (key) {
            "uploadFileDateChanged" -> {
              // A missing or non-Int "method" becomes -1 and matches neither branch, so the event
              // is dropped.
              when (data.params?.get("method") as? Int ?: -1) {
                1 -> {
                  // A missing showCount becomes 0, which is the one count that makes the adapter
                  // rebuild its list and notify the listener.
                  adapter.updateFileCount(data.params?.get("showCount") as? Int ?: 0)
                }
                2 -> {
                  // Missing fields default to null or 0; the adapter acts only on uploadStatus 3
                  // with at most one file item.
                  adapter.onUploadProgress(
                    data.params?.get("item") as? UploadFileItem,
                    data.params?.get("uploadStatus") as? Int ?: 0,
                    data.params?.get("progress") as? Int ?: 0,
                    data.params?.get("fileItemSize") as? Int ?: 0
                  )
                }
              }
            }
            "uploadFileSelectChanged" -> {
              val oldCount = data.params?.get("oldCount") as? Int ?: 0
              val newCount = data.params?.get("newCount") as? Int ?: 0
              // Only the move from no selection to some selection reacts: 0 to 2 calls
              // onSelectionAdded, while 1 to 2 or 2 to 0 do nothing.
              if (oldCount == 0 && newCount > 0) {
                adapter.onSelectionAdded()
              }
            }
          }
        }
    }
  }

  /**
   * Returns the adapter's selectedValue, which may be "origin" or null when optionItem has no
   * default.
   */
  override fun getOptionItemValue(): Any? {
    if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
      return `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf(this))
    } else {
        return adapter.currentValue()
    }
  }

  override fun getOptionItemKey(): String? {
    if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
      return `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf(this)) as String?
    } else {
        return optionItem.key
    }
  }

  /**
   * A non-String argument returns false; any String goes to selectSize, which in its inline branch
   * always returns true, even for an unknown size.
   */
  override fun applySize(data: Any): Boolean {
    if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
      return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(this, data)) as Boolean
    } else {
        val size = data as? String ?: return false
        return adapter.selectSize(size)
    }
  }

  override fun getView(): View {
    if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
      return `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf(this)) as View
    } else {
        return this
    }
  }

  fun refresh() {
    if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
      `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(this))
    }
  }

  override fun setAgentParamsChangedListener(listener: AgentParamsListener?) {
    if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
      `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf(this, listener))
    } else {
        adapter.setAgentParamsChangedListener(listener)
    }
  }

    /**
     * Only stores the count in the adapter; the shown list and the listener are left untouched
     * until a later event or size change.
     */
    fun setFileItemSize(param: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(this, param))
            return
        }
        adapter.updateFileItemSize(param)
    }

    /**
     * The adapter needs this view to decide in isCurrentPanel whether selection callbacks are
     * sent; without it onValueSelected is never fired from upload events.
     */
    fun setModelView(param: ModelOptionView?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this, param))
            return
        }
        adapter.setModelOptionView(param)
    }

  /**
   * Forwards to setSizeFilter, which re-filters the items against the resolution rule and may
   * reset the selection.
   */
  fun setSelectedSize(param: String?) {
    if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
      `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(this, param))
    } else {
        adapter.setSizeFilter(param)
    }
  }

  /**
   * Holds every piece of selection state for the grid and pushes changes out through the
   * AgentParamsListener.
   */
  class OptionAdapter(
    private val observer: ActionHandler?,
    private val agentKey: String,
    private val panelType: String,
    private val optionItem: OptionItem
  ) : RecyclerView.Adapter<OptionAdapter.ImageViewHolder>() {
    companion object {
      @Transient
      private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * Prefix prepended to an item's icon path in onBindViewHolder; image panels use the agent save
     * path, all other panel types the model image pack path.
     */
    private val iconPrefix = if (panelType == "ai_image") {
      AgentRegistry.getSavePath()
    } else {
      MivoViaModelRegistry.getImagePackPath()
    }
    /**
     * allItems is the option values with the first "origin" entry removed; a null values list
     * yields an empty list.
     */
    private var allItems: List<OptionValue> = optionItem.values?.toMutableList()?.apply {
      val originIndex = indexOfFirst { it.value == "origin" }
      if (originIndex >= 0) {
        removeAt(originIndex)
      }
    } ?: emptyList()
    /**
     * Starts without "origin", so that entry only shows once filterOptions or setSizeFilter with
     * files puts the full list in place.
     */
    private var displayItems: List<OptionValue> = allItems
    private var selectedValue: String? = optionItem.defaultValue
    private var fileCount = 0
    private var listener: AgentParamsListener? = null
    private var modelView: ModelOptionView? = null
    /**
     * Null means no resolution rule applies, because getAllowedValues returns null for a null
     * size.
     */
    private var selectedSize: String? = null

    /**
     * A non-zero count is only stored; a count of 0 hides "origin" again and tells the listener.
     */
    fun updateFileCount(count: Int) {
      if (InstrumentAPI.support(`$surgeonFlag`, "22")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("22", arrayOf(this, count))
      } else {
          fileCount = count
          if (count == 0) {
            displayItems = if (InstrumentAPI.support(`$surgeonFlag`, "28")) {
              `$surgeonFlag`!!.`surgeon$dispatch`("28", arrayOf(this)) as List<OptionValue>
            } else {
              // The list is rebuilt only when "origin" is currently shown; otherwise displayItems
              // is kept as is.
              val showOrigin = displayItems.any { it.value == "origin" }
              if (showOrigin) {
                val rule = getAllowedValues(selectedSize)
                val filtered = if (rule != null) {
                  // allItems never holds "origin", so the rule just narrows the regular sizes,
                  // dropping entries with a null value.
                  allItems.filter { it.value != null && rule.contains(it.value) }
                } else {
                  allItems
                }
                // If the filter left nothing, "origin" stays selected even though it is no longer
                // shown.
                if (filtered.isNotEmpty() && selectedValue == "origin") {
                  selectedValue = optionItem.defaultValue
                }
                notifyDataSetChanged()
                filtered
              } else {
                displayItems
              }
            }
            // onOptionChanged is always sent here, but onValueSelected only when this adapter's
            // agent is the one selected in the model view.
            notifyOptionChanged()
            if (isCurrentPanel()) {
              notifyValueSelected()
            }
          }
      }
    }

    fun onSelectionAdded() {
      if (InstrumentAPI.support(`$surgeonFlag`, "23")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("23", arrayOf(this))
      } else {
          // filterOptions(true) shows the full list and selects "origin", provided optionItem's
          // values contain it.
          filterOptions(true)
          notifyOptionChanged()
          if (isCurrentPanel()) {
            notifyValueSelected()
          }
      }
    }

    /**
     * Sets the value without redrawing or notifying the listener.
     */
    fun updateSelectedValue(value: String?) {
      if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(this, value))
        return
      }
      selectedValue = value
    }

    fun updateFileItemSize(size: Int) {
      if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf(this, size))
        return
      }
      fileCount = size
    }

    fun setAgentParamsChangedListener(listener: AgentParamsListener?) {
      if (InstrumentAPI.support(`$surgeonFlag`, "8")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("8", arrayOf(this, listener))
        return
      }
      this.listener = listener
    }

    /**
     * Example: values [origin, 1:1, 16:9, 9:16] with size "480P" and rule {1:1, 9:16} give
     * filtered [origin, 1:1, 9:16] and allItems [1:1, 9:16]; with no files a selected 16:9 resets
     * to the default and onValueSelected fires.
     */
    fun setSizeFilter(size: String?) {
      if (InstrumentAPI.support(`$surgeonFlag`, "21")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("21", arrayOf(this, size))
      } else {
          selectedSize = size
          val baseItems: List<OptionValue> = optionItem.values ?: emptyList()
          val rule = getAllowedValues(size)
          // Only "480P" applies the rule; any other size keeps every value. With "480P" and no
          // rule, just "origin" survives, because rule?.contains is then not true.
          val filtered = if (size == "480P") {
            baseItems.filter { it.value == "origin" || (it.value != null && rule?.contains(it.value) == true) }
          } else {
            baseItems
          }
          allItems = filtered.toMutableList().apply {
            val originIndex = indexOfFirst { it.value == "origin" }
            if (originIndex >= 0) {
              removeAt(originIndex)
            }
          }
          // With files present the list keeps "origin"; without files it is hidden.
          displayItems = if (fileCount > 0) filtered else allItems
          if (displayItems.none { it.value == selectedValue }) {
            selectedValue = optionItem.defaultValue
            notifyValueSelected()
          }
          // Any file count forces the selection to "origin" after the reset check, without a
          // listener callback.
          if (selectedValue != "origin" && fileCount > 0) {
            selectedValue = "origin"
          }
          notifyDataSetChanged()
      }
    }

    /**
     * Returns null, meaning no filtering, when size is null, when the panel is not "ai_video",
     * when no "resolution" sub-option matches the size, or when its filterRule is empty.
     */
    private fun getAllowedValues(size: String?): Set<String>? {
      if (InstrumentAPI.support(`$surgeonFlag`, "20")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("20", arrayOf(this, size)) as Set<String>?
      } else {
          if (size == null) return null
          val model = if (panelType == "ai_video") {
            MivoViaModelRegistry.findModel(agentKey)
          } else {
            null
          }
          val sizeOption = model?.optionList?.find { it.key == "resolution" }
          val subOption = sizeOption?.subOptions?.find { it.value == size }
          return subOption?.filterRule?.takeIf { it.isNotEmpty() }?.toSet()
      }
    }

    /**
     * Maps the position held in the model view's selectedPosLiveData to an agent id and compares
     * it with agentKey; false whenever the model view or its value is unset.
     */
    private fun isCurrentPanel(): Boolean {
      if (InstrumentAPI.support(`$surgeonFlag`, "25")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("25", arrayOf(this)) as Boolean
      } else {
          val currentAgentId = modelView?.selectedPosLiveData?.value?.let {
            AgentRegistry.getAgentIdAt(it)
          }
          return currentAgentId != null && currentAgentId == agentKey
      }
    }

    fun onUploadProgress(item: UploadFileItem?, uploadStatus: Int, progress: Int, fileItemSize: Int) {
      if (InstrumentAPI.support(`$surgeonFlag`, "24")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("24", arrayOf(this, item, uploadStatus, progress, fileItemSize))
      } else {
          // The count is stored on every progress event, whatever the status.
          fileCount = fileItemSize
          // Status 3 with at most one file item shows the list with "origin" but does not select
          // it, since filterOptions gets false.
          if (uploadStatus == 3 && fileItemSize <= 1) {
            filterOptions(false)
            notifyOptionChanged()
            if (isCurrentPanel()) {
              notifyValueSelected()
            }
          }
      }
    }

    fun selectSize(size: String): Boolean {
      if (InstrumentAPI.support(`$surgeonFlag`, "34")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("34", arrayOf(this, size)) as Boolean
      } else {
          // For "origin" the full list is shown first, so the exists check below can find it; any
          // size missing from displayItems falls back to optionItem.defaultValue.
          if (size == "origin") {
            filterOptions(true)
          }
          val exists = displayItems.any { it.value == size }
          selectedValue = if (exists) size else optionItem.defaultValue
          notifyDataSetChanged()
          return true
      }
    }

    override fun getItemCount(): Int {
      if (InstrumentAPI.support(`$surgeonFlag`, "35")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("35", arrayOf(this)) as Int
      } else {
          return displayItems.size
      }
    }

    fun setModelOptionView(view: ModelOptionView?) {
      if (InstrumentAPI.support(`$surgeonFlag`, "26")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("26", arrayOf(this, view))
        return
      }
      modelView = view
    }

    /**
     * Starts from all values, "origin" included, and keeps "origin" through the rule. displayItems
     * and the selection change only when "origin" is present; the filtered list is returned either
     * way.
     */
    fun filterOptions(selectOrigin: Boolean): List<OptionValue> {
      if (InstrumentAPI.support(`$surgeonFlag`, "27")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("27", arrayOf(this, selectOrigin)) as List<OptionValue>
      } else {
          var items: List<OptionValue> = optionItem.values ?: emptyList()
          val rule = getAllowedValues(selectedSize)
          if (rule != null) {
            items = items.filter { it.value == "origin" || (it.value != null && rule.contains(it.value)) }
          }
          if (items.any { it.value == "origin" }) {
            if (selectOrigin) {
              selectedValue = "origin"
            }
            displayItems = items
            notifyDataSetChanged()
          }
          return items
      }
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
      if (InstrumentAPI.support(`$surgeonFlag`, "31")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("31", arrayOf(this, holder, position))
      } else {
          val item = displayItems[position]
          val isImagePanel = panelType == "ai_image"
          // May be null when no agent or model matches agentKey; it is passed on to the click
          // listener as is.
          val originSizeCanChange = if (isImagePanel) {
            AgentRegistry.findAgent(agentKey)?.originSizeCanChange
          } else {
            MivoViaModelRegistry.findModel(agentKey)?.originSizeCanChange
          }
          val selected = selectedValue == item.value
          // Selected cells are tinted with the full-strength colour key and the rest with the 50
          // variant.
          val iconColorKey = if (selected) {
            "Default_Black100"
          } else {
            "Default_Black50"
          }
          // Items without their own icon use a built-in map keyed by the item value, with 0 when
          // the value has no entry; otherwise the icon is loaded from iconPrefix plus the item's
          // path.
          if (item.icon.isNullOrEmpty()) {
            val resId = if (isImagePanel) {
              AgentRegistry.getSizeIcons()[item.value]
            } else {
              MivoViaModelRegistry.getRatioIcons()[item.value]
            }
            holder.imageView().setImageDrawable(ResourceUtil.getIconDrawable(resId ?: 0, iconColorKey))
          } else {
            holder.imageView().setImageDrawable(
              ResourceUtil.getImageDrawable(iconPrefix + displayItems[position].icon, iconColorKey)
            )
          }
          // A new listener is attached on every bind, so it carries the selection state as of this
          // bind.
          holder.itemView.setOnClickListener(
            AspectClickListener(selected, originSizeCanChange, this, item)
          )
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
      if (InstrumentAPI.support(`$surgeonFlag`, "30")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("30", arrayOf(this, parent, viewType)) as ImageViewHolder
      } else {
          // Each cell is a bare ImageView 64dp high; ImageViewHolder depends on the item view
          // being exactly this type.
          val imageView = ImageView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT,
              DimenUtil.dpToPx(64f)
            )
          }
          return ImageViewHolder(imageView)
      }
    }

    /**
     * Read-only accessors expose adapter state to code outside the adapter.
     */
    fun currentValue(): String? {
      if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf(this)) as String?
      }
      return selectedValue
    }

    fun currentFileCount(): Int {
      if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf(this)) as Int
      }
      return fileCount
    }

    fun currentObserver(): ActionHandler? {
      if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this)) as ActionHandler?
      }
      return observer
    }

    fun currentPanelType(): String {
      if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
        return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf(this)) as String
      }
      return panelType
    }

    /**
     * Sends agentKey as name and the selected value as icon; nothing happens while no listener is
     * set.
     */
    fun notifyOptionChanged() {
      if (InstrumentAPI.support(`$surgeonFlag`, "33")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("33", arrayOf(this))
      } else {
          listener?.onOptionChanged(OptionConfig().apply {
            name = agentKey
            icon = selectedValue
          })
      }
    }

    /**
     * Unlike notifyOptionChanged, only the selected value is filled in.
     */
    fun notifyValueSelected() {
      if (InstrumentAPI.support(`$surgeonFlag`, "32")) {
        `$surgeonFlag`!!.`surgeon$dispatch`("32", arrayOf(this))
      } else {
          listener?.onValueSelected(OptionConfig().apply {
            icon = selectedValue
          })
      }
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
      }

      /**
       * The cast succeeds because onCreateViewHolder always passes an ImageView.
       */
      private val imageView: ImageView = itemView as ImageView

      fun imageView(): ImageView {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
          return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this)) as ImageView
        }
        return imageView
      }
    }
  }

  class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
  ) : RecyclerView.ItemDecoration() {
    companion object {
      @Transient
      private var `$surgeonFlag`: ISurgeon? = null
    }

    /**
     * Example with spacing 24px, five columns and includeEdge false: column 0 gets left 0 and
     * right 20, column 1 left 4 and right 15, column 4 left 19 and right 0; neighbouring right and
     * left offsets sum to 24, with integer division.
     */
    override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this, outRect, view, parent, state))
            return
        }
      val position = parent.getChildAdapterPosition(view)
      // RecyclerView.NO_POSITION (-1), as for a view being removed, leaves the offsets untouched.
      if (position == -1) return
      val column = position % spanCount
      if (includeEdge) {
        outRect.left = (spacing - column * spacing / spanCount)
        outRect.right = ((column + 1) * spacing / spanCount)
      } else {
        outRect.left = (column * spacing / spanCount)
        outRect.right = (spacing - ((column + 1) * spacing / spanCount))
      }
    
      // No vertical offsets, so rows touch each other and only columns are spaced.
      outRect.top = 0
      outRect.bottom = 0
    }
  }

  /**
   * The flag checked by the outer class's InstrumentAPI.support guards; the nested classes each
   * keep their own.
   */
  companion object {
      @Transient
      private var `$surgeonFlag`: ISurgeon? = null
    }
}
