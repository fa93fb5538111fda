/*
 * Decides whether a timestamp lies inside a start-end range string; a missing or unparsable range
 * counts as in range.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import kotlin.math.max
import kotlin.math.min

object ActivityRangeChecker {
    fun isInRange(rang: String?, now: Long): Boolean {
        if (rang.isNullOrBlank()) return true
        
        val split = rang.split("-")
        if (split.size != 2) return true
        
        val s = split[0].toLongOrNull()
        val e = split[1].toLongOrNull()
        
        if (s == null || e == null) return true
        
        // Reversed bounds are swapped, so "200-100" covers 100 through 200 inclusive.
        val start = min(s, e)
        val end = max(s, e)
        
        return now in start..end
    }
}
