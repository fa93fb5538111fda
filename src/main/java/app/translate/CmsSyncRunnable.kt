package app.translate

import com.alrivik.feature.pagetranslate.cms.PageTranslateLanguageConfig

/**
 * The one-time preload PageTranslateLanguageConfig posts: reads the current language config and
 * starts following its changes, off the caller's thread.
 */
class CmsSyncRunnable : Runnable {
    override fun run() {
        PageTranslateLanguageConfig.init()
    }
}
