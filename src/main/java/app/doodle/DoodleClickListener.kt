/*
 * On click, opens the doodle's link by sending a LOAD_URL message whose WebWindowParams carry
 * mLinkUrl in tabId. It then records the click in DoodleTrace.
 */
package app.doodle

import android.view.View
import com.alrivik.business.promotion.doodle.model.DoodleData2
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import messagebus.MessageBus
import doodle.trace.DoodleTrace

class DoodleClickListener(val doodleData: DoodleData2?) : View.OnClickListener {

	override fun onClick(v: View?) {
		val params = WebWindowParams()
		params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_18
		// A null doodleData throws here, before any message is sent or traced.
		params.tabId = doodleData!!.mLinkUrl
		MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
		DoodleTrace.onClick("cms_quark_doodle2", 0, params.tabId, null)
	}
}
