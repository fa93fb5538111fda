/*
 * Connects a reader presenter to the long-press text selection component and decides when a
 * selection menu may appear. The constructor takes the presenter's reader data manager as its
 * policy object. When a progress presenter exists, it also sets up the selection component in the
 * given container, applies colors and registers this object as the menu callback.
 * canShowSelectMenu runs a fixed chain of checks and reports each refusal reason to the policy
 * through onBookOpened before returning false.
 */
package reader.select;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import app.service.api.AdService;
import app.reader2.ReaderFacade;

import com.bravadex.android.readsdk.controller.b_2;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

import b60.SkinAware;

import longpress.LongPressSelectBase;
import longpress.LongPressSelectConfig;
import app.select.PageSelectView;

import locator.ServiceLocator;

public class LongPressSelectController extends LongPressSelectBase implements SkinAware {

  private final NovelReadPresenter presenter;

  /**
   * Null when the presenter is null; every use below checks for that.
   */
  private ReaderFacade selectPolicy;

  public LongPressSelectController(NovelReadPresenter presenter, ViewGroup container) {
    this.presenter = presenter;
    if (presenter != null) {
      selectPolicy = presenter.getReaderDataManager();
      if (presenter.getProgressPresenter() != null) {
        LongPressSelectConfig longPressSelectConfig = new LongPressSelectConfig();
        // Eight-digit hex puts alpha first, so the selection fill is the handle's color at a low
        // alpha of 0x26 out of 0xFF.
        longPressSelectConfig.setSelectionColor(Color.parseColor("#2623B383"));
        longPressSelectConfig.setHandleColor(Color.parseColor("#23B383"));
        presenter.getProgressPresenter().initLongPressSelectComponent(container);
        presenter.getProgressPresenter().setLongPressSelectConfig(longPressSelectConfig);
        presenter.getProgressPresenter().setShowSelectMenuCallback(this);
      }
    }
  }

  @Override
  public PageSelectView createSelectView(Context context, LongPressSelectHelper selectHelper) {
    // Without a policy no select view is created and null is returned.
    return selectPolicy != null ? selectPolicy.createLongPressSelector(context, selectHelper) : null;
  }

  @Override
  public boolean canShowSelectMenu(b_2 readController) {
    // Without a presenter there is no book info, so the refusal is reported with a null book and
    // the reason "error".
    if (presenter == null) {
      if (selectPolicy != null) {
        selectPolicy.onBookOpened(null, readController, "error");
      }
      return false;
    }
    // When the policy is null this check is skipped rather than refusing the menu.
    if (selectPolicy != null && !selectPolicy.loadBook(presenter.getBookInfo(), readController)) {
      ReadBookInfo bookInfo = presenter.getBookInfo();
      if (selectPolicy != null) {
        selectPolicy.onBookOpened(bookInfo, readController, "business disable");
      }
      return false;
    }
    boolean isCopyRight = presenter.isCopyrightPage(readController);
    if (isCopyRight) {
      ReadBookInfo bookInfo = presenter.getBookInfo();
      if (selectPolicy != null) {
        selectPolicy.onBookOpened(bookInfo, readController, "copyright disable");
      }
      return false;
    }
    if (presenter.isAutoTurning()) {
      // This is the only refusal that also shows a toast to the user.
      ServiceLocator.get(AdService.class).showToast("自动翻页暂不支持长按选中");
      ReadBookInfo bookInfo = presenter.getBookInfo();
      if (selectPolicy != null) {
        selectPolicy.onBookOpened(bookInfo, readController, "auto turn");
      }
      return false;
    }
    // The menu is allowed only when needsLoading returns true for readController.i(); false is
    // reported as "cannot get content".
    if (!presenter.needsLoading(readController.i())) {
      ReadBookInfo bookInfo = presenter.getBookInfo();
      if (selectPolicy != null) {
        selectPolicy.onBookOpened(bookInfo, readController, "cannot get content");
      }
      return false;
    }
    return true;
  }

  @Override
  public void onSkinChanged() {

  }
}
