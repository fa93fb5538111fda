package service;

import android.view.View;

/**
 * Prompts the reader shows over its page: a plain toast, and a toast with an action button
 * (text, button text, how long it stays in ms, whether it is shown at the top, and the button's
 * click listener).
 */
public interface PromptService {

    void showToast(String message);

    void showActionToast(String message, String actionText, int durationMs, boolean top, View.OnClickListener action);
}
