package qc.paa

import com.bririlin.qc.isolate.service.QcPaaScene

/** A page that shows suggested questions (PAA) and follows the provider's scene. */
interface PaaListener {

    /** The page's scene changed; null when the provider was reset. */
    fun onSceneChanged(scene: QcPaaScene?)

    /** The ids of the suggested questions the page currently shows. */
    fun getPaaIds(): List<String>
}
