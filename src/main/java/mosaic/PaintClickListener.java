/*
 * Returns the mosaic presenter to paint mode on tap; unlike the eraser listener, it records no
 * analytics.
 */
package mosaic;

import android.view.View;

import presenter.MosaicPresenter;

class PaintClickListener implements View.OnClickListener {

  final MosaicMenuFragment fragment;

  PaintClickListener(MosaicMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ((MosaicPresenter) fragment.presenter).setEraserMode(false);
  }
}
