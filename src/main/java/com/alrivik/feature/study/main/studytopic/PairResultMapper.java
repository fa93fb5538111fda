/*
 * Adapts Function2 to StudyTopicTabManager.loadImageFromUrl, casting each input to an
 * android.util.Pair.
 */
package com.alrivik.feature.study.main.studytopic;

import android.util.Pair;

import functional.Function2;

public final class PairResultMapper implements Function2 {

    @Override
    public final Object apply(Object pair) {
        return StudyTopicTabManager.loadImageFromUrl((Pair) pair);
    }
}
