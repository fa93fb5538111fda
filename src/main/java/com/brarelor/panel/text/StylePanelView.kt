/*
 * Builds a vertical text-style panel in code with three rows: a palette icon beside a horizontal
 * list of color swatches, an opacity seek bar running 0 to 100 with a value label, and a row of
 * bold, italic and underline toggles. User choices go one way into TextPanelViewModel as a color,
 * an italic degree, an underline flag or a bold width. State comes back through the editor context
 * store: a textStyleChanged event resyncs the toggles, opacity and selected swatch from the
 * event's node, and nodeUpdated or nodeCleared events clear the toggle selection. The three store
 * listeners are added at the end of init and removed in onDetachedFromWindow. Swatch colors come
 * from the tool config's text_style entry when it parses, otherwise from a fixed default list.
 */
package com.brarelor.panel.text

import ui.ToolAdapter
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audio.AudioBinderInterface
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.PanelListener
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.TextEditEvent
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quamera.tools.func.ColorResolver
import dl.PanelConfig
import app.log.DelegatingLogger
import com.alrivik.ui.resource.ResourceUtil
import app.stat.EditorStatTracker
import util.DimenUtil

class StylePanelView @JvmOverloads constructor(
    context: Context,
    val routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    val toolPanelNavigator: ToolPanelNavigator,
    val textViewModel: TextPanelViewModel,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val logTag = "StylePanelView"

    /**
     * Shared store taken from the route's editor context; the listeners below are registered on it
     * and removed from it.
     */
    private val editorContextStore = routeParams.editorContext.contextStore

    /**
     * Kept in a field so removeListener on detach gets the same instance that addListener
     * received; the event key is ignored and only the value is forwarded.
     */
    private val styleStateListener =
        ActionListener { _, value ->
            this.onTextStateChanged(value)
        }

    private val nodeUpdateListener =
        ActionListener { _, value ->
            this.onNodeUpdated(value)
        }
    private val nodeClearListener =
        ActionListener { _, value ->
            this.onNodeCleared(value)
        }

    /**
     * Assigned inside init before the listeners are registered, because onTextStateChanged and the
     * node handlers read it and an unassigned lateinit would throw.
     */
    private lateinit var styleRecyclerView: RecyclerView

    private lateinit var styleAdapter: ToolAdapter

    /**
     * Points at the seek bar built in the opacity block, so onTextStateChanged can move it to the
     * node's alpha.
     */
    private lateinit var seekBar: SeekBar

    /**
     * Nullable and assigned in init; setColorState and onTextStateChanged use safe calls on it.
     */
    private var colorAdapter: ColorPickerAdapter? = null

    init {
        orientation = VERTICAL
        this.setBackgroundColor(ColorResolver.getColor("Icon_White"))
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // 颜色选择
        run {
            // 横向布局容器
            val horizontalContainer = LinearLayout(context)
            // Color row: fixed height, vertically centered, with padding on the start side only.
            horizontalContainer.orientation = HORIZONTAL
            horizontalContainer.gravity = Gravity.CENTER_VERTICAL
            horizontalContainer.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtil.resolveValue(56)
            )
            horizontalContainer.setPadding(ResourceUtil.resolveValue(20), 0, 0, 0)

            // 取色器图标
            val pickerIcon = ImageView(context)
            pickerIcon.layoutParams = LayoutParams(
                ResourceUtil.resolveValue(32),
                ResourceUtil.resolveValue(32)
            )
            pickerIcon.setClickable(true)
            pickerIcon.setFocusable(true)
            // Opens the color palette panel instead of picking a swatch directly.
            pickerIcon.setOnClickListener(View.OnClickListener {
                onColorPaletteClick()
            })
            pickerIcon.setImageDrawable(
                MellaZoIconUtil.getDrawable("brarelor_text_color_palette.webp")
            )
            horizontalContainer.addView(pickerIcon)

            val cpRecyclerView = RecyclerView(context)
            // Zero width with weight 1 makes the swatch list take whatever width the icon leaves
            // in the row.
            cpRecyclerView.layoutParams = LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1.0f
            )
            // Overscroll glow is turned off for the swatch strip.
            cpRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
            val layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            cpRecyclerView.setLayoutManager(layoutManager)
            // colorList is a getter with no backing field, so reading it here is valid even though
            // it is declared below; it only needs routeParams, which the constructor has already
            // set.
            val colorList = this.colorList
            colorAdapter =
                ColorPickerAdapter(
                    colorList,
                    { color: Int ->
                        onColorSelected(color)
                    })
            cpRecyclerView.setAdapter(colorAdapter)
            horizontalContainer.addView(cpRecyclerView)

            addView(horizontalContainer)
        }

        // 透明度
        run {
            val sbContainer = LinearLayout(context)
            sbContainer.orientation = HORIZONTAL
            sbContainer.gravity = Gravity.CENTER_VERTICAL
            sbContainer.setPadding(
                ResourceUtil.resolveValue(20), ResourceUtil.resolveValue(
                    14
                ),
                ResourceUtil.resolveValue(20), ResourceUtil.resolveValue(
                    14
                )
            )
            val tvLeftLabel = TextView(context)
            tvLeftLabel.setText("透明")
            tvLeftLabel.setTextSize(12f)
            tvLeftLabel.setTextColor(ColorResolver.getColor("ai_editor_black"))
            tvLeftLabel.setLetterSpacing(0f)
            tvLeftLabel.getPaint().setFakeBoldText(true)
            tvLeftLabel.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            val tvLabel = TextView(context)
            // Starts at "100" to match the initial progress, and this text is also what the width
            // calculation below measures.
            tvLabel.setText("100")
            tvLabel.setTextSize(12f)
            tvLabel.setTextColor(ColorResolver.getColor("ai_editor_black"))
            tvLabel.setLetterSpacing(0f)
            tvLabel.getPaint().setFakeBoldText(true)
            tvLabel.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )

            // Width comes from the whole system display rather than from the parent, so the bar is
            // sized as though the panel spans the full screen.
            val screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels
            val totalHorizontalPadding =
                ResourceUtil.resolveValue(20) * 2
            val textWidth = tvLeftLabel.getPaint().measureText(
                tvLeftLabel.getText().toString()
            ).toInt()
            val labelWidth = tvLabel.getPaint().measureText(
                tvLabel.getText().toString()
            ).toInt() + ResourceUtil.resolveValue(8)
            // Fixed bar width is the screen minus both side paddings, the left label and the value
            // label plus an extra gap; e.g. a 1080 px screen with 120 px of padding, a 40 px left
            // label and a 50 px value label gives an 870 px bar.
            val seekBarWidth = screenWidth - totalHorizontalPadding - textWidth - labelWidth

            val seekBar = SeekBar(context)
            seekBar.setClickable(true)
            seekBar.setFocusable(true)
            seekBar.setEnabled(true)

            // Without a split track the track is drawn continuously behind the thumb instead of
            // being cut around it.
            seekBar.setSplitTrack(false)

            // 设置最大值和初始值
            seekBar.setMax(100)
            seekBar.setProgress(100)

            val seekBarHeight = ResourceUtil.resolveValue(32)

            seekBar.layoutParams = LayoutParams(seekBarWidth, seekBarHeight)

            seekBar.setPadding(
                ResourceUtil.resolveValue(10),
                ResourceUtil.resolveValue(10),
                ResourceUtil.resolveValue(10),
                ResourceUtil.resolveValue(10)
            )


            // Stored in the field before the listener is attached so later state syncs can move
            // the same bar.
            this.seekBar = seekBar
            // Progress 100 of max 100 gives a ratio of 1.0, so the round drawable starts fully
            // filled.
            val progressRatio =
                seekBar.getProgress().toFloat() / seekBar.getMax().toFloat()
            val drawable = RoundProgressDrawable(progressRatio)
            seekBar.setProgressDrawable(drawable)
            seekBar.setThumb(DotDrawable()) // 使用自定义 thumb

            // The listener gets the value label and the drawable so both can follow the bar as it
            // moves; it also receives this view.
            seekBar.setOnSeekBarChangeListener(ValueSeekBarListener(tvLabel, drawable, this))

            sbContainer.addView(tvLeftLabel)
            sbContainer.addView(seekBar)
            sbContainer.addView(tvLabel)
            addView(sbContainer)
        }

        // 样式
        run {
            // Elevation applies to the whole panel even though it is set inside the style block.
            this.setElevation(8f)
            val recyclerPaddingStart = ResourceUtil.resolveValue(10) // 左边距
            val recyclerPaddingEnd = ResourceUtil.resolveValue(10) // 右边距

            this.styleRecyclerView = RecyclerView(this.getContext())
            styleRecyclerView.setLayoutParams(
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(88f)
                )
            )
            styleRecyclerView.setLayoutManager(
                LinearLayoutManager(
                    styleRecyclerView.getContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            // With no item animator, selection changes redraw at once without change animations.
            styleRecyclerView.setItemAnimator(null)
            styleRecyclerView.setPadding(
                recyclerPaddingStart, 0,
                recyclerPaddingEnd, 0
            )

            // Width is again taken from the system display, and the recycler's own start and end
            // padding is subtracted before splitting it among the items.
            val recyclerViewWidth = Resources.getSystem().getDisplayMetrics().widthPixels
            val dpWidth = ResourceUtil.resolveValue(68)
            val itemWidth: Int
            val adjustedRecyclerWidth = recyclerViewWidth - recyclerPaddingStart - recyclerPaddingEnd
            val style_item = this.styleItem
            // Items share the remaining width equally; e.g. 1080 px minus 30 px on each side
            // leaves 1020 px, and 3 items give 340 px each. A list with no items would fall back
            // to a fixed width.
            if (!style_item.isEmpty()) {
                val i = style_item.size
                itemWidth = adjustedRecyclerWidth / i
            } else {
                itemWidth = dpWidth
            }

            // styleItem is rebuilt on each read, so the adapter gets a different list instance
            // from the one measured above, with the same three entries in the same order.
            this.styleAdapter = ToolAdapter(
                this.getContext(),
                this.styleItem, { tool: PanelConfig -> onStyleItemSelected(tool) }, null,
                itemWidth,
                DimenUtil.dpToPx(88f),
                DimenUtil.dpToPx(24f),
                DimenUtil.dpToPx(48f),
                false, true, { tool: PanelConfig -> onStyleItemClick(tool) },
                true, true
            )
            styleRecyclerView.setAdapter(styleAdapter)

            this.addView(styleRecyclerView)
        }

        // Registration comes last, after styleAdapter, seekBar and colorAdapter exist, because
        // every handler touches them.
        this.editorContextStore.addListener(
            ContextKeys.textStyleChanged,
            this.styleStateListener
        )
        this.editorContextStore.addListener(
            ContextKeys.nodeUpdated,
            this.nodeUpdateListener
        )

        this.editorContextStore.addListener(
            ContextKeys.nodeCleared,
            this.nodeClearListener
        )
    }


    /**
     * Recomputed on every read: it looks up the "text" tool, then its "text_style" child, and
     * splits that child's toolExtra on semicolons into colors.
     */
    private val colorList: List<Int>
        get() {
            // 默认颜色列表
            val defaultColors = listOf(
                Color.WHITE, Color.BLACK, Color.DKGRAY, Color.LTGRAY,
                Color.parseColor("#FFB6B6"), Color.parseColor("#FF7B7B"),
                Color.RED, Color.parseColor("#D32F2F")
            )

            // 尝试从配置中获取颜色
            val tools: List<PanelConfig>? =
                this.routeParams.editorContext.toolConfig.tools

            // A null tools list or no "text" entry leaves this null, which skips straight to the
            // defaults.
            val Textools = tools?.firstOrNull { tool -> tool.id == "text" }

            val SubTools = Textools?.children?.firstOrNull { tool -> tool.id == "text_style" }
            if (SubTools != null) {
                val colorRaw = SubTools.toolExtra
                if (!colorRaw.isNullOrEmpty()) {
                    try {
                        // Each piece is trimmed and parsed on its own, so "#FFFFFF; bad ;#000000"
                        // gives two colors and logs the bad piece instead of failing the whole
                        // list.
                        val colors = colorRaw.split(";")
                            .map { it.trim() }
                            .mapNotNull {
                                try {
                                    Color.parseColor(it)
                                } catch (e: IllegalArgumentException) {
                                    DelegatingLogger.debug(
                                        logTag,
                                        "Failed to parse color: $it"
                                    )
                                    null
                                }
                            }
                        // If every piece failed to parse, the list is empty and the defaults are
                        // returned instead.
                        if (colors.isNotEmpty()) {
                            return colors
                        }
                    } catch (e: java.lang.Exception) {
                        DelegatingLogger.e(logTag, "Error parsing color string: $colorRaw", e)
                    }
                }
            }

            // 解析失败或无配置时使用默认颜色
            return defaultColors
        }

    /**
     * The order here matters: onTextStateChanged marks indices 0, 1 and 2 as bold, italic and
     * underline.
     */
    private val styleItem: List<PanelConfig>
        get() = listOf(
            PanelConfig(
                "bold",
                "",
                "brarelor_text_bold.png",
                false,
                "",
                emptyList<PanelConfig>(),
                "extra"
            ),
            PanelConfig(
                "italic",
                "",
                "brarelor_text_italic.png",
                false,
                "",
                emptyList<PanelConfig>(),
                "extra"
            ),
            PanelConfig(
                "underline",
                "",
                "brarelor_text_underline.png",
                false,
                "",
                emptyList<PanelConfig>(),
                "extra"
            )
        )

    private fun onColorPaletteClick() {
        // Navigates with a copy of the current route params, swapping in a ColorPalette panel
        // config and passing textViewModel as the extra param.
        toolPanelNavigator.navigate(
            routeParams.copy(panelConfig = PanelConfig("ColorPalette"), extraParam = ToolPanelNavigator.DataExtraParam(textViewModel, null))
        )
    }

    private fun onColorSelected(color: Int) {
        EditorStatTracker.reportTextColorClick()
        // Only the color changes; opacity is handled separately by the seek bar.
        textViewModel.updateTextColor(color)
    }

    // 选中样式
    private fun onStyleItemSelected(tool: PanelConfig) {
        EditorStatTracker.reportTextDecorationToggle()
        DelegatingLogger.info(logTag, "selected :" + tool.id)
        // Fixed values are applied: an italic degree of 12, underline on, and a bold width of 0.2.
        // Ids with no matching branch do nothing.
        when (tool.id) {
            "italic" -> textViewModel.updateItalicDegree(12)
            "underline" -> textViewModel.updateUnderLine(true)
            // 删除线无效果
            "strikethrough" -> {}
            "bold" -> textViewModel.updateBoldWidth(0.2f)
        }
    }

    // 取消选中样式
    private fun onStyleItemClick(tool: PanelConfig) {
        EditorStatTracker.reportTextDecorationToggle()
        // Resets the same properties that onStyleItemSelected sets, back to 0, false and 0.0.
        when (tool.id) {
            "italic" -> textViewModel.updateItalicDegree(0)
            "underline" -> textViewModel.updateUnderLine(false)
            // 删除线无效果
            "strikethrough" -> {}
            "bold" -> textViewModel.updateBoldWidth(0.0f)
        }
    }

    // 根据当前文字节点同步样式选中状态、透明度和颜色
    private fun onTextStateChanged(value: Any?) {
        // Values that are not a TextEditEvent are ignored.
        if (value is TextEditEvent) {
            // Insertion-ordered set of indices into styleItem. A null node counts as no bold, no
            // italic and no underline, so an empty set is passed and nothing stays selected.
            val selected = LinkedHashSet<Int>()
            if ((value.node?.boldWidth ?: 0.0f) != 0.0f) {
                selected.add(0)
            }
            if ((value.node?.italicDegree ?: 0) != 0) {
                selected.add(1)
            }
            if (value.node?.underline == true) {
                selected.add(2)
            }
            styleAdapter.setMultiSelected(selected)
            val textColor = value.node?.textColor
            // Without a text color on the node, the seek bar and selected swatch keep their
            // current state.
            if (textColor != null) {
                val color = AudioBinderInterface.toColor(textColor)
                // The fourth component is read as alpha and scaled to the bar's 0 to 100 range,
                // e.g. 0.5 gives 50; a shorter array counts as 1.0, or 100. If the value changes,
                // setProgress also reaches the bar's change listener with fromUser false.
                seekBar.setProgress(((textColor.getOrNull(3) ?: 1.0f) * 100).toInt())
                colorAdapter?.selectColor(color)
            }
        }
    }

    /**
     * Both node events only clear the style toggles; color and opacity are left as they are.
     */
    private fun onNodeUpdated(value: Any?) {
        if (value is TextEditEvent) {
            styleAdapter.clearSelection()
        }
    }

    private fun onNodeCleared(value: Any?) {
        if (value is TextEditEvent) {
            styleAdapter.clearSelection()
        }
    }

    /**
     * Removes the same three listener instances that init added, before the view itself detaches.
     */
    override fun onDetachedFromWindow() {
        this.editorContextStore.removeListener(
            ContextKeys.textStyleChanged,
            this.styleStateListener
        )
        this.editorContextStore.removeListener(
            ContextKeys.nodeUpdated,
            this.nodeUpdateListener
        )
        this.editorContextStore.removeListener(
            ContextKeys.nodeCleared,
            this.nodeClearListener
        )
        super.onDetachedFromWindow()
    }

    /**
     * Selects a swatch by its position in the adapter rather than by color value; nothing happens
     * if the adapter has not been created.
     */
    fun setColorState(position: Int) {
        colorAdapter?.setSelectedIndex(position)
    }
}
