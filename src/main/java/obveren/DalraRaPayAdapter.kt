package obveren

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.netservice.model.BookBeanProductResponse.BookBeanProductResult.BookBeanProductItem
import com.uc.application.novel.readerbusiness.pay.batch.ui.BatchSelectAdapter
import b60.SkinAware
import util.ScreenUtil
import ui.spans.DigitTextUtils

class DalraRaPayAdapter : BatchSelectAdapter<Any, RecyclerView.ViewHolder>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ProductViewHolder(parent)

    override fun bindItem(
        holder: RecyclerView.ViewHolder,
        position: Int,
        data: Any,
        isSelected: Boolean,
    ) {
        val h = holder as ProductViewHolder
        h.bind(data as BookBeanProductItem, isSelected)
    }

    class ProductViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_book_beans_pay_item_view, parent, false),
        ),
        SkinAware {

        private val titleText: TextView = itemView.findViewById(R.id.tv_title)
        private val badgeText: TextView = itemView.findViewById(R.id.tv_badge)
        private val priceText: TextView = itemView.findViewById(R.id.tv_price)
        private val originPriceText: TextView = itemView.findViewById(R.id.tv_origin_price)
        private val contentContainer: View = itemView.findViewById(R.id.view_bg)
        private val subtitleText: TextView = itemView.findViewById(R.id.tv_subtitle)

        private var isSelectedState: Boolean = false

        init {
            itemView.layoutParams.let { lp ->
                if (lp is ViewGroup.MarginLayoutParams) {
                    val margin = DensityUtils.dpToPx(itemView.context, 0.5f)
                    lp.setMargins(margin, margin, margin, margin)
                    itemView.layoutParams = lp
                }
            }
            originPriceText.paint.isStrikeThruText = true

            itemView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        SkinHelper.registerSkinListener(itemView.context, this@ProductViewHolder)
                        applySkin()
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        SkinHelper.unregisterSkinListener(itemView.context, this@ProductViewHolder)
                    }
                },
            )

            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(itemView.context, 13f).toFloat())
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(itemView.context, 13f).toFloat())
        }

        fun bind(product: BookBeanProductItem, selected: Boolean) {
            isSelectedState = selected

            DigitTextUtils.applyDigitSpans(titleText, product.product_name.orEmpty())

            subtitleText.apply {
                DigitTextUtils.setViewVisible(this, product.dou_coupon_amount > 0)
                val text = "${DigitTextUtils.formatTrimmedFloat(product.dou_coupon_amount.toFloat(), 1)}"
                DigitTextUtils.applyDigitSpans(this, "$text")
            }

            priceText.text = "${DigitTextUtils.formatTrimmedFloat(product.price, 2)}"

            if (product.orig_price > product.price) {
                originPriceText.visibility = View.VISIBLE
                originPriceText.text = "${DigitTextUtils.formatTrimmedFloat(product.orig_price, 2)}"
            } else {
                originPriceText.visibility = View.GONE
            }

            val corner = when {
                !product.corner_desc.isNullOrEmpty() -> product.corner_desc
                !product.price_bubble.isNullOrEmpty() -> product.price_bubble
                product.discount > 0f && product.discount < 1f -> {
                    SpannableStringBuilder("").let { sb ->
                        val start = sb.length
                        sb.append(DigitTextUtils.formatTrimmedFloat(product.discount * 10, 1))
                        sb.setSpan(ForegroundColorSpan(Color.parseColor("")), start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        sb.setSpan(AbsoluteSizeSpan(12, true), start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        sb.append("")
                    }
                }
                else -> ""
            }

            badgeText.apply {
                visibility = if (corner.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                text = corner
            }

            applySkin()
        }

        override fun applySkin() {
            if (isSelectedState) {
                val drawables = arrayOf<Drawable>(
                    SkinHelper.createRoundRectDrawable(
                        itemView.context.resources.getColor(R.color.CO9_1),
                        DensityUtils.dpToPx(itemView.context, 8f),
                        DensityUtils.dpToPx(itemView.context, 8f),
                        DensityUtils.dpToPx(itemView.context, 8f),
                        DensityUtils.dpToPx(itemView.context, 8f),
                    ),
                    SkinHelper.createStrokedDrawable(
                        itemView.context.resources.getColor(R.color.CO12),
                        DensityUtils.dpToPx(itemView.context, 0.5f),
                        SkinHelper.applyAlpha(
                            itemView.context.resources.getColor(R.color.CO12),
                            0.1f,
                        ),
                        DensityUtils.dpToPx(itemView.context, 8f).toFloat(),
                    ),
                )
                contentContainer.background = LayerDrawable(drawables)
            } else {
                contentContainer.background = SkinHelper.createRoundRectDrawable(
                    itemView.context.resources.getColor(R.color.CO9_1),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f),
                    DensityUtils.dpToPx(itemView.context, 8f),
                )
            }

            titleText.setTextColor(
                if (isSelectedState) {
                    itemView.context.resources.getColor(R.color.CO12)
                } else {
                    itemView.context.resources.getColor(R.color.CO1)
                },
            )

            val subtitleColor = itemView.context.resources.getColor(R.color.CO12)
            subtitleText.setTextColor(subtitleColor)

            priceText.setTextColor(
                if (isSelectedState) {
                    itemView.context.resources.getColor(R.color.CO12)
                } else {
                    itemView.context.resources.getColor(R.color.CO2)
                },
            )

            originPriceText.setTextColor(itemView.context.resources.getColor(R.color.CO3))
            badgeText.setTextColor(itemView.context.resources.getColor(R.color.CO25))
            badgeText.background = SkinHelper.createRoundRectDrawable(
                itemView.context.resources.getColor(R.color.CO13),
                DensityUtils.dpToPx(itemView.context, 10f),
                DensityUtils.dpToPx(itemView.context, 10f),
                0,
                DensityUtils.dpToPx(itemView.context, 10f),
            )
        }
    }
}
