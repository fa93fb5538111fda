/*
 * Callback interface whose single onResult method receives a WebMenuData.
 */
package app.util2;

import app.webmenu.WebMenuData;

public interface ResultListener {
  void onResult(WebMenuData webMenuData);
}
