package com.alrivik.feature.study.result.study.correct.homework.itemview;

/**
 * How a corrected homework item is marked: right, wrong, or still being corrected.
 */
public enum CorrectItemViewState {
    CORRECTING,
    CORRECT_RIGHT,
    CORRECT_WRONG
}
