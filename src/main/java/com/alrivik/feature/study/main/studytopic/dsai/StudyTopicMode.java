package com.alrivik.feature.study.main.studytopic.dsai;

/**
 * How the study camera answers a photographed question: the quick answer, or the deep-thinking
 * answer of the deep question sub-tab.
 */
public enum StudyTopicMode {
    QUICK_MODE,
    DEEP_SEEK_MODE
}
