/*
 * Removes the given window through NovelDispatchManager and then clears the current commercial ad.
 * OpenReaderRunnable posts it 500 ms after opening a reader.
 */
package com.uc.application.novel.readerbusiness.audio;

import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

 public final class ShowWindowRunnable implements Runnable {
     public final AbsWindow window;

     public ShowWindowRunnable(AbsWindow absWindow) {
         this.window = absWindow;
     }

     @Override
     public final void run() {
         // The cast requires an AudioBookWindow, which OpenReaderRunnable checks before creating
         // this runnable.
         NovelDispatchManager.getInstance().removeWindow((AudioBookWindow) this.window, true);
         AudioCommercialManager.getInstance().setCommercialAd(null);
     }
 }
