/*
 * Handles a click on a FenleVio doodle. An empty target URL shows a loading toast. Otherwise the
 * URL is loaded, rewritten first by the series adapter when one exists, and the click is recorded
 * in DoodleState. Both paths then notify the adapter and send a stat event.
 */
package app.doodle

import android.text.TextUtils
import android.view.View
import com.alrivik.business.promotion.doodle.model.FenleVioData
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import messagebus.MessageBus
import doodlestate.DoodleState
import adapter.AdapterRegistry
import adapter.AdapterUtil
import doodle.stats.DoodleStatPoints
import doodle.stats.DoodleStatReporter

class FenleVioClickListener(
    val doodleData: FenleVioData?,
    val series: String?,
    val position: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A null doodleData throws here, before the toast or any report.
        val data = doodleData!!
        if (TextUtils.isEmpty(data.holderInfo.targetUrl)) {
            ToastManager.getInstance().showCommonToast("正在加载，请稍候", 0)
        } else {
            val params = WebWindowParams().apply {
                loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_18
                // If hasAdapter is true but getAdapter returns null, tabId is left unset.
                if (series != null && AdapterUtil.hasAdapter("doodle", series)) {
                    AdapterRegistry.getInstance().getAdapter("doodle", series)?.let { adapter ->
                        tabId = adapter.handleUrl(data.holderInfo.targetUrl)
                    }
                } else {
                    tabId = data.holderInfo.targetUrl
                }
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
			// The click is recorded only when show info exists, passing its click count and
			// tomorrow-recover value.
			data.mShowInfo?.also { showInfo ->
                DoodleState.recordClick(
					position,
					series,
                    showInfo.mClickNum,
                    showInfo.mTomorrowRecover
                )
            }
        }
        // This also runs on the toast path, so the adapter is notified even when no URL was
        // loaded.
        AdapterRegistry.getInstance().getAdapter("doodle", series)?.onClick(series, false)
        val stage = DoodleStatReporter.stage
        StatAgent.onEvent(
            DoodleStatPoints.holderStat,
            DoodleStatReporter.buildCommonParams()
        )
    }
}
