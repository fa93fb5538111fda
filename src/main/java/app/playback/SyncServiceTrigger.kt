package app.playback

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import service.ServiceManager

object SyncServiceTrigger {
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    @JvmStatic
    fun triggerSync() {
        // The field is read once so the support check and the dispatch use the same instance.
        val surgeon = `$surgeonFlag`
        // Let an installed patch handle the call instead
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon?.`surgeon$dispatch`("1", arrayOf<Any>())
            return
        }
        // If the service is not registered the call is skipped.
        val service = ServiceManager.getService(QcWebServiceLazyImpl::class.java) as QcWebServiceLazyImpl?
        service?.sync()
    }
}
