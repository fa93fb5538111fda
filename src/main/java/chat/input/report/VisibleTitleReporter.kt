/*
 * Reports the title of each tool item once its view is on screen in a RecyclerView. Each call
 * walks the layout manager's visible position range and skips positions already reported. It
 * measures each attached item view in window coordinates and reports only views with a nonzero
 * width. Reported positions are remembered, so repeated calls during scrolling report each item
 * only once.
 */
package chat.input.report

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.report.ChatInputReporter
import aitool.AiToolModel
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem

class VisibleTitleReporter(private var mToolList: AiToolModel?) {
    // positions already reported, so each item is reported only once
    private val mReportedPos: MutableSet<Int> = mutableSetOf()

    fun reportVisibleItems(
        recyclerView: RecyclerView, inputReport: ChatInputReporter
    ) {
        // With no tool model, nothing is reported.
        val toolList = mToolList ?: return
        // The cast throws if the list uses a layout manager other than LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        for (i in start..end) {
            // Positions without an attached view are skipped and stay unreported, so a later call
            // can still report them.
            val v = recyclerView.layoutManager!!.findViewByPosition(i) ?: continue
            if (mReportedPos.contains(i)) {
                continue
            }
            val locations = IntArray(2)
            v.getLocationInWindow(locations)
            val left = locations[0]
            val rect = Rect(
                left, locations[1], left + v.width, locations[1] + v.height
            )
            if (rect.width() > 0) {
                // A position beyond the model's items ends the whole scan, not just this item,
                // because every later position is also out of range.
                if (i >= toolList.items.size) {
                    return
                }
                mReportedPos.add(i)
                // A missing title is reported as an empty string.
                val title = (toolList.items[i] as AiToolItem).title ?: ""
                inputReport.reportActionbarDisplay(title, i)
            }
        }
    }
}
