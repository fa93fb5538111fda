/*
 * Shows template items as WelleVex2TemplateImageItemCard views in a RecyclerView. submitList diffs
 * the old and new items, then refills the same backing list. Each bind loads the item into its
 * card and decides when the card becomes clickable. Cards with autoBeautify == 1 get the click
 * listener only after rendering succeeds or fails; other cards get it at once.
 */
package com.talvovex.wellevex2.tab.common.template

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData

import app.kmp.ScopeHolder

import kotlinx.coroutines.launch

class WelleVex2TemplateImageAdapter(
    private val context: Context,
) : RecyclerView.Adapter<WelleVex2TemplateImageAdapter.ImageViewHolder>() {

    private var items: MutableList<WelleVex2TemplateData> = mutableListOf()
    private var itemClickListener: (position: Int, item: WelleVex2TemplateData) -> Unit =
        { _, _ -> }

    fun setItemClickListener(listener: (position: Int, item: WelleVex2TemplateData) -> Unit) {
        itemClickListener = listener
    }

    /**
     * A null list is treated as empty; the diff must run before the list is refilled, because the
     * callback reads oldItems, which is the same object as items.
     */
    fun submitList(list: List<WelleVex2TemplateData>?) {
        val newItems = list.orEmpty()
        val oldItems = items

        val diffCallback = TemplateDiffCallback(oldItems, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        oldItems.clear()
        oldItems.addAll(newItems)

        diffResult.dispatchUpdatesTo(this)
    }

    fun getItem(position: Int): WelleVex2TemplateData? = items.getOrNull(position)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ImageViewHolder {

        val v = WelleVex2TemplateImageItemCard(context)

        return ImageViewHolder(v)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {

        val item = items[position]

        holder.itemCard.bindData(item)

        // Holders are recycled, so the previous item's listener is removed before a new one may be
        // set.
        holder.itemCard.setOnClickListener(null)

        val beautifyEnabled = item.autoBeautify == 1

        val clickListener = View.OnClickListener {

            // The position is read at click time, since the bound position may have moved.
            val currentPos = holder.bindingAdapterPosition

            // On a failed card, a click re-binds the item instead of calling the client listener.
            if (holder.itemCard.hasRenderingFailfully) {

                // A click on a card whose rendering failed is handled in the background
                ScopeHolder.getScope().launch {

                    holder.itemCard.bindData(item)

                }

            } else {

                // Skips clicks on holders that have been removed (NO_POSITION) or that point past
                // the list.
                if (
                    currentPos != RecyclerView.NO_POSITION &&
                    currentPos < items.size
                ) {

                    itemClickListener.invoke(currentPos, item)

                }

            }

        }

        if (beautifyEnabled) {

            // Covers cards that finished rendering before this bind ran.
            if (
                holder.itemCard.hasRenderingSuccessfully ||
                holder.itemCard.hasRenderingFailfully
            ) {

                holder.itemCard.setOnClickListener(clickListener)

            }

            holder.itemCard.setOnRenderingSuccessChanged {

                if (it) {

                    val currentPos = holder.bindingAdapterPosition

                    // Ignores success reports from a holder that is now bound to another position.
                    if (
                        currentPos == position &&
                        currentPos != RecyclerView.NO_POSITION
                    ) {

                        holder.itemCard.post {

                            holder.itemCard.setOnClickListener(clickListener)

                        }

                    }

                }

            }

        } else {

            holder.itemCard.setOnClickListener(clickListener)

            // Drops any render callback left from an earlier beautify binding of this holder.
            holder.itemCard.setOnRenderingSuccessChanged(null)

        }

    }

    override fun getItemViewType(position: Int): Int {

        val item = items[position]

        // Returns 1 for beautify items and 0 otherwise; onCreateViewHolder builds the same card
        // for both.
        return if (item.autoBeautify == 1) 1 else 0

    }

    override fun getItemCount(): Int = items.size

    class ImageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val itemCard: WelleVex2TemplateImageItemCard =
            itemView as WelleVex2TemplateImageItemCard
    }

}
