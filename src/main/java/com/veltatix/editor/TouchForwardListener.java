/*
 * Forwards touches from the operation box layer to the page's live window, converting screen
 * coordinates into the live window's own coordinates.
 */
package com.veltatix.editor;

import android.view.MotionEvent;

import com.veltatix.editor.common.view.OperationBoxTouchLayout;

class TouchForwardListener implements OperationBoxTouchLayout.OnTouchEventListener {

  final PictureEditorPage editorPage;

  TouchForwardListener(PictureEditorPage editorPage) {
    this.editorPage = editorPage;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // 将 touch 事件转发给渲染视图
    int[] location = new int[2];
    PictureEditorPage page = this.editorPage;
    page.liveWindow.getLocationOnScreen(location);
    float rawX = event.getRawX();
    float rawY = event.getRawY();
    // Example: a live window at screen (0, 200) and a touch at raw (150, 500) give (150, 300) in
    // the copy.
    float originalX = rawX - location[0];
    float originalY = rawY - location[1];
    // The copy carries only one pointer's position, action and meta state, and keeps the original
    // down and event times.
    MotionEvent event2 =
        MotionEvent.obtain(
            event.getDownTime(),
            event.getEventTime(),
            event.getAction(),
            originalX,
            originalY,
            event.getMetaState());
    boolean handled = page.liveWindow.onTouchEvent(event2);
    // The copy is recycled once the live window returns; the original event is left to its owner.
    event2.recycle();
    return handled;
  }
}
