package spmcore

import android.view.View
import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.spm.SpmStructure

/**
 * Works out the spm position of a view: a provider (page) stands at "root.page.0.0"; a view
 * below it takes the page's root and page and its own name as the block, or as the item when its
 * parent is already a block.
 */
class ClickThrottle {

    fun resolve(
        view: View,
        spmName: String,
        type: ComposeProvider,
        spmRoot: String,
        page: String,
        parent: SpmStructure?,
    ): SpmStructure {
        val root = spmRoot.ifEmpty { "0" }
        val pg = page.ifEmpty { "0" }
        if (type == ComposeProvider.PROVIDER) {
            return SpmStructure(root, pg, "0", "0")
        }
        val name = spmName.ifEmpty { "0" }
        if (parent == null || parent.block == "0") {
            return SpmStructure(root, pg, name, "0")
        }
        return SpmStructure(root, pg, parent.block, name)
    }
}
