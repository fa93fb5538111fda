/*
 * Restyles one text view of a CloudDownloadDialog on each theme change. The view gets a grey
 * rounded background that dims when pressed and a dark text color, both read fresh from the
 * current theme.
 */
package lordera.dialog;

import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import dimens.DimenUtils;

class TextThemeListener implements ThemeChangeListener {
    final TextView textView;

    TextThemeListener(CloudDownloadDialog cloudDownloadDialog, TextView textView) {
        // Only the text view is kept. The dialog argument is not stored.
        this.textView = textView;
    }

    @Override
    public void onThemeChanged() {
        int backgroundColor = ResourceUtil.getColor("OnPage_Bg_Grey1");
        // The pressed color uses the same grey key at 0.6 alpha, so a press only dims the
        // background.
        int pressedColor = ResourceUtil.getColorWithAlpha("OnPage_Bg_Grey1", 0.6f);
        int textColor = ResourceUtil.getColor("default_bubble_dark");
        this.textView.setTextColor(textColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state comes first because StateListDrawable uses the first matching entry,
        // and the empty set added next matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                ResourceUtil.createRoundRectDrawable(
                        DimenUtils.dpToPx(12), DimenUtils.dpToPx(12), DimenUtils.dpToPx(12),
                        DimenUtils.dpToPx(12), pressedColor));
        stateListDrawable.addState(new int[0], ResourceUtil.createRoundRectDrawable(
                DimenUtils.dpToPx(12), DimenUtils.dpToPx(12), DimenUtils.dpToPx(12),
                DimenUtils.dpToPx(12), backgroundColor));
        this.textView.setBackground(stateListDrawable);
    }
}
