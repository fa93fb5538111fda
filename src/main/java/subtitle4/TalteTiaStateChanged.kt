package subtitle4

/**
 * Tells the item's observer when an AI subtitle task of the item ends: the subtitle text made (with
 * the service and model that made it), or the failure. One observer at a time: the last one set.
 */
class TalteTiaStateChanged {

    interface Observer {
        fun onSubtitleGenerated(
            success: Boolean,
            subtitleContent: String?,
            vendor: String,
            sourceLang: String,
            errorCode: Int,
            errMsg: String,
            aiModel: String,
            correction: String,
        )
    }

    @Volatile
    private var observer: Observer? = null

    fun observe(observer: Observer) {
        this.observer = observer
    }

    fun clear() {
        observer = null
    }

    internal fun notifyGenerated(
        success: Boolean,
        subtitleContent: String?,
        vendor: String,
        sourceLang: String,
        errorCode: Int,
        errMsg: String,
        aiModel: String,
        correction: String,
    ) {
        observer?.onSubtitleGenerated(success, subtitleContent, vendor, sourceLang, errorCode, errMsg, aiModel, correction)
    }
}
