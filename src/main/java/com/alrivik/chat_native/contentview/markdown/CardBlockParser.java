/*
 * Parses a markdown line that holds only [(id)] into a CardBlock through the commonmark
 * block-parser API. The nested Factory tests each line against its pattern. On a match it creates
 * a parser, stores the captured id through setCardId, and consumes the whole line. tryContinue
 * then ends the block at once, and getBlock builds the node from the id and the shared
 * QuarkExtCardParser. Every method first offers the call to its class's instrumentation hook.
 */
package com.alrivik.chat_native.contentview.markdown;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockParser;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

/**
 * Turns a line that holds only a card marker into one CardBlock. The block's view type (its card
 * type) comes from the provider.
 */
public class CardBlockParser extends AbstractBlockParser {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Filled by Factory.tryStart through setCardId before the parser is handed to commonmark, and
     * read by getBlock.
     */
    private String cardId;
    @NonNull
    private final QuarkExtCardParser provider;

    public CardBlockParser(@NonNull QuarkExtCardParser quarkExtCardParser) {
        this.provider = quarkExtCardParser;
    }

    /**
     * Static so the factory can set the id without a constructor argument. It must run before
     * getBlock, or a null id reaches the provider and the block.
     */
    static void setCardId(CardBlockParser parser, String cardId) {
        parser.cardId = cardId;
    }

    @Override
    public Block getBlock() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Block) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // The provider's card type for the id becomes the block's view type, and the raw id is set
        // separately. Every new block starts as not completed.
        String cardContent = this.provider.getCardType(this.cardId);
        CardBlock node = new CardBlock(cardContent);
        node.setCardId(this.cardId);
        node.setCompleted(false);
        return node;
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (BlockContinue) surgeon.surgeon$dispatch("2", new Object[]{this, parserState});
        }
        // the card block is finished after its single line
        return BlockContinue.finished();
    }

    public static class Factory extends AbstractBlockParserFactory {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Matches a line holding only [(word)] with optional surrounding whitespace, and group 1
         * is the word. For example "  [(abc_1)] " gives "abc_1", while "[(a-b)]" and "x [(a)]" do
         * not match.
         */
        private static final Pattern pattern = Pattern.compile("^\\s*\\[\\((\\w+)\\)\\]\\s*$");
        /**
         * Passed to every parser this factory creates, so all blocks it starts share one provider.
         */
        private final QuarkExtCardParser provider;

        public Factory(@NonNull QuarkExtCardParser quarkExtCardParser) {
            this.provider = quarkExtCardParser;
        }

        @Override
        public BlockStart tryStart(ParserState parserState, MatchedBlockParser matchedBlockParser) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (BlockStart) surgeon.surgeon$dispatch("1", new Object[]{this, parserState, matchedBlockParser});
            }
            ParserState state = parserState;
            String line = state.getLine().toString();
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                CardBlockParser parser = new CardBlockParser(provider);
                CardBlockParser.setCardId(parser, matcher.group(1));
                BlockParser[] parsers = {parser};
                // The index at the line's length marks the whole line as consumed, so none of it
                // is parsed again as paragraph text.
                return BlockStart.of(parsers).atIndex(state.getLine().length());
            }
            // With no match, no card block starts on this line and the other block parsers get it.
            return null;
        }
    }
}
