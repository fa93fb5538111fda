/*
 * Markwon plugin that turns card markup into inline card spans and then binds those spans to the
 * TextView at render time. The CardNode visitor appends placeholder text and stores the node's
 * card id in the QUARK_CARD_TYPE render prop, which the CardNode span factory then reads to build
 * a QuarkCardInlineSpan through the registry. Each created span's view model is cached in the
 * shared SpanViewModelProvider. modifyRenderSpanned later binds every span to that provider and
 * the TextView, and adds or removes a background on web source groups depending on whether their
 * view model reports an update.
 */
package com.alrivik.chat_native.contentview.markdown;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.chat_native.contentview.markdown.span.BackgroundColorMetricSpan;
import com.alrivik.chat_native.contentview.markdown.span.CardSpanFactoryRegistry;
import com.alrivik.chat_native.contentview.markdown.span.CardViewModel;
import com.alrivik.chat_native.contentview.markdown.span.WebSourceGroupSpan;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.CoreProps;

import java.util.Objects;

import org.commonmark.node.Node;

import org.commonmark.parser.Parser;
import io.noties.markwon.Prop;
import util.StringUtils2;

public class QuarkCardPlugin extends AbstractMarkwonPlugin implements io.noties.markwon.recycler.opt.RenderSpannedModifier {
    private static transient ISurgeon $surgeonFlag;
    /** Render prop carrying the id of the card a CardBlock stands for. */
    static final Prop<String> QUARK_CARD_TYPE = Prop.of("QUARK_CARD_TYPE");
    /**
     * Maps a card type to its span factory and placeholder text; a type with no factory gets no
     * span.
     */
    private final CardSpanFactoryRegistry inlineSpanRegistry;
    /**
     * Passed to each span the registry creates.
     */
    private Context context;
    /**
     * Feeds the block parser and resolves a card id to its card type.
     */
    private final QuarkExtCardParser quarkExtCardParser;
    /**
     * Shared store of card view models, written under card type and id and read by card id as a
     * fallback during rendering; every span is also bound to it.
     */
    private final SpanViewModelProvider quarkInlineSpanDataProvider;

    public QuarkCardPlugin(Context context, QuarkExtCardParser quarkExtCardParser, SpanViewModelProvider quarkInlineSpanDataProvider, CardSpanFactoryRegistry inlineSpanRegistry) {
        this.context = context;
        this.quarkExtCardParser = quarkExtCardParser;
        this.quarkInlineSpanDataProvider = quarkInlineSpanDataProvider;
        this.inlineSpanRegistry = inlineSpanRegistry;
    }

    @Override
    public void configure(@NonNull MarkwonPlugin.Registry registry) {
        // Only the instrumentation hook acts here; when it does not support id "2", nothing is
        // registered.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, registry});
        }
    }

    /**
     * Hook for plugins to register their parser extensions.
     *
     * @param builder parser builder
     */
    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, builder});
            return;
        }
        // Registers the block parser that reads card markup with quarkExtCardParser.
        builder.customBlockParserFactory(new CardBlockParser.Factory(quarkExtCardParser));
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, builder});
            return;
        }
        // A CardBlock contributes no span of its own; the visible card spans come from the
        // CardNode factory below.
        builder.setFactory(CardBlock.class, new EmptySpanFactory());
        builder.setFactory(CardNode.class, new SpanFactory() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    return surgeon.surgeon$dispatch("1", new Object[]{this, configuration, props});
                }
                // The CardNode visitor writes the card id into this prop just before
                // setSpansForNodeOptional, so it must be set first; a null id yields no span.
                String cardId = props.get(QUARK_CARD_TYPE);
                if (cardId == null) {
                    ULog.e("QuarkCardPlugin", "createInlineSpan parse cardType fail, cardId: " + null);
                    return null;
                }
                // Each failure step logs and returns null, so the placeholder stays without a card
                // span: for example, an id the parser cannot type, or a type with no registered
                // factory.
                String cardType = quarkExtCardParser.getCardType(cardId);
                if (cardType == null || !inlineSpanRegistry.hasFactory(cardType)) {
                    ULog.e("QuarkCardPlugin", "createInlineSpan parse cardType fail, cardId: " + cardId);
                    return null;
                }
                QuarkCardInlineSpan span = inlineSpanRegistry.createSpan(cardType, cardId, context, quarkInlineSpanDataProvider);
                if (span == null) {
                    ULog.e("QuarkCardPlugin", "createInlineSpan fail, cardType: " + cardType + ", cardId: " + cardId);
                    return null;
                }
                // The view model is refreshed from the provider before it is cached, so the
                // provider holds the span's current model under cardType and cardId for later
                // lookups.
                span.updateViewModel(quarkInlineSpanDataProvider);
                quarkInlineSpanDataProvider.putViewModel(cardType, cardId, span.getViewModel());
                return span.createSpans();
            }
        });
    }

    /**
     * This method gives ability to register custom implementations for {@code Node}s.
     * <p>
     * There is a difference between {@link SpanFactory} and
     * {@link MarkwonVisitor.NodeVisitor}:<br>
     * - {@link SpanFactory} applies spans for specific sub-node<br>
     * - {@link MarkwonVisitor.NodeVisitor} should visit target
     * sub-node to manage their closure
     *
     * @param builder visitor builder
     */
    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, builder});
            return;
        }
        // A CardBlock is rendered as a container whose children are visited before its span range
        // is closed.
        builder.on(CardBlock.class, new ContainerNodeVisitor());
        builder.on(CardNode.class, new MarkwonVisitor.NodeVisitor<CardNode>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void visit(@NonNull MarkwonVisitor visitor, @NonNull CardNode node) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, visitor, node});
                    return;
                }
                // The offset is taken before the append, so the span range is exactly the
                // placeholder: with 10 chars already written and a one-char placeholder, the spans
                // cover 10 to 11.
                final int length = visitor.length();
                String cardType = node.getViewType();
                String placeholderText = getPlaceholderText(cardType);

                // Something must be appended for the span to cover; getPlaceholderText always
                // gives at least one character.
                visitor.builder().append(placeholderText);

                // This must come before setSpansForNodeOptional, which calls the CardNode span
                // factory that reads this prop; the prop holds the card id.
                QUARK_CARD_TYPE.set(visitor.renderProps(), node.getCardId());

                // apply the node's spans to the appended placeholder
                visitor.setSpansForNodeOptional(node, length);
            }
        });
    }

    private String getPlaceholderText(String cardType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this, cardType});
        }
        // An empty placeholder falls back to a single space, so the card span always has a
        // character to attach to; otherwise the registry's text is used as is.
        String placeholderText = inlineSpanRegistry.getPlaceholderText(cardType);
        if (StringUtils2.isEmpty(placeholderText)) {
            return " ";
        }
        return placeholderText;
    }

    /**
     * Binds the card spans to the rendered text and highlights updated web source groups.
     *
     * @param textView the target TextView
     * @param spanned  text to be displayed
     */
    @Override
    public Spanned modifyRenderSpanned(@NonNull TextView textView, @NonNull Spanned spanned) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Spanned) surgeon.surgeon$dispatch("3", new Object[]{this, textView, spanned});
        }
        // Collects every card span across the whole text once, so replacing spanned below does not
        // change which spans are visited.
        QuarkCardInlineSpan[] spans = spanned.getSpans(0, spanned.length(), QuarkCardInlineSpan.class);
        for (QuarkCardInlineSpan span : spans) {
            // Each span is bound to the shared provider and the TextView, and then its view model
            // is refreshed from the provider.
            span.bindDataProvider(quarkInlineSpanDataProvider);
            span.bindTextView(textView, spanned);
            span.updateViewModel(quarkInlineSpanDataProvider);
            span.getCardId();
            if (span instanceof WebSourceGroupSpan) {
                WebSourceGroupSpan webSource = (WebSourceGroupSpan) span;
                CardViewModel lastCardViewModel = (CardViewModel) webSource.getViewModel();
                // A span with no view model falls back to the one the provider holds for its card
                // id.
                if (lastCardViewModel == null) {
                    Log.e("QuarkCardPlugin", " modifyRenderSpanned viewModel is null, cardId: " + span.getCardId());
                    lastCardViewModel = (CardViewModel) quarkInlineSpanDataProvider.getViewModel(span.getCardId());
                }
                // A highlight is added only when the model is updated and webSource.hasSpans finds
                // none in this text. A model that is present but not updated has its citation
                // spans removed instead, and a null model changes nothing.
                if (lastCardViewModel != null && lastCardViewModel.isUpdated() && !webSource.hasSpans(spanned)) {
                    //内容有更新时，当前段落增加渐变
                    final String cardId = span.getCardId();
                    int startSpan = spanned.getSpanStart(span);
                    int endSpan = 0;
                    // The span must start inside the text, and findNextSpanEnd gives the other
                    // bound. The background is set only when that bound is at or before the start,
                    // covering endSpan up to startSpan; for example, startSpan 40 and endSpan 12
                    // cover characters 12 to 39.
                    if (startSpan >= 0 && startSpan < spanned.length()) {
                        endSpan = webSource.findNextSpanEnd(spanned, startSpan);
                        if (endSpan >= 0 && startSpan >= 0 && endSpan <= startSpan && startSpan <= spanned.length()) {
                            // Spanned is read-only, so the text is copied into a
                            // SpannableStringBuilder, which keeps existing spans; the copy
                            // replaces spanned for the spans that follow and for the return value.
                            SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                            final Spannable span1 = builder;
                            span1.setSpan(new BackgroundColorMetricSpan(687898879), endSpan, startSpan,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            span.getCardId();
                            Objects.toString(span1.subSequence(endSpan, startSpan));
                            spanned = span1;
                        }
                    }
                } else if (lastCardViewModel != null && !lastCardViewModel.isUpdated()) {
                    //内容没有更新时，把渐变背景去除
                    webSource.removeCitationSpans();
                }
            }
            // Rebinds with the text as it now stands, which may be the highlighted copy, so the
            // span refers to what will be displayed.
            span.bindTextView(textView, spanned);
        }
        // Returns either the input or a copy carrying the added highlights.
        return spanned;
    }
}
