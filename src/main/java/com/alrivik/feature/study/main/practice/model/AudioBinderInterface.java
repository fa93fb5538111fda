package com.alrivik.feature.study.main.practice.model;

/**
 * Where a practice session's holder points: the page a capture just made ({@link QuesPageInfo})
 * or the question being edited ({@link QuestionPosition}).
 */
public interface AudioBinderInterface {
}
