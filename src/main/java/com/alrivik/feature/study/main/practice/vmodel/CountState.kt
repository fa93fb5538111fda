package com.alrivik.feature.study.main.practice.vmodel

/**
 * The question count that the practice edit window shows.
 */
data class CountState(val count: Int) {

    /** This state with [count] replaced. */
    fun withCount(count: Int): CountState = copy(count = count)
}
