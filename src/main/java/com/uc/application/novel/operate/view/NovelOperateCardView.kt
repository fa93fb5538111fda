/*
 * Shows a tappable operation image from config data, opening the config's scheme when tapped and
 * reporting exposure and click events. Taps do nothing until setData has stored a scheme.
 */
package com.uc.application.novel.operate.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.audio.view.caption.lazyNoSync
import com.norveza.platform.widgets.ImageWidget
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.operate.config.CmsNovelExtendOperationConfig
import novel.reader.report.DalmeRiaReporter
import operate.OperationImageProvider

/**
 * 运营卡片
 */
class NovelOperateCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * First accessed in setData, after init has already inflated the card layout.
     */
    private val ivOperation: ImageWidget by lazyNoSync(OperationImageProvider(this))

    /**
     * Stays null until setData gets non-null data, so earlier taps open nothing and report
     * nothing.
     */
    private var scheme: String? = null

    init {
        inflate(context, R.layout.layout_novel_operate_express_card, this)
        // The whole card is the click target; each tap opens the stored scheme first, then reports
        // the click with that same scheme.
        setOnClickListener {
            scheme?.let {
                NovelSDKEngine.getInstance()
                    .vipService
                    .openScheme(it, true)
                DalmeRiaReporter.reportOperateCardClick(it)
            }
        }
    }

    fun setData(data: CmsNovelExtendOperationConfig?) {
        // Null data keeps the previous image and scheme and reports no exposure.
        if (data == null) {
            return
        }
        ivOperation.setImageUrl(data.imageUrl)
        scheme = data.scheme

        // Reported on every non-null call, so binding the same data twice reports twice.
        DalmeRiaReporter.reportPromotionalSpotExpose()
    }
    
    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
