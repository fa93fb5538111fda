package com.bririlin.qc.isolate.service.paa

/** One suggested item of a PAA result, as the session model hands it on; the tree holds it as [QcRecommendItem]. */
typealias PaaItem = QcRecommendItem
