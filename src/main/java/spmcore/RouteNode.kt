package spmcore

import com.bririlin.monitor.compose.ComposeProvider
import com.bririlin.monitor.spm.SpmStructure

/**
 * The spm data bound to a view: its node name ([page]), its position [structure], its role, the
 * provider data it was reached from ([parent], null for the first), the biz URI it shows and the
 * time of its last click (0 for none).
 */
class RouteNode(
    val page: String?,
    val structure: SpmStructure,
    val type: ComposeProvider,
    val parent: RouteNode?,
    val bizURI: String,
    val clickTime: Long,
) {
    /** The position code "a.b.c.d". */
    val spm: String
        get() = structure.path

    override fun toString(): String = "SpmData(page=$page, spm=$spm, type=$type, bizURI=$bizURI)"
}
