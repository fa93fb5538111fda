/*
 * Shows the top bar with a back button, an optional share button and a page counter. The share
 * button appears only when the context's function list contains SHARE. The counter follows
 * picIndexFlow, and tapping back emits null on closeEvents.
 */
package com.alrivik.feature.bradavan.view.function

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.bradavan.Func
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.launch

class TopToolbar(context: Context, val bradaVanContext: BradaVanContext, val bradaVanVModel: BradaVanVModel) :
    FrameLayout(context), View.OnClickListener {

    private lateinit var backBtn: ImageView
    private lateinit var pageText: TextView
    private lateinit var shareBtn: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.bradavan_top_toolbar, this, true)
        backBtn = findViewById(R.id.back_btn)
        pageText = findViewById(R.id.text)
        shareBtn = findViewById(R.id.share_btn)
        shareBtn.visibility = View.GONE
        backBtn.setOnClickListener(this)
        pageText.setTextColor(Color.WHITE)
        backBtn.setImageDrawable(ResourceUtil.getDrawable("bradavan_back.png", 320))
        shareBtn.setImageDrawable(ResourceUtil.getDrawable("bradavan_share.png", 320))
        // A null function list leaves the share button hidden.
        bradaVanContext.funcList?.let {
            if (it.contains(Func.SHARE)) {
                shareBtn.visibility = View.VISIBLE
            }
        }
        bradaVanVModel.scope.launch {
            bradaVanVModel.picIndexFlow.collect {
                // The pair is read as a zero-based index and a count, so (2, 5) shows "3 / 5". A
                // null value, either number below zero, or (5, 5) hides the counter.
                if (it != null && it.first >= 0 && it.second >= 0 && it.first < it.second) {
                    pageText.visibility = View.VISIBLE
                    pageText.text = "${it.first + 1} / ${it.second}"
                } else {
                    pageText.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == backBtn) {
            // closeEvents is emitted from a coroutine because emit suspends; the click callback
            // itself returns at once.
            bradaVanVModel.scope.launch {
                bradaVanVModel.closeEvents.emit(null)
            }
        }
    }

}
