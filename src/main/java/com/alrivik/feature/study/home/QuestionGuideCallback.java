/*
 * A QuestionGuideView.ActionListener type with an empty body of its own.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.view.QuestionGuideView;

public class QuestionGuideCallback implements QuestionGuideView.ActionListener {
}
