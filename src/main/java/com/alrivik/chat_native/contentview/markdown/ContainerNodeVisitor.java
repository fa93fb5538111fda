/*
 * Renders a CardBlock as a container: its children are visited first, and then the block's own
 * spans are set over all they appended.
 */
package com.alrivik.chat_native.contentview.markdown;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import io.noties.markwon.MarkwonVisitor;

public class ContainerNodeVisitor implements MarkwonVisitor.NodeVisitor<CardBlock> {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void visit(@NonNull MarkwonVisitor visitor, @NonNull CardBlock containerNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, visitor, containerNode});
            return;
        }
        // The start offset is taken before the children write anything, so the span range runs
        // from here to the builder's end after visiting.
        final int length = visitor.length();

        // visit children (this will automatically apply spans for literal nodes)
        visitor.visitChildren(containerNode);

        // An empty block leaves a zero-length range starting at length.
        visitor.setSpansForNodeOptional(containerNode, length);
    }
}
