/*
 * Listens for CMS param changes and forwards each new config string to the NuPopManager it was
 * built with.
 */
package com.alrivik.feature.study.userop;

import com.uc.sdk.cms.listener.ParamConfigListener;

public class NuPopConfigListener implements ParamConfigListener {
   final NuPopManager pageManager;

   NuPopConfigListener(NuPopManager pageManager) {
      this.pageManager = pageManager;
   }

   @Override
   public void onParamChanged(String param, String configString, boolean cached) {
      // Ignores the param name and the cached flag, so every change, including a cached one, asks
      // the manager to show the pop dialog.
      pageManager.showPopDialog(configString);
   }
}
