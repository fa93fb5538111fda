package bar;

import com.alrivik.feature.study.main.translation.view.TransResultWindow;
import com.alrivik.feature.study.main.translation.view.TranslationBottomBar;

/**
 * Hands each tap of the translation result window's bottom bar to the window, which turns the
 * button code into its view model event.
 */
public class TranslationBarCallback implements TranslationBottomBar.Callback {

    final TransResultWindow window;

    public TranslationBarCallback(TransResultWindow window) {
        this.window = window;
    }

    @Override
    public void onButtonClick(int button) {
        TransResultWindow.dispatchBottomEvent(window, button);
    }
}
