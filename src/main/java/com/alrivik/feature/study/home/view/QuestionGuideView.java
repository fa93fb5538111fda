/*
 * Creates a FrameLayout with no children from a context and a chat view model, and declares a
 * listener type with no methods.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.camera.viewmodel.ChatContext2;

public class QuestionGuideView extends FrameLayout {
  public QuestionGuideView(@NonNull Context context, @NonNull ChatContext2 viewModel) {
    super(context);
  }

  public void setActionListener(ActionListener listener) {
  }

  public interface ActionListener {
  }
}
