/*
 * Inline markdown node for a card that holds the card type as its content and a separate cardId.
 * accept hands the node to visitor.visit. getIdentityId and hashCode both depend only on cardId,
 * so two nodes with the same id hash alike whatever their content. Each method first offers the
 * call to the instrumentation hook.
 */
package com.alrivik.chat_native.contentview.markdown;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import io.noties.markwon.recycler.opt.ExtCustomNode;

import java.util.Objects;

import org.commonmark.node.Visitor;

public class CardNode extends ExtCustomNode {
    private static transient ISurgeon $surgeonFlag;

    public CardNode(String content) {
        super(content);
    }

    @Override
    public void accept(Visitor visitor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, visitor});
            return;
        }
        visitor.visit(this);
    }

    @Override
    public int getIdentityId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // card id as read through the instrumented getter
        ISurgeon idSurgeon = $surgeonFlag;
        String id = InstrumentAPI.support(idSurgeon, "3")
                ? (String) idSurgeon.surgeon$dispatch("3", new Object[]{this})
                : this.cardId;
        // The id must be non-null here, unlike in hashCode.
        return id.hashCode();
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Objects.hashCode maps a null id to 0, and id "a" gives 97.
        return Objects.hashCode(this.cardId);
    }
}
