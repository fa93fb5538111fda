/*
 * Orders scored workflows from highest to lowest score by swapping the arguments to compareValues.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import java.util.Comparator

/**
 * 比较器：降序排列（分数高 → 低）
 */
class ScoreComparator<T> : Comparator<StackRunner.ScoredWorkflow> {
    override fun compare(o1: StackRunner.ScoredWorkflow, o2:StackRunner.ScoredWorkflow): Int = compareValues(o2.score(), o1.score())
}
