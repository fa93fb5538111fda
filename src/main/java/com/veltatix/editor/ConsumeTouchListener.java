/*
 * Consumes every touch event on the view it is attached to by returning true.
 */
package com.veltatix.editor;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }

}
