/*
 * A group of four book covers filled in order from a list of strings, with "" for any cover that
 * has no entry. The cover views are nullable and used through safe calls, so a cover ID missing
 * from the layout is skipped.
 */
package com.norveza.platform.widgets.cover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R

class QuarkBookCoverGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val cover1View: QuarkBookCoverView?
    private val cover2View: QuarkBookCoverView?
    private val cover3View: QuarkBookCoverView?
    private val cover4View: QuarkBookCoverView?

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bookcover_group_item, this)
        cover1View = findViewById<QuarkBookCoverView?>(R.id.cover1)
        cover2View = findViewById<QuarkBookCoverView?>(R.id.cover2)
        cover3View = findViewById<QuarkBookCoverView?>(R.id.cover3)
        cover4View = findViewById<QuarkBookCoverView?>(R.id.cover4)
    }

    /**
     * A null or empty list clears all four covers. A two-item list fills covers 1 and 2 and clears
     * 3 and 4. Entries past the fourth are ignored.
     */
    fun setDataList(dataList: List<String>?) {
        if (dataList.isNullOrEmpty()) {
            cover1View?.setCoverInfo("")
            cover2View?.setCoverInfo("")
            cover3View?.setCoverInfo("")
            cover4View?.setCoverInfo("")
        } else {
            cover1View?.setCoverInfo(getCoverText(0, dataList))
            cover2View?.setCoverInfo(getCoverText(1, dataList))
            cover3View?.setCoverInfo(getCoverText(2, dataList))
            cover4View?.setCoverInfo(getCoverText(3, dataList))
        }
    }

    /**
     * Only the upper bound is checked. The callers pass only 0 to 3, so the index is never
     * negative.
     */
    private fun getCoverText(index: Int, data: List<String>?): String {
        return if (data.isNullOrEmpty() || index >= data.size) {
            ""
        } else {
            data[index]
        }
    }
}
