/*
 * Draft command factory for beauty layers that maps a history step to the tab node it was applied
 * on. buildForward reads the current history payload as a BeautyLayer and takes its last render
 * item. It then fetches the nodes of that item's tab through nodesFinder for the stored panel id,
 * and on a match it syncs the layer to that node and returns it. Each method can instead be
 * handled through its own companion surgeonFlag under a string key.
 */
package app.raltavio

import app.history.HistoryEvent
import app.history.UndoRecord
import com.brarelor.panel.DraftLayerCommandFactory
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import kmp.ai.mapper.BeautyLayer
import ui.NodeUiWrapper
import ui.UiTabWrapper

class HistoryNodeResolver(
    panelId: String,
    tabFinder: (String) -> UiTabWrapper?,
    nodesFinder: (String, String) -> List<NodeUiWrapper>
) : DraftLayerCommandFactory<BeautyLayer> {

    private val panelId = panelId
    private val tabFinder = tabFinder
    private val nodesFinder = nodesFinder

    override fun buildForward(
        history: HistoryEvent<UndoRecord>,
        effect: UndoRecord?
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            return surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, history, effect)) as Pair<UiTabWrapper?, NodeUiWrapper?>
        }
        val selectedNode = history.current()
        // A null history node gives a null layer, and only the last render item is matched, so
        // earlier items are ignored.
        val layer = selectedNode?.payload() as BeautyLayer?
        val renderItem = layer?.renderData?.lastOrNull()
        if (layer != null && renderItem != null) {
            // The finder function itself can be replaced through key 2, and the result is cast to
            // the same function type.
            val tabNodes = ((if (InstrumentAPI.support(
                    surgeonFlag,
                    "2"
                )
            ) surgeonFlag!!.`surgeon$dispatch`(
                "2",
                arrayOf<Any>(this)
            ) else nodesFinder) as (String, String) -> List<NodeUiWrapper>).invoke(
                panelId,
                renderItem.tabId()
            )
            // A node matches only when both tab id and node id agree, and the first match wins.
            val matchedNode = tabNodes?.firstOrNull { wrapper ->
                renderItem.tabId() == wrapper.nodeWrapper.tabId() &&
                        renderItem.nodeId() == wrapper.nodeWrapper.nodeId()
            }
            if (matchedNode != null) {
                // The layer is updated as a side effect before returning, and the tab slot of the
                // pair stays null on this path.
                layer.syncNodeWrapper(matchedNode.nodeWrapper)
                return Pair(null, matchedNode)
            }
        }
        return Pair(null, null)
    }

    /**
     * By default both slots are null, so a reverse step selects no tab or node unless key 3 is
     * dispatched.
     */
    override fun buildReverse(
        history: HistoryEvent<UndoRecord>,
        effect: UndoRecord?
    ): Pair<UiTabWrapper?, NodeUiWrapper?> {
        return if (InstrumentAPI.support(
                surgeonFlag,
                "3"
            )
        ) surgeonFlag!!.`surgeon$dispatch`(
            "3",
            arrayOf<Any?>(this, history, effect)
        ) as Pair<UiTabWrapper?, NodeUiWrapper?> else Pair(
            null,
            null
        )
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

}
