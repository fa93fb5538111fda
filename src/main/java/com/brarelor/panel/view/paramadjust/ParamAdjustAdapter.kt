/*
 * Feeds a RecyclerView one ParamAdjustView row per AiHttpResponse. Every holder gets the single
 * callback passed to the adapter, so all rows report to the same listener. setItems replaces the
 * whole list. Binding hands the item at a position to that holder's view.
 */
package com.brarelor.panel.view.paramadjust

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse

class ParamAdjustAdapter(private val callback: ParamAdjustView.ParamAdjustCallback) :
    RecyclerView.Adapter<ParamAdjustViewHolder>() {

    /**
     * The adapter owns this list; setItems copies elements in, so later changes to the caller's
     * list do not show until setItems is called again.
     */
    private val items: MutableList<AiHttpResponse> by lazy { arrayListOf() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParamAdjustViewHolder {
        val view = ParamAdjustView(parent.context)
        return ParamAdjustViewHolder(view, callback)
    }

    override fun onBindViewHolder(holder: ParamAdjustViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(intensityList: List<AiHttpResponse>) {
        items.clear()
        items.addAll(intensityList)
        // The whole list is swapped, so a full refresh is used and the lint warning is suppressed.
        notifyDataSetChanged()
    }
}
