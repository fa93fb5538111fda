/*
 * Lists the batch purchase options, each with a chapter count, price and discount badge, and draws
 * the selected option with a stroked highlight. The adapter only creates ItemViewHolder instances
 * and forwards each item, cast to NovelBatchItem, with the selected flag that BatchSelectAdapter
 * supplies. Each holder stores that flag and rebuilds all colors and backgrounds in applySkin.
 * That runs at the end of every bind and whenever the row is attached, while the skin listener
 * stays registered only between attach and detach.
 */
package app.batchpay

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.netservice.model.NovelBatchItem
import com.uc.application.novel.readerbusiness.pay.batch.ui.BatchSelectAdapter

import b60.SkinAware

import ui.spans.DigitTextUtils

/**
 * 批量购买 item 数量的列表的adapter
 */
internal class ChapterBatchPayAdapter : BatchSelectAdapter<Any?, RecyclerView.ViewHolder>() {
    
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
    
    /**
     * A null item or one of another type makes the cast throw, as does a holder that
     * createItemViewHolder did not make.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Any?, selected: Boolean) {
        (holder as ItemViewHolder).bind(item as NovelBatchItem, selected)
    }
    
    class ItemViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chapter_batch_pay_item_view, parent, false)
        ), SkinAware {
        
        private val titleView: TextView
        private val priceView: TextView
        private val originPriceView: TextView
        private val backgroundView: View
        private val badgeView: TextView
        
        /**
         * Holds the last flag from bind; applySkin reads it, so a skin change redraws the row in
         * its current state.
         */
        private var selected = false
        
        init {
            titleView = itemView.findViewById(R.id.tv_title)
            priceView = itemView.findViewById(R.id.tv_price)
            originPriceView = itemView.findViewById(R.id.tv_origin_price)
            backgroundView = itemView.findViewById(R.id.view_bg)
            badgeView = itemView.findViewById(R.id.tv_badge)
            
            // The 0.5dp margin on each side is applied only when the inflated params support
            // margins.
            val layoutParams = itemView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val margin = DensityUtils.dpToPx(itemView.context, 0.5f)
                layoutParams.setMargins(margin, margin, margin, margin)
                itemView.layoutParams = layoutParams
            }
            
            // This is set once per holder, because the original price view is reused for every
            // item.
            originPriceView.paint.isStrikeThruText = true
            
            // The skin listener lives only between attach and detach, so detached rows get no skin
            // callbacks. Calling applySkin on attach catches any change missed in the meantime.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    SkinHelper.registerSkinListener(itemView.context, this@ItemViewHolder)
                    applySkin()
                }
                
                override fun onViewDetachedFromWindow(v: View) {
                    SkinHelper.unregisterSkinListener(itemView.context, this@ItemViewHolder)
                }
            })
        }
        
        fun bind(data: NovelBatchItem, selected: Boolean) {
            this.selected = selected
            
            // Type 1 uses one title pattern and any other type uses the remaining-chapters
            // pattern; both are built around chapter_count.
            val title = if (data.type == 1) {
                "后${data.chapter_count}章"
            } else "剩余${data.chapter_count}章"
            DigitTextUtils.applyDigitSpans(titleView, title)
            
            val priceText = DigitTextUtils.formatTrimmedFloat(data.cur_price, 1) + "书豆"
            priceView.text = priceText
            
            // An original price that is equal or lower hides the view with GONE, so it takes no
            // space.
            if (data.org_price > data.cur_price) {
                originPriceView.visibility = View.VISIBLE
                originPriceView.text = DigitTextUtils.formatTrimmedFloat(data.org_price, 1) + "书豆"
            } else {
                originPriceView.visibility = View.GONE
            }
            
            // A non-empty price_bubble wins, and only otherwise is a badge built from discount.
            var showText: CharSequence? = data.price_bubble
            if (showText.isNullOrEmpty()) {
                // discount must lie strictly between 0 and 1 and is shown times ten, so 0.85
                // becomes 8.5. Only that number gets the #FFF89D color and the 12dp size. Anything
                // else, such as 0 or 1, leaves the badge empty.
                if (data.discount > 0 && data.discount < 1) {
                    val sb = SpannableStringBuilder("限时")
                    val start = sb.length
                    sb.append(DigitTextUtils.formatTrimmedFloat(data.discount * 10, 1))
                    sb.setSpan(ForegroundColorSpan(Color.parseColor("#FFF89D")), start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.setSpan(AbsoluteSizeSpan(12, true), start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    sb.append("折")
                    showText = sb
                } else {
                    showText = ""
                }
            }
            
            // The badge keeps its space in the layout even when there is no text.
            badgeView.visibility = if (showText!!.length > 0) View.VISIBLE else View.INVISIBLE
            badgeView.text = showText
            
            // This is what makes a rebind with a changed selected flag redraw the background and
            // text colors.
            applySkin()
        }
        
        /**
         * Both states use the same 8dp rounded CO9_1 fill. The selected state layers on top a
         * drawable built from CO12, 0.5dp, CO12 at 0.1 alpha and an 8dp radius.
         */
        override fun applySkin() {
            if (selected) {
                val bg = SkinHelper.createRoundRectDrawable(
                    itemView.context.resources.getColor(R.color.CO9_1),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f)
                )
                val stroke = SkinHelper.createStrokedDrawable(
                    itemView.context.resources.getColor(R.color.CO12),
                    DensityUtils.dpToPx(itemView.context, 0.5f),
                    SkinHelper.applyAlpha(itemView.context.resources.getColor(R.color.CO12), 0.1f),
                    DensityUtils.dpToPx(itemView.context, 8f).toFloat()
                )
                val layerDrawable = LayerDrawable(arrayOf<Drawable>(bg, stroke))
                backgroundView.background = layerDrawable
            } else {
                val bg = SkinHelper.createRoundRectDrawable(
                    itemView.context.resources.getColor(R.color.CO9_1),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f)
                )
                backgroundView.background = bg
            }
            
            // Title and price switch by selection between CO12 and CO1 or CO2; the original price
            // and badge colors do not change.
            titleView.setTextColor(itemView.context.resources.getColor(if (selected) R.color.CO12 else R.color.CO1))
            priceView.setTextColor(itemView.context.resources.getColor(if (selected) R.color.CO12 else R.color.CO2))
            originPriceView.setTextColor(itemView.context.resources.getColor(R.color.CO3))
            badgeView.setTextColor(itemView.context.resources.getColor(R.color.CO25))
            // One radius is 0, so one corner of the badge stays square.
            badgeView.background = SkinHelper.createRoundRectDrawable(
                itemView.context.resources.getColor(R.color.CO13),
                DensityUtils.dpToPx(itemView.context, 10f),
                DensityUtils.dpToPx(itemView.context, 10f),
                0,
                DensityUtils.dpToPx(itemView.context, 10f)
            )
        }
    }
}
