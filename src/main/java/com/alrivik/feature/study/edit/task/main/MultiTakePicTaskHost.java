package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A task host of a multi-picture capture, which keeps each picture's task with the picture.
 */
public interface MultiTakePicTaskHost extends TakePicTaskHost {
    /** Pairs of picture and its task, in capture order; null before any picture. */
    @Nullable
    List<Pair<?, ?>> getTaskPairs();
}
