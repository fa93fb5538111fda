package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

/**
 * A PAA (suggested question) item: the recommendation item as the algorithm service sends it. One
 * thing under two names; Java code names it [QcRecommendItem].
 */
typealias PaaItem2 = QcRecommendItem
