package io.noties.markwon.recycler.opt;

import android.text.Spannable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import io.noties.markwon.LinkResolver;
import io.noties.markwon.Markwon;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.BlockQuoteSpan;
import io.noties.markwon.core.spans.HeadingSpan;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.core.spans.ThematicBreakSpan;

import java.util.HashMap;
import java.util.Map;

import org.commonmark.node.Node;

/**
 * An entry that shows the rendered markdown of a node in a text view: either the root of a layout
 * ({@link #createTextViewIsRoot(int)}) or the text view of a {@link MarkwonVMHolderView} made by a
 * factory ({@link #create(MarkwonVMHolderViewFactory)}). Text colour, size, padding and long click
 * listener apply to that text view when set; the colour follows the adapter's theme, and so do the
 * colours of links, quotes and breaks when the adapter has a {@link DynamicThemeColorProvider}.
 */
public class SimpleEntry extends MarkwonAdapter.Entry<Node, SimpleEntry.Holder> {

    /** The text view is the root of {@code layoutResId}. */
    @NonNull
    public static SimpleEntry createTextViewIsRoot(@LayoutRes int layoutResId) {
        return new SimpleEntry(layoutResId, null);
    }

    /** The views of the holders come from {@code factory}. */
    @NonNull
    public static SimpleEntry create(@NonNull MarkwonVMHolderViewFactory factory) {
        return new SimpleEntry(0, factory);
    }

    /** Nodes rendered here because their item came without rendered markdown. */
    private final Map<Node, Spanned> cache = new HashMap<>();

    @LayoutRes
    private final int layoutResId;

    @Nullable
    private final MarkwonVMHolderViewFactory viewFactory;

    private boolean textColorSet;
    @ColorInt
    private int textColor;
    private boolean textNightColorSet;
    @ColorInt
    private int textNightColor;

    /** In sp; 0 leaves the text view's own size. */
    private float textSize;

    private boolean paddingSet;
    private int paddingHorizontal;
    private int paddingTop;
    private int paddingBottom;

    @Nullable
    private View.OnLongClickListener onLongClickListener;

    @NonNull
    private MarkwonAdapter.Holder.Theme theme = MarkwonAdapter.Holder.Theme.LIGHT;

    @Nullable
    private DynamicThemeColorProvider colorProvider;

    /** The last theme built for the decoration colours, and what it was built from. */
    private MarkwonTheme themedBase;
    private MarkwonTheme themed;
    private int themedLinkColor;
    private int themedBlockQuoteColor;
    private int themedHeadingBreakColor;
    private int themedThematicBreakColor;

    private SimpleEntry(@LayoutRes int layoutResId, @Nullable MarkwonVMHolderViewFactory viewFactory) {
        this.layoutResId = layoutResId;
        this.viewFactory = viewFactory;
    }

    /** The text colour of the light theme. */
    @NonNull
    public SimpleEntry setTextColor(@ColorInt int color) {
        textColor = color;
        textColorSet = true;
        return this;
    }

    /** The text colour of the dark theme. */
    @NonNull
    public SimpleEntry setTextNightColor(@ColorInt int color) {
        textNightColor = color;
        textNightColorSet = true;
        return this;
    }

    /** The text size in sp. */
    @NonNull
    public SimpleEntry setTextSize(float size) {
        textSize = size;
        return this;
    }

    /** The padding of the text: {@code horizontal} on both sides, {@code top} and {@code bottom}. */
    @NonNull
    public SimpleEntry setPadding(@Px int horizontal, @Px int top, @Px int bottom) {
        paddingHorizontal = horizontal;
        paddingTop = top;
        paddingBottom = bottom;
        paddingSet = true;
        return this;
    }

    /** Set on the text views of holders created from now on; null sets none. */
    @NonNull
    public SimpleEntry setOnLongClickListener(@Nullable View.OnLongClickListener listener) {
        onLongClickListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Holder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final Holder holder;
        if (viewFactory != null) {
            final MarkwonVMHolderView view = viewFactory.getVHolder(parent);
            final View itemView = view.getItemView();
            // a view taken from a cache may still sit in the list it was shown in before
            if (itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            holder = new Holder(this, itemView, view.getTextView(), view);
            holder.setMarkwonVMHolderView(view);
            if (onLongClickListener != null && view.getOnLongClickListener() != onLongClickListener) {
                holder.textView.setOnLongClickListener(onLongClickListener);
            }
        } else {
            final TextView textView = (TextView) inflater.inflate(layoutResId, parent, false);
            holder = new Holder(this, textView, textView, null);
            if (onLongClickListener != null) {
                textView.setOnLongClickListener(onLongClickListener);
            }
        }
        if (textSize > 0) {
            holder.textView.setTextSize(textSize);
        }
        if (paddingSet) {
            holder.textView.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        }
        return holder;
    }

    @Override
    public void bindHolder(@NonNull Markwon markwon, @NonNull Holder holder, @NonNull Node node, @NonNull String unique) {
        bindSpanned(markwon, holder, node, null);
    }

    @Override
    void bindWrapper(@NonNull Markwon markwon, @NonNull Holder holder, @NonNull NodeWrapper wrapper) {
        bindSpanned(markwon, holder, wrapper.getWrappedNode(), wrapper.getSpanned());
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    void onAdapterThemeChanged(@NonNull MarkwonAdapter.Holder.Theme theme, @Nullable DynamicThemeColorProvider colorProvider) {
        this.theme = theme;
        this.colorProvider = colorProvider;
    }

    /** Binds {@code rendered}, or the node rendered here when there is none. */
    private void bindSpanned(@NonNull Markwon markwon, @NonNull Holder holder, @NonNull Node node, @Nullable Spanned rendered) {
        Spanned spanned = rendered;
        if (spanned == null) {
            spanned = cache.get(node);
            if (spanned == null) {
                spanned = markwon.render(node);
                cache.put(node, spanned);
            }
        }
        holder.markwon = markwon;
        applyTextColor(holder.textView, theme);
        applyDecorationColors(markwon, spanned, theme);
        for (Object plugin : markwon.getPlugins()) {
            if (plugin instanceof RenderSpannedModifier) {
                spanned = ((RenderSpannedModifier) plugin).modifyRenderSpanned(holder.textView, spanned);
            }
        }
        markwon.setParsedMarkdown(holder.textView, spanned);
        holder.bindNode(node, spanned);
    }

    private void applyTextColor(@NonNull TextView textView, @NonNull MarkwonAdapter.Holder.Theme theme) {
        if (theme == MarkwonAdapter.Holder.Theme.DARK) {
            if (textNightColorSet) {
                textView.setTextColor(textNightColor);
            }
        } else if (textColorSet) {
            textView.setTextColor(textColor);
        }
    }

    /**
     * Puts the provider's colours for {@code theme} on the links, block quotes, heading and
     * thematic breaks of {@code text}, by replacing their spans with ones of a theme that has
     * these colours. Nothing happens without a provider.
     */
    private void applyDecorationColors(@NonNull Markwon markwon, @NonNull CharSequence text, @NonNull MarkwonAdapter.Holder.Theme theme) {
        final DynamicThemeColorProvider provider = colorProvider;
        if (provider == null || !(text instanceof Spannable)) {
            return;
        }
        final Spannable spannable = (Spannable) text;
        final MarkwonTheme markwonTheme = themedMarkwonTheme(markwon, provider, theme);
        final LinkResolver linkResolver = markwon.configuration().linkResolver();
        for (Object span : spannable.getSpans(0, spannable.length(), Object.class)) {
            final Object replacement;
            final Class<?> type = span.getClass();
            if (type == LinkSpan.class) {
                replacement = new LinkSpan(markwonTheme, ((LinkSpan) span).getLink(), linkResolver);
            } else if (type == BlockQuoteSpan.class) {
                replacement = new BlockQuoteSpan(markwonTheme);
            } else if (type == HeadingSpan.class) {
                replacement = new HeadingSpan(markwonTheme, ((HeadingSpan) span).getLevel());
            } else if (type == ThematicBreakSpan.class) {
                replacement = new ThematicBreakSpan(markwonTheme);
            } else {
                continue;
            }
            final int start = spannable.getSpanStart(span);
            final int end = spannable.getSpanEnd(span);
            final int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            spannable.setSpan(replacement, start, end, flags);
        }
    }

    @NonNull
    private MarkwonTheme themedMarkwonTheme(@NonNull Markwon markwon, @NonNull DynamicThemeColorProvider provider, @NonNull MarkwonAdapter.Holder.Theme theme) {
        final MarkwonTheme base = markwon.configuration().theme();
        final int linkColor = provider.getLinkColor(theme);
        final int blockQuoteColor = provider.getBlockQuoteColor(theme);
        final int headingBreakColor = provider.getHeadingBreakColor(theme);
        final int thematicBreakColor = provider.getThematicBreakColor(theme);
        if (themed == null
                || themedBase != base
                || themedLinkColor != linkColor
                || themedBlockQuoteColor != blockQuoteColor
                || themedHeadingBreakColor != headingBreakColor
                || themedThematicBreakColor != thematicBreakColor) {
            themed = MarkwonTheme.builder(base)
                    .linkColor(linkColor)
                    .blockQuoteColor(blockQuoteColor)
                    .headingBreakColor(headingBreakColor)
                    .thematicBreakColor(thematicBreakColor)
                    .build();
            themedBase = base;
            themedLinkColor = linkColor;
            themedBlockQuoteColor = blockQuoteColor;
            themedHeadingBreakColor = headingBreakColor;
            themedThematicBreakColor = thematicBreakColor;
        }
        return themed;
    }

    public static class Holder extends MarkwonVMHolder {

        @NonNull
        private final SimpleEntry entry;

        @NonNull
        final TextView textView;

        @Nullable
        private final MarkwonVMHolderView view;

        /** The Markwon of the last bind; null before it. */
        @Nullable
        Markwon markwon;

        Holder(@NonNull SimpleEntry entry, @NonNull View itemView, @NonNull TextView textView, @Nullable MarkwonVMHolderView view) {
            super(itemView);
            this.entry = entry;
            this.textView = textView;
            this.view = view;
        }

        @Override
        public void onThemeChanged(@NonNull Theme theme) {
            entry.applyTextColor(textView, theme);
            if (markwon != null) {
                entry.applyDecorationColors(markwon, textView.getText(), theme);
                textView.invalidate();
            }
            if (view != null) {
                view.onThemeChanged(theme);
            }
        }
    }
}
