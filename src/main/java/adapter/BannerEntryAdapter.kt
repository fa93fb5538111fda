package adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvovex.cms.ASCreatorBannerItemData
import com.talvovex.deeplink.ASDeepLinkParser
import com.talvovex.deeplink.DeepLinkClickListener
import dimens.DimenUtil
import links.TabLinkBuilder

/**
 * The entry strip of the creation tab's banner card: one icon per editor entry, in the given
 * order. Tapping an entry picks an image for the editor tab it names, as the banner below does.
 * It starts empty.
 */
class BannerEntryAdapter : RecyclerView.Adapter<BannerEntryAdapter.EntryHolder>() {

    private var items: List<ASCreatorBannerItemData> = emptyList()

    fun setData(entries: List<ASCreatorBannerItemData>?) {
        items = entries ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryHolder {
        val icon = ImageView(parent.context)
        icon.scaleType = ImageView.ScaleType.FIT_CENTER
        icon.layoutParams = RecyclerView.LayoutParams(DimenUtil.resolveValue(88), DimenUtil.resolveValue(88))
        return EntryHolder(icon)
    }

    override fun onBindViewHolder(holder: EntryHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.icon.context).load(item.icon).into(holder.icon)
        holder.icon.setOnClickListener {
            ASDeepLinkParser.pickImageForEditor(
                TabLinkBuilder.buildDiamondTabId(item.tabId),
                DeepLinkClickListener(item.tabId)
            )
        }
    }

    class EntryHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)
}
