package io.noties.markwon.recycler.opt;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * The colours of the markdown decorations for a theme: links, block quote stripes, the line under
 * headings and thematic breaks. Given to {@link MarkwonAdapter#setTheme}; the text entries recolour
 * these spans with it whenever they bind or the theme changes.
 */
public interface DynamicThemeColorProvider {

    @ColorInt
    int getLinkColor(@Nullable MarkwonAdapter.Holder.Theme theme);

    @ColorInt
    int getBlockQuoteColor(@Nullable MarkwonAdapter.Holder.Theme theme);

    @ColorInt
    int getHeadingBreakColor(@Nullable MarkwonAdapter.Holder.Theme theme);

    @ColorInt
    int getThematicBreakColor(@Nullable MarkwonAdapter.Holder.Theme theme);
}
