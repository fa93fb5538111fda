/*
 * Reacts to caption input events for PictureEditorPage. Each text change pushes the text, or the
 * default text when empty, into the page's caption helper and refreshes whichever caption-related
 * fragment is showing. Confirming hides the input view. When an existing caption is being edited
 * rather than added, confirming also restores the default text if the selected caption is blank.
 */
package com.veltatix.editor;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.veltatix.editor.caption.view.CaptionEditFragment;
import com.veltatix.editor.caption.view.CaptionInputView;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.operation.command.CaptionCommand;

class CaptionInputListener implements CaptionInputView.OnEventChangedListener {

  final PictureEditorPage editorPage;
  final String defaultText;

  CaptionInputListener(PictureEditorPage editorPage, String defaultText) {
    this.editorPage = editorPage;
    this.defaultText = defaultText;
  }

  @Override
  public void onTextChanged(String text) {
    // An empty or null entry falls back to defaultText, so the caption is never set to blank while
    // typing.
    if (TextUtils.isEmpty(text)) {
      text = defaultText;
    }
    PictureEditorPage page = this.editorPage;
    page.captionEventHelper.setCaptionText(text);
    // Only the fragment currently shown is refreshed; the splice fragment is updated only while it
    // reports caption editing.
    Fragment fragment = page.functionContainer.getShowFragment();
    if (fragment instanceof CaptionEditFragment) {
      ((CaptionEditFragment) fragment).resetPresenter();
    } else if (fragment instanceof SpliceFunctionFragment) {
      SpliceFunctionFragment fmt = ((SpliceFunctionFragment) fragment);
      if (fmt.isCaptionEditing()) {
        fmt.updateCaption();
      }
    }
  }

  @Override
  public void onConfirm() {
    PictureEditorPage page = this.editorPage;
    // Add mode has no selected caption to check. Otherwise a caption whose text holds only line
    // breaks, e.g. "\n\n", counts as empty and is reset to defaultText.
    if (!page.captionEventHelper.isAddMode()) {
      EffectCaption caption =
          (CaptionCommand) EffectEditorManager.getInstance().getCurrentEditor().getSelectedEffect();
      if (caption != null && TextUtils.isEmpty(caption.getText().replace("\n", ""))) {
        page.captionEventHelper.setCaptionText(defaultText);
      }
    }
    page.captionInputView.show(false);
    page.showCaptionInput(false, page.captionEventHelper.isAddMode());
  }
}
