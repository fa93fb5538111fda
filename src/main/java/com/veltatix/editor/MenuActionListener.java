/*
 * Dispatches single-edit navigation bar taps on PictureEditorPage by the tapped item's string
 * resource id. Filter and adjust open panels, while replace, rotate and the two flips act through
 * the page presenter, and each handled item is reported to analytics. Confirm hides the bar and
 * passes the confirm on to the splice fragment when that fragment is showing.
 */
package com.veltatix.editor;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import app.caption.Analytics;
import app.caption.EventTracker;
import com.veltatix.editor.splice.SpliceFunctionFragment;
import com.veltatix.editor.view.NavigationBarForSingleEdit;
import com.bririlin.browser.R;

class MenuActionListener implements NavigationBarForSingleEdit.OnMenuClickListener {

  /**
   * Uptime of the last accepted replace tap, used to ignore repeats within 300 ms; it starts at 0.
   */
  private long lastClickTime;
  final PictureEditorPage editorPage;

  MenuActionListener(PictureEditorPage editorPage) {
    this.editorPage = editorPage;
  }

  @Override
  public void onMenuClick(int titleRes) {
    final int main_menu_filter = R.string.main_menu_filter;
    PictureEditorPage page = this.editorPage;
    if (titleRes == main_menu_filter) {
      page.showFilterPanel();
      Analytics.reportMenuClick("filter", null);
      EventTracker.recordFunction("filter");
      return;
    }
    if (titleRes == R.string.main_menu_adjust) {
      page.showAdjustPanel();
      Analytics.reportMenuClick("adjust", null);
      EventTracker.recordFunction("adjust");
      return;
    }
    if (titleRes == R.string.edit_splice_single_edit_menu_replace) {
      // 重新选图
      if (SystemClock.uptimeMillis() - lastClickTime >= 300) {
        lastClickTime = SystemClock.uptimeMillis();
        page.presenter.replacePicture(112);
        Analytics.reportMenuClick("swap", null);
        Analytics.reportEditAction("swap");
        EventTracker.recordFunction("swap");
      }
      return;
    }
    if (titleRes == R.string.edit_splice_single_edit_menu_rotate) {
      // The transform is set first and then applyTransform is called, the same order that both
      // flips below follow.
      page.presenter.rotate(1.0f, -90.0f);
      page.presenter.applyTransform();
      Analytics.reportMenuClick("rotate", null);
      Analytics.reportEditAction("rotate");
      EventTracker.recordFunction("rotate");
      return;
    }
    if (titleRes == R.string.edit_splice_single_edit_menu_flip_h) {
      // true selects the horizontal flip and false the vertical one, matching the flip_h and
      // flip_v menu items.
      page.presenter.flip(true);
      page.presenter.applyTransform();
      Analytics.reportMenuClick("flip_horizontal", null);
      Analytics.reportEditAction("flip_horizontal");
      EventTracker.recordFunction("flip_horizontal");
      return;
    }
    // Unknown ids fall past this last branch and do nothing.
    if (titleRes == R.string.edit_splice_single_edit_menu_flip_v) {
      page.presenter.flip(false);
      page.presenter.applyTransform();
      Analytics.reportMenuClick("flip_vertical", null);
      Analytics.reportEditAction("flip_vertical");
      EventTracker.recordFunction("flip_vertical");
    }
  }

  @Override
  public void onConfirm() {
    PictureEditorPage page = this.editorPage;
    // The bar is hidden before the splice fragment is told of the confirm.
    page.singleEditBar.hide(true);
    Fragment fragment = page.functionContainer.getShowFragment();
    if (fragment instanceof SpliceFunctionFragment) {
      ((SpliceFunctionFragment) fragment).onSingleEditConfirm();
    }
    // Reported on every confirm, whichever fragment is shown.
    Analytics.reportMenuClick(null, "fold");
  }
}
