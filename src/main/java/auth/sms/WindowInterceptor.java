/*
 * Decides for a given window whether it should be intercepted.
 */
package auth.sms;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public interface WindowInterceptor {
    boolean shouldIntercept(AbsWindow window);
}
