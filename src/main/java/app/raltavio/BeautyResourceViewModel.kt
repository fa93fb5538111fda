/*
 * View model for a beauty resource panel that gives its flat-resource base a render op, a text
 * command provider, a draft command factory, item labels and a restore check, all keyed to the
 * panel config id. Every override and companion helper first asks InstrumentAPI.support whether
 * the shared surgeonFlag handles a string key. If it does, the arguments go to surgeon$dispatch
 * and the result is cast to the declared type; otherwise the default logic runs. The node resolver
 * is wired back to this model through findTab and findNodes, so history lookups read tab items
 * from the same model.
 */
package app.raltavio

import com.brarelor.panel.DraftLayerCommandFactory
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.LayerCommandProvider
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.beauty.BeautyLayerCommandProvider
import com.brarelor.panel.beauty.BeautyRenderOp
import com.brarelor.panel.resource.FlatResourceViewModel
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kmp.ai.mapper.BeautyLayer
import ui.NodeUiWrapper
import ui.UiTabWrapper

class BeautyResourceViewModel(
    routeParams: ToolPanelNavigator.RouteParams,
) :
    FlatResourceViewModel<BeautyLayer>(
        routeParams
    ) {

    /**
     * Kept separately because isRestoreNeeded reads the panel id after construction.
     */
    private val panelRouteParams: ToolPanelNavigator.RouteParams = routeParams

    /**
     * Built once per instance from the panel id, and returned by renderOp unless key 1 is
     * dispatched.
     */
    private val beautyRenderOp: IResourceRenderOp<BeautyLayer> =
        BeautyRenderOp(routeParams.panelConfig.id)

    private val beautyProvider: LayerCommandProvider<BeautyLayer> =
        BeautyLayerCommandProvider(routeParams.panelConfig.id)

    /**
     * The second lambda captures this model, so by default the resolver gets its nodes from
     * getTabItems on this instance for the given panel and tab ids.
     */
    private val nodeResolver = HistoryNodeResolver(
        routeParams.panelConfig.id,
        { tabId ->
            findTab(tabId)
        },
        { panelId, tabId ->
            findNodes(this, panelId, tabId)
        }
    )

    /**
     * Returns a mapping function rather than a result, and by default each ResourceData maps to
     * its uiTab() through extractData.
     */
    override fun getRequestFlow(): (ResourceData) -> UiTab? {
        return if (InstrumentAPI.support(
                surgeonFlag,
                "2"
            )
        ) surgeonFlag!!.`surgeon$dispatch`(
            "2",
            arrayOf(this)
        ) as ((ResourceData) -> UiTab?) else ({ resourceData: ResourceData -> extractData(resourceData) })
    }

    companion object {

        @Transient
        private var surgeonFlag: ISurgeon? = null

        @JvmStatic
        fun extractData(resourceData: ResourceData): UiTab? {
            return if (InstrumentAPI.support(
                    surgeonFlag,
                    "7"
                )
            ) surgeonFlag!!.`surgeon$dispatch`(
                "7",
                arrayOf(resourceData)
            ) as UiTab? else resourceData.uiTab()
        }

        @JvmStatic
        fun findNodes(
            viewModel: BeautyResourceViewModel,
            panelId: String,
            tabId: String
        ): List<NodeUiWrapper> {
            return if (InstrumentAPI.support(
                    surgeonFlag,
                    "9"
                )
            ) surgeonFlag!!.`surgeon$dispatch`(
                "9",
                arrayOf(viewModel, panelId, tabId)
            ) as List<NodeUiWrapper> else viewModel.getTabItems(panelId, tabId)
        }

        @JvmStatic
        fun findTab(tabId: String): UiTabWrapper? {
            return if (InstrumentAPI.support(
                    surgeonFlag,
                    "8"
                )
            ) surgeonFlag!!.`surgeon$dispatch`(
                "8",
                arrayOf(tabId)
            ) as UiTabWrapper? else null
        }
    }

    override val renderOp: IResourceRenderOp<BeautyLayer>
        get() = if (InstrumentAPI.support(
                surgeonFlag,
                "1"
            )
        ) surgeonFlag!!.`surgeon$dispatch`(
            "1",
            arrayOf(this)
        ) as IResourceRenderOp<BeautyLayer> else beautyRenderOp

    /**
     * By default this returns nodeResolver, which maps history steps back to tab nodes.
     */
    override fun getDraftCommands(): DraftLayerCommandFactory<BeautyLayer>? {
        return if (InstrumentAPI.support(
                surgeonFlag,
                "4"
            )
        ) surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this)) as DraftLayerCommandFactory<BeautyLayer>? else nodeResolver
    }

    override fun getTextCommands(): LayerCommandProvider<BeautyLayer>? {
        return if (InstrumentAPI.support(
                surgeonFlag,
                "3"
            )
        ) surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this)) as LayerCommandProvider<BeautyLayer>? else beautyProvider
    }

    /**
     * By default the label comes from PanelOpDescriber.describePanel with a fixed panel title and
     * the given node.
     */
    override fun formatItemLabel(nodeUIWrapper: NodeUiWrapper): String {
        return if (InstrumentAPI.support(
                surgeonFlag,
                "6"
            )
        ) surgeonFlag!!.`surgeon$dispatch`(
            "6",
            arrayOf(this, nodeUIWrapper)
        ) as String else PanelOpDescriber.describePanel("美颜·一键美颜", nodeUIWrapper)
    }

    override fun isRestoreNeeded(): Boolean {
        if (InstrumentAPI.support(
                surgeonFlag,
                "5"
            )
        ) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "5",
                arrayOf(this)
            ) as Boolean
        }
        // Looks up the beauty category for this panel id in the shared editor data and returns
        // true if any entry there contains the tab id of a render item in the current history
        // payload. A null categoryMap, category, entry list, history or payload gives false, and a
        // payload that is not a BeautyLayer throws at the cast.
        return AsEditorDataProvider.getInstance().categoryMap?.get("beauty")?.get(
            panelRouteParams.panelConfig.id
        )
            ?.firstOrNull {
                currentHistory?.current()?.payload()?.let { it as BeautyLayer }?.renderData?.firstOrNull { e -> it.contains(e.tabId()) } != null
            } != null
    }
}
