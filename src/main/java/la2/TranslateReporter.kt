package la2

import com.alrivik.feature.study.main.translation.TranslateResult
import elrator.AppWorkerHelper
import jsbridge.JsCallback

/**
 * What the paper edit window's translate presenter shares with the translate web page it opened
 * (bilingual comparison or source edit): the page's JS callback id, bound once its web view
 * exists, the JS callback that hears the page, and the translation the page shows (result, image
 * url, language pair) until [clear].
 */
class TranslateReporter {

    // -1 until a page is bound, so no page's message matches.
    private var id = -1
    private var listener: JsCallback? = null
    private var result: TranslateResult? = null
    private var imageUrl: String? = null
    private var sourceLang: String? = null
    private var targetLang: String? = null

    /** The JS callback id of the translate page messages are taken from. */
    fun getId(): Int = id

    fun setId(id: Int) {
        this.id = id
    }

    /** Registers the JS callback that hears the page (replacing an earlier one). */
    fun setListener(listener: JsCallback) {
        this.listener?.let { AppWorkerHelper.unregister(it) }
        this.listener = listener
        AppWorkerHelper.register(listener)
    }

    fun setTranslateData(result: TranslateResult?, imageUrl: String?, sourceLang: String?, targetLang: String?) {
        this.result = result
        this.imageUrl = imageUrl
        this.sourceLang = sourceLang
        this.targetLang = targetLang
    }

    companion object {
        private val shared = TranslateReporter()

        /** The reporter shared by the translation result window (one at a time). */
        @JvmStatic
        fun getInstance(): TranslateReporter = shared
    }

    /** Forgets the page, its data and stops hearing it. */
    fun clear() {
        listener?.let { AppWorkerHelper.unregister(it) }
        listener = null
        id = -1
        result = null
        imageUrl = null
        sourceLang = null
        targetLang = null
    }
}
