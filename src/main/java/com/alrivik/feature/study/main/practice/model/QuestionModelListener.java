package com.alrivik.feature.study.main.practice.model;

/**
 * Told when the questions of a practice session change (added, removed or edited), with the
 * group that now holds them.
 */
public interface QuestionModelListener {

    void onQuestionModelChanged(QuestionGroup questionModel);
}
