/*
 * Shows browse-history posts as a load-more list of post cards. Each card is bound from a PostInfo
 * wrapped in a PostItemState that carries the browse-history page name. The adapter builds every
 * card with the same config and side margins, and each bind gives the card a rounded background in
 * the current skin color, so a skin change only needs the list to rebind its items.
 */
package com.norveza.platform.community.quark.post.footprint

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.post.post.PostItemState
import com.norveza.platform.community.quark.post.post.PostItemView
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.feed.ListDataAdapter
import com.norveza.platform.widgets.feed.LoadMoreRecycleView

class PostHistoryFeedList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LoadMoreRecycleView(context, attrs, defStyleAttr), SkinAware {

    override fun refreshSkin() {
        // Rebinding every item reruns onBindViewHolder, which reads the skin color again; with no
        // adapter set, nothing happens.
        if (adapter != null) {
            adapter?.notifyItemRangeChanged(0, adapter?.itemCount ?: 0)
        }
    }

    class PostHistoryFeedAdapter(
        private val context: Context,
    ) : ListDataAdapter<PostInfo?, RecyclerView.ViewHolder?>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bindView = holder.itemView as PostItemView
            val model = getItem(position)
            // A null item at this position throws here; the wrapper also carries the page-name
            // extras set below.
            val bindModel = PostItemState(model!!)
            val hashMap = HashMap<String, String>()
            hashMap["page_name"] = "page_browse_history"
            bindModel.extraParams = hashMap
            bindView.bindPostData(bindModel)
//             动态设置背景
            val color = ContextCompat.getColor(context, R.color.CO9)
            // The same 8 dp radius is used for all four corners.
            val dp8 = DpUtils.dpToPx(8f)
            bindView.background =
                SkinHelper.createRoundRectDrawable(color, dp8, dp8, dp8, dp8)
        }

        /**
         * viewType is ignored, so every holder wraps a fresh PostItemView with identical config.
         */
        public override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val buildParam = PostCardConfig(context, 12, "page_browse_history")
            val bindView = PostItemView(context)
            bindView.setBuildParam(buildParam)

            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The 12 dp margins on both sides inset each card from the list edges.
            layoutParams.leftMargin = DensityUtils.dpToPx(parent.context, 12f)
            layoutParams.rightMargin = DensityUtils.dpToPx(parent.context, 12f)
            bindView.setLayoutParams(layoutParams)

            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return object : RecyclerView.ViewHolder(bindView) {}
        }
    }
}
