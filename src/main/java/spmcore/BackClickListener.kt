package spmcore

import com.bririlin.monitor.compose.ComposeProvider

/**
 * The spm description of one view, as registered at run time or read from its
 * [com.bririlin.monitor.compose.ComposeProxy] annotation: its spm name, role, page, spm root and
 * biz URI, and how its visibility, clicks, exposure and children are watched.
 */
class BackClickListener(
    val spmName: String,
    val type: ComposeProvider,
    val page: String,
    val spmRoot: String,
    val bizURI: String,
    val visibleSupport: Boolean,
    val clickSession: Boolean,
    val clickSessionLifecycleTime: Long,
    val disableExpo: Boolean,
    val enhanceContainerIfNeed: Boolean,
) {
    override fun toString(): String =
        "SpmConfig(spmName=$spmName, type=$type, page=$page, spmRoot=$spmRoot, bizURI=$bizURI, " +
            "visibleSupport=$visibleSupport, clickSession=$clickSession, " +
            "clickSessionLifecycleTime=$clickSessionLifecycleTime, disableExpo=$disableExpo, " +
            "enhanceContainerIfNeed=$enhanceContainerIfNeed)"
}
