/*
 * Base holder that loads one CMS resource code's multi-data config, keeps its first item and image
 * pack path, and notifies callbacks. register works once per instance. It reads the current config
 * on a background thread and also subscribes to change events. Both paths run handleData on the
 * main thread, so the later delivery wins. Subclasses hook in through onDataUpdated, which runs
 * before the callbacks, or by overriding handleData.
 */
package app.cms

import android.webkit.ValueCallback
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class CmsDataHolder<Data : BaseCMSBizData>(private val dataClass: Class<Data>, private val cmsResCode: String) : MultiDataConfigListener<Data> {

    /**
     * addCallback does not replay cachedData, so a callback added after a delivery only sees later
     * updates.
     */
    private val listeners = mutableListOf<ValueCallback<Data?>>()

    var cachedData: Data? = null
        protected set
        get() {
            return field
        }

    var imagePackSavePath = ""
        protected set
        get() = field

    private val started = AtomicBoolean(false)

    fun addCallback(listener: ValueCallback<Data?>) {
        listeners.add(listener)
    }

    open fun register() {
        // compareAndSet lets exactly one call pass; later calls, even from other threads, return
        // immediately.
        if (!started.compareAndSet(false, true)) return
        ThreadManager.runInBackground {
            val multiData = CMSService.getInstance().getMultiDataConfig(cmsResCode, dataClass)
            ThreadManager.runOnMainThread {
                handleData(multiData)
            }
        }
        // The listener is added right after the background read is scheduled, so a change event
        // may be handled before or after the initial read.
        CMSService.getInstance().addMultiDataConfigListener(cmsResCode, dataClass, false, this)
    }

    override fun onMultiDataChanged(resCode: String?, data: CMSMultiData<Data>?, fromCache: Boolean) {
        ThreadManager.runOnMainThread {
            handleData(data)
        }
    }

    protected open fun handleData(data: CMSMultiData<Data>?) {
        // Null or empty data keeps the previous cachedData and path and fires no callbacks.
        if (data == null || data.bizDataList == null || data.bizDataList.isEmpty()) {
            return
        }
        // Only the first item is kept; any further entries are dropped.
        cachedData = data.bizDataList[0]
        // A missing path is stored as an empty string, so the field is never null.
        imagePackSavePath = data.imagePackSavePath ?: ""
        onDataUpdated()
        listeners.forEach {
            it.onReceiveValue(cachedData)
        }
    }

    protected open fun onDataUpdated() {}
}
