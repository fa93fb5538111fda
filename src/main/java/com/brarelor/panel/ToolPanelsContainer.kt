/*
 * Keeps a stack of tool panels at the bottom of a frame layout and builds each panel view from the
 * id in its route's panel config. The constructor turns the configured tool mode into a panel
 * anchor and shows the first panel at once. Later panels arrive through the navigator listener,
 * which waits for an image merge first, and they leave through popPanel. Every shown panel is
 * added both as a child view and to the stack, the newest entry is currentPanel, and each switch
 * is reported to the external callback. Undo and redo events always go to the entry panel.
 */
package com.brarelor.panel

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import cms.CmsConfig
import dl.PanelConfig
import com.brarelor.BrareLorMainViewControllerV2
import com.brarelor.AIStudioMainConfig
import com.brarelor.panel.beauty.RaltaVio
import com.brarelor.panel.beauty.BeautyToolPanel
import com.brarelor.panel.beauty.oneclickbeauty.OneClickBeautyFlatPanel
import com.brarelor.panel.color.ColorPanel
import com.brarelor.panel.edit.EditPanel
import com.brarelor.panel.edit.view.ClipToolPanelView
import com.brarelor.panel.edit.view.CutoutToolPanelView
import com.brarelor.panel.edit.view.ExpandToolPanelView
import com.brarelor.panel.edit.view.HDToolPanelView
import com.brarelor.panel.edit.view.RemoveToolPanelView
import com.brarelor.panel.entry.EntryPanel
import com.brarelor.panel.filter.FilterFlatPanel
import com.brarelor.panel.filter.FilterPanel
import com.brarelor.panel.mosaic.MosaicPanel
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.template.TemplatePanel
import com.brarelor.panel.text.ColorPaletteView
import com.brarelor.panel.text.TextPanel
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.skbase.constant.ToolMode
import app.history.DraftHost
import app.history.HistoryCommand
import app.history.HistoryEvent
import app.history.HistoryListener
import java.util.Stack

@SuppressLint("ViewConstructor")
class ToolPanelsContainer @JvmOverloads constructor(
    brareLorMainViewController: BrareLorMainViewControllerV2,
    private val config: AIStudioMainConfig,
    editorContext: EditorContext,
    mainHistory: DraftHost?,
    attrs: AttributeSet? = null,
) : FrameLayout(brareLorMainViewController.context, attrs), HistoryListener<HistoryCommand> {
    /**
     * Panels are appended with add, so the last element is the visible panel and lastOrNull gives
     * the panel to return to after a pop.
     */
    private val showedPanels: Stack<AbsToolPanel> by lazy {
        createShowedPanelStack()
    }

    /**
     * Assigned only in showPanel's fallback branch; the history callbacks read it, so a history
     * event that arrives before that assignment throws.
     */
    lateinit var entryPanel: EntryPanel
    /**
     * Null until the first showPanel; otherwise the panel most recently opened or returned to by
     * popPanel.
     */
    var currentPanel: AbsToolPanel? = null


    /**
     * Every panel gets this fixed listener, so the external callback can be set or replaced after
     * panels exist; events raised while no callback is set are dropped.
     */
    private val panelCallbackProxy = object : PanelListener {
        override fun onPanelShown(panel: AbsToolPanel) {
            callback?.onPanelShown(panel)
        }

        override fun onPanelSwitched(fromPanel: AbsToolPanel?, toPanel: AbsToolPanel?) {
            callback?.onPanelSwitched(fromPanel, toPanel)
        }

        override fun onPanelHidden(panel: AbsToolPanel) {
            callback?.onPanelHidden(panel)
        }
    }

    /**
     * navigate does not show the panel directly; showPanel runs inside the block handed to
     * MargeImageManger.runAfterMerge.
     */
    private val routeListener = object : ToolPanelNavigator {
        override fun navigate(routeParams: ToolPanelNavigator.RouteParams) {
            MargeImageManger.runAfterMerge(context) {
                showPanel(
                    routeParams
                )
            }
        }

        override fun navigateBack(animated: Boolean, callDraftRevoke: Boolean) {
            popPanel(animated, callDraftRevoke)
        }
    }

    private var callback: PanelListener? = null

    fun setCallback(callback: PanelListener) {
        this.callback = callback
    }

    init {
        // Example: ToolMode.ERASE gives the anchor "edit" with the child "erase"; any mode not
        // listed gives a null anchor.
        val preMode = when (config.routeData.mode) {
            ToolMode.ERASE -> panelAnchor("edit", "erase")
            ToolMode.SUPER_RESOLUTION -> panelAnchor("edit", "super_resolution")
            ToolMode.EXPAND -> panelAnchor("edit", "expand")
            ToolMode.MATTING -> panelAnchor("edit", "matting")
            ToolMode.RESIZE -> panelAnchor("edit", "resize")
            ToolMode.BEAUTY -> panelAnchor("beauty")
            ToolMode.Template -> panelAnchor("quick_export")
            ToolMode.ONE_CLICK_BEAUTY -> panelAnchor("beauty", "beauty_oneclickeffect")
            ToolMode.FILTER -> panelAnchor("filter")
            ToolMode.COLOR -> panelAnchor("color")
            else -> {
                null
            }
        }
        // When extraParam is not a PanelConfig, a default PanelConfig is used; its id picks the
        // panel class in showPanel, and any unlisted id falls through to the entry panel.
        val routeParams = ToolPanelNavigator.RouteParams(
            brareLorMainViewController, editorContext, editorContext.extraParam as? PanelConfig ?: PanelConfig(), preMode, null, mainHistory
        )
        // This runs during construction: callback is still null, so this first switch is not
        // reported outside, and width is still 0 when the new panel is measured.
        showPanel(routeParams)
    }

    /**
     * History events go to the entry panel whichever panel is currently shown.
     */
    override fun onUndo(history: HistoryEvent<HistoryCommand>) {
        entryPanel.onUndo(history)
    }

    override fun onRedo(history: HistoryEvent<HistoryCommand>) {
        entryPanel.onRedo(history)
    }

    override fun onHistoryUndo(history: HistoryEvent<HistoryCommand>, undoRecord: HistoryCommand) {
        entryPanel.onHistoryUndo(history, undoRecord)
    }

    /**
     * Example: panelAnchor("beauty", "beauty_oneclickeffect") nests a child anchor inside the main
     * one; with no sub the anchor has one level.
     */
    private fun panelAnchor(main: String, sub: String? = null): ToolPanelNavigator.PanelAnchor {
        return if (sub != null) {
            ToolPanelNavigator.PanelAnchor(main, ToolPanelNavigator.PanelAnchor(sub))
        } else {
            ToolPanelNavigator.PanelAnchor(main)
        }
    }

    /**
     * Returns false only when there is no current panel or it is the entry panel; otherwise
     * returns true, even when nothing is removed.
     */
    fun popPanel(animated: Boolean, callDraftRevoke: Boolean): Boolean {
        val currentPanel = currentPanel ?: return false
        //入口面板不允许外部关闭
        if (currentPanel is EntryPanel) {
            return false
        }
        // An animated pop while the current panel is still animating counts as handled but changes
        // nothing.
        if (animated && currentPanel.isAnimating()) {
            return true
        }
        val panelKey = currentPanel.routeParams.panelConfig.id
        // The search starts at the bottom of the stack, so if two stacked panels share an id, the
        // earlier one is removed.
        val panelToPop = showedPanels.firstOrNull { it.routeParams.panelConfig.id == panelKey } ?: return true
        var shouldCallDraftRevoke = callDraftRevoke
        // For this panel type, refresh runs and the draft revoke flag is forced to true whatever
        // the caller passed.
        if (panelToPop is EditCommonToolPanel) {
            panelToPop.refresh()
            shouldCallDraftRevoke = true
        }
        showedPanels.remove(panelToPop)
        // The new last entry becomes current and is shown with the revoke flag before the switch
        // is reported.
        this.currentPanel = showedPanels.lastOrNull()
        this.currentPanel?.show(
            shouldCallDraftRevoke
        )
        callback?.onPanelSwitched(panelToPop, this.currentPanel)
        // The closed view stays attached until close finishes, and only then is it removed.
        panelToPop.close {
            removeView(panelToPop)
        }
        return true
    }

    private fun showPanel(routeParams: ToolPanelNavigator.RouteParams) {
        val panelToShow = when (routeParams.panelConfig.id) {
            "super_resolution" -> {
                HDToolPanelView(
                    context,
                    routeParams,
                    panelCallbackProxy,
                    routeListener
                )
            }

            "beauty" -> {
                BeautyToolPanel(context, routeParams, panelCallbackProxy, routeListener)
            }

            "filter" -> {
                // A remote config value of 1, which is also the default, selects the flat filter
                // panel; any other value selects FilterPanel.
                if (CmsConfig.getInt("aseditor_filter_panel_flat", 1) == 1) {
                    FilterFlatPanel(context, routeParams, panelCallbackProxy, routeListener)
                } else {
                    FilterPanel(context, routeParams, panelCallbackProxy, routeListener)
                }
            }

            "expand" -> {
                ExpandToolPanelView(context, routeParams, panelCallbackProxy, routeListener)
            }

            "quick_export" -> {
                TemplatePanel(context, routeParams, panelCallbackProxy, routeListener)
            }

            "mosaic" -> {
                MosaicPanel(context, routeParams, panelCallbackProxy, routeListener)
            }

            "resize" -> {
                // The same view class serves resize with 0 and rotate with 1.
                ClipToolPanelView(
                    context, routeParams, panelCallbackProxy, routeListener, 0
                )
            }

            "rotate" -> {
                ClipToolPanelView(
                    context, routeParams, panelCallbackProxy, routeListener, 1
                )
            }

            "edit" -> {
                EditPanel(context, config, routeParams, panelCallbackProxy, routeListener)
            }

            "text" -> {
                TextPanel(context, routeParams, panelCallbackProxy, routeListener)
            }

            "color" -> {
                ColorPanel(context, routeParams, panelCallbackProxy, routeListener)
            }

            "erase" -> {
                RemoveToolPanelView(context, routeParams, panelCallbackProxy, routeListener)
            }

            "beauty_reshape", "beauty_smooth", "beauty_whiten", "beauty_makeup" -> {
                RaltaVio(context, routeParams, panelCallbackProxy, routeListener)
            }

            "matting" -> {
                CutoutToolPanelView(context, routeParams, panelCallbackProxy, routeListener)
            }

            "beauty_oneclickeffect" -> {
                OneClickBeautyFlatPanel(context, routeParams, panelCallbackProxy, routeListener)
            }

            "ColorPalette" -> {
                ColorPaletteView(context, routeParams, panelCallbackProxy, routeListener)
            }

            else -> {
                // the entry panel is created once and never stacked twice
                if (!::entryPanel.isInitialized) {
                    entryPanel = EntryPanel(config, context, routeParams, panelCallbackProxy, routeListener)
                    entryPanel
                } else {
                    // When the entry panel is already stacked, null makes the elvis return leave
                    // the stack and views unchanged.
                    if (showedPanels.contains(entryPanel)) {
                        null
                    } else {
                        entryPanel
                    }
                }
            }
        } ?: return
        // Full width and bottom gravity, with height wrapped to the panel's own content.
        addView(
            panelToShow,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            },
        )
        // Measuring at the container width with unbounded height gives the panel's natural height
        // before it is placed.
        panelToShow.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
        // The panel starts shifted down by its own measured height and stays gone until open is
        // called.
        panelToShow.translationY = panelToShow.measuredHeight.toFloat()
        panelToShow.visibility = View.GONE
        visibility = View.VISIBLE
        showedPanels.add(panelToShow)
        // The outgoing panel is faded out, and the switch is reported from it to the new panel
        // before currentPanel is replaced.
        currentPanel?.alphaHide()
        callback?.onPanelSwitched(currentPanel, panelToShow)
        currentPanel = panelToShow
        // open is called only after the stack and currentPanel already point at this panel.
        panelToShow.open()
    }

    companion object {
        /** The stack the shown panels are kept in, created on first use. */
        @JvmStatic
        fun createShowedPanelStack(): Stack<AbsToolPanel> = Stack()
    }
}
