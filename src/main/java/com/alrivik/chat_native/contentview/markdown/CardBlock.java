/*
 * Block node for a card that adds a completed flag to the card id held by ExtCustomBlock. equals
 * and hashCode combine the id with that flag, but getIdentityId uses the id alone, so a block that
 * becomes completed keeps its identity value yet no longer equals its earlier state. Each method
 * first offers the call to the instrumentation hook and runs its own body only when the hook does
 * not take that key.
 */
package com.alrivik.chat_native.contentview.markdown;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import io.noties.markwon.recycler.opt.ExtCustomBlock;

import java.util.Objects;

public class CardBlock extends ExtCustomBlock {
    private static transient ISurgeon $surgeonFlag;

    private boolean completed;

    public void setCompleted(boolean completed) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, completed});
            return;
        }
        this.completed = completed;
    }

    public CardBlock(String cardId) {
        super(cardId);
    }

    @Override
    public boolean equals(Object other) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this, other});
        }
        if (other != null && CardBlock.class == other.getClass()) {
            CardBlock block = (CardBlock) other;
            // Equal only when both the flags and the ids match; Objects.equals treats two null ids
            // as equal.
            return this.completed != block.completed ? false : Objects.equals(this.cardId, block.cardId);
        } else {
            return false;
        }
    }

    @Override
    public int getIdentityId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // card id as read through the instrumented getter
        ISurgeon idSurgeon = $surgeonFlag;
        String id = InstrumentAPI.support(idSurgeon, "4")
                ? (String) idSurgeon.surgeon$dispatch("4", new Object[]{this})
                : this.cardId;
        // The id must be non-null here, whereas hashCode maps a null id to 0.
        return id.hashCode();
    }

    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Uses the Boolean.hashCode constants: id "a" (hash 97) with completed false gives 97 * 31
        // + 1237 = 4244.
        return Objects.hashCode(this.cardId) * 31 + (this.completed ? 1231 : 1237);
    }


}
