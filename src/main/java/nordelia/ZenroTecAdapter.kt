/*
 * Renders a RecyclerView list of ZenroTec rows in three layouts chosen per row: a text header, a
 * book item bound with the adapter's postInfo, and a thin divider line. getItemViewType maps each
 * row's zenroTecItemType to a view type, and onCreateViewHolder builds a view and holder class for
 * that type. onBindViewHolder then fills the view by checking the holder's class. Row data is read
 * through copyDataList from ListDataAdapter.
 */
package nordelia

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.nordelia.data.ZenroTec
import com.norveza.platform.community.quark.post.nordelia.widget.ZenroTecItemView
import com.norveza.platform.community.quark.post.nordelia.widget.ZenroTecLineView
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.widgets.TextWidget
import com.norveza.platform.widgets.feed.ListDataAdapter

/**
 * Shows a flat list of ZenroTec rows. Each row's zenroTecItemType picks a header, book
 * or divider layout, and every book row is bound with the same postInfo.
 */
class ZenroTecAdapter(

    private val context: Context,
    private val postInfo: PostInfo

) : ListDataAdapter<ZenroTec, RecyclerView.ViewHolder>() {

    /**
     * View type ids given to RecyclerView. They match the zenroTecItemType values 0, 1 and 2
     * one to one.
     */
    companion object {
        private const val ITEM_TYPE_HEADER: Int = 0
        private const val ITEM_TYPE_BOOK: Int = 1
        private const val ITEM_TYPE_LINE: Int = 2
    }

    /**
     * Maps zenroTecItemType 0, 1 or 2 to the matching view type and any other value to -1, which
     * onCreateViewHolder turns into an empty placeholder; a row of type 5, for example, yields -1
     * and shows nothing.
     */
    override fun getItemViewType(position: Int): Int {
        // The list is cast to ArrayList and indexed directly, so position must lie within its
        // size.
        val list = copyDataList() as ArrayList<ZenroTec>
        val zenroTec = list[position]
        val zenroTecItemType = zenroTec.zenroTecItemType
        return when (zenroTecItemType) {
            0 -> {
                ITEM_TYPE_HEADER
            }

            1 -> {
                ITEM_TYPE_BOOK
            }

            2 -> {
                ITEM_TYPE_LINE
            }

            else -> -1
        }
    }

    /**
     * Branches on the holder class made in onCreateViewHolder, not on the view type;
     * LineViewHolder and PlaceholderViewHolder match neither branch and get no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextHeaderViewHolder) {
            val textWidget = holder.itemView as TextWidget
            // The header text depends only on position. For rows header, book, line, header, the
            // header at 0 shows the first text and the header at 3 shows the second.
            if (position == 0) {
                textWidget.setText("帖子中提到的书")
            } else {
                textWidget.setText("评论中提到的书")
            }
        } else if (holder is NordeLiaViewHolder) {
            // Each book row is looked up at the same position in the adapter's data, and every one
            // receives the same postInfo passed to the constructor.
            val list = copyDataList() as ArrayList<ZenroTec>
            val zenroTecItemView = holder.itemView as ZenroTecItemView
            val zenroTec = list[position]
            zenroTecItemView.setData(postInfo, zenroTec)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            ITEM_TYPE_HEADER -> {
                // The header is a plain TextWidget with day and night colors and 13dp text, set
                // 16dp from the left with 12dp below it.
                val textWidget = TextWidget(context)
                textWidget.setDayNightTextColor(
                    context.resources.getColor(R.color.CO2_2),
                    context.resources.getColor(
                        R.color.night_CO2_2
                    )
                )
                textWidget.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.leftMargin = DensityUtils.dpToPx(context, 16f)
                layoutParams.bottomMargin = DensityUtils.dpToPx(context, 12f)
                textWidget.layoutParams = layoutParams
                TextHeaderViewHolder(textWidget)
            }

            ITEM_TYPE_BOOK -> {
                val zenroTecItemView = ZenroTecItemView(context)
                zenroTecItemView.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                NordeLiaViewHolder(zenroTecItemView)
            }

            ITEM_TYPE_LINE -> {
                val zenroTecLineView = ZenroTecLineView(context)
                // The divider is 1dp tall, inset 16dp on each side, with 4dp above it and 16dp
                // below it.
                val lineHeight = DensityUtils.dpToPx(context, 1f)
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    lineHeight
                )
                layoutParams.topMargin = DensityUtils.dpToPx(context, 4f)
                layoutParams.leftMargin = DensityUtils.dpToPx(context, 16f)
                layoutParams.rightMargin = DensityUtils.dpToPx(context, 16f)
                layoutParams.bottomMargin = DensityUtils.dpToPx(context, 16f)
                zenroTecLineView.layoutParams = layoutParams
                LineViewHolder(zenroTecLineView)
            }

            else -> {
                // Types outside 0..2 get a bare View with no layout params, so an unknown row
                // still has a holder.
                PlaceholderViewHolder(View(context))
            }
        }
        return viewHolder
    }

    /**
     * The holders carry no fields; they exist so that onBindViewHolder can tell item kinds apart
     * by type check.
     */
    class TextHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class NordeLiaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class LineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
