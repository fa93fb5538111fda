/*
 * Answers shouldIntercept with true exactly when the window is an AbsNovelWindow, an
 * AbstractNovelWindow or a DorriTiaPage, subclasses included. A null window yields false, because
 * instanceof is false for null.
 */
package app.novel.bridge;

import auth.sms.WindowInterceptor;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.views.AbstractNovelWindow;
import com.alrivik.feature.readingcenter.DorriTiaPage;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class NovelWindowChecker implements WindowInterceptor {
   @Override
   public boolean shouldIntercept(AbsWindow window) {
      return window instanceof AbsNovelWindow || window instanceof AbstractNovelWindow || window instanceof DorriTiaPage;
   }
}
