package com.bririlin.qc.isolate.service.paa

/**
 * A PAA (suggested question) item: the recommendation item as the service sends it. One thing
 * under two names; Java code names it [QcRecommendItem].
 */
typealias PaaItem2 = QcRecommendItem
