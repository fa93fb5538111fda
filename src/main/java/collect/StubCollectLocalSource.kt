package collect

import app.collect.CollectLocalSource

/** The guide of the fallback collect helpers: they show no collect guide. */
class StubCollectLocalSource<T> : CollectLocalSource<T> {

    override fun shouldShowGuide(): Boolean = false

    override fun markGuideShown() {
    }
}
