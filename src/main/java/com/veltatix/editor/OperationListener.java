/*
 * Connects the undo, redo and compare buttons to PictureEditorPage. Undo and redo go to the page
 * presenter, and pressing compare shows the original image until release restores the effect
 * result. Undo, redo and the compare press each report one withdraw_click event, told apart by
 * button_type.
 */
package com.veltatix.editor;

import app.caption.Analytics;
import com.veltatix.editor.view.OperationLayout;

import java.util.HashMap;

class OperationListener implements OperationLayout.OnOperationListener {

  final PictureEditorPage editorPage;

  OperationListener(PictureEditorPage editorPage) {
    this.editorPage = editorPage;
  }

  @Override
  public void onRedo() {
    // 回到下一步操作
    editorPage.presenter.redo();
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("button_type", "forward_withdraw");
    DelegatingEditorCallback.getInstance().reportEventWithCategory(
        Analytics.getPageName(), Analytics.buildEventId(".withdraw.click"), "withdraw_click", hashMap);
  }

  @Override
  public void onComparePressed() {
    // 比较图片
    editorPage.showOriginalImage(true);
    // Only the press is reported; the release sends nothing.
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("button_type", "contrast");
    DelegatingEditorCallback.getInstance().reportEventWithCategory(
        Analytics.getPageName(), Analytics.buildEventId(".withdraw.click"), "withdraw_click", hashMap);
  }

  @Override
  public void onCompareReleased() {
    // 比较图片释放，显示特效结果
    editorPage.showOriginalImage(false);
  }

  @Override
  public void onUndo() {
    // 回退到上一步操作
    editorPage.presenter.undo();
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("button_type", "backward_withdraw");
    DelegatingEditorCallback.getInstance().reportEventWithCategory(
        Analytics.getPageName(), Analytics.buildEventId(".withdraw.click"), "withdraw_click", hashMap);
  }
}
