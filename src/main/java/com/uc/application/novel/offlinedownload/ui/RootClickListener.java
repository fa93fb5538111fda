/*
 * Empty click handler; attaching it makes the backdrop consume taps without acting.
 */
package com.uc.application.novel.offlinedownload.ui;

import android.view.View;

class RootClickListener implements View.OnClickListener {

  @Override
  public void onClick(View view) {

  }
}
