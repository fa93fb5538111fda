/*
 * Receives the current web window, handed over as a plain Object through the message bus, and
 * changes its presenter: it hides the loading view when the window can go back and otherwise sets
 * refresh from the search-web switch. A null window or presenter ends the call without effect.
 */
package com.alrivik.feature.urlsecurity;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowCallback;

public final class GoBackOrHomeCallback implements ValueCallback {
  public GoBackOrHomeCallback() {}

  @Override
  public final void onReceiveValue(Object obj) {
    WebWindow webWindow = (WebWindow) obj;
    if (webWindow != null && webWindow.getPresenter() != null) {
      WebWindowCallback presenter = webWindow.getPresenter();
      if (presenter.canGoBack()) {
        presenter.hideLoadingView();
      } else {
        presenter.setRefreshEnabled(SearchWebHelper.isSearchWebEnabled());
      }
    }
  }
}
