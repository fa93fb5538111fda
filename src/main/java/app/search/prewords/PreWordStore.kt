/*
 * Holds the shared pre-word list and its listeners. register hooks one SearchResultHandler into
 * NovelSearchDataManager; on each result the handler updates words, clears registered and sets
 * resultReady, then calls notifier, which hands every listener the same words list. A listener
 * added after a result gets it at once.
 */
package app.search.prewords

import com.bririlin.novelsdk.kmp.search.Datasouce.NovelSearchDataManager
import com.norveza.platform.search.data.DiscoveryWord
import novel.config.SearchPageSwitch

object PreWordStore {
    val words: MutableList<DiscoveryWord.Word> = ArrayList<DiscoveryWord.Word>()
    val notifier = Notifier()
    private var resultReady = false
    private var registered = false
    private val listeners = lazy<MutableSet<PreWordListener>> { java.util.LinkedHashSet<PreWordListener>() }

    var moduleInfo: String = ""

    fun setResultReady(ready: Boolean) {
        resultReady = ready
    }

    fun setRegistered(registered: Boolean) {
        this.registered = registered
    }

    @JvmStatic
    fun register() {
        // Registers only while no callback is pending; the handler clears this flag on each
        // result, so a later call registers again.
        if (!registered) {
            registered = true
            NovelSearchDataManager.registerResultCallback(SearchResultHandler())
        }
    }

    @JvmStatic
    fun addListener(listener: PreWordListener) {
        // With the search page switch off, the listener is not stored and is never called.
        if (SearchPageSwitch.INSTANCE.isEnabled()) {
            listeners.value.add(listener)
            // 已有结果时立即回调一次
            if (resultReady) {
                listener.onPreWordsChanged(words)
            }
        }
    }

    @JvmStatic
    fun removeListener(listener: PreWordListener) {
        listeners.value.remove(listener)
    }

    fun interface PreWordListener {
        fun onPreWordsChanged(words: List<DiscoveryWord.Word>)
    }

    class Notifier {
        fun notifyListeners(words: MutableList<DiscoveryWord.Word>) {
            for (listener in listeners.value) {
                listener.onPreWordsChanged(words)
            }
        }
    }
}
