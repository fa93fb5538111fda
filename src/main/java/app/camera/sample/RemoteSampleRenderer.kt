/*
 * Renders samples whose small images Glide loads directly from the item's smallImage value, and
 * never shows the icon row. A click turns the item's action into the tabId of a WebWindowParams
 * and posts it as a LOAD_URL message through MessageBus.
 */
package app.camera.sample

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import app.log.FallbackDelegatingLogger
import com.bumptech.glide.Glide
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import app.camera.viewmodel.ChatContext2
import util.DimenUtil
import messaging.MessageBus

class RemoteSampleRenderer(
    private val context: Context,
    cameraSubTabID: CameraSubTabID,
    private val data: CameraSampleCmsData,
    cameraViewModel: ChatContext2
) : CameraSampleBinder {

    override fun getSampleData(): CameraSampleCmsData {
        return data
    }

    override fun bindIcon(icon: ImageView, sampleItem: CameraSampleCMSItem) {

        // A 29 dp light grey square fills the slot while Glide loads, so the icon keeps its size
        // before the image arrives.
        val errorDrawable = GradientDrawable().also {
            ResourceUtil.density
            it.setSize(DimenUtil.dpToPx(29f),
                DimenUtil.dpToPx(29f))
            it.setColor(Color.parseColor("#F5F7F9"))
        }

        Glide.with(context).load(sampleItem.smallImage).placeholder(errorDrawable).into(icon)
    }

    override fun shouldShowIcon(): Boolean {
        return false
    }

    override fun onSampleClick(sampleItem: CameraSampleCMSItem) {
        FallbackDelegatingLogger.i("CommonSampleListAction", "onSampleItemClick called,action=" + sampleItem.action)
        // Items with no action are logged and then ignored, so no message is posted for them.
        val action = sampleItem.action ?: return
       val params = WebWindowParams()
        params.tabId = action
        params.pageType = 1
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
    }
}
