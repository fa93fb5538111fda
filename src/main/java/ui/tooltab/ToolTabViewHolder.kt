/*
 * Holds one tab item view, cast so callers reach ToolTabItemView directly; any other view type
 * throws ClassCastException.
 */
package ui.tooltab

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.study.edit.view.tab.ToolTabItemView

class ToolTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tabView: ToolTabItemView = itemView as ToolTabItemView
}
