/*
 * Click listener that does nothing; setting it makes a view clickable without any action.
 */
package com.veltatix.editor;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

  @Override
  public void onClick(View v) {}
}
