/*
 * Handles the magnifier colour picker on PictureEditorPage. Cancelling resets the magnifier's
 * display mode and leaves colour picking. A picked colour is applied through the colour pick
 * helper, and when picking for a caption it is also set as the caption background.
 */
package com.veltatix.editor;

import com.veltatix.editor.view.ImageMagnifyView;
import com.veltatix.engine.bean.EffectColor;

class MagnifyListener implements ImageMagnifyView.OnColorPickListener {

  final PictureEditorPage editorPage;

  MagnifyListener(PictureEditorPage editorPage) {
    this.editorPage = editorPage;
  }

  @Override
  public void onCancel() {
    // 取消取色，退出颜色编辑状态
    PictureEditorPage page = this.editorPage;
    page.magnifyView.setDisplayMode(0);
    // Colour picking is exited only when a caption or mask pick is active; in any other state
    // cancel just resets the display mode.
    if (page.colorPickHelper.isCaptionColorPicking()) {
      page.colorPickHelper.exitColorPicking();
    } else if (page.colorPickHelper.isMaskColorPicking()) {
      page.colorPickHelper.exitColorPicking();
    }
  }

  @Override
  public void onColorPicked(EffectColor effectColor) {
    // 选中颜色
    PictureEditorPage page = this.editorPage;
    // A pick that arrives while neither caption nor mask picking is active is ignored.
    if (page.colorPickHelper.isCaptionColorPicking()) {
      page.captionEventHelper.setBackgroundColor(
          effectColor.r, effectColor.g, effectColor.b, effectColor.a);
      page.colorPickHelper.applyColor(effectColor);
    } else if (page.colorPickHelper.isMaskColorPicking()) {
      page.colorPickHelper.applyColor(effectColor);
    }
  }
}
