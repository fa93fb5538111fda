package cms

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener

/**
 * Holds the CMS list data of one resource code for a model: registers itself for the code's
 * changes on creation ([firstNotify] also asks for a refresh of the item at once) and keeps the
 * last data it was told; until then it reads what the CMS holds now.
 */
open class CmsModelBase<T>(
    private val resCode: String,
    firstNotify: Boolean,
    private val dataClass: Class<T>
) : MultiDataConfigListener<T> {

    @Volatile
    private var latestData: CMSMultiData<T>? = null

    init {
        CMSService.getInstance().addMultiDataConfigListener(resCode, dataClass, firstNotify, this)
    }

    /** The current data of the resource code; null when the CMS has none. */
    val multiData: CMSMultiData<T>?
        get() = latestData ?: CMSService.getInstance().getMultiDataConfig(resCode, dataClass)

    fun data(): CMSMultiData<T>? = multiData

    /** Reads the current data on the calling thread. */
    fun fetchCmsData(): CMSMultiData<T>? = multiData

    override fun onMultiDataChanged(resCode: String?, data: CMSMultiData<T>?, fromCache: Boolean) {
        if (resCode == this.resCode) {
            latestData = data
        }
    }
}
