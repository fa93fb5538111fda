/*
 * When doodles are enabled and a logo is given, reads the current data from the model matching the
 * doodle type and calls onShow on the series' "doodle" adapter.
 */
package app.doodle

import com.alrivik.business.promotion.doodle.model.FenleVioModel
import com.alrivik.business.promotion.doodle.model.AnimDoodleModel
import com.alrivik.business.promotion.doodle.view.AnimDoodleLogo
import com.alrivik.business.promotion.doodle.view.FenleVioLogo
import com.alrivik.business.promotion.doodle.view.DoodleLogo
import doodlestate.DoodleState
import adapter.AdapterRegistry

class DoodleRefreshTask(
	val logo: DoodleLogo?
) : Runnable {

	override fun run() {
		if (DoodleState.isDoodleEnabled() && logo != null) {
			// Type 2 pairs with AnimDoodleLogo and type 4 with FenleVioLogo. Any other
			// combination does nothing.
			if (DoodleState.getDoodleType() == 2 && logo is AnimDoodleLogo) {
				val data = AnimDoodleModel.getInstance().getDoodleData()
				// Animated data reports only when shouldShow approves its series and default-show
				// flag. The type 4 branch makes no such check.
				if (data != null  && DoodleState.shouldShow(data.mSeries, data.mDefaultShow)) {
					val series = data.mSeries
					// When no adapter is registered for the series, the safe call skips the
					// report.
					AdapterRegistry.getInstance().getAdapter("doodle", series)?.onShow(series)
				}
			} else if (DoodleState.getDoodleType() == 4 && logo is FenleVioLogo) {
				val data = FenleVioModel.getInstance().getDoodleData()
				if (data != null) {
					val series = data.series
					AdapterRegistry.getInstance().getAdapter("doodle", series)?.onShow(series)
				}
			}
		}
	}
}
