/*
 * Shows the params of one node as a vertical list and writes user edits back into that node.
 * setData stores the node and hands its params to the adapter, hiding the view when there are
 * none. Changes from the list's views go through the inner listener, which updates the matching
 * param on the stored node in place and then passes the node and the user flag to the callback.
 */
package com.brarelor.panel.view.paramadjust

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bririlin.kmp_ai_studio.http.data.AiHttpResponse
import ui.NodeUiWrapper

class ParamAdjustContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    internal var callback: ParamChangeCallback? = null

    private var nodeUIWrapper: NodeUiWrapper? = null

    private val recyclerView by lazy {
        RecyclerView(context)
    }

    private val listAdapter by lazy {
        ParamAdjustAdapter(EffectChangeListener())
    }

    init {
        recyclerView.apply {
            itemAnimator = null
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = listAdapter
        }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setCallback(callback: ParamChangeCallback) {
        this.callback = callback
    }

    fun setData(newData: NodeUiWrapper?) {
        this.nodeUIWrapper = newData
        val params = newData?.nodeWrapper?.params
        // A null node, a null params list and an empty list all hide the view, and the adapter
        // only receives items when there is at least one.
        if (params.isNullOrEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            listAdapter.setItems(params)
        }
    }

    // Copies the changed intensity into the matching param of the current node and notifies the callback.
    private inner class EffectChangeListener : ParamAdjustView.ParamAdjustCallback {
        override fun onIntensityChanged(data: AiHttpResponse, isFromUser: Boolean) {
            // Changes are ignored until setData has supplied a node.
            val nodeUIWrapper = nodeUIWrapper ?: return
            nodeUIWrapper.nodeWrapper.params?.let { param ->
                param.find {
                    // Only the first param with the same key is updated; if none matches, nothing
                    // is written but the callback below still fires.
                    it.key == data.key
                }?.value = data.value
            }
            callback?.onNodeChanged(nodeUIWrapper, isFromUser)
        }
    }

    interface ParamChangeCallback {
        fun onNodeChanged(nodeWrapper: NodeUiWrapper, isFromUser: Boolean)
    }
}
