package io.noties.markwon.recycler.opt;

import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A Markwon plugin that adjusts rendered text for the TextView it is about to be set on. The
 * adapter entries call every such plugin of their Markwon, in plugin order, right before
 * setParsedMarkdown, and set the text the last one returns.
 */
public interface RenderSpannedModifier {
    @NonNull
    Spanned modifyRenderSpanned(@NonNull TextView textView, @NonNull Spanned spanned);
}
