package com.bririlin.qc.isolate.service

/**
 * Where a PAA (suggested questions) result came from: the recommendation algorithm, the CMS
 * configuration, the new-user welcome data, or unknown. [typeValue] is the name that the reports
 * and the cache keep.
 */
enum class QcPaaResultSourceType(val typeValue: String) {
    ALG("alg"),
    CMS("cms"),
    NU("nu"),
    UNKNOWN("unknown"),
}
