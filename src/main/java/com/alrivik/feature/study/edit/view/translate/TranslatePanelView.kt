/*
 * Builds the white, rounded translation tool panel for the study edit screen and turns taps on its
 * tools into events on the edit view model. The panel places the language switch at the top left,
 * the status switch at the top right and a bottom row of tool items, then covers everything with a
 * transparent touch overlay. Which tools appear is decided once, in the constructor, from
 * BilingualConfig and a CMS flag. setImageContext decides whether the panel is visible and
 * subscribes it to one image context's visible state, which enables or dims every control through
 * setEditMode.
 */
package com.alrivik.feature.study.edit.view.translate

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import cms.CmsConfig
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel
import com.alrivik.feature.study.edit.imgpreview.EmptyImageContext
import com.alrivik.feature.study.edit.result.PaperResultPage
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.edit.tranlate.TransHorizontalAverageLayout
import com.alrivik.ui.resource.ResourceUtil
import app.translation.BilingualConfig
import util.DimenUtil

class TranslatePanelView(context: Context, val editViewModel: CyleRioViewModel) : FrameLayout(context), View.OnClickListener {

    val switchLayout =
        TransStatusSwitchLayout(context, editViewModel)
    val langSwitchLayout =
        PaperTransSwitchLayout(context, editViewModel.getLangModel())

    private lateinit var toolLayout: TransHorizontalAverageLayout

    private var imageContext: BasePreviewViewModel<PaperResultPage>? = null

    /**
     * Receives the current image context's visible state and applies it to every control as edit
     * mode; only one context is subscribed to at a time (see setImageContext).
     */
    private val visibilityObserver: Observer<Boolean> = Observer<Boolean> {
        setEditMode(it)
    }

    /**
     * Action codes stored in ItemConfig.action; onClick switches on them to pick which event to
     * send.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ITEM_ACTION {
        companion object {
            const val ACTION_DIVIDE = 0
            const val ACTION_OUTLINE = 1
            const val ACTION_COPY = 2
            const val ACTION_EDIT_ORIGIN = 3
            const val ACTION_FULL_TEXT = 4
            const val ACTION_BILINGUAL = 5
            const val ACTION_PROOFREADING = 6
        }
    }

    class ItemConfig {
        var action: Int = 0
        var label: String = ""
        var icon: Drawable? = null
    }

    /**
     * One tool cell: an icon stacked over a single-line label. The 24dp icon, 2dp gap and 22dp
     * label add up to 48dp, the same as the item size and row height the panel gives the tool row.
     */
    class ItemView(context: Context) : FrameLayout(context) {
        private val icon = ImageView(context)
        private val label = TextView(context)

        init {
            val content = LinearLayout(context).also { layout ->
                layout.orientation = LinearLayout.VERTICAL
                layout.gravity = Gravity.CENTER
                layout.addView(icon, LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).also {
                    it.gravity = Gravity.CENTER
                    it.bottomMargin = DimenUtil.dpToPx(2f)
                })
                with(label) {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                    gravity = Gravity.CENTER
                    setTextColor(Color.parseColor("#333333"))
                    // Typeface.create with a numeric weight exists only from API 28, so older
                    // devices fall back to plain bold instead of weight 600.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(Typeface.DEFAULT, 600, false)
                    } else {
                        typeface = Typeface.DEFAULT_BOLD
                    }
                    setSingleLine()
                }
                layout.addView(label, LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    DimenUtil.dpToPx(22f)
                ).also {
                    it.gravity = Gravity.CENTER
                }
                )
            }
            addView(content, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).also {
                it.gravity = Gravity.CENTER
            })
        }

        fun bind(config: ItemConfig) {
            label.text = config.label
            icon.setImageDrawable(config.icon)
            // onClick reads this tag back with an unchecked cast, so any ItemView given the panel
            // as click listener must be bound first.
            tag = config
        }

        /**
         * Starts true, so a first setEditable(true) changes nothing; only an actual change touches
         * alpha and clickability.
         */
        private var editable: Boolean = true

        fun setEditable(editable: Boolean) {
            if (this.editable != editable) {
                this.editable = editable
                // Dimmed to 30% opacity and made unclickable, so a disabled item stays visible but
                // ignores taps.
                alpha = if (editable) 1f else 0.3f
                isClickable = editable
            }
        }
    }

    init {
        with(this) {
            val radius = DimenUtil.dpToPx(16f)
            background = ResourceUtil.createRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                Color.WHITE
            )
            addView(langSwitchLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.LEFT or Gravity.TOP
                it.leftMargin = DimenUtil.dpToPx(16f)
                it.topMargin = DimenUtil.dpToPx(13f)
            })
            addView(switchLayout, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.RIGHT or Gravity.TOP
                it.rightMargin = DimenUtil.dpToPx(16f)
                it.topMargin = DimenUtil.dpToPx(13f)
            })
            val itemSize = DimenUtil.dpToPx(48f)
            toolLayout = TransHorizontalAverageLayout(context, itemSize)
            addView(toolLayout, LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(48f)
            ).also {
                it.leftMargin = DimenUtil.dpToPx(16f)
                it.rightMargin = DimenUtil.dpToPx(16f)
                it.bottomMargin = DimenUtil.dpToPx(11f)
                it.gravity = Gravity.CENTER_VERTICAL or Gravity.BOTTOM
            })
            // Transparent overlay that reports every touch on the panel without consuming it
            addView(View(context).also {
                it.setBackgroundColor(Color.TRANSPARENT)
                it.setOnTouchListener { _, _ ->
                    editViewModel.getStudyEditViewModel().getRefreshEvent().send(0)
                    false
                }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            )
        }
        // Tool order depends on config. Example: with no bilingual URL, full text and proofreading
        // off and the CMS flag unset (default true), the row is divide, outline, copy, edit origin
        // (4 items); with a URL and both features on it is bilingual, full text, divide,
        // proofreading, outline (5 items).
        val itemConfigs = mutableListOf<ItemConfig>()
        val transBilingualUrl = BilingualConfig.getBilingualComparisonUrl()
        if (transBilingualUrl.isNotEmpty()) {
            itemConfigs += ItemConfig().also {
                it.action = ITEM_ACTION.ACTION_BILINGUAL
                it.label = ResourceUtil.getString(R.string.paper_trans_layer_tool_bilingual_comparison)
                it.icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_bilingual_comparison)
            }
        }
        if (BilingualConfig.isFullTextTransEnabled()) {
            itemConfigs += ItemConfig().also {
                it.action = ITEM_ACTION.ACTION_FULL_TEXT
                it.label = ResourceUtil.getString(R.string.paper_trans_layer_tool_fulltext_trans)
                it.icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_fulltext)
            }
        }
        itemConfigs += ItemConfig().also {
            it.action = ITEM_ACTION.ACTION_DIVIDE
            it.label = ResourceUtil.getString(R.string.paper_trans_layer_tool_divide)
            it.icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_divide)
        }
        if (BilingualConfig.isProofreadingEnabled()) {
            itemConfigs += ItemConfig().also {
                it.action = ITEM_ACTION.ACTION_PROOFREADING
                it.label = ResourceUtil.getString(R.string.paper_trans_layer_tool_proofreading)
                it.icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_proofreading)
            }
        }
        itemConfigs += ItemConfig().also {
            it.action = ITEM_ACTION.ACTION_OUTLINE
            it.label = ResourceUtil.getString(R.string.paper_trans_layer_tool_outline)
            it.icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_outline)
        }
        // Reads the same bilingual comparison URL as above, so copy is offered only when the
        // bilingual tool is not.
        val copyUrl = BilingualConfig.getBilingualComparisonUrl()
        if (copyUrl.isEmpty()) {
            itemConfigs += ItemConfig().also {
                it.action = ITEM_ACTION.ACTION_COPY
                it.label = ResourceUtil.getString(R.string.paper_trans_layer_tool_copy)
                it.icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_copy)
            }
        }

        val editOriginUrl = BilingualConfig.getBilingualComparisonUrl()
        // Edit origin needs both an empty bilingual URL and the CMS flag, which counts as on when
        // it is not set.
        if (editOriginUrl.isEmpty() && CmsConfig.getBooleanConfig("cms_enable_edit_origin_v2", true)) {
            itemConfigs += ItemConfig().also {
                it.action = ITEM_ACTION.ACTION_EDIT_ORIGIN
                it.label = ResourceUtil.getString(R.string.paper_trans_layer_tool_edit_origin)
                it.icon = ResourceUtil.getDrawable(R.drawable.paper_edit_tool_translate_edit_origin)
            }
        }
        setItemData(itemConfigs)
    }

    /**
     * Applies one flag to every ItemView in the row and to both switch layouts, so all panel
     * controls are enabled or disabled together.
     */
    private fun setEditMode(editable: Boolean) {
        for (item in toolLayout.getItems()) {
            val view = item.view
            if (view is ItemView) {
                view.setEditable(editable)
            }
        }
        switchLayout.setLabelsClickable(editable)
        langSwitchLayout.setSwitchClickable(editable)
    }

    /**
     * An empty context hides the panel and returns early, leaving the previously stored context
     * and its observer in place. Otherwise visibility follows the translate state's active value,
     * and a null value counts as inactive.
     */
    fun setImageContext(imageContext: BasePreviewViewModel<PaperResultPage>) {
        if (imageContext is EmptyImageContext) {
            visibility = View.GONE
            return
        }
        visibility = if (editViewModel.getTranslateState().getActiveLive().value == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The old context's observer is removed before the new one is stored, so only the newest
        // context drives edit mode; the new subscription is tied to the edit context's lifecycle
        // owner.
        this.imageContext?.visibleState?.removeObserver(visibilityObserver)
        this.imageContext = imageContext
        this.imageContext?.visibleState?.observe(editViewModel.getEditContext().getLifecycleOwner(), visibilityObserver)
    }

    /**
     * Pushes both languages from the args into the shared language model, which the language
     * switch layout was built with, and then hands the same args to the status switch.
     */
    fun applyTranslateArgs(translateArgs: TranslateArgs) {
        editViewModel.getLangModel().getSourceLang().postValue(translateArgs.getSourceLang())
        editViewModel.getLangModel().getTargetLang().postValue(translateArgs.getTargetLang())
        switchLayout.bindTranslateArgs(translateArgs)
    }

    /**
     * Each tool sends a null payload on one event channel of the study edit view model, except
     * proofreading, which goes through the translate functions. Views other than ItemView and
     * unknown action codes are ignored.
     */
    override fun onClick(v: View?) {
        if (v is ItemView) {
            val config = v.tag as ItemConfig
            when (config.action) {
                ITEM_ACTION.ACTION_DIVIDE -> editViewModel.getStudyEditViewModel().getDeleteItems().send(null)
                ITEM_ACTION.ACTION_OUTLINE -> editViewModel.getStudyEditViewModel().getSaveEvent().send(null)
                ITEM_ACTION.ACTION_COPY -> editViewModel.getStudyEditViewModel().getSelectedItems().send(null)
                ITEM_ACTION.ACTION_EDIT_ORIGIN -> editViewModel.getStudyEditViewModel().getShareEvent().send(null)
                ITEM_ACTION.ACTION_FULL_TEXT -> editViewModel.getStudyEditViewModel().getCancelEvent().send(null)
                ITEM_ACTION.ACTION_BILINGUAL -> editViewModel.getStudyEditViewModel().getExportEvent().send(null)
                ITEM_ACTION.ACTION_PROOFREADING -> editViewModel.getTranslateFunctions().getProofreadingTransEvent().send(null)
            }
        }
    }

    /**
     * An empty list returns before clearing, so the current items stay. Otherwise the row is
     * cleared and told the item count before any item is added, then each config gets a fresh
     * bound ItemView whose taps go to onClick.
     */
    fun setItemData(configs: List<ItemConfig>) {
        if (configs.isEmpty()) return
        toolLayout.clear()
        toolLayout.setTotalSize(configs.size)
        for (config in configs) {
            val view = ItemView(context)
            view.bind(config)
            view.setOnClickListener(this)
            toolLayout.addItem(view)
        }
    }
}
