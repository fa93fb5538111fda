package com.alrivik.feature.study.main.practice.model;

/**
 * What a practice question page shows. A new page starts in {@link #IDEA}, the solving-idea view
 * of the question.
 */
public enum PageState {
    IDEA
}
