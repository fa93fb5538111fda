/*
 * Loads a CMS multi-data config for the "homepage_task_dialog" key once per process and hands its
 * first entry to a single stored callback. It then listens for later changes to that key and
 * forwards the first entry of each non-empty update. The callback must be set before
 * loadCheckInData runs, or the initial value is lost.
 */
package checkin.cms

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.feature.integration.vipcheckin.cms.CheckInCmsData
import java.util.concurrent.atomic.AtomicBoolean

object CheckInCmsManager : MultiDataConfigListener<CheckInCmsData> {

    private var callback: CheckInCallback? = null
    private val requested = AtomicBoolean(false)

    fun interface CheckInCallback {
        fun onCheckInData(checkInCmsData: CheckInCmsData?)
    }

    @JvmStatic
    fun loadCheckInData() {
        // compareAndSet lets only the first call fetch and register the listener. Every later call
        // returns without doing anything.
        if (requested.compareAndSet(false, true)) {
            val multiDataConfig = CMSService.getInstance()
                .getMultiDataConfig("homepage_task_dialog", CheckInCmsData::class.java)
            val cmsData =
                if (multiDataConfig != null && multiDataConfig.bizDataList != null && !multiDataConfig.bizDataList.isEmpty()) {
                    multiDataConfig.bizDataList[0]
                } else null
            // If no callback is set yet, the initial result is dropped. A missing or empty config
            // arrives as null.
            callback?.onCheckInData(cmsData)

            CMSService.getInstance().addMultiDataConfigListener(
                "homepage_task_dialog",
                CheckInCmsData::class.java,
                false,
                CheckInCmsManager
            )
        }
    }

    fun setCallback(checkInCallback: CheckInCallback) {
        callback = checkInCallback
    }

    override fun onMultiDataChanged(
        s: String?,
        cmsMultiData: CMSMultiData<CheckInCmsData?>?,
        b: Boolean
    ) {
        // Updates that are null or empty are ignored, unlike the initial load, which passes null.
        if (cmsMultiData != null && cmsMultiData.bizDataList != null && !cmsMultiData.bizDataList.isEmpty()) {
            val bizData: CheckInCmsData? = cmsMultiData.bizDataList[0]
            callback?.onCheckInData(bizData)
        }
    }
}
