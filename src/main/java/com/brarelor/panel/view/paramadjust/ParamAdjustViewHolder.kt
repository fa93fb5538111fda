/*
 * Holds one ParamAdjustView and sets the adapter's callback on it once at creation. Rebinding only
 * swaps the data through setData.
 */
package com.brarelor.panel.view.paramadjust

import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse

class ParamAdjustViewHolder(
    private val paramAdjustView: ParamAdjustView,
    callback: ParamAdjustView.ParamAdjustCallback
) : RecyclerView.ViewHolder(paramAdjustView) {

    init {
        paramAdjustView.setCallback(callback)
    }

    fun bind(effectIntensity: AiHttpResponse) {
        paramAdjustView.setData(effectIntensity)
    }

}
