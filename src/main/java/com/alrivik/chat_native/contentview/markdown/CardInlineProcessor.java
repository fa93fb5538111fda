/*
 * Recognizes [[id]] inside a line of text and turns it into a CardNode. The inline parser calls
 * parse when it reaches the '[' that specialCharacter returns. The node's content is the
 * provider's card type for the captured word, and its cardId is the word itself.
 */
package com.alrivik.chat_native.contentview.markdown;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import io.noties.markwon.inlineparser.InlineProcessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Node;

public class CardInlineProcessor extends InlineProcessor {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Anchored at the current position, so "[[abc]] rest" yields "abc", while "[[a b]]" fails
     * because a space is not a word character.
     */
    private static final Pattern pattern = Pattern.compile("^\\[\\[(\\w+)\\]\\]");
    @NonNull
    private final QuarkExtCardParser provider;

    public CardInlineProcessor(@NonNull QuarkExtCardParser quarkExtCardParser) {
        this.provider = quarkExtCardParser;
    }

    @Override
    public char specialCharacter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Character) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return '[';
    }

    @Override
    @Nullable
    protected Node parse() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Node) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        int i = this.index;
        String match = match(pattern);
        if (match != null) {
            // match returns only the matched text, so the pattern runs again on that text to get
            // group 1.
            Matcher matcher = pattern.matcher(match);
            if (matcher.find()) {
                String group = matcher.group(1);
                CardNode node = new CardNode(this.provider.getCardType(group));
                node.setCardId(group);
                return node;
            }
        }
        // Restores the saved position so that the other handlers for '[' see the input unchanged.
        this.index = i;
        return null;
    }
}
