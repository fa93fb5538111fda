package com.alrivik.feature.study.main.practice.model;

/**
 * The question group a capture starts: its first page is the shot, and its key (the group id) is
 * what a retake names to replace a page in it.
 */
public class QuesPageNode extends QuestionGroup {

    public QuesPageNode(QuesPageModel page) {
        addPage(page);
    }

    public String getKey() {
        return getId();
    }
}
