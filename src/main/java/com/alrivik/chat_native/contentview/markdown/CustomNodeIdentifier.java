/*
 * Builds string keys that identify custom inline nodes and custom blocks for Markwon's reconstruct
 * handling. LaTeX nodes and blocks are keyed by their formula text, extension nodes and blocks by
 * their identity id, and anything else by its hash code. Each key starts with a prefix naming its
 * kind, so keys from different kinds stay apart.
 */
package com.alrivik.chat_native.contentview.markdown;

import io.noties.markwon.ext.ICustomNodeReconstructHandler;
import io.noties.markwon.ext.latex.JLatexMathBlock;
import io.noties.markwon.ext.latex.JLatexMathNode;
import io.noties.markwon.recycler.opt.ExtCustomBlock;
import io.noties.markwon.recycler.opt.ExtCustomNode;

import org.commonmark.node.CustomBlock;
import org.commonmark.node.CustomNode;

public class CustomNodeIdentifier implements ICustomNodeReconstructHandler {
    @Override
    public String visit(CustomNode node) {
        if (node instanceof JLatexMathNode) {
            // Two math nodes with the same formula share a key, e.g. latex "x^2" gives
            // "JLatexMathNode_x^2".
            return "JLatexMathNode_" + ((JLatexMathNode) node).latex();
        } else if (node instanceof ExtCustomNode) {
            return "ExtCustomNode_" + ((ExtCustomNode) node).getIdentityId();
        } else {
            // Such a key is only as stable as the node's hashCode; with Object's default hashCode,
            // a re-parsed node of this kind gets a new key.
            return "customNode_" + node.hashCode();
        }
    }

    @Override
    public String visit(CustomBlock block) {
        if (block instanceof JLatexMathBlock) {
            return "JLatexMathBlock_" + ((JLatexMathBlock) block).latex();
        } else if (block instanceof ExtCustomBlock) {
            return "ExtCustomBlock_" + ((ExtCustomBlock) block).getIdentityId();
        } else {
            return "customBlock_" + block.hashCode();
        }
    }
}
