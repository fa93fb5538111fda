package app.reader2;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.FastScrollStyle;

/**
 * The reader's outside settings provider, registered as the fallback handler of
 * {@link ExtensionRegistry}: it gives the reader the user's deltas from the default layout and the
 * views the host adds.
 */
public interface ReaderConfigProvider {

    /** Text size in pixels minus the default text size in pixels. */
    int getTextSizeDelta();

    /** The style of the fast scroll thumb for the current skin. */
    FastScrollStyle createSettingItem();

    /** Page margin in pixels minus the default margin in pixels. */
    int getMarginDelta(Context context);

    /** The host's ad view, or null when the book gets none. */
    View createAdView(Context context, boolean isBold);

    /** Applies a theme change to the reader window and the theme service. */
    void applyTheme(String themeName, boolean force);

    /** Whether the book comes from the "buwang" source. */
    boolean isBuwangSource();
}
